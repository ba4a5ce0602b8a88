/*
 * Drives the phone registration dialog. It checks the phone, code and password input, asks for an
 * SMS code while a 60-second countdown runs on the button, registers, and then logs in right away
 * with the same phone and password. Both network calls answer through onSuccess and onError, keyed
 * by GETCODE, REGISTER or LOGIN. A successful register sends the LOGIN request, and a successful
 * login stores the account, notifies the login or switch callback and opens follow-up dialogs.
 * phoneNum and password are set by the register click and read by the later callbacks, and
 * initView must run before any input is handled.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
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
import com.sy.sdk.ui.dialog.PhoneRegisterDialog;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.ui.manager.ViewManager;
import com.sy.sdk.utls.BeanUtl;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.FileUtl;
import com.sy.sdk.utls.StatisticalUtl;
import com.sy.sdk.utls.TelephoneUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.PhoneRegisterView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

@SuppressLint({ "DefaultLocale", "NewApi" })
public class PhoneRegisterPresenter implements
		RequestCallback, DialogInterface.OnKeyListener {

	private Context mContext;
	// Request codes sent to HttpManager and echoed back in onSuccess to pick the branch, so the
	// three values must stay distinct.
	private static final int GETCODE = 0;
	private static final int REGISTER = 1;
	// Filled by the register click and read again after the responses, by the login request and
	// when saving the account.
	private String password;
	private Timer timer;
	// Seconds left on the code countdown. It is decremented on the Timer thread once per second
	// and reset to 60 by cancleTimer.
	private int time = 60;
	private BtWanSharedPreferencesUtl sharedPreferencesUtl;
	private static final int LOGIN = 2;
	private ViewManager viewManager;
	private PhoneRegisterView registerView;
	private String phoneNum;
	private PhoneRegisterDialog dialog;
	private ReflectResource resource;
	// Bound to the looper of the thread that builds the presenter. The countdown posts Runnables
	// to it so the button changes on that thread, and no messages are sent, which leaves
	// handleMessage empty.
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
		};
	};
	private TimerTask task;
	// Only keeps references and fetches singletons; no listener is attached until initView.
	public PhoneRegisterPresenter(Context mContext,
			PhoneRegisterView registerView, PhoneRegisterDialog dialog) {
		this.dialog = dialog;
		this.mContext = mContext;
		this.registerView = registerView;
		this.resource = ReflectResource.getInstance(mContext);
		this.sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance();
		this.viewManager = ViewManager.getInstance();
	}
	/**
	 * 手机号输入框
	 */
	private EditText phoneET() {
		return registerView.phoneET();
	}
	/**
	 * 返回按钮
	 */
	private TextView backTv() {
		return registerView.backTv();
	}
	/**
	 * 注册标题
	 */
	private TextView registerStytleTv() {
		return registerView.registerStytleTv();
	}
	/**
	 * 验证码输入框
	 */
	private EditText codeEt() {
		return registerView.codeEt();
	}
	/**
	 * 获取验证码按钮
	 */
	private Button getcode() {
		return registerView.getcode();
	}
	/**
	 * 密码输入框
	 */
	private EditText pwdET() {
		return registerView.pwdET();
	}
	/**
	 * 注册按钮
	 */
	private Button registerBt() {
		return registerView.registerBt();
	}
	private TextView oneKeyPlayTv() {
		return registerView.oneKeyPlayTv();
	}
	/**
	 * 界面初始化
	 */
	public void initView() {
		registerStytleTv().setText(resource.getString("account_register"));
		// Checks run in the order phone, code, password, length, and the first failure shows a
		// toast and stops. Here the phone is only checked for being non-empty. The password must
		// be 6 to 16 characters, so 5 or 17 characters are refused and 6 or 16 pass.
		RxView.clicks(registerBt()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {

			@Override
			public void call(Void arg0) {
				phoneNum = phoneET().getText().toString();
				if (TextUtils.isEmpty(phoneNum)) {
					ToastUtls.getInstance().showToast(mContext, "请输入手机号");
					return;
				}
				String code = codeEt().getText().toString();
				if (TextUtils.isEmpty(code)) {
					ToastUtls.getInstance().showToast(mContext, "请输入验证码");
					return;
				}
				password = pwdET().getText().toString();
				if (TextUtils.isEmpty(password)) {
					ToastUtls.getInstance().showToast(mContext, "请输入密码");
					return;
				}
				if (6>password.length() || 16<password.length()) {
					ToastUtls.getInstance().showToast(mContext, "请设置6~16位的密码");
					return;
				}
				HttpManager.registerByPhone(REGISTER, mContext,
						PhoneRegisterPresenter.this, code, phoneNum, password,
						BTSDKConstants.appId, BTSDKConstants.channelId,
						BTSDKConstants.appKey, TelephoneUtl.getImei(mContext)
						,TelephoneUtl.getDeviceBrand(),TelephoneUtl.getSystemModel(),TelephoneUtl.getSystemVersion());
			}
			
		});
		// Switching to account registration stores login style 0 before this dialog closes.
		RxView.clicks(registerStytleTv()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {

			@Override
			public void call(Void arg0) {
				DialogUtl.showAccountRegisterDialog(mContext,dialog.getTag());
				sharedPreferencesUtl.setLoginStyle(0);
				dismiss();
			}
			
		});
		RxView.clicks(getcode()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {

			@Override
			public void call(Void arg0) {
				// Empty or badly formed numbers are ignored with no toast. The countdown starts
				// before the request is sent, so the button is blocked at once, and an error
				// response does not stop it.
				String phone = phoneET().getText().toString();
				if (TextUtils.isEmpty(phone)) {
					return;
				}
				if(!BeanUtl.checkIsMobile(phone)){
					return;
				}
				startTimer();
				HttpManager.getCode(GETCODE, 1, mContext, PhoneRegisterPresenter.this,
						BTSDKConstants.appId, phone, BTSDKConstants.appKey);
			}
			
		});
		RxView.clicks(backTv()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {

			@Override
			public void call(Void arg0) {
				// A new user goes back to the one-key-play dialog and anyone else to the login
				// dialog.
				if (BTSDKConstants.isNew()) {
					DialogUtl.showOneKeyPlayDialog(mContext,dialog.getTag());
				}else {
					DialogUtl.showLoginDialog(mContext,"Login");
				}
				dismiss();
			}
			
		});
		RxView.clicks(oneKeyPlayTv()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {

			@Override
			public void call(Void arg0) {
				DialogUtl.showOneKeyPlayDialog(mContext,dialog.getTag());
				dismiss();
			}
			
		});
		// Routes the back key to onKey.
		dialog.getDialog().setOnKeyListener(this);
		// Next moves on from the phone field, and Done closes input on the password field.
		phoneET().setImeOptions(EditorInfo.IME_ACTION_NEXT);
		pwdET().setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	@Override
	public void onSuccess(int requestCode, ResultItem result) {
		if (1 == result.getIntValue("status")) {
			ResultItem item = result.getItem("data");
			switch (requestCode) {
			case GETCODE:
				ToastUtls.getInstance().showToast(mContext, "验证码发送成功,请注意查收");
				break;
			case REGISTER:
				doRegistRelust(item);
				break;
			case LOGIN:
				doLoginResult(item);
				break;
			default:
				break;
			}
		} else {
			ToastUtls.getInstance().showToast(mContext, result.getString("msg"));
			if (requestCode == LOGIN) {

				CallbackManager.loginCallback.onFail(result.getString("msg"));
			}
		}
	}

	/**
	 * 请求注册结果
	 */
	private void doRegistRelust(ResultItem item) {
		// Registering does not sign the user in. The login request uses phoneNum and password kept
		// from the register click, and its LOGIN response is handled by doLoginResult.
		StatisticalUtl.setRegisterWithAccountID(item.getString("username"));
		HttpManager.loginByMobileRequest(LOGIN, mContext, this, phoneNum, password,
				BTSDKConstants.appId, BTSDKConstants.appKey,
				BTSDKConstants.channelId, TelephoneUtl.getImei(mContext));
	}

	// Stores the session and hands the token to the caller. After that at most one dialog opens:
	// the announcement if there is one, otherwise identity verification when no id card is on file
	// and it is enabled, otherwise the ads dialog when a box URL is set.
	private void doLoginResult(ResultItem item) {
		String username = item.getString("username");
		StatisticalUtl.setLoginSuccessBusiness(username);
		String token = item.getString("token");
		String mobile = item.getString("mobile");
		String id = item.getString("id");
		String idCard = item.getString("id_card");
		String idName = item.getString("id_name");
		String iconUrl = item.getString("icon_url");
		BTSDKConstants.setPlatformCoin(item.getIntValue("platform_money"));
		int maxSpeed = item.getIntValue("max_speed");
		int speed = sharedPreferencesUtl.getSpeed();
		// Keeps the saved speed within the server maximum. For example, a saved 5 with max_speed 3
		// stores 3.
		sharedPreferencesUtl.setSpeed(Math.min(maxSpeed, speed));
		setSP(username, mobile, id, idCard, idName, iconUrl);
		// dialog is null once back or a link closed it while this login was pending.
		if (null != dialog && "Setting".endsWith(dialog.getTag())) {
			// The Setting tag marks a switch-account flow, which reports through the switch
			// callback instead of the login callback.
			CallbackManager.onSwitchCallback.onSwitchCallback(username, token);
		} else {
			CallbackManager.loginCallback.onSuccess(username, token);
		}
		BTSDKConstants.setNew(false);
		BTSDKConstants.setQuestionContractEnabled(item.getBooleanValue("question_contract_enabled",1));
		if (sharedPreferencesUtl.getShowFloat()) {
			viewManager.showSuspensionBall(mContext,0,0);
		}
		if (null != BTSDKConstants.getAnnouncementData()) {
			DialogUtl.showSystemMessageDialog(mContext,BTSDKConstants.getAnnouncementData());
		}else {
			if (TextUtils.isEmpty(idCard) && BTSDKConstants.isShowAuthentication()) {
				DialogUtl.showAuthenticationDialog(mContext,0);
			}else if (!TextUtils.isEmpty(BTSDKConstants.getBoxUrl())) {
				DialogUtl.showAdsDialog(mContext);
			}
		}
		// Runs last because dismiss nulls dialog, which the tag check above still needs.
		dismiss();
	}

	private void setSP(final String userName, final String phone, final String uid,
			String idCard, String idName, String iconUrl) {
		// Saves the account to shared preferences, and to a JSON file on a background thread. The
		// saved password and the file's phone come from the fields set by the register click,
		// while the preference phone is the server's mobile value. The login flag is set only at
		// the end.
		sharedPreferencesUtl.setUserName(userName);
		sharedPreferencesUtl.setPwd(password);
		sharedPreferencesUtl.setPhone(phone);
		// The file write runs off the calling thread, and a JSONException is only printed.
		new Thread(){
			public void run() {
				JSONObject object = new JSONObject();
				try {
					object.put("userName", userName);
					object.put("pwd", password);
					object.put("phone", phoneNum);
					object.put("uid", uid);
					FileUtl.saveAccount(mContext, object.toString());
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

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Acts only on the first ACTION_UP of the back key, so one press opens the login dialog
		// once. Returning false leaves the event to the dialog's own handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
			DialogUtl.showLoginDialog(mContext,"Login");
			dismiss();
		}
		return false;
	}

	private void dismiss() {
		// Returns early when the dialog is already gone or hidden, so repeated calls do nothing.
		// Otherwise it stops the countdown, dismisses the dialog and clears the reference, which
		// the null check in doLoginResult relies on.
		if (null == dialog || dialog.isHidden()) {
			return;
		}
		cancleTimer();
		dialog.dismiss();
		dialog = null;
	}
	@Override
	public void onError(int RequestCode, String errorMsg) {
		// Every failed request, the code request included, shows the message and marks the SDK as
		// logged out.
		ToastUtls.getInstance().showToast(mContext, errorMsg);
		BTSDKConstants.setLogin(false);
	}
	/**
	 * 开启定时器
	 */
	private void startTimer() {
		// Starts from a clean state, then ticks every second after a one-second delay. Starting
		// from 60, the first tick disables the button and shows (59)重新获取. The tick that brings the
		// count to 0 calls cancleTimer, which enables the button again and resets time to 60.
		cancleTimer();
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				// Copied into a final local so the posted Runnable shows this tick's value even if
				// the count moves on before it runs.
				final int left = --time;
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (left <= 0) {
							cancleTimer();
						} else {
							getcode().setClickable(false);
							getcode().setText("(" + left + ")重新获取");
							getcode().setBackground(resource.getDrawable("shape_gray_radius"));
						}
					}
				});
			}
		};
		timer.schedule(task, 1000, 1000);
	}
	/**
	 * 关闭定时器
	 */
	private void cancleTimer() {
		// Besides stopping the timer, this resets the button text, background and clickability, so
		// it changes views and belongs on the UI thread.
		if (null != timer) {
			timer.cancel();
		}
		if (null != task) {
			task.cancel();
		}
		timer = null;
		task = null;
		time = 60;
		getcode().setClickable(true);
		getcode().setText("获取验证码");
		getcode().setBackground(resource.getDrawable("shape_theme_radius"));
	}
}
