/*
 * Acts as the singleton entry point a game calls into. init stores the app credentials, prepares
 * shared preferences and the downloader, and resolves a channel id. On success it loads a resource
 * apk, and a successful load posts message 100 to request server init and starts an init polling
 * thread. login copies saved account data (a JSON record, or an older semicolon-separated record
 * as fallback) into preferences, then shows an auto-login or a manual login dialog. pay,
 * submitExtraData and initGM return early unless BTSDKConstants reports a login, and pay also
 * needs init. onDestroy clears that shared state and drops the singleton.
 */
package com.sy.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.sy.sdk.able.ExitCallback;
import com.sy.sdk.able.GMSendPropCallback;
import com.sy.sdk.able.InitCallback;
import com.sy.sdk.able.LoginCallback;
import com.sy.sdk.able.OnLogoutCallback;
import com.sy.sdk.able.OnSwitchCallback;
import com.sy.sdk.able.PayCallback;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.biz.SYSdkBiz;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.PayParams;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.model.RoleInfo;
import com.sy.sdk.presenter.BTWANSDKPresenter;
import com.sy.sdk.presenter.GMPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.ui.manager.ThreadManager;
import com.sy.sdk.utls.AssetsUtl;
import com.sy.sdk.utls.BeanUtl;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.DownloadUtl;
import com.sy.sdk.utls.FileUtl;
import com.sy.sdk.utls.ToastUtls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class SYSdk{
	
	private Activity mContext;
	
	/**
	 * Created lazily by getInstance. onDestroy sets it back to null, so the next getInstance call
	 * builds a new object while the static preferences helper keeps its old value.
	 */
	private static SYSdk instance = null;
	
	private RoleInfo roleInfo;
	
	/**
	 * Assigned only in init, after the context and callback null checks. login, logout, pay and
	 * initGM dereference it, so init must have reached that point before they are called.
	 */
	private static BtWanSharedPreferencesUtl sharedPreferencesUtl;
	private static final String TAG = "SYSDK";
	
	private int type = -1;

	
	public SYSdk(){}
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized SYSdk getInstance(){
		if(instance == null){
			instance  = new SYSdk();
		}
		return instance;
	}

	/**
	 * 加载sdk的资源包
	 */
	private void initResourceApk(final Activity activity,final String path){
		// On true, the resource loader is pointed at SYSdkResources.apk under path, then init goes
		// on to the server request and polling. On false, the init callback gets failure code 51.
		AssetsUtl.initResourceApk(activity, path).subscribe(new Action1<Boolean>() {

			@Override
			public void call(Boolean t) {
				if(t){
					Log.i(TAG, "initResourceApk success...");
					//设置资源包的路径与包名
					ReflectResource.setBTWResDexpath(path+"/SYSdkResources.apk");
					ReflectResource.setBTWResPackageName("com.sysdk.resources");
					ReflectResource.setSourceDebug(false);
					//请求初始化发下去
					requestInItHandler.sendEmptyMessage(100);
					//开启初始化轮询线程
					ThreadManager.getInstance().startPollingDoInitThread(mContext);
				}else{
					CallbackManager.initCallback.initDefeated(51);
				}
			}
			
		});
	}
	
	/**
	 * Created during construction, so it uses the looper of the thread that built SYSdk. Message
	 * 100 asks the presenter for server init only while BTSDKConstants says init has not happened,
	 * so repeated posts don't repeat the request.
	 */
	@SuppressLint("HandlerLeak")
	private Handler requestInItHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				
				if(!BTSDKConstants.isInit()){
					BTWANSDKPresenter.getInstance(mContext, BTSDKConstants.appId, BTSDKConstants.appKey).requestInit();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	public synchronized RoleInfo getRoleInfo() {
		return roleInfo;
	}

	public int getType() {
		return type;
	}
	
	/**
	 * mContext is stored first because the handler, the random thread and later calls all use it.
	 * Permissions are requested in two batches, with request codes 110 and 112.
	 */
	@SuppressLint("InlinedApi")
	public void init(final Activity activity, final String appId, final String appKey, InitCallback callback){
		this.mContext = activity;
		
		//先申请权限
		BeanUtl.requestPermission(activity,new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE
				}, 110);
		BeanUtl.requestPermission(activity,new String[]{
				Manifest.permission.CHANGE_CONFIGURATION,
				Manifest.permission.SYSTEM_ALERT_WINDOW,
				Manifest.permission.KILL_BACKGROUND_PROCESSES,
				Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.BLUETOOTH,
				}, 112);
		
		// With a null activity, init returns after the permission requests, and no callback,
		// credentials or preferences are set up.
		if(mContext == null){
			Log.i(TAG, "the Context is null...");
			return ;
		}
		
		CallbackManager.initCallback = callback;
		
		// The callback is stored and then checked, so a null callback stops init before the app id
		// and key are saved.
		if(CallbackManager.initCallback == null){
			Log.i(TAG, "the initCallback is null...");
			return ;
		}
		
		BTSDKConstants.appId = appId;
		BTSDKConstants.appKey = appKey;
		
		// Preferences are initialized before the helper is fetched, because login, pay and initGM
		// read user data from it.
		BtWanSharedPreferencesUtl.initSharedPreferences(activity);
		sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance();
		
		//初始化下载管理器
		DownloadUtl.initFileDownloader(mContext, 1,3);
		
		//先判断sdk是不是需要初始化
		if(!BTSDKConstants.getCanInit()){
			// When init is not allowed, setup ends after the local steps: no channel lookup,
			// resource load or random thread follows.
			return;
		}
		
		// Init continues only from the channel-id success override. The id is stored in both
		// BTSDKConstants and preferences before the resource load and RandomThread, which writes
		// it into random.ini.
		new SYSdkBiz(activity,appId){

			@Override
			public void onGetChannelIdSuccess(String channelId) {
				Log.i(TAG, "final channelId is "+channelId);
				BTSDKConstants.setChannelId(channelId);
				BtWanSharedPreferencesUtl.getInstance().setChannelId(channelId );
				//清除剪切板
				BeanUtl.setClipboard(activity, "");
				//资源包的路径
				final String resourcePath = activity.getFilesDir().getAbsolutePath()+"/SYSDK/Resource/";
				initResourceApk(activity,resourcePath);
				//开启随机数的线程
				new RandomThread().start();
			}
			
		}.getChannelId();
	}
	
	/**
	 * 初始化角色
	 * @param info
	 * @param callback
	 */
	 public void initGM(RoleInfo info, GMSendPropCallback callback) {
		 // Runs at most once until logout clears the GM flag.
		 if(BTSDKConstants.isGMInit()){
	            //gm信息已经初始化过
	            Log.i("bisdk", "the gm is init already...");
	            return;

	        }
		 
	       // 是否登陆了
	        if (!BTSDKConstants.isLogin()) {
	        	ToastUtls.getInstance().showToast(mContext, "还未登录游戏,请登录游戏");
	            return;
	        }
	        /**
	         * 当前用户名，不一致则提示用户名不一致
	         */
	        CallbackManager.gmSendPropCallback = callback;

	        // The GM callback is already stored here, even if the role info is empty and the
	        // method returns.
	        if(BeanUtl.checkObjIsEmpty(mContext, info)){
	        	return;
	        }
	        
	        // 与本地保存的用户名进行匹配
	        if(!sharedPreferencesUtl.getUserName().equals(info.getUserNAME())){
	        	ToastUtls.getInstance().showToast(mContext, "用户名不一致,请检查用户名");
	            return;
	        }
	        setRoleInfo(info);
	        
	        //初始化gm信息
	        GMPresenter.init(mContext, info);
	        
	        //开启轮询
	        ThreadManager.getInstance().startPollingGMInitThread(mContext);
	    }
	 
	 public void setRoleInfo(RoleInfo roleInfo) {
		 this.roleInfo = roleInfo;
	 }
	 
	/**
	 * 登录sdk
	 * 
	 * @param context
	 * @param callback
	 */
	public void login(final Context context,final LoginCallback callback){
		
		// Guards against a second dialog. The flag is set at the end of this method and is not
		// cleared in this class.
		if(BTSDKConstants.isLoginIsShow()){
			Log.i(TAG, "the login dialog is show already");
			return;
		}
		// Saved account data is parsed before the init and login checks, so preferences are
		// updated even when the method returns early.
		String account = FileUtl.getAccount(mContext);
		String userName = "";
		String phone = "";
		String pwd = "";
		String tradingAccount = "";
		String TraingPassword = "";
		// The old format is split on ';' in the order user name, password, user id, phone. Each
		// field is written only if present; for example, "bob;pw1;42" sets bob, pw1 and id 42 and
		// leaves the phone empty.
		if(TextUtils.isEmpty(account)){
			account = FileUtl.getAccountOld(mContext);
			if(!TextUtils.isEmpty(account)){
				String[] infos = account.split(";");
				//获取账号
				if(infos.length>0){
					userName = infos[0];
					sharedPreferencesUtl.setUserName(userName);
				}
				//获取密码
				if(infos.length>1){
					pwd = infos[1];
					sharedPreferencesUtl.setPwd(pwd);
				}
				//获取用户id
				if(infos.length>2){
					sharedPreferencesUtl.setUserId(infos[2]);
				}
				//获取手机号
				if(infos.length>3){
					phone = infos[3];
					sharedPreferencesUtl.setPhone(phone);
				}
			}
		}else{
			try {
				// getString throws when userName, phone, pwd or uid is missing. The catch then
				// keeps only the fields read before that key, and the optional trading fields are
				// skipped.
				JSONObject jsonObject = new JSONObject(account);
				userName = jsonObject.getString("userName");
				sharedPreferencesUtl.setUserName(userName);
				phone = jsonObject.getString("phone");
				sharedPreferencesUtl.setPhone(phone);
				pwd = jsonObject.getString("pwd");
				sharedPreferencesUtl.setPwd(pwd);
				sharedPreferencesUtl.setUserId(jsonObject.getString("uid"));
				if(jsonObject.has("tradingMobile")){
					tradingAccount = jsonObject.getString("tradingMobile");
					sharedPreferencesUtl.setTradingAccount(tradingAccount);
				}
				if(jsonObject.has("tradingPassword")){
					TraingPassword = jsonObject.getString("tradingPassword");
					sharedPreferencesUtl.setTraingPassword(TraingPassword);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "the login dialog init...");
		//保存登录回调接口
		CallbackManager.loginCallback = callback;
		//判断用户是否初始化
		if(!BTSDKConstants.isInit()){
			Log.i(TAG, "the sdk is not init");
			return;
		}
		if(BTSDKConstants.isLogin()){
			Log.i(TAG, "the sdk login already");
			return;
		}

		//自动登录
		if(sharedPreferencesUtl.getAutoLogin()){
			
			// Auto-login tries the trading account, then the phone, then the user name, each
			// needing a non-empty password. Style 1 marks the trading or phone forms and style 0
			// the user-name form; for example, phone and pwd set with no trading fields logs in
			// with the phone.
			if(!TextUtils.isEmpty(tradingAccount) && !TextUtils.isEmpty(TraingPassword)){
				//区分样式
				sharedPreferencesUtl.setLoginStyle(1);
				DialogUtl.showLoggingDialog(context, "Logging", tradingAccount, TraingPassword);
				
			}else if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)){
				//区分样式
				sharedPreferencesUtl.setLoginStyle(1);
				DialogUtl.showLoggingDialog(context, "Logging", phone, pwd);
				
			}else if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)){
				//区分样式
				sharedPreferencesUtl.setLoginStyle(0);
				DialogUtl.showLoggingDialog(context, "Logging", userName, pwd);
				
			}else{
				DialogUtl.showLoginDialog(context, "Login");
			}
		}else{
			DialogUtl.showLoginDialog(context, "Login");
		}
		// Reached only after one of the dialogs is shown.
		BTSDKConstants.setLoginIsShow(true);
	}
	
	/**
	 * 退出登录
	 */
	public void logout(Context context,ExitCallback callback){
		
		// Clears only local state: the login, auto-login and GM flags and the dialog manager. The
		// exit callback is stored but not called here.
		CallbackManager.exitCallback = callback;
		
		BTSDKConstants.setLogin(false);
		
		sharedPreferencesUtl.setAutoLogin(false);
		
		BTSDKConstants.setGMInit(false);
		
		DialogManager.getInstance().reset();
	}
	
	/**
	 * 进行充值
	 *
	 * @param context
	 * @param payParams
	 * @param payCallback
	 */
	public void pay(final Context context,final PayParams payParams,final PayCallback payCallback){
		// A missing login returns without calling payCallback, while a missing init reports
		// failure through it.
		if(!BTSDKConstants.isLogin()){
			Log.i(TAG, "the sdk is not login");
			return;
		}
		Log.i(TAG, "the pay dialog init...");
		//保存支付回调接口
		CallbackManager.setPayCallback(payCallback);
		if(!BTSDKConstants.isInit()){
			CallbackManager.payCallback.onPayFail("请等待初始化成功");
			Log.i(TAG, "Success is not initialized");
			return;
		}
		
		//显示充值的dialog
		HttpManager.payReady(1, context, new RequestCallback() {
			
			@Override
			public void onSuccess(int type, ResultItem result) {
				if(1 == result.getIntValue("status")){
					DialogUtl.showPayDialog(context, payParams, 1);
					Log.i(TAG, "the payReady success...");
				}else{
					ToastUtls.getInstance().showToast(mContext, "支付系统维护中...");
					payCallback.onPayFail("支付系统维护中...");
				}
			}
			
			@Override
			public void onError(int ReturnCode, String ErrorMess) {
            	ToastUtls.getInstance().showToast(mContext, ErrorMess);
            	payCallback.onPayFail("网络错误");
			}
		},BTSDKConstants.appId,sharedPreferencesUtl.getUserId(),BTSDKConstants.appKey);
	}
	
	/**
	 * 退出登录界面，用于点击了退出，再退出界面退出游戏或者切换用户
	 * @param callback
	 */
	public void registerOnLogout(OnLogoutCallback callback){
		CallbackManager.logoutCallback = callback;
	}
	
	/**
	 * 切换账号的回调
	 * @param callback
	 */
	public void registerOnSwitchCallback(OnSwitchCallback callback){
		CallbackManager.setOnSwitchCallback(callback);
	}
	
	/**
	 * 上报玩家数据
	 */
	public void submitExtraData(final RoleInfo roleInfo){
		if(!BTSDKConstants.isLogin()){
			Log.i(TAG, "the sdk is not login");
			return;
		}
		// Reports the role passed in rather than the stored roleInfo, and the outcome is only
		// logged.
		HttpManager.reportData(1, mContext, new RequestCallback() {
			
			@Override
			public void onSuccess(int type, ResultItem result) {
				if(1 == result.getIntValue("status")){
					Log.i(TAG, "上报玩家数据成功");
				}else{
					Log.i(TAG, result.getString("msg"));
				}
			}
			
			@Override
			public void onError(int ReturnCode, String ErrorMess) {
				Log.i(TAG, "上报玩家数据失败"+ErrorMess);
			}
		}, roleInfo);
	}
	
	/**
	 * 销毁sdk并清除登录状态
	 */
	public void onDestroy(Context context){
		// Dialogs and GM polling are stopped before the constants are cleared. Dropping instance
		// means init must run again on the new object to set mContext.
		DialogManager.getInstance().destroy();
		ThreadManager.getInstance().cancleGM();
		//进行登录信息的清除
		BTSDKConstants.destroy();
		instance = null;
	}
	
	/**
	 * Keeps a per-install random value in random.ini as "channelId-random". It reuses the stored
	 * value while the channel matches and otherwise writes a new one based on the current time.
	 */
	private class RandomThread extends Thread{
		
		private File getRandomFile(){
			// A failed createNewFile is only printed, so the returned file may not exist, and
			// reading it then yields "".
			File file = new File(FileUtl.getFileDirectory(mContext).getAbsolutePath()+"/random.ini");
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return file;
		}

		private String readRandom(File file){
			try {
				FileInputStream fileInputStream = new FileInputStream(file);
				InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream,"utf-8");
				char[] buffer = new char[fileInputStream.available()];
				inputStreamReader.read(buffer);
				inputStreamReader.close();
				return new String(buffer).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// On a read error, "" is returned; run treats that as no saved value and writes a new
			// one.
			return "";
		}
		
		private void saveRandom(File file ,String random){
			try {
				final FileOutputStream fileOutputStream = new FileOutputStream(file);
				final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream,"utf-8");
				// The channel id is written first, so run can tell whether the stored value
				// belongs to the current channel.
				outputStreamWriter.write(BTSDKConstants.getChannelId()+"-"+ random);
				outputStreamWriter.flush();
				fileOutputStream.flush();
				outputStreamWriter.close();
				fileOutputStream.close();
			} catch (IOException e) {
				Log.e("185GameBox", "保存随机文件出错了...");
				e.printStackTrace();
			}
		}
		
		@Override
		public void run() {
			try {	
				File file=getRandomFile();
				String save=readRandom(file);
				// The default is the current time in milliseconds as decimal digits, for example
				// "12345".
				String random = String.valueOf(System.currentTimeMillis());
				Log.i("SYSdk", "defulat random is "+random);
				if(!TextUtils.isEmpty(save)){
					// "ch1-12345" splits into "ch1" and "12345", so the same channel reuses 12345.
					// A saved value without '-' gives one element: nothing is rewritten and the
					// time value is used.
					String[] options = save.split("-");
					if(options != null && options.length>1){
						String channelId = options[0];
						boolean isSameChannel = BTSDKConstants.getChannelId().equals(channelId);
						if(!isSameChannel){
							saveRandom(file,random);
						}else{
							random = options[1];
						}
						Log.i("SYSdk", "get random is "+random);
					}
				}else{
					saveRandom(file,random);
				}
				BTSDKConstants.setRandom(random);
			} catch (SecurityException e) {
				Log.i("SYSdk", "has not WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE permission");
			}
			super.run();
		}
	}

}
