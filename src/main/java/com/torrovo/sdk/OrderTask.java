/*
 * Creates a payment order on the server in the background. The constructor captures the PayInfo
 * and listener, onPreExecute asks for a progress dialog, doInBackground signs and posts the order
 * fields, and onPostExecute closes the dialog and parses the reply. A reply with status 0 becomes
 * a PayResult handed to IOrderListener.onSuccess. Any other status, an empty reply or a parse
 * error is instead reported through UnifySDK.onResult with CODE_PAY_FAIL. As an AsyncTask, each
 * instance can be executed only once.
 */
package com.torrovo.sdk;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.torrovo.sdk.entry.AuthResult;
import com.torrovo.sdk.entry.PayInfo;
import com.torrovo.sdk.entry.PayResult;
import com.torrovo.sdk.log.Log;
import com.torrovo.sdk.plugin.User;
import com.torrovo.sdk.utils.AppInfo;
import com.torrovo.sdk.utils.DeviceInfo;
import com.torrovo.sdk.utils.HttpUtils;
import com.torrovo.sdk.utils.SignUtils;
import com.torrovo.sdk.view.ProgressDialog;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderTask extends AsyncTask<String, Void, String> {
	private ProgressDialog progressDialog = null;
	
	private PayInfo payInfo = null;
	private String channel = null;
	private IOrderListener listener;
	public OrderTask(String channel, PayInfo payInfo, IOrderListener listener) {
		if(TextUtils.isEmpty(channel))
			this.channel = AppInfo.getInstance().getChannelName();
		else
			this.channel = channel;
		this.payInfo = payInfo;
		this.listener = listener;
	}

	/**
	 * Both dialog helpers touch progressDialog only inside runnables passed to
	 * UnifySDK.runOnMainThread. Dismissing clears the field, so a repeated dismiss finds null and
	 * does nothing.
	 */
	private void dismissDialog() {
		UnifySDK.getInstance().runOnMainThread(new Runnable() {
			@Override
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

	private void showDialog(final String msg) {
		UnifySDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// A new dialog is built on each call, replacing any reference already held in the
				// field.
				progressDialog = new ProgressDialog(UnifySDK.getInstance().getContext());
				progressDialog.showDialog(msg);
			}
		});
	}

	@Override
	protected String doInBackground(String... params) {
		// 异步操作，比如，调用第三方后台
		String response = "";
		// Any exception while building or posting leaves response as the empty string, which
		// onPostExecute reports as a server error. This includes a null AuthResult from
		// User.getUserInfo().
		try {
			AuthResult userInfo = User.getInstance().getUserInfo();
			// The optional first execute argument becomes the extension field; SDKImpl.pay passes
			// no arguments, so the field is left out there.
			String extension = "";
			if (params.length > 0)
				extension = params[0];
			Map<String, String> map = new HashMap<String, String>();
			map.put("appId", Integer.toString(UnifySDK.getInstance().getAppID()));
			map.put("platform", "1");
			map.put("package", DeviceInfo.getInstance().getAppPackageName());
			map.put("deviceId", DeviceInfo.getInstance().getDeviceId());

			map.put("appVersion", DeviceInfo.getInstance().getAppVersion());

			map.put("sdkVersionCode", AppInfo.getInstance().getSdkVersionCode());
			map.put("sdkVersionName", AppInfo.getInstance().getSdkVersionName());
			map.put("channelVersionCode", AppInfo.getInstance().getChannelSdkVersionCode());
			map.put("channelVersionName", AppInfo.getInstance().getChannelSdkVersionName());
			map.put("channelId", Integer.toString(AppInfo.getInstance().getChannel()));
			map.put("subChannelId", AppInfo.getInstance().getSubChannel());
			// Timestamp in whole seconds, e.g. 1700000000123 ms becomes 1700000000.
			map.put("ts", Long.toString(System.currentTimeMillis()/1000));
			map.put("userId", Long.toString(userInfo.getUserID()));
			map.put("openId", userInfo.getOpenId());
			map.put("serverId", payInfo.getServerId());
			map.put("serverName", payInfo.getServerName());
			map.put("roleId", payInfo.getRoleId());
			map.put("roleName", payInfo.getRoleName());
			map.put("roleLevel", payInfo.getRoleLevel());
			map.put("productId", payInfo.getProductId());
			map.put("productName", payInfo.getProductName());
			map.put("productDesc", payInfo.getProductDesc());
			map.put("quantity", Integer.toString(payInfo.getQuantity()));
			map.put("amount", Integer.toString(payInfo.getAmount()));
			map.put("cpOrderNo", payInfo.getCpOrderNo());
			map.put("cpExtInfo", payInfo.getCpExtInfo());
			map.put("cpNotifyUrl", payInfo.getCpNotifyUrl());
			if (!TextUtils.isEmpty(extension)) {
				map.put("extension", extension);
			}
			// The signature covers only the fields put so far. sign_type and sign are added after
			// it is computed, so they are not part of the signed content, and the sign value is
			// URL-encoded before posting.
			String sign = SignUtils.getSign(map, "HMACSHA1", UnifySDK.getInstance().getAppKey());
			map.put("sign_type", "HMACSHA1");
			map.put("sign", HttpUtils.UrlEncoder(sign));
			response = HttpUtils.httpPost(AppInfo.getInstance().getOrderURL(),map);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(String response) {
		// The dialog is closed first, even with no listener. With a null listener the reply is
		// then ignored and no result code is raised.
		dismissDialog();
		if (listener != null){
			try {
				Log.d("UnifySDK","OrderTask.onPostExecute response: " + response);
				if (!TextUtils.isEmpty(response)) {
					JSONObject jsonObject = new JSONObject(response);
					// getInt and getString throw when a key is missing, which lands in the catch
					// below.
					int status = jsonObject.getInt("status");
					String message = jsonObject.getString("message");
					if (status == 0) {
						if (listener != null) {
							PayResult result = new PayResult();
							JSONObject data = jsonObject.getJSONObject("data");
							result.setUserId(data.getLong("userId"));
							result.setOpenId(data.getString("openId"));
							result.setOrderId(data.getString("orderId"));
							result.setProductId(data.getString("productId"));
							result.setProductName(data.getString("productName"));
							result.setAmount(data.getInt("amount"));
							// ordExtInfo is Base64 text: a non-empty value is decoded as UTF-8
							// before being stored as the extension, while an empty one is kept as
							// is.
							String extInfo = data.getString("ordExtInfo");
							if(!TextUtils.isEmpty(extInfo)) {
								byte[] bytes = Base64.decode(extInfo, Base64.DEFAULT);
								extInfo = new String(bytes, Charset.forName("UTF-8"));
							}
							result.setExtension(extInfo);
                            Log.d("UnifySDK","OrderTask.onPostExecute ExtInfo: "+ extInfo);
							listener.onSuccess(result);
						}
					} else {
						// For a non-zero status the listener is not called, and the message joins
						// the server text and status, e.g. message "x" with status 3 gives
						// "支付失败，x(3)".
						String msg = "支付失败，"  + message + "(" +Integer.toString(status) + ")";
						UnifySDK.getInstance().onResult(UnifyCode.CODE_PAY_FAIL, msg);
					}
				}
				else {
					UnifySDK.getInstance().onResult(UnifyCode.CODE_PAY_FAIL, "服务器产生异常，请稍后重试!");
				}
			}
			catch(Exception e){
				// Malformed JSON or a missing key is reported with code 7, as an empty response is.
				e.printStackTrace();
				UnifySDK.getInstance().onResult(UnifyCode.CODE_PAY_FAIL, "服务器产生异常，请稍后重试!");
			}
		}
	}

	@Override
	protected void onPreExecute() {
		// Runs before doInBackground, so the dialog request precedes the network call.
		showDialog("支付处理中...");
	}
}
