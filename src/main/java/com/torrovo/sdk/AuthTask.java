/*
 * Verifies a channel login with the auth server off the main thread and reports the outcome
 * through an AuthCallback. onPreExecute shows a progress dialog, doInBackground calls requestAuth
 * to post a signed request, and onPostExecute hands the reply text to handleResult, which closes
 * the dialog and parses the reply. The dialog field is touched only inside runnables posted to the
 * main thread.
 */
package com.torrovo.sdk;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.torrovo.sdk.entry.AuthResult;
import com.torrovo.sdk.log.Log;
import com.torrovo.sdk.utils.AppInfo;
import com.torrovo.sdk.utils.Base64;
import com.torrovo.sdk.utils.DeviceInfo;
import com.torrovo.sdk.utils.HttpUtils;
import com.torrovo.sdk.utils.SignUtils;
import com.torrovo.sdk.view.ProgressDialog;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthTask extends AsyncTask {
	
	/**
	 * Null when no dialog is open, so a repeated dismissProgress does nothing.
	 */
	private  ProgressDialog progressDialog = null;
	
	private String openId;
	private String token;
	private String extension;
	private AuthCallback callback;
	
	public AuthTask(String openId,String token,String ext,AuthCallback callback){
		this.openId = openId;
		this.token = token;
		this.extension = ext;
		this.callback=callback;
	}
	
	/**
	 * Going through the same main-thread queue as showProgress keeps the dismiss after the show,
	 * even when the request returns quickly.
	 */
	private void dismissProgress() {
		UnifySDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					progressDialog = null;
				}

			}
		});
	}
	
	private void showProgress(final String message) {
		try {
			UnifySDK.getInstance().runOnMainThread(new Runnable() {
				public void run() {
					progressDialog = new ProgressDialog(UnifySDK.getInstance().getContext());
					progressDialog.showDialog(message);
				}
			});
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * The varargs are not read; every input comes from fields and the SDK singletons. Any
	 * exception is logged and leaves the empty string, which handleResult reports as a network
	 * failure.
	 */
	protected String requestAuth(String... params) {
		String responseStr="";
		try{
			JSONObject requestObject = new JSONObject();
			requestObject.put("appId", UnifySDK.getInstance().getAppID());
			requestObject.put("channelId", AppInfo.getInstance().getChannel());
			requestObject.put("subChannelId", AppInfo.getInstance().getSubChannel());
			requestObject.put("platform",1);
			requestObject.put("deviceId",DeviceInfo.getInstance().getDeviceId());
			requestObject.put("openId", openId);
			requestObject.put("token", token);
			requestObject.put("extInfo", extension);
			requestObject.put("sdkVersionCode",AppInfo.getInstance().getSdkVersionCode());
			requestObject.put("sdkVersionName",AppInfo.getInstance().getSdkVersionName());
			requestObject.put("channelVersionName",AppInfo.getInstance().getChannelSdkVersionName());
			requestObject.put("channelVersionCode",AppInfo.getInstance().getChannelSdkVersionCode());
			// The payload is sent as one Base64 string of its UTF-8 JSON bytes rather than as
			// separate form fields.
			String tokenString = Base64.encode(requestObject.toString().getBytes(Charset.forName("UTF-8")));
			
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("appId", String.valueOf(UnifySDK.getInstance().getAppID()));
			requestMap.put("token",tokenString);
			requestMap.put("ts", Long.toString(System.currentTimeMillis()));
			// The signature is computed from the map as it stands here (appId, token and ts),
			// keyed with the app key. sign and sign_type are added afterwards.
			requestMap.put("sign", HttpUtils.UrlEncoder(SignUtils.getSign(requestMap, "HMACSHA1", UnifySDK.getInstance().getAppKey())));
			requestMap.put("sign_type", "HMACSHA1");
			
			responseStr=HttpUtils.httpPost(AppInfo.getInstance().getAuthURL(), requestMap);
		}catch(Exception e){
			Log.e(UnifySDK.TAG, "AuthTask error",e);
		}
		return responseStr;
	}
	
	/**
	 * Empty or null text gives onFailure(-1). Status 0 builds an AuthResult from data and calls
	 * onSuccess. Any other status passes the server's status and message on. Text that is not
	 * JSON, or lacks status, message or one of the four data fields, throws and ends in
	 * onFailure(-1).
	 */
	protected void handleResult(String responseStr) {
		dismissProgress();
		
		try{
			// the response carries the user's token, so only its length is logged
			Log.d(UnifySDK.TAG, "AuthTask result length: "+(responseStr == null ? 0 : responseStr.length()));
			if(callback!=null){
				if(TextUtils.isEmpty(responseStr)){
					callback.onFailure(-1,"未知网络错误");
				}else{
					JSONObject jsonObj=new JSONObject(responseStr);
					
					int status=jsonObj.getInt("status");
					if(status != 0){
						String message=jsonObj.getString("message");
						callback.onFailure(status,message);
					}else{
						JSONObject dataObj=jsonObj.getJSONObject("data");
						AuthResult authResult=new AuthResult();
						authResult.setUserID(dataObj.getLong("userId"));
						authResult.setOpenId(dataObj.getString("openId"));
						authResult.setToken(dataObj.getString("token"));
						authResult.setExtension(dataObj.getString("extInfo"));
						callback.onSuccess(authResult);
					}
				}
			}
		}catch(Exception error){
			Log.e(UnifySDK.TAG, "AuthTask.onPostExecute "+error.getMessage(), error);
			callback.onFailure(-1,"未知系统错误！");
		}
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		// execute(new String[0]) hands in a String array, so this cast holds.
		return requestAuth((String[])arg0);
	}

	@Override
	protected void onPostExecute(Object object) {
		handleResult((String)object);
	}
	
	@Override
	protected void onPreExecute() {
		showProgress("登录处理中...");
	}

}
