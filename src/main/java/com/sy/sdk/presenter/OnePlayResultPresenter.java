/*
 * Drives the one-tap account screen. If BTSDKConstants already holds a username, that username and
 * its password are shown; otherwise a six-digit random password is generated and sent with device
 * details through HttpManager.oneKeyPlay to obtain an account. Both that request and the later
 * login request report back to this object as its RequestCallback, and onSuccess routes each reply
 * by its request type code. The account and pwd fields are shared: initView or the one-tap reply
 * fills them, and the run button and the login reply read them.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.dialog.OnePlayResultDialog;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.ui.manager.ViewManager;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.CharUtil;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.FileUtl;
import com.sy.sdk.utls.ScreenUtl;
import com.sy.sdk.utls.StatisticalUtl;
import com.sy.sdk.utls.TelephoneUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.OnePlayResultView;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

@SuppressLint("DefaultLocale") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OnePlayResultPresenter implements RequestCallback {

	/**
	 * Request type codes, passed to HttpManager with each request and received back as the type
	 * argument of onSuccess, which switches on them.
	 */
	private static final int ONEPLAY = 0 ;
	private static final int LOGIN = 1 ;

	private OnePlayResultDialog dialog;
	private OnePlayResultView onePlayResultView;
	private Context mContext;
	private String account;
	/**
	 * Both branches of initView overwrite this, so the starting value only matters if it is read
	 * before initView runs.
	 */
	private String pwd = "123456";
	/** The caller's tag; the dialog loses its own once closed, and the login may answer later. */
	private String tag;
	private ReflectResource resource ;
	private View rootView ;
	BtWanSharedPreferencesUtl preferencesUtl ;
	ViewManager viewManager ;

	public OnePlayResultPresenter(Context context , OnePlayResultView resultView,OnePlayResultDialog dialog , View rootView){
		this.mContext = context  ;
		this.onePlayResultView = resultView ;
		this.dialog = dialog ;
		this.tag = dialog.getTag() ;
		this.resource = ReflectResource.getInstance(mContext) ;
		this.rootView = rootView ;
		preferencesUtl = BtWanSharedPreferencesUtl.getInstance() ;
		viewManager = ViewManager.getInstance() ;
	}


	/**
	 * Fills the account and password from stored constants, or starts the one-tap request. The run
	 * button refuses to log in while account is still empty, which lasts until doOneKeyResult
	 * fills it. Clicks only count if they are the first in each 100 ms window.
	 */
	public void initView(){
		String userName = BTSDKConstants.getUserName() ;
		if (!TextUtils.isEmpty(userName)){
			account = BTSDKConstants.getUserName() ;
			pwd = BTSDKConstants.getPwd() ;
			accountTv().setText(resource.getString("your_account")+account);
			pwdTv().setText(resource.getString("your_pwd")+pwd);
		}else {
			// The password is chosen here, not by the server; doOneKeyResult later shows and
			// stores this same value.
			pwd = CharUtil.getRandomNum(6) ;
			HttpManager.oneKeyPlay(ONEPLAY,mContext,this,pwd,BTSDKConstants.appId,BTSDKConstants.appKey,BTSDKConstants.channelId ,
					TelephoneUtl.getImei(mContext),TelephoneUtl.getDeviceBrand(),TelephoneUtl.getSystemModel(),TelephoneUtl.getSystemVersion());
		}


		// 直接运行
		RxView.clicks(runTv()).throttleFirst(100L,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				if (TextUtils.isEmpty(account)){
					ToastUtls.getInstance().showToast(mContext,"系统正在为您分配账号,请稍候");
					return ;
				}
				HttpManager.loginByUserNameRequest(LOGIN,mContext,OnePlayResultPresenter.this,account,pwd,
							BTSDKConstants.appId,BTSDKConstants.appKey,BTSDKConstants.channelId,TelephoneUtl.getImei(mContext));
			}
		}) ;

		// 注册
		registerTv().setVisibility(BTSDKConstants.isNew() ? View.VISIBLE : View.GONE) ;
		// 返回登录
		RxView.clicks(backTv()).throttleFirst(100L,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				DialogUtl.showLoginDialog(mContext,"Login");
				dismiss();
			}
		}) ;

		// 注册
		RxView.clicks(registerTv()).throttleFirst(100L,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				DialogUtl.showAccountRegisterDialog(mContext,dialog.getTag());
				dismiss();
			}
		}) ;
	}

	/**
	 * Handles the unwrapped "data" object of a successful login. It saves the account to a file
	 * off the main thread and copies fields into BTSDKConstants and preferences. It then reports
	 * success to the game, opens at most one follow-up dialog and closes this one.
	 */
	private void doLoginResult(ResultItem resultItem){
		String userName = resultItem.getString("username") ;
		StatisticalUtl.setLoginSuccessBusiness(userName);

		final String token = resultItem.getString("token") ;
		final String mobile = resultItem.getString("mobile") ;
		final String uid = resultItem.getString("id") ;
		final String idCard = resultItem.getString("id_card") ;
		final String idName = resultItem.getString("id_name") ;
		String iconUrl = resultItem.getString("icon_url") ;

		BTSDKConstants.setQuestionContractEnabled(resultItem.getBooleanValue("question_contract_enabled",1));

		final int maxSpeed = resultItem.getIntValue("max_speed")  ;
		int coin = resultItem.getIntValue("platform_money") ;

		// The anonymous thread reads the pwd field when it runs, not when it is started.
		new Thread(){
			@Override
			public void run() {
				JSONObject object = new JSONObject() ;
				try {
					object.put("userName",userName);
					object.put("pwd",pwd)	;
					object.put("phone",mobile) ;
					object.put("uid",uid);

					FileUtl.saveAccount(mContext,object.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}.start();


		BTSDKConstants.setPlatformCoin(coin);

		int speed = preferencesUtl.getSpeed();
		// Caps the stored speed at the server limit: a stored 5 with max_speed 3 becomes 3, and a
		// stored 2 stays 2.
		preferencesUtl.setSpeed(Math.min(maxSpeed, speed));

		setSP(userName,mobile,uid,idCard,idName,iconUrl,pwd);

		// True when tag equals "Setting" or is a suffix of it; in that case the switch-account
		// callback receives the name and token instead of the login callback.
		if ("Setting".endsWith(tag)) {
			CallbackManager.onSwitchCallback.onSwitchCallback(userName,token) ;
		}else {
			CallbackManager.loginCallback.onSuccess(userName, token);
		}

		BTSDKConstants.setNew(false);

		if (preferencesUtl.getShowFloat()){
			viewManager.showSuspensionBall(mContext,0,ScreenUtl.getInstance(mContext).getScreenHeight()/2);
		}

		// Only the first matching case opens a dialog: the announcement, then bind-mobile if no
		// mobile is set, then authentication if no id card is set, then ads if a box URL exists.
		if (BTSDKConstants.getAnnouncementData() != null){
			DialogUtl.showSystemMessageDialog(mContext,BTSDKConstants.getAnnouncementData());
		}else if (TextUtils.isEmpty(mobile) && BTSDKConstants.isShowBindMobile()){
			DialogUtl.showBindMobileDialg(mContext);
		} else if (TextUtils.isEmpty(idCard) && BTSDKConstants.isShowAuthentication()) {
			DialogUtl.showAuthenticationDialog(mContext,0);
		} else if (!TextUtils.isEmpty(BTSDKConstants.getBoxUrl())){
			DialogUtl.showAdsDialog(mContext);
		}
		dismiss();
	}

	/**
	 * Shows and stores the new account with the locally generated pwd. It then passes rootView to
	 * FileUtl.cutScreen and shows a note naming an image path under external storage.
	 */
	private void doOneKeyResult(ResultItem resultItem){
		account = resultItem.getString("username") ;
		accountTv().setText(resource.getString("your_account")+account);
		pwdTv().setText(resource.getString("your_pwd")+pwd);
		BTSDKConstants.setUserName(account) ;
		BTSDKConstants.setPwd(pwd);

		StatisticalUtl.setRegisterWithAccountID(account);

		FileUtl.cutScreen(mContext,rootView);

		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		cutTv().setText("*账号已自动截屏保存到" + path + "/SYSDK/img_account.png");
	}

	private void dismiss(){
		if (null != dialog && !dialog.isHidden()){
			dialog.dismiss();
		}
	}

	@Override
	public void onError(int type, String errorMeg) {
		ToastUtls.getInstance().showToast(mContext,errorMeg);
		BTSDKConstants.setLogin(false);
	}

	@Override
	public void onSuccess(int type, ResultItem resultItem) {
		// A reply with status 1 is replaced by its "data" child before it is handled. Any other
		// status shows "msg", and a failed login also passes that message to loginCallback.onFail.
		switch (type){
			case ONEPLAY:
				int status = resultItem.getIntValue("status") ;
				if (1 == status){
					resultItem = resultItem.getItem("data") ;
					doOneKeyResult(resultItem);
				}else {
					ToastUtls.getInstance().showToast(mContext,resultItem.getString("msg"));
				}
				break;
			case LOGIN:
				int loginStatus = resultItem.getIntValue("status") ;
				if (1 == loginStatus){
					resultItem = resultItem.getItem("data") ;
					doLoginResult(resultItem);
				}else {
					CallbackManager.loginCallback.onFail(resultItem.getString("msg"));
					ToastUtls.getInstance().showToast(mContext,resultItem.getString("msg"));
				}
				break;


		}
	}



	private TextView accountTv(){
		return onePlayResultView.accountTv() ;
	}
	/**
	 * Called only from doLoginResult; besides the account fields, it sets login style 0 and marks
	 * the user as logged in.
	 */
	private void setSP(String userName,String phone,String uid,String idCard,String idName,String iconUrl,String pwd){
		preferencesUtl.setUserName(userName);
		preferencesUtl.setPwd(pwd);
		preferencesUtl.setPhone(phone);
		preferencesUtl.setUserId(uid);
		preferencesUtl.setIDno(idCard);
		preferencesUtl.setIDnoName(idName);
		preferencesUtl.setIconUrl(iconUrl);
		preferencesUtl.setLoginStyle(0);
		BTSDKConstants.setLogin(true);
	}

	private TextView pwdTv(){
		return onePlayResultView.pwdTv() ;
	}
	private TextView cutTv(){
		return onePlayResultView.cutTv() ;
	}
	private TextView runTv(){
		return onePlayResultView.runTv() ;
	}
	private TextView registerTv(){
		return onePlayResultView.registerTv() ;
	}
	private TextView backTv(){
		return onePlayResultView.backTv() ;
	}
}
