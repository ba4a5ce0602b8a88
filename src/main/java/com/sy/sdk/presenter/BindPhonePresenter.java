/*
 * Presenter for the phone-entry dialog, in a version where where, given at construction, picks the
 * exit route. With where 0, closing shows the authentication dialog only when no ID number is
 * stored, with no check of the authentication flag. Any other value returns to the settings
 * dialog. The next button checks the number and calls HttpManager.exist with this presenter as the
 * callback. If the number is not yet bound, the reply opens the verify dialog and passes where
 * along.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.ui.dialog.BindPhoneDialog;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.BeanUtl;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.BindPhoneView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint("NewApi")
public class BindPhonePresenter implements OnKeyListener,
		RequestCallback {
	private BindPhoneView view;
	private BindPhoneDialog dialog;
	private BtWanSharedPreferencesUtl preferencesUtl;
	private Context mContext;
	/**
	 * Picks the exit route: 0 means the authentication path, and any other value means the
	 * settings dialog; it is also forwarded to the verify dialog.
	 */
	private int where = 0;

	public BindPhonePresenter(BindPhoneView view, Context mContext,
			BindPhoneDialog dialog,int where) {
		this.dialog = dialog;
		this.mContext = mContext;
		this.view = view;
		this.where=where;
		preferencesUtl = BtWanSharedPreferencesUtl.getInstance();
	}

	public void initView() {
		RxView.clicks(imageView()).throttleFirst(1000, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {
					@Override
					public void call(Void arg0) {
						// Unlike BindMobilePresenter, there is no ads dialog: with where 0 and an
						// ID number already stored, the dialog just closes.
						if(where==0){
							if(TextUtils.isEmpty(preferencesUtl.getIDno())){
								DialogUtl.showAuthenticationDialog(mContext, where);
							}
						}else {
							DialogUtl.showSettingDialog(mContext);
						}
						dismiss();
					}
				});
		RxView.clicks(nextTv()).throttleFirst(1000, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {
					@Override
					public void call(Void arg0) {
						String phone = phoneEt().getText().toString();
						if (TextUtils.isEmpty(phone)) {
							ToastUtls.getInstance().showToast(mContext, "请输入手机号");
							return;
						}
						if (!BeanUtl.checkIsMobile(phone)) {
							ToastUtls.getInstance().showToast(mContext,"请输入正确的手机号码");
							return;
						}
						// Passes request code 1, which onSuccess does not read.
						HttpManager.exist(1, mContext, BindPhonePresenter.this, BTSDKConstants.appId, phone,BTSDKConstants.appKey);
					}
				});
		dialog.getDialog().setOnKeyListener(this);
		phoneEt().setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	/**
	 * dialog is never set to null, so only isHidden stops a second dismiss.
	 */
	private void dismiss(){
		if(null!=dialog && !dialog.isHidden()){
			dialog.dismiss();
		}
	}
	
	private ImageView imageView(){
		return view.imageView();
	}
	
	private EditText phoneEt(){
		return view.phoneEt();
	}
	
	private TextView nextTv(){
		return view.nextTv();
	}

	@Override
	public void onSuccess(int requestCode, ResultItem resultItem) {
		int status = resultItem.getIntValue("status");
		if(1 == status){
			// A value of 1 keeps the user here with a toast; any other value moves on to
			// verification.
			int is_exsists=resultItem.getIntValue("is_exsists");
			if(1==is_exsists){
				ToastUtls.getInstance().showToast(mContext, "手机号已被绑定");
			}else {
				// Forwards where so the verify step can route the same way, and reads the number
				// from the field again when the reply arrives.
				DialogUtl.showBindPhoneVerifyDialog(mContext, phoneEt().getText().toString(), where);
				dismiss();
			}
		}else {
			ToastUtls.getInstance().showToast(mContext, resultItem.getString("msg"));
		}
	}

	@Override
	public void onError(int requestCode, String msg) {
		ToastUtls.getInstance().showToast(mContext, msg);
	}
	
	@Override
	public boolean onKey(DialogInterface paramDialogInterface, int keyCode, KeyEvent event) {
		// Repeat 0 skips auto-repeat; routing matches the close icon.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_UP)) {
			if(where==0){
				if(TextUtils.isEmpty(preferencesUtl.getIDno())){
					DialogUtl.showAuthenticationDialog(mContext, where);
				}
			}else {
				DialogUtl.showSettingDialog(mContext);
			}
			dismiss();
		}
		// Returning false leaves the back key to the dialog's default handling as well.
		return false;
	}
	
}
