/*
 * Holds the SDK's server addresses as mutable static strings, each read through a static getter
 * and most replaceable through a static setter, so callers look an address up here instead of
 * building it. Most addresses are built once, during class initialization, by appending an
 * index.php query with g, m and a values to baseUrl; getUrlMap, asset_url and channelId are
 * complete addresses on their own. Because that concatenation runs only once, a later setBaseUrl
 * call leaves every built address as it was, and each one must be replaced through its own setter.
 * Setters store whatever string they receive, null included, and the class keeps no instance
 * state.
 */
package com.sy.sdk.model;

/**
 * URL
 *
 */
public class HttpUrls {
	/*--------------------- 地址 -------------*/
	// 地址管理
	private static String getUrlMap = "http://api.sdk-host.example/index.php?g=api&m=index&a=map";

	// 跟地址
	private static String baseUrl = "http://api.sdk-host.example/";
	/**
	 * Stands on its own host and is not derived from baseUrl; only setAsset_url replaces it and
	 * getAsset_url reads it.
	 */
	private static String asset_url = "http://www.asset-host.example";

	/*---------------------初始化-------------*/
	// 游戏初始化
	private static String do_init = baseUrl + "index.php?g=api&m=user&a=do_init";
	/* ---------------------登录与注册----------------- */
	// 用户注册
	private static String register_by_user = baseUrl + "index.php?g=api&m=user&a=register_by_user";
	// 机器码试玩注册
	private static String register_by_trial = baseUrl + "index.php?g=api&m=user&a=register_by_trial";
	// 手机注册
	private static String register_by_mobile = baseUrl + "index.php?g=api&m=user&a=register_by_mobile";
	// 发送短信
	private static String send_message = baseUrl + "index.php?g=api&m=user&a=send_message";
	// 用户登录
	private static String login = baseUrl + "index.php?g=api&m=user&a=login";
	// 绑定手机
	private static String bind_mobile = baseUrl + "index.php?g=api&m=user&a=bind_mobile";
	// 解绑手机
	private static String unbind_mobile = baseUrl + "index.php?g=api&m=user&a=unbind_mobile";
	// 实名认证
	private static String id_auth = baseUrl + "index.php?g=api&m=user&a=id_auth";
	// 修改密码
	private static String modify_password = baseUrl + "index.php?g=api&m=user&a=modify_password";
	// 验证短信验证码
	private static String check_smscode = baseUrl + "index.php?g=api&m=user&a=check_smscode";
	// 忘记密码
	private static String forget_password = baseUrl + "index.php?g=api&m=user&a=forget_password";
	// 用户充值记录
	private static String pay_list_by_user = baseUrl + "index.php?g=api&m=user&a=pay_list_by_user";
	// 刷新余额
	private static String refresh_platmoney = baseUrl + "index.php?g=api&m=user&a=refresh_platmoney";
	/* ---------------------公告--------------------- */
	// 公告列表
	private static String notice_list = baseUrl + "index.php?g=api&m=notice&a=notice_list";
	// 公告内容
	private static String notice_info = baseUrl + "index.php?g=api&m=notice&a=notice_info";
	/* ------------------- 礼包 -------------------- */
	// 礼包列表
	private static String package_list = baseUrl + "index.php?g=api&m=package&a=package_list";
	// 领取礼包码
	private static String get_package_code = baseUrl + "index.php?g=api&m=package&a=get_package_code";
	/* ----------------更新检测------------------ */
	// 更新检测
	private static String check_update = baseUrl + "index.php?g=api&m=update&a=check_update";
	/**
	 * Like the other m=user addresses, this was built from baseUrl's initial value; setMax_speed
	 * replaces the whole string, prefix included.
	 */
	private static String max_speed = baseUrl + "index.php?g=api&m=user&a=max_speed";// 获取加速节点列表
	/**
	 * The query sent to the server carries the same exsits spelling as the field, and it is that
	 * string, not the field name, that reaches the server.
	 */
	private static String exsits_mobile = baseUrl + "index.php?g=api&m=user&a=exsits_mobile";// 判断电话号码是否存在

	/* ---------------------米花----------------------- */
	private static String payReady = baseUrl + "index.php?g=api&m=pay&a=payReady"; // 米花下单接口
	/**
	 * payReady, payStart and payQuery all use m=pay and differ only in their a value; each has its
	 * own setter, so they stay in step only if all three are set together.
	 */
	private static String payStart = baseUrl + "index.php?g=api&m=pay&a=payStart"; // 米花开始支付接口
	private static String payQuery = baseUrl + "index.php?g=api&m=pay&a=payQuery"; // 米花支付查询接口

	/* ---------------------GM权限-------------- */
	private static String initGM = baseUrl + "index.php?g=api&m=gmpri&a=do_init"; // 获取GM权限接口
	/**
	 * initGM's a value is do_init, the same as the user-module init address, so only the m value,
	 * gmpri versus user, tells the two apart.
	 */
	private static String get_prop = baseUrl + "index.php?g=api&m=gmpri&a=get_prop"; // 获取道具列表 GM权限接口
	private static String send_prop = baseUrl + "index.php?g=api&m=gmpri&a=send_prop"; // 发送道具 GM权限接口
	/* ---------------------在线客服------------ */
	private static String getQuestionList = baseUrl + "index.php?g=api&m=question&a=get_list";
	/**
	 * These question addresses and doRateByPlayer further down all use m=question; each is
	 * replaced on its own through its setter.
	 */
	private static String getQuestionType = baseUrl + "index.php?g=api&m=question&a=get_type";
	private static String addQuestion = baseUrl + "index.php?g=api&m=question&a=add_question";
	private static String questionInfo = baseUrl + "index.php?g=api&m=question&a=get_question_info";
	private static String addComment = baseUrl + "index.php?g=api&m=question&a=add_comment";

	// 手机登录
	private static String mobileLoginV2 = baseUrl + "index.php?g=api&m=user&a=mobile_login_v2";

	// 检查是否切换用户
	private static String checkSwitchUser = baseUrl + "index.php?g=api&m=user&a=check_switch_user";

	// 修改绑定用户昵称
	private static String editBinduserNickname = baseUrl + "index.php?g=api&m=user&a=edit_binduser_nickname";

	// ====== 数据上报 start ===========================
	// 数据上报
	private static String reportData = baseUrl + "index.php?g=api&m=user&a=report_data";
	/**
	 * Sits beside reportData in the user module; setReportSdkActivity and setReportData each
	 * overwrite only their own field.
	 */
	private static String reportSdkActivity = baseUrl + "index.php?g=api&m=user&a=report_sdk_activity"; // 激活上报
	// ====== 数据上报 end ===========================
	private static String doRateByPlayer = baseUrl + "index.php?g=api&m=question&a=do_rate_by_player";

	/**
	 * A complete address on a separate host with its own query, so neither baseUrl nor any other
	 * setter affects it; only setChannelId does.
	 */
	private static String channelId = "http://p.sdk-host.example/index.php?g=api&m=FreeSub&a=get_c";

	public static void setChannelId(String url) {
		channelId = url;
	}

	/**
	 * Returns the latest setChannelId value, or the initial address if that setter was never
	 * called.
	 */
	public static String getChannelId() {

		return channelId;
	}

	/**
	 * The parameter is named assert_url but is stored unchanged in asset_url.
	 */
	public static void setAsset_url(String assert_url) {
		asset_url = assert_url;
	}

	public static String getAsset_url() {
		return asset_url;
	}

	/**
	 * getUrlMap has no setter and no other assignment, so this always returns the address fixed at
	 * class initialization.
	 */
	public static String getGetUrlMap() {
		return getUrlMap;
	}

	public static String getGetQuestionType() {
		return getQuestionType;
	}

	/**
	 * Stores the argument as given; an empty or null string is kept and handed back by
	 * getGetQuestionType.
	 */
	public static void setGetQuestionType(String _getQuestionType) {
		getQuestionType = _getQuestionType;
	}

	public static String getDoRateByPlayer() {
		return doRateByPlayer;
	}

	public static void setDoRateByPlayer(String url) {
		doRateByPlayer = url;
	}

	public static void setReportSdkActivity(String url) {
		reportSdkActivity = url;
	}

	public static void setReportData(String url) {
		reportData = url;
	}

	public static void setCheckSwitchUser(String url) {
		checkSwitchUser = url;
	}

	/**
	 * login and mobileLoginV2 are separate fields; replacing one leaves the other's address
	 * unchanged.
	 */
	public static void setMobileLoginV2(String url) {
		mobileLoginV2 = url;
	}

	public static void setEditBinduserNickname(String url) {
		editBinduserNickname = url;
	}

	public static String getReportSdkActivity() {
		return reportSdkActivity;
	}

	public static String getReportData() {
		return reportData;
	}

	public static String getCheckSwitchUser() {
		return checkSwitchUser;
	}

	public static String getMobileLoginV2() {
		return mobileLoginV2;
	}

	public static String getEditBinduserNickname() {
		return editBinduserNickname;
	}

	public static void setQuestionInfo(String url) {
		questionInfo = url;
	}

	public static String getQuestionInfo() {
		return questionInfo;
	}

	public static String getAddComment() {
		return addComment;
	}

	public static void setAddComment(String url) {
		addComment = url;
	}

	public static String getGetQuestionList() {
		return getQuestionList;
	}

	public static void setGetQuestionList(String url) {
		getQuestionList = url;
	}

	public static String getAddQuestion() {
		return addQuestion;
	}

	public static void setAddQuestion(String url) {
		addQuestion = url;
	}

	public static String getExsits_mobile() {
		return exsits_mobile;
	}

	public static void setExsits_mobile(String exsits_mobile) {
		HttpUrls.exsits_mobile = exsits_mobile;
	}

	public static String getMax_speed() {
		return max_speed;
	}

	public static void setMax_speed(String max_speed) {
		HttpUrls.max_speed = max_speed;
	}

	/**
	 * Replaces the init address outright; a value set here stays in place even if setBaseUrl is
	 * called afterwards.
	 */
	public static void setDo_init(String do_init) {
		HttpUrls.do_init = do_init;
	}

	// 登录注册地址
	public static void setRegister_by_user(String register_by_user) {
		HttpUrls.register_by_user = register_by_user;
	}

	public static void setRegister_by_trial(String register_by_trial) {
		HttpUrls.register_by_trial = register_by_trial;
	}

	public static void setLogin(String login) {
		HttpUrls.login = login;
	}

	public static void setRegister_by_mobile(String register_by_mobile) {
		HttpUrls.register_by_mobile = register_by_mobile;
	}

	/**
	 * Overwrites only baseUrl, which has no getter and is read nowhere but the static initializers
	 * above, so every address built from it keeps its original prefix.
	 */
	public static void setBaseUrl(String baseUrl) {
		HttpUrls.baseUrl = baseUrl;
	}

	public static void setSend_message(String send_message) {
		HttpUrls.send_message = send_message;
	}

	public static void setBind_mobile(String bind_mobile) {
		HttpUrls.bind_mobile = bind_mobile;
	}

	public static void setUnbind_mobile(String unbind_mobile) {
		HttpUrls.unbind_mobile = unbind_mobile;
	}

	public static void setId_auth(String id_auth) {
		HttpUrls.id_auth = id_auth;
	}

	public static void setModify_password(String modify_password) {
		HttpUrls.modify_password = modify_password;
	}

	public static void setCheck_smscode(String check_smscode) {
		HttpUrls.check_smscode = check_smscode;
	}

	public static void setForget_password(String forget_password) {
		HttpUrls.forget_password = forget_password;
	}

	public static void setNotice_list(String notice_list) {
		HttpUrls.notice_list = notice_list;
	}

	public static void setNotice_info(String notice_info) {
		HttpUrls.notice_info = notice_info;
	}

	public static void setCheck_update(String check_update) {
		HttpUrls.check_update = check_update;
	}

	public static void setPayReady(String payReady) {
		HttpUrls.payReady = payReady;
	}

	public static void setPayStart(String payStart) {
		HttpUrls.payStart = payStart;
	}

	public static void setPayQuery(String payQuery) {
		HttpUrls.payQuery = payQuery;
	}

	public static void setInitGM(String initGM) {
		HttpUrls.initGM = initGM;
	}

	public static void setGet_prop(String get_prop) {
		HttpUrls.get_prop = get_prop;
	}

	public static void setSend_prop(String send_prop) {
		HttpUrls.send_prop = send_prop;
	}

	public static void setPackage_list(String package_list) {
		HttpUrls.package_list = package_list;
	}

	public static void setGet_package_code(String get_package_code) {
		HttpUrls.get_package_code = get_package_code;
	}

	/**
	 * pay_list_by_user and refresh_platmoney are user-module addresses set independently of the
	 * m=pay addresses.
	 */
	public static void setPay_list_by_user(String pay_list_by_user) {
		HttpUrls.pay_list_by_user = pay_list_by_user;
	}

	public static void setRefresh_platmoney(String refresh_platmoney) {
		HttpUrls.refresh_platmoney = refresh_platmoney;
	}

	// 得到登录注册地址
	public static String getDo_init() {
		// Returns the baseUrl-built init address until setDo_init replaces it.
		return do_init;
	}

	public static String getRegister_by_user() {

		return register_by_user;
	}

	public static String getRegister_by_trial() {
		return register_by_trial;
	}

	public static String getLogin() {

		return login;
	}

	public static String getRegister_by_mobile() {
		return register_by_mobile;
	}

	public static String getSend_message() {

		return send_message;
	}

	public static String getBind_mobile() {
		return bind_mobile;
	}

	public static String getUnbind_mobile() {

		return unbind_mobile;
	}

	public static String getId_auth() {
		return id_auth;
	}

	public static String getModify_password() {
		return modify_password;
	}

	public static String getCheck_smscode() {
		return check_smscode;
	}

	public static String getForget_password() {
		return forget_password;
	}

	public static String getPay_list_by_user() {

		return pay_list_by_user;
	}

	public static String getRefresh_platmoney() {
		return refresh_platmoney;
	}

	public static String getNotice_list() {
		return notice_list;
	}

	public static String getNotice_info() {
		return notice_info;
	}

	public static String getCheck_update() {
		return check_update;
	}

	public static String getPayReady() {
		return payReady;
	}

	public static String getPayStart() {
		return payStart;
	}

	public static String getPayQuery() {
		return payQuery;
	}

	public static String getInitGM() {
		return initGM;
	}

	public static String getGet_prop() {
		return get_prop;
	}

	public static String getSend_prop() {
		return send_prop;
	}

	public static String getPackage_list() {
		return package_list;
	}

	/**
	 * package_list and get_package_code both use m=package, yet each is replaced only through its
	 * own setter.
	 */
	public static String getGet_package_code() {
		return get_package_code;
	}

}
