/*
 * Drives the personal-center panel: initView fills the platform-coin and user-ID labels from
 * shared state and binds the settings icon and the recharge, announcement and feedback labels to
 * their dialogs. Each click handler opens its dialog and then notifies the optional
 * UserCenterCallback so the host can react. Apart from the view, context and callback passed in,
 * the presenter keeps only the shared-preferences helper. initView has to run once the view can
 * hand out its widgets.
 */
package com.sy.sdk.presenter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.UserCenterCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.view.AccountFragmentView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 个人中心的Presenter
 */
public class AccountFragmentPresenter {
	
	private AccountFragmentView view;
	private Context mContext;
	private BtWanSharedPreferencesUtl preferencesUtl;
	private UserCenterCallback centerCallback;
	
	public AccountFragmentPresenter(AccountFragmentView view,
			Context mContext,UserCenterCallback centerCallback) {
		super();
		this.mContext = mContext;
		this.view = view;
		this.centerCallback = centerCallback;
		preferencesUtl = BtWanSharedPreferencesUtl.getInstance();
	}

	private TextView announcement() {
		return view.announcement();
	}

	private TextView feedback() {
		return view.feedback();
	}

	private TextView iDTextView() {
		return view.iDTextView();
	}

	private ImageView imageView() {
		return view.imageView();
	}

	private TextView recharge() {
		return view.recharge();
	}

	public void initView() {
		// The coin count comes from the global constants, so a count of 25 is shown as ":25个".
		platformCoin().setText(":" + BTSDKConstants.getPlatformCoin() + "个");
		// The ID label shows the saved user name.
		iDTextView().setText("ID:" + preferencesUtl.getUserName());
		/** 设置 */
		RxView.clicks(imageView()).throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void arg0) {
						DialogUtl.showSettingDialog(mContext);
						// The callback is optional; when it is null, only the dialog opens.
						if (centerCallback != null) {
							centerCallback.onCall();
						}
					}
				});

		/** 充值 */
		RxView.clicks(recharge()).throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void arg0) {
						DialogUtl.showRechargeDialog(mContext);
						if (centerCallback != null) {
							centerCallback.onCall();
						}
					}
				});

		/** 公告 */
		RxView.clicks(announcement()).throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void arg0) {
						DialogUtl.showAnnouncementDialog(mContext);
						if (centerCallback != null) {
							centerCallback.onCall();
						}
					}
				});

		/** 反馈 */
		RxView.clicks(feedback()).throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void arg0) {
						DialogUtl.showFeedbackDialog(mContext);
						if (centerCallback != null) {
							centerCallback.onCall();
						}
					}
				});

	}

	public TextView platformCoin() {
		return view.platformCoin();
	}

}
