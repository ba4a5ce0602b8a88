/*
 * Runs the first step of phone binding: taking a number, checking it, and asking the server
 * whether it is already bound. The close button and the back key share one exit route: show the
 * authentication dialog if no ID number is stored and authentication is enabled, otherwise show
 * the ads dialog if a box URL is set, then close. The next button checks the number locally and
 * then calls HttpManager.exist, passing this presenter as the RequestCallback, so the reply comes
 * back through onSuccess or onError. initView must run before any of the buttons respond.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.ui.dialog.BindMobileDialog;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.BeanUtl;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.BindMobileView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint("NewApi")
public class BindMobilePresenter implements OnKeyListener, RequestCallback {
	private BindMobileView view;
	/**
	 * Set to null by dismiss, so any later dismiss, from a back key or a reply, does nothing.
	 */
	private BindMobileDialog dialog;
	private BtWanSharedPreferencesUtl preferencesUtl;
	private Context mContext;

	public BindMobilePresenter(BindMobileView view, Context mContext, BindMobileDialog dialog) {
		this.dialog = dialog;
		this.mContext = mContext;
		this.view = view;
		preferencesUtl = BtWanSharedPreferencesUtl.getInstance();
	}

	public void initView() {
		// throttleFirst passes the first click and drops the rest for 1000 ms, so a double tap
		// cannot open two follow-up dialogs or send two requests.
		RxView.clicks(colseTv()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				if (TextUtils.isEmpty(preferencesUtl.getIDno()) && BTSDKConstants.isShowAuthentication()) {
					DialogUtl.showAuthenticationDialog(mContext, 0);
				} else if (!TextUtils.isEmpty(BTSDKConstants.getBoxUrl())) {
					DialogUtl.showAdsDialog(mContext);
				}
				// The follow-up dialog is shown before this one closes; with neither condition
				// met, the dialog just closes.
				dismiss();
			}
		});
		RxView.clicks(nextTv()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				String phone = phoneEt().getText().toString();
				if (TextUtils.isEmpty(phone)) {
					ToastUtls.getInstance().showToast(mContext, "请输入手机号");
					return;
				}
				// Input reaches the server only if it is non-empty and passes
				// BeanUtl.checkIsMobile.
				if (!BeanUtl.checkIsMobile(phone)) {
					ToastUtls.getInstance().showToast(mContext, "请输入正确的手机号码");
					return;
				}
				// onSuccess ignores the request code 1 passed here.
				HttpManager.exist(1, mContext, BindMobilePresenter.this, BTSDKConstants.appId, phone,
						BTSDKConstants.appKey);
			}
		});
		// Sends the back key through onKey, so it takes the same route as the close button.
		dialog.getDialog().setOnKeyListener(this);
		phoneEt().setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	private void dismiss() {
		if (dialog != null && !dialog.isHidden()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private TextView colseTv() {
		return view.closeTv();
	}

	private EditText phoneEt() {
		return view.phoneEt();
	}

	private TextView nextTv() {
		return view.nextTv();
	}

	@Override
	public void onSuccess(int requestCode, ResultItem resultItem) {
		// Status 1 leads to the is_exsists check; any other status shows the server's msg text.
		int status = resultItem.getIntValue("status");
		if (1 == status) {
			int is_exsists = resultItem.getIntValue("is_exsists");
			if (1 == is_exsists) {
				ToastUtls.getInstance().showToast(mContext, "手机号已被绑定");
			} else {
				// The number is read from the field again when the reply arrives, not taken from
				// the value checked before the request.
				DialogUtl.showBindMobileVerifyDialog(mContext, phoneEt().getText().toString());
				dismiss();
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
		// Repeat count 0 skips auto-repeat, so the follow-up runs once per press.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_UP)) {
			if (TextUtils.isEmpty(preferencesUtl.getIDno())&& BTSDKConstants.isShowAuthentication()) {
				DialogUtl.showAuthenticationDialog(mContext, 0);
			} else if (!TextUtils.isEmpty(BTSDKConstants.getBoxUrl())) {
				DialogUtl.showAdsDialog(mContext);
			}
			dismiss();
		}
		// Returning false leaves the key event unconsumed, so the dialog still handles it in its
		// default way.
		return false;
	}

}
