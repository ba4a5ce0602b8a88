/*
 * Runs the automatic-login step: it shows which account is being logged in, counts down three
 * seconds while the user can still switch account, then sends a username or phone login request
 * and handles the reply. The timer ticks on a background thread but posts every change to the UI
 * thread through the switch-account layout. Server replies arrive through the RequestCallback
 * methods. A reply that arrives while paused is kept and replayed on resume. Success stores the
 * user data, fires the SDK callback and opens at most one follow-up dialog. A multi-account reply
 * or a failure opens another dialog. Every path ends by dismissing this dialog.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.AccountModel;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.ui.dialog.LoggingDialog;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.ui.manager.ViewManager;
import com.sy.sdk.utls.BeanUtl;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.FileUtl;
import com.sy.sdk.utls.ScreenUtl;
import com.sy.sdk.utls.StatisticalUtl;
import com.sy.sdk.utls.TelephoneUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.LoggingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

@SuppressLint("NewApi")
public class LoggingPresenter implements RequestCallback {

	private LoggingView view;//登录成功页面view

	private String account;//用户名
	private String pwd;//密码

	/**
	 * Set just before the countdown sends the request, so the switch-account button stops working
	 * once a login is in flight.
	 */
	private boolean isRequest= false;
	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left in the countdown, and also the number shown in the label; it is decremented
	 * only on the UI thread.
	 */
	private int time = 3;//切换账号倒计时

	private BtWanSharedPreferencesUtl sharedPreferencesUtl;
	private Context mContext;//上下文
	private LoggingDialog dialog;//登录成功dialog
	private ViewManager viewManager;
	private String tag;//登录的哪个Dialog

	/**
	 * While true, server replies are only stored in resultItem and what, and are handled later by
	 * onResume.
	 */
	private boolean isPause = false;
	private ResultItem resultItem;
	private int what ;


	public LoggingPresenter(LoggingView view,LoggingDialog dialog,Context context,String tag,String account,String pwd) {
		this.view = view;
		this.dialog = dialog;
		this.mContext = context;
		this.tag = tag;
		sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance();
		viewManager = ViewManager.getInstance();
		this.account = account;
		this.pwd = pwd;
	}

	private TextView accountTv(){
		return view.accountTv();
	}
	/**
	 * Cancels and clears both the task and the timer so no further tick can run; it does nothing
	 * if they are already null.
	 */
	private void cancleTask(){
		if(task!=null){
    		task.cancel();
    		task=null;
    	}
    	if(timer!=null){
    		timer.cancel();
    		timer=null;
    	}
	}

	private LinearLayout changeLt(){
		return view.changeLt();
	}

	//销毁窗口
	private void dismiss(){
		// Stops the countdown before closing so a pending tick cannot fire a request after the
		// dialog is gone.
		cancleTask();//取消定时器
		BTSDKConstants.setLoginIsShow(false);
		if(dialog != null ){
			dialog.dismiss();
		}
	}

	//登录返回数据操作
	private void doLoginResult(ResultItem data){
		//登录用户名
		String userName = data.getString("username");
		//自定义数据收集：登录成功
		StatisticalUtl.setLoginSuccessBusiness(userName);

		//登录令牌
		String token = data.getString("token");
		//绑定手机号码
		String phone = data.getString("mobile");
		//用户uid
		String uid = data.getString("id");
		//实名制 身份证号码
		String IDno = data.getString("id_card");
		//实名制姓名
		String IDnoName = data.getString("id_name");
		//用户头像
		String iconUrl = data.getString("icon_url");
		//用户平台币
		BTSDKConstants.setPlatformCoin(data.getIntValue("platform_money"));
		// Steps run in a fixed order: store the session values, fire the login callback, then show
		// UI; dismiss comes last.
		BTSDKConstants.setNew(false);
		//是否启用调查问卷
		BTSDKConstants.setQuestionContractEnabled(data.getBooleanValue("question_contract_enabled",1));

		//取最大网速与本地网速中的较小值
		int _speedTemp = data.getIntValue("max_speed");
		// Keeps the smaller of the server limit and the stored speed, e.g. max_speed 5 and local 8
		// stores 5.
		int _speed = sharedPreferencesUtl.getSpeed();
		sharedPreferencesUtl.setSpeed(Math.min(_speedTemp, _speed));

		//存储本地
		setSP(userName, phone, uid, IDno, IDnoName, iconUrl);

		//回调
		if("Setting".endsWith(tag)){
			// The tag picks which SDK callback is told: the account-switch callback for the
			// settings flow, otherwise the normal login callback.
			CallbackManager.onSwitchCallback.onSwitchCallback(userName,token);
		}else{
			CallbackManager.loginCallback.onSuccess(userName, token);
		}

		//显示悬浮窗
		if(sharedPreferencesUtl.getShowFloat()){
			viewManager.showSuspensionBall(mContext, 0, ScreenUtl.getInstance(mContext).getScreenHeight()/2);
		}

		//是否显示公告
		if (BTSDKConstants.getAnnouncementData() != null) {
			// Only the first matching dialog in this chain is shown: the announcement, then bind
			// phone if there is no mobile, then real-name check if there is no ID number, then the
			// ads dialog.
			DialogUtl.showSystemMessageDialog(mContext, BTSDKConstants.getAnnouncementData());
		} else if (TextUtils.isEmpty(phone)&& BTSDKConstants.isShowBindMobile()) {
			//显示绑定手机
			DialogUtl.showBindMobileDialg(mContext);
		} else if (TextUtils.isEmpty(IDno)&& BTSDKConstants.isShowAuthentication()) {
			//显示实名认证
			DialogUtl.showAuthenticationDialog(mContext, 0);
		}else if(!TextUtils.isEmpty(BTSDKConstants.getBoxUrl())){
			//显示广告弹窗
			DialogUtl.showAdsDialog(mContext);
		}

		dismiss();
	}

	//请求成功数据操作
	private void doOnSuccess(int what,ResultItem response){
		// A status of 1 means success; any other value is treated as a failed login and its msg is
		// shown.
		int status = response.getIntValue("status");
		if(1==status){
			ResultItem data=response.getItem("data");
			//根据接口返回进行操作，是否转向多账号切换界面
			if (what==1) {
				// Only phone logins (request code 1) can return several accounts; a non-empty list
				// opens account selection instead of completing the login.
				List<ResultItem> accountList = data.getItems("list");
				if (!BeanUtl.isEmpty(accountList)) {
					String mobile=data.getString("mobile");
					String _token=data.getString("token");
					toSelectAccount(accountList, mobile,_token);
				}else{
					doLoginResult(data);
				}
			}else{
				doLoginResult(data);
			}
		}else {
			//登录失败提示信息
			ToastUtls.getInstance().showToast(mContext, response.getString("msg"));
			// A failed login turns off auto-login, so the user is not sent back into this
			// countdown and must use the login dialog.
			BTSDKConstants.setLogin(false);
			//取消自动登录
			sharedPreferencesUtl.setAutoLogin(false);

			//登陆失败显示登录重新登录窗口
			DialogUtl.showLoginDialog(mContext,tag);
			dismiss();
		}
	}

	//初始化切换账号倒计时定时器
	private void initTimer() {
		timer = new Timer();
		task = new TimerTask() {


			@Override
			public void run() {
				// TimerTask runs off the UI thread, so the view updates are posted to the layout's
				// queue.
				changeLt().post(new Runnable() {

					@Override
					public void run() {
						// With time starting at 3 and ticks one second apart, the label shows 2
						// and then 1, and on the third tick, about three seconds after initView,
						// it starts the request and stops the timer.
						if(time > 0){
							time--;
							if(time >-1){
								timeTv().setText("切换账号  ("+time+")");
							}
							if(time == 0 ){
								timeTv().setText("正在登录...");

								isRequest =true;
								request();

								cancleTask();
							}
						}
					}
				});
			}
		};
	}

	//进行自动登录
	private void request() {
		// Style 0 logs in by username with request code 0; any other style logs in by phone with
		// code 1, and doOnSuccess uses that code to check for an account list.
		int loginStyle = sharedPreferencesUtl.getLoginStyle();
		switch (loginStyle) {
			case 0://用户登录
				HttpManager.loginByUserNameRequest(0, mContext, this, account,
						pwd, BTSDKConstants.appId, BTSDKConstants.appKey,
						BTSDKConstants.channelId, TelephoneUtl.getImei(mContext));

				break;

			default://手机号登录
				HttpManager.mobileLoginV2(1, mContext, this, account,
						pwd, BTSDKConstants.appId, BTSDKConstants.appKey,
						BTSDKConstants.channelId, TelephoneUtl.getImei(mContext));
				break;
		}
	}

	//保存用户信息
	private void setSP(final String userName,final String phone,final String uid,String IDno,String IDnoName,String iconUrl) {
		// The preferences are written on the calling thread, while the JSON account record (name,
		// password, phone, uid) is saved to a file on a separate thread and can finish after this
		// method returns.
		sharedPreferencesUtl.setUserName(userName);
		sharedPreferencesUtl.setPhone(phone);
		//存储到本地
		new Thread(){
			@Override
			public void run() {
				JSONObject MJO = new JSONObject();
                try {
                    MJO.put("userName", userName);
                    MJO.put("pwd", pwd);
                    MJO.put("phone", phone);
                    MJO.put("uid", uid);
                    FileUtl.saveAccount(mContext, MJO.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}
		}.start();

		sharedPreferencesUtl.setUserId(uid);
		sharedPreferencesUtl.setIDno(IDno);
		sharedPreferencesUtl.setIDnoName(IDnoName);
		sharedPreferencesUtl.setIconUrl(iconUrl);
		//已经登录
		BTSDKConstants.setLogin(true);
	}

	private TextView timeTv(){
		return view.timeTv();
	}

	//跳转到多账号
	private void toSelectAccount(List<ResultItem> accountList, String mobile,String _token) {
			//多个账号转到账号选择界面
			ArrayList<AccountModel> accountlist = new ArrayList<AccountModel>();
			// Builds one AccountModel per server entry from sdk_uid, sdk_username and nick_name,
			// keeping the server's order.
			for(ResultItem _accountData:accountList){
				AccountModel _accountModel=new AccountModel();
				_accountModel.setUid(_accountData.getString("sdk_uid"));
				_accountModel.setUserName(_accountData.getString("sdk_username"));
				_accountModel.setNickName(_accountData.getString("nick_name"));
				accountlist.add(_accountModel);
			}
			//跳转到账号选择界面
			DialogUtl.showSelectAccountDialog(mContext,tag, mobile, pwd, _token,accountlist);
			//销毁自己
			dismiss();
	}

	//初始化
	public void initView(){
		// Fills in any missing credentials from storage, and may change the stored login style so
		// request() later calls the endpoint that matches the account found.
		if(TextUtils.isEmpty(account)||TextUtils.isEmpty(pwd)){
			int loginStyle = sharedPreferencesUtl.getLoginStyle();
			switch (loginStyle) {
				case 0://用户名登录
					account = sharedPreferencesUtl.getUserName();
					//解决用户登录没用户名，只有手机账号的情况
					if(TextUtils.isEmpty(account)){
						// Example: with style 0 and no saved username, the saved phone is used and
						// the style becomes 1, so the request goes through the phone login.
						account = sharedPreferencesUtl.getPhone();
						sharedPreferencesUtl.setLoginStyle(1);
					}
					pwd = sharedPreferencesUtl.getPwd();

					break;
				default://手机号登录
					//先判断是否有交易账号
					if(!TextUtils.isEmpty(sharedPreferencesUtl.getTradingAccount()) &&
							!TextUtils.isEmpty(sharedPreferencesUtl.getTradingPassword())){
						account = sharedPreferencesUtl.getTradingAccount();
						pwd = sharedPreferencesUtl.getTradingPassword();
						sharedPreferencesUtl.setLoginStyle(1);
					}else{
						account = sharedPreferencesUtl.getPhone();
						if(TextUtils.isEmpty(account)){
							account = sharedPreferencesUtl.getUserName();
							sharedPreferencesUtl.setLoginStyle(0);
						}
						pwd = sharedPreferencesUtl.getPwd();
					}

					break;
			}
		}


		accountTv().setText("正在登录账号:" + account);
		timeTv().setText("切换账号  ("+time + ")");
		initTimer();
    	// First tick after one second, then one per second.
    	timer.schedule(task, 1000, 1000);//开始计时

    	RxView.clicks(changeLt()).throttleFirst(1000, TimeUnit.MILLISECONDS)
						.subscribe(new Action1<Void>() {
					@Override
					public void call(Void arg0) {
						// Switching account cancels the countdown and reopens the login dialog,
						// but only before the automatic request has been sent.
						if (!isRequest) {
							cancleTask();
							BTSDKConstants.setLogin(false);
							DialogUtl.showLoginDialog(mContext,tag);
							dismiss();
						}
					}
				});
	}

	@Override
	public void onError(int what, String msg) {
		// Network errors take the same path as a failed status: auto-login off, login dialog
		// shown, this dialog closed.
		BTSDKConstants.setLogin(false);
		ToastUtls.getInstance().showToast(mContext, msg);
		//取消自动登录按钮
		sharedPreferencesUtl.setAutoLogin(false);
		//登录失败显示登陆窗口
		DialogUtl.showLoginDialog(mContext,tag);
		dismiss();
	}

	public void onPause() {
		isPause = true;
	}

	public void onResume() {
		if(isPause){
			// Replays the last reply that arrived while paused, so the dialogs it opens are shown
			// with the screen visible.
			if(resultItem!=null){
				doOnSuccess(what, resultItem);
			}
		}
		isPause = false;
	}

	@Override
	public void onSuccess(int what, ResultItem result) {
		// The reply is always stored so onResume can replay it if the screen is paused.
		resultItem = result;
		this.what = what;

		if(!isPause){
			doOnSuccess(what, result);
		}
	}

}
