/*
 * Runs the SMS verification step of phone binding for the number passed in from the previous
 * dialog. initView sends a code request at once (request code 0) and starts a 60-second countdown
 * that locks the resend button. The resend button restarts both the countdown and the request.
 * Confirm sends the typed code with the stored user id (request code 1). onSuccess switches on the
 * request code: 0 updates the label, and 1 saves the returned mobile, opens the authentication or
 * ads dialog and closes. The close button and the back key reopen the phone-entry dialog.
 * startTimer, cancleTimer and dismiss share the timer, task and time fields.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.dialog.BindMobileVerifyDialog;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.BindMobileVerifyView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * @category处理视图BindMobileVerifyDialog的p类
 */
@SuppressLint("NewApi")
public class BindMobileVerifyPresenter implements OnKeyListener, RequestCallback {
	private BindMobileVerifyView view;
	private BindMobileVerifyDialog dialog;
	private BtWanSharedPreferencesUtl sharedPreferencesUtl;
	private Context mContext;
	private String phoneNum;
	/**
	 * Looks up drawables by name when switching the resend button between its active and grey
	 * states.
	 */
	private ReflectResource resource;

	public BindMobileVerifyPresenter(BindMobileVerifyView view, Context mContext, BindMobileVerifyDialog dialog,
			String num) {
		this.dialog = dialog;
		this.mContext = mContext;
		this.view = view;
		this.sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance();
		this.phoneNum = num;
		resource=ReflectResource.getInstance(mContext);
	}

	public void initView() {
		// Request code 0 here matches case 0 in onSuccess.
		HttpManager.getCode(0, 2, mContext, this, BTSDKConstants.appId, phoneNum, BTSDKConstants.appKey);
		startTimer();
		phoneNumTv().setText("正在发送验证码至: " + phoneNum);
		dialog.getDialog().setOnKeyListener(this);
		RxView.clicks(closeTv()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				DialogUtl.showBindMobileDialg(mContext);
				dismiss();
			}
		});
		RxView.clicks(confirmTv()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				String code = codeEt().getText().toString();
				if (TextUtils.isEmpty(code)) {
					ToastUtls.getInstance().showToast(mContext, "请输入验证码!");
					return;
				} else {
					// Request code 1 sends the result to case 1 in onSuccess, which stores the
					// bound mobile.
					HttpManager.bind(1, mContext, BindMobileVerifyPresenter.this, BTSDKConstants.appId,
							sharedPreferencesUtl.getUserId(), phoneNum, code, BTSDKConstants.appKey);
					return;
				}
			}
		});
		RxView.clicks(getCodeTv()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				// The countdown restarts before the request goes out, so the button is locked even
				// while the request is in flight.
				startTimer();
				HttpManager.getCode(0, 2, mContext, BindMobileVerifyPresenter.this, BTSDKConstants.appId, phoneNum,
						BTSDKConstants.appKey);
			}
		});
		codeEt().setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	/**
	 * Puts the resend state back to its start: cancels any running timer, sets time back to 60,
	 * and makes the button clickable again with its default text and theme background.
	 */
	private void cancleTimer() {
		if (timer != null) {
			timer.cancel();
		}
		if (task != null) {
			task.cancel();
		}
		timer = null;
		task = null;
		time = 60;
		getCodeTv().setClickable(true);
		getCodeTv().setText("获取验证码");
		getCodeTv().setBackground(resource.getDrawable("shape_theme_radius"));
	}

	private void dismiss() {
		if (null != dialog && !dialog.isHidden()) {
			// The countdown is stopped before closing, so no posted tick updates the button after
			// the dialog is gone. dialog is not set to null here.
			cancleTimer();
			dialog.dismiss();
		}
	}

	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left in the countdown; each tick lowers it on the Timer thread.
	 */
	private int time = 60;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
		}
	};

	private void startTimer() {
		// Calling cancleTimer first drops any previous timer and sets time to 60, so repeated
		// starts never stack.
		cancleTimer();
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				// time is lowered on the timer thread and copied into a final value for the posted
				// Runnable. The first tick, after one second, gives 59 and shows "(59)重新获取"; the
				// sixtieth gives 0 and calls cancleTimer.
				final int left = --time;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (left <= 0) {
							cancleTimer();
						} else {
							getCodeTv().setClickable(false);
							getCodeTv().setText("(" + left + ")重新获取");
							getCodeTv().setBackground(resource.getDrawable("shape_gray_radius"));
						}
					}
				});
			}
		};
		// One-second initial delay, then repeats every second.
		timer.schedule(task, 1000L, 1000L);
	}

	private TextView phoneNumTv() {
		return view.phoneNumTv();
	}

	private TextView getCodeTv() {
		return view.getCodeTv();
	}

	private TextView closeTv() {
		return view.closeTv();
	}

	private EditText codeEt() {
		return view.codeEt();
	}

	private TextView confirmTv() {
		return view.confirmTv();
	}

	@Override
	public void onSuccess(int requestCode, ResultItem resultItem) {
		int status = resultItem.getIntValue("status");
		if (1 == status) {
			// The switch covers request codes 0 and 1 only; any other code with status 1 does
			// nothing.
			switch (requestCode) {
			case 0:
				phoneNumTv().setText("已发送验证码至: " + phoneNum + ",请注意查收");
				break;
			case 1:
				ToastUtls.getInstance().showToast(mContext, "手机绑定成功!");
				String mobile = resultItem.getString("mobile");
				sharedPreferencesUtl.setPhone(mobile);
				// Same exit routing as the phone-entry dialog's close button, applied once the
				// bind succeeds.
				if(TextUtils.isEmpty(sharedPreferencesUtl.getIDno()) && BTSDKConstants.isShowAuthentication()){
					DialogUtl.showAuthenticationDialog(mContext, 0);
				} else if (!TextUtils.isEmpty(BTSDKConstants.getBoxUrl())) {
					DialogUtl.showAdsDialog(mContext);
				}
				dismiss();
				break;
			}
		} else {
			ToastUtls.getInstance().showToast(mContext, resultItem.getString("msg"));
		}
	}

	@Override
	public void onError(int requestCode, String msg) {
		ToastUtls.getInstance().showToast(mContext, msg);
	}

	@Override
	public boolean onKey(DialogInterface paramDialogInterface, int keyCode, KeyEvent event) {
		// Back follows the close button's path, returning to the phone-entry dialog, not leaving
		// the flow.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_UP)) {
			DialogUtl.showBindMobileDialg(mContext);
			dismiss();
		}
		return false;
	}
}
