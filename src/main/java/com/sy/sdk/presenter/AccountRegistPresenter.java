/*
 * Backs the username registration dialog. It checks the typed account and password and sends a
 * register request. When that succeeds, it logs in at once with the same credentials, stores the
 * account, fires the SDK's login or switch-account callback and chains the next prompt. Both
 * requests answer through onSuccess and onError, told apart by the REGIST and LOGIN request codes.
 * The password field carries the typed password from the click handler to the later login and
 * storage. The tag captured at construction decides which host callback fires. Other buttons swap
 * this dialog for the phone-registration, login or one-key-play dialog, and the back key returns
 * to login.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.dialog.AccountRegisterDialog;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.ui.manager.ViewManager;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.FileUtl;
import com.sy.sdk.utls.ScreenUtl;
import com.sy.sdk.utls.StatisticalUtl;
import com.sy.sdk.utls.TelephoneUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.AccountRegisterView;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 注册Presenter
 */
@SuppressLint({ "DefaultLocale", "NewApi" })
public class AccountRegistPresenter implements RequestCallback,
		DialogInterface.OnKeyListener {

	// Request codes handed to HttpManager and echoed back into onSuccess and onError;
	// doRegistResult passes the literal 2, which equals LOGIN.
	public static final int REGIST = 1;
	public static final int LOGIN = 2;

	private AccountRegisterDialog dialog;
	private Context mContext;
	private ReflectResource resource;
	private AccountRegisterView registerView;
	private ViewManager viewManager;
	private BtWanSharedPreferencesUtl sharedPreferencesUtl;

	// Filled by the register click handler and read later by the automatic login and by setSP, so
	// it has to outlive that handler.
	private String password;
	/** The caller's tag; the dialog loses its own once closed, and the login may answer later. */
	private String tag;

	public AccountRegistPresenter(Context context,
			AccountRegisterView registerView, AccountRegisterDialog dialog) {
		super();
		this.dialog = dialog;
		this.mContext = context;
		this.registerView = registerView;
		this.tag = dialog.getTag();
		sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance();
		resource = ReflectResource.getInstance(mContext);
		viewManager = ViewManager.getInstance();
	}

	private EditText accountET() {
		return registerView.accountET();
	}

	private TextView backTv() {
		return registerView.backTv();
	}

	// Drops the shared helpers when the dialog closes; any later use must fetch them again, as
	// doLoginResult does.
	private void destory() {
		sharedPreferencesUtl = null;
		resource = null;
		viewManager = null;
	}

	/**
	 * 掩藏当前弹框
	 */
	private void dismiss() {
		// Teardown and closing run only when a dialog is present and not marked hidden.
		if (dialog != null && !dialog.isHidden()) {
			destory();
			dialog.dismiss();
		}
	}

	// Applies a successful login: reads the user fields from the response data, records the login
	// for statistics, updates global flags and persists the account. It then reports to the host,
	// may show the floating ball and at most one follow-up dialog, and finally closes this dialog.
	private void doLoginResult(ResultItem itemResult) {
		String userName = itemResult.getString("username");
		StatisticalUtl.setLoginSuccessBusiness(userName);
		String token = itemResult.getString("token");
		String phone = itemResult.getString("mobile");
		String uid = itemResult.getString("id");
		String id_card = itemResult.getString("id_card");
		String id_name = itemResult.getString("id_name");
		String icon_url = itemResult.getString("icon_url");
		BTSDKConstants.setQuestionContractEnabled(itemResult
				.getBooleanValue("question_contract_enabled", 1));
		BTSDKConstants.setPlatformCoin(itemResult.getIntValue("platform_money"));
		int maxSpeed = itemResult.getIntValue("max_speed");
		// The dialog may have closed (destory) while this login was pending.
		sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance();
		viewManager = ViewManager.getInstance();
		// The saved speed is capped at the server's max_speed: a stored 5 with max_speed 3 becomes
		// 3, while a stored 2 stays 2.
		int speed = sharedPreferencesUtl.getSpeed();
		sharedPreferencesUtl.setSpeed(Math.min(maxSpeed, speed));
		setSP(userName, phone, uid, id_card, id_name, icon_url);
		// Clears the global new-user flag that the back handler checks when it picks between the
		// one-key-play and login dialogs.
		BTSDKConstants.setNew(false);
		// The switch-account callback fires when the saved tag is a suffix of "Setting", which
		// includes "Setting" itself; any other tag reports a normal login.
		if ("Setting".endsWith(tag)) {
			CallbackManager.onSwitchCallback.onSwitchCallback(userName, token);
		} else {
			CallbackManager.loginCallback.onSuccess(userName, token);
		}

		// The ball goes to x 0 and half the screen height, so a 1920-pixel-high screen puts it at
		// y 960.
		if (sharedPreferencesUtl.getShowFloat()) {
			viewManager.showSuspensionBall(mContext, 0,
					ScreenUtl.getInstance(mContext).getScreenHeight() / 2);
		}

		// Only the first matching prompt is shown, in this order: a pending announcement, then
		// mobile binding when the account has no phone, then identity verification when it has no
		// ID card, then the ads dialog when a box URL is set.
		if (BTSDKConstants.getAnnouncementData() != null) {
			DialogUtl.showSystemMessageDialog(mContext,
					BTSDKConstants.getAnnouncementData());
		} else if (TextUtils.isEmpty(phone)
				&& BTSDKConstants.isShowBindMobile()) {
			DialogUtl.showBindMobileDialg(mContext);
		} else if (TextUtils.isEmpty(id_card)
				&& BTSDKConstants.isShowAuthentication()) {
			DialogUtl.showAuthenticationDialog(mContext, 0);
		} else if (!TextUtils.isEmpty(BTSDKConstants.getBoxUrl())) {
			DialogUtl.showAdsDialog(mContext);
		}
		// This dialog closes last, after the follow-up dialog has been requested.
		dismiss();
	}

	/**
	 * registResult
	 */
	private void doRegistResult(ResultItem itemResult) {
		String userName = itemResult.getString("username");
		StatisticalUtl.setRegisterWithAccountID(userName);
		HttpManager.loginByUserNameRequest(2, mContext, this, userName,
				password, BTSDKConstants.appId, BTSDKConstants.appKey,
				BTSDKConstants.channelId, TelephoneUtl.getImei(mContext));
	}

	private TextView oneKeyPlayTv() {
		return registerView.oneKeyPlayTv();
	}

	private EditText pwdET() {
		return registerView.pwdET();
	}

	private Button registerBt() {
		return registerView.registerBt();
	}

	private TextView registerStytleTv() {
		return registerView.registerStytleTv();
	}

	// User name, password and phone go into shared preferences first. A JSON copy of name,
	// password, phone and uid is then written to a file on a background thread. After that the
	// remaining fields are stored and the global login flag is set.
	private void setSP(final String userName, final String mobile,
			final String uid, final String idCard, final String idName,
			final String iconUrl) {
		sharedPreferencesUtl.setUserName(userName);
		sharedPreferencesUtl.setPwd(password);
		sharedPreferencesUtl.setPhone(mobile);
		// The file write runs off the calling thread, and a JSONException there is only printed,
		// so the preference writes that follow still happen.
		new Thread() {
			public void run() {
				JSONObject obj = new JSONObject();
				try {
					obj.put("userName", userName);
					obj.put("pwd", password);
					obj.put("phone", mobile);
					obj.put("uid", uid);
					FileUtl.saveAccount(mContext, obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();

		sharedPreferencesUtl.setUserId(uid);
		sharedPreferencesUtl.setIDno(idCard);
		sharedPreferencesUtl.setIDnoName(idName);
		sharedPreferencesUtl.setIconUrl(iconUrl);
		BTSDKConstants.setLogin(true);
	}

	// Only login failures reach the host; a failed register request triggers nothing here.
	@Override
	public void onError(int requestType, String errorMsg) {
		if (LOGIN == requestType) {
			BTSDKConstants.setLogin(false);
			CallbackManager.loginCallback.onFail(errorMsg);
		}
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode,
			KeyEvent event) {
		// Acts once per back press, on the release of a key that is not repeating, and goes back
		// to the login dialog tagged "Login"; returning false leaves the key unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_UP) {
			DialogUtl.showLoginDialog(mContext, "Login");
			dismiss();
		}
		return false;
	}

	@Override
	public void onSuccess(int requestType, ResultItem resultItem) {
		// A status of 1 means success, with the payload under data; any other status shows the
		// server's msg as a toast.
		int status = resultItem.getIntValue("status");
		if (1 == status) {
			ResultItem itemResult = resultItem.getItem("data");
			switch (requestType) {
			case REGIST:
				doRegistResult(itemResult);
				break;

			case LOGIN:
				doLoginResult(itemResult);
				break;
			}
		} else {
			ToastUtls.getInstance().showToast(mContext,
					resultItem.getString("msg"));
			// A failed login also clears the login flag and passes the same message to the host's
			// login callback.
			if (LOGIN == requestType) {
				BTSDKConstants.setLogin(false);
				CallbackManager.loginCallback.onFail(resultItem
						.getString("msg"));
			}
		}
	}

	public void initView() {
		// The style label shows the phone_register string resource and, when tapped, switches to
		// phone registration.
		registerStytleTv().setText(resource.getString("phone_register"));

		RxView.clicks(registerBt()).throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void arg0) {
						String userName = accountET().getText().toString();
						if (TextUtils.isEmpty(userName)) {
							ToastUtls.getInstance().showToast(mContext, "请输入用户名");
							return;
						} else {
							// A username must be 6 to 16 ASCII letters or digits, must not start
							// with SY and must not be all digits: "abc123" passes, while "123456"
							// and "SYabc1" fail.
							Pattern pattern = Pattern
									.compile("^(?!SY)(?![0-9]+$)[0-9A-Za-z]{6,16}$");
							Matcher matcher = pattern.matcher(userName);
							if (!matcher.matches()) {
								ToastUtls.getInstance().showToast(mContext,
										"用户名不规范");
								return;
							}
						}
						// The password is stored in the field before it is checked, so a rejected
						// entry still replaces it; lengths of 6 to 16 characters, inclusive, are
						// accepted.
						password = pwdET().getText().toString();
						if (TextUtils.isEmpty(password)) {
							ToastUtls.getInstance().showToast(mContext,
									"请输入密码");
							return;
						} else if (6 > password.length()
								|| 16 < password.length()) {
							ToastUtls.getInstance().showToast(mContext,
									"请设置6~16位的密码");
							return;
						}
						String imei = TelephoneUtl.getImei(mContext);
						String deviceBrand = TelephoneUtl.getDeviceBrand();
						String systemModel = TelephoneUtl.getSystemModel();
						String systemVersion = TelephoneUtl.getSystemVersion();
						// A model name longer than 40 characters is cut to its first 39, so a
						// 45-character model is sent as 39 characters; one of exactly 40 is sent
						// unchanged.
						if (systemModel.length() > 40) {
							systemModel = systemModel.substring(0, 39);
						}
						// The reply arrives in onSuccess as REGIST, and on success the automatic
						// login starts there.
						HttpManager.registerByUsername(REGIST, mContext,
								AccountRegistPresenter.this, userName,
								password, BTSDKConstants.appId,
								BTSDKConstants.channelId, BTSDKConstants.appKey,
								imei, deviceBrand, systemModel, systemVersion);
					}
				});

		/**
		 * 手机注册
		 */
		RxView.clicks(registerStytleTv())
				.throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void arg0) {
						DialogUtl.showPhoneRegisterDialog(mContext);
						// Saves login style 1 before handing over to the phone registration
						// dialog.
						sharedPreferencesUtl.setLoginStyle(1);
						dismiss();
					}
				});

		/** 返回 */
		RxView.clicks(backTv()).throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void arg0) {
						// New users go back to one-key play and returning users go back to login;
						// both get this dialog's current tag.
						if (BTSDKConstants.isNew()) {
							DialogUtl.showOneKeyPlayDialog(mContext,
									dialog.getTag());
						} else {
							DialogUtl.showLoginDialog(mContext, dialog.getTag());
						}
						dismiss();
					}
				});

		/** 一键游戏 */
		RxView.clicks(oneKeyPlayTv())
				.throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void arg0) {
						DialogUtl.showOneKeyPlayDialog(mContext,
								dialog.getTag());
						dismiss();
					}
				});

		// Routes hardware keys to onKey, so the back key also opens the login dialog.
		dialog.getDialog().setOnKeyListener(this);
		// The account field's keyboard action moves on to the next field, and the password field's
		// action ends input.
		accountET().setImeOptions(EditorInfo.IME_ACTION_NEXT);
		pwdET().setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

}
