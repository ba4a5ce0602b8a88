/*
 * Drives the manual login dialog, which switches between username mode (style 0) and phone mode
 * (style 1). The chosen mode is kept in shared preferences. initLoginStyle caches the saved
 * credentials in fields and fills the inputs for the stored mode. initView then binds the buttons:
 * register, one-key play, login, forgot password, the mode toggle and the auto-login checkbox.
 * Each button opens another SDK dialog and then dismisses this one. The mode toggle instead
 * refills the inputs in place from the cached fields.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.dialog.LoginDialog;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.LoginView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class LoginPresenter {

	private Context context;
	private LoginView loginView;
	private ReflectResource resource;

	private BtWanSharedPreferencesUtl preferencesUtl;

	// These fields hold the values read once by initLoginStyle; the mode toggle reuses them
	// without reading storage again.
	private String userName = "";//用户账号
	private String pwd = "";//密码
	private String phone = "";//手机号
	private String tradingMobile = "";//手机号登录，交易账号
	private String tradingPassword = "";//手机号登录，交易密码

	public LoginPresenter(Context context,LoginView loginView) {
		this.context = context;
		this.loginView = loginView;
		resource = ReflectResource.getInstance(context);
		preferencesUtl = BtWanSharedPreferencesUtl.getInstance();
	}

	private EditText accountET(){
		return loginView.accountET();
	}
	private CheckBox autoLoginCB(){
		return loginView.autoLoginCB();
	}
	private LoginDialog dialog(){
		return loginView.dialog();
	}
	private TextView forgetPBT() {
		return loginView.forgetPBT();
	}
	//初始化登录页面
	private void initLoginStyle() {
		// The values are cached before resetEt clears the inputs, so a mode with no saved account
		// leaves the fields empty.
		userName = preferencesUtl.getUserName();
		pwd = preferencesUtl.getPwd();
		phone = preferencesUtl.getPhone();
		tradingMobile = preferencesUtl.getTradingAccount();
		tradingPassword = preferencesUtl.getTradingPassword();

		resetEt();
		String phoneLoginText = null;
		String accountHint = null;
		// Only styles 0 and 1 set the toggle text and hint; any other stored value leaves both
		// null.
		switch (preferencesUtl.getLoginStyle()) {
		case 0://用户名登录
			phoneLoginText = resource.getString("phone_login");
			accountHint = resource.getString("account_hint");
			accountET().setInputType(InputType.TYPE_CLASS_TEXT);

			// The password field is filled only when an account was saved; if the account exists
			// but the password does not, focus moves to the password field.
			if (!TextUtils.isEmpty(userName)) {
				accountET().setText(userName);
				accountET().setSelection(userName.length());
				if (TextUtils.isEmpty(pwd)) {
					pwdET().requestFocus();
				} else {
					pwdET().setText(pwd);
					pwdET().setSelection(pwd.length());
				}
			}
			break;
		case 1://手机号登录
			phoneLoginText = resource.getString("account_login");
			accountHint = resource.getString("phone_hint");
			accountET().setInputType(InputType.TYPE_CLASS_PHONE);

			// Phone mode prefers the trading account and password, and falls back to the saved
			// phone and the general password.
			if(!TextUtils.isEmpty(tradingMobile)){
				accountET().setText(tradingMobile);
				accountET().setSelection(tradingMobile.length());
				if(TextUtils.isEmpty(tradingPassword)){
					pwdET().requestFocus();
				}else{
					pwdET().setText(tradingPassword);
					pwdET().setSelection(tradingPassword.length());
				}

			}else if (!TextUtils.isEmpty(phone)) {
				accountET().setText(phone);
				accountET().setSelection(phone.length());

				if (TextUtils.isEmpty(pwd)) {
					pwdET().requestFocus();
				} else {
					pwdET().setText(pwd);
					pwdET().setSelection(pwd.length());
				}
			}
			break;
		}

		phoneLogin().setText(phoneLoginText);
		accountET().setHint(accountHint);
	}

	private Button loginBT(){
		return loginView.loginBT();
	}
	//一键玩按钮
	private TextView oneKPBT() {
		return loginView.oneKPBT();
	}

	private TextView phoneLogin() {
		return loginView.phoneLogin();
	}

	private EditText pwdET(){
		return loginView.pwdET();
	}
	private TextView registerBT() {
		return loginView.registerBT();
	}

	private void resetEt() {
		accountET().setText("");
		pwdET().setText("");
	}

	public void dismiss(){
		// Closes only a dialog that exists and is still visible, clearing the login-shown flag at
		// the same time.
		if(dialog() !=null && !dialog().isHidden()){
			BTSDKConstants.setLoginIsShow(false);
			dialog().dismiss();
		}

	}

	//初始化
	public void initView(){
		initLoginStyle();

		//注册
		RxView.clicks(registerBT()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {


				// The tag of this dialog is passed on, so the next dialog knows which flow started
				// the login.
				DialogUtl.showAccountRegisterDialog(context, dialog().getTag());
				dismiss();
			}
		});

		//一键玩
		RxView.clicks(oneKPBT()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				DialogUtl.showOneKeyPlayDialog(context, dialog().getTag());
				dismiss();
			}
		});
		//登陆按钮
		RxView.clicks(loginBT()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				String account = accountET().getText().toString();
				// The empty-account message depends on the current mode: it asks for a username in
				// style 0 and a phone number otherwise.
				if(preferencesUtl.getLoginStyle() == 0){
					if(TextUtils.isEmpty(account)){
						ToastUtls.getInstance().showToast(context, "请输入用户名");
						return;
					}
				}else{
					if(TextUtils.isEmpty(account)){
						ToastUtls.getInstance().showToast(context, "请输入手机号");
						return;
					}
				}

				String pwd = pwdET().getText().toString();

				if(TextUtils.isEmpty(pwd)){
					ToastUtls.getInstance().showToast(context, "请输入密码");
					return;
				}
				// Credentials are not sent from here; the logging dialog runs the countdown and
				// the request with the account and password typed in.
				DialogUtl.showLoggingDialog(context,dialog().getTag(), account, pwd);
				dismiss();
			}
		});

		//找回密码
		RxView.clicks(forgetPBT()).subscribe(new Action1<Void>() {

			@Override
			public void call(Void arg0) {
				DialogUtl.showForgetPwdDialog(context);
				dismiss();
			}
		});

		//切换登录,切换账号和密码
		RxView.clicks(phoneLogin()).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				resetEt();

				String phoneLoginText = null;
				String accountHint = null;
				// The toggle reads the current style and switches to the other, filling the inputs
				// the same way initLoginStyle does for that style, then saves the new style.
				switch (preferencesUtl.getLoginStyle()) {
				case 1://切换成用户登录
					phoneLoginText = resource.getString("phone_login");
					accountHint = resource.getString("account_hint");
					accountET().setInputType(InputType.TYPE_CLASS_TEXT);

					if (!TextUtils.isEmpty(userName)) {
						accountET().setText(userName);
						accountET().setSelection(userName.length());
						if (TextUtils.isEmpty(pwd)) {
							pwdET().requestFocus();
						} else {
							pwdET().setText(pwd);
							pwdET().setSelection(pwd.length());
						}
					}
					preferencesUtl.setLoginStyle(0);
					break;
				case 0://切换到手机登录
					phoneLoginText = resource.getString("account_login");
					accountHint = resource.getString("phone_hint");
					accountET().setInputType(InputType.TYPE_CLASS_PHONE);

					if(!TextUtils.isEmpty(tradingMobile)){
						accountET().setText(tradingMobile);
						accountET().setSelection(tradingMobile.length());
						if(TextUtils.isEmpty(tradingPassword)){
							pwdET().requestFocus();
						}else{
							pwdET().setText(tradingPassword);
							pwdET().setSelection(tradingPassword.length());
						}

					}else if (!TextUtils.isEmpty(phone)) {
						accountET().setText(phone);
						accountET().setSelection(phone.length());
						if (TextUtils.isEmpty(pwd)) {
							pwdET().requestFocus();
						} else {
							pwdET().setText(pwd);
							pwdET().setSelection(pwd.length());
						}
					}
					preferencesUtl.setLoginStyle(1);
					break;
				}
				phoneLogin().setText(phoneLoginText);
				accountET().setHint(accountHint);
			}
		});

		//自动登录
		autoLoginCB().setChecked(BtWanSharedPreferencesUtl.getInstance().getAutoLogin());
		RxCompoundButton.checkedChanges(autoLoginCB()).throttleFirst(1000, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Boolean>() {

					@Override
					public void call(Boolean isChecked) {
						BtWanSharedPreferencesUtl.getInstance().setAutoLogin(isChecked);

					}
				});

		// The account field's keyboard action moves to the password field, and the password
		// field's action is Done.
		accountET().setImeOptions(EditorInfo.IME_ACTION_NEXT);
		pwdET().setImeOptions(EditorInfo.IME_ACTION_DONE);

	}

}
