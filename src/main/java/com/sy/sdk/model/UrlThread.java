/*
 * Copies endpoint addresses from a server result into the static setters of HttpUrls on a worker
 * thread, one key per endpoint. run reads each value from the ResultItem given at construction.
 * The base and init addresses are stored first; then the optional Handler gets message 100, so
 * waiting code can start its init request. The optional callback's onUrlResult fires only after
 * every address is stored. Each instance is built with either a Handler or a callback, and the
 * other stays null and is skipped.
 */
package com.sy.sdk.model;

import android.os.Handler;

import com.sy.sdk.able.OnUrlResultCallback;

public class UrlThread extends Thread {

	private ResultItem resultItem;
	private Handler requestInItHandler;
	private OnUrlResultCallback callback;
	
	/**
	 * Handler variant: only the early message 100 is sent and no completion callback follows.
	 */
	public UrlThread(ResultItem resultItem, Handler requestInItHandler) {
		this.resultItem = resultItem;
		this.requestInItHandler = requestInItHandler;
	}

	/**
	 * Callback variant: notified once, after all addresses are set, on this worker thread rather
	 * than on the caller's thread.
	 */
	public UrlThread(ResultItem resultItem, OnUrlResultCallback callback) {
		this.resultItem = resultItem;
		this.callback = callback;
	}

	private String getUrl(String key) {
		return resultItem.getString(key);
	}

	@Override
	public void run() {
		HttpUrls.setBaseUrl(getUrl("doamin"));
		HttpUrls.setDo_init(getUrl("user_init"));
		// Sent before the remaining addresses are stored, so at this point a receiver can only
		// rely on the base and init addresses being set.
		if(requestInItHandler!=null){
			requestInItHandler.sendEmptyMessage(100);
		}
		HttpUrls.setAsset_url(getUrl("asset_url"));
		HttpUrls.setRegister_by_user(getUrl("user_register_by_user"));
		HttpUrls.setRegister_by_trial(getUrl("user_register_by_trial"));
		HttpUrls.setRegister_by_mobile(getUrl("user_register_by_mobile")); // 手机注册
		HttpUrls.setSend_message(getUrl("user_send_message")); // 手机注册验证码请求
		HttpUrls.setLogin(getUrl("user_login")); // 登录
		HttpUrls.setBind_mobile(getUrl("user_bind_mobile"));
		HttpUrls.setUnbind_mobile(getUrl("user_unbind_mobile"));
		HttpUrls.setId_auth(getUrl("user_id_auth"));
		HttpUrls.setModify_password(getUrl("user_modify_pwd")); // 修改密码
		HttpUrls.setCheck_smscode(getUrl("user_check_smscode")); // 验证手机短信
		HttpUrls.setForget_password(getUrl("user_forget_pwd")); // 忘记密码
		HttpUrls.setPay_list_by_user(getUrl("user_pay_list")); // 订单列表
		HttpUrls.setRefresh_platmoney(getUrl("user_refresh_coin")); // 刷新平台币
		HttpUrls.setNotice_list(getUrl("notice_list")); // 公告列表
		HttpUrls.setNotice_info(getUrl("notice_info")); // 公告详细信息
		HttpUrls.setPackage_list(getUrl("package_list")); // 礼包列表
		HttpUrls.setGet_package_code(getUrl("package_get_code")); // 领取礼包码
		HttpUrls.setCheck_update(getUrl("update_check_update")); // 更新
		HttpUrls.setMax_speed(getUrl("user_max_speed")); // 最大加速
		HttpUrls.setExsits_mobile(getUrl("user_mobile_exists")); // 获取是否绑定手机号
		HttpUrls.setPayReady(getUrl("pay_ready"));
		HttpUrls.setPayStart(getUrl("pay_start"));
		HttpUrls.setPayQuery(getUrl("pay_query"));
		HttpUrls.setInitGM(getUrl("gm_init"));
		HttpUrls.setGet_prop(getUrl("gm_get_prop"));
		HttpUrls.setSend_prop(getUrl("gm_send_prop"));
		HttpUrls.setGetQuestionList(getUrl("questin_list"));
		HttpUrls.setGetQuestionType(getUrl("question_type"));
		HttpUrls.setAddQuestion(getUrl("question_add"));
		HttpUrls.setQuestionInfo(getUrl("questin_info"));
		HttpUrls.setAddComment(getUrl("question_comment"));
	
		HttpUrls.setMobileLoginV2(getUrl("MOBILE_LOGINV2"));
		HttpUrls.setCheckSwitchUser(getUrl("CHECK_SWITCHUSER"));
		HttpUrls.setEditBinduserNickname(getUrl("EDIT_BUNICKNAME"));
		HttpUrls.setReportData(getUrl("REPORT_DATA"));
		HttpUrls.setReportSdkActivity(getUrl("REPORT_SDK_ACT"));
		HttpUrls.setDoRateByPlayer(getUrl("QUESTION_RATE"));
		HttpUrls.setChannelId(getUrl("FREE_SUB"));
		
		// Reached only after every setter above has run, so the callback sees the full set of
		// addresses in HttpUrls.
		if(callback!=null){
			callback.onUrlResult();
		}
		super.run();
	}

}
