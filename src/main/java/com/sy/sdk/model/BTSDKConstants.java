/*
 * Keeps SDK-wide process state in static fields: fixed resource names and paths, app and channel
 * identifiers, account fields, and flags for init, login and which pages or floating items to
 * show. Callers read and write this state only through static accessors. Many accessors are
 * synchronized on the class object, but others are not, such as those for appId, userName,
 * isShowBall and platformCoin. destroy resets most fields to their starting values, and
 * getStatiscalArray creates the statistics list again on first use after that.
 */
package com.sy.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class BTSDKConstants {

	public static final String ADVERTISEMENT = "advertisement.png";
	public static final String CUTSCREENIMGNAME="img_account.png";
	public static final String BTW_RES_PATH = "Resource/";
	public static final String BTW_FOLDER_PATH = "SYSDK/";
	/**
	 * Compile-time concatenation of the two constants above, giving "SYSDK/Resource/".
	 */
	public static final String BTW_RES_URI = BTW_FOLDER_PATH+BTW_RES_PATH;

	public static final  String RES_APKNAME="SYSdkResources.apk";
	public static final  String RES_PACKAGENAME="com.sysdk.resources";

	/**
	 * These three fields are public, so code can assign them directly without the setters. They
	 * start as "" and hold null after destroy.
	 */
	public static String appId = "";
	public static String appKey = "";
	public static String channelId = "";
	/**
	 * userName, qq and pwd start as "". destroy nulls them, so their getters cannot be relied on
	 * to return non-null.
	 */
	private static String userName = "";
	private static String qq = "";
	private static String pwd = "";
	/**
	 * Ball coordinates are plain ints stored exactly as given. Their accessors take no range
	 * check, and destroy puts ballX and ballY back to 0.
	 */
	private static int ballX = 0;
	private static int ballY = 0;
	private static int gmbX = 0;
	private static int gmbY = 0;
	private static String random = "";
	private static String adsUrl = "";
	/**
	 * Coin count with no lower bound check, so a negative value passed to setPlatformCoin is
	 * stored as is.
	 */
	private static int platformCoin = 0;

	private static boolean isShowBall = false;
	/**
	 * Starts true, and destroy sets it back to true, so the flag reads true both on first load and
	 * after a reset.
	 */
	private static boolean isNew = true;
	private  static boolean isShowGMBall=false;
	//判断是否允许注册
	private static boolean registerEnabled=true;
	/**
	 * 请求初始化接口成功的标识
	 */
	private static boolean  canInit=true;
	//游戏数据统计的AppKey
	private static final String TRACKINGIOAPPKEY="YOUR_TRACKINGIO_APPKEY";



	/**
	 * Returns a final constant, so no synchronization is needed here.
	 */
	public  static String getTrackingIoAppkey() {
		return TRACKINGIOAPPKEY;
	}


	//判断是否已经登陆
	private static boolean isLogin=false;
	//判断是否初始化
	private static boolean isInit=false;
//启动加载GM
	private static boolean  isGMInit=false;
	//判断是否调用过登陆接口
	private static boolean  loginIsShow=false;
	//是否显示实名认证页
	private static boolean isShowAuthentication=true;
	//是否显示绑定手机页面
	private static boolean isShowBindMobile=true;
	/**
	 * Any int is accepted and returned unchanged. Its only use in this class is being stored by
	 * setCONFIGURATION and read by getCONFIGURATION.
	 */
	private static int CONFIGURATION = 0;
	//是否显示平台
	private static boolean showPlatform=true;
	//是否开启问卷调查
	private static boolean questionContractEnabled=true;

	//存放统计埋点数据
	private static List<StatisticalModel> statiscalArray=new ArrayList<StatisticalModel>();

	/**
	 * Null until setAnnouncementData is called, and null again after destroy, so readers must
	 * check for null.
	 */
	private static ResultItem announcementData;

	public synchronized static boolean isQuestionContractEnabled() {
		return questionContractEnabled;
	}

	public synchronized static void setQuestionContractEnabled(boolean questionContractEnabled) {
		BTSDKConstants.questionContractEnabled = questionContractEnabled;
	}

	public  static String getUserName() {
		return userName;
	}

	public  static void setUserName(String userName) {
		BTSDKConstants.userName = userName;
	}

	public static String getQq() {
		return qq;
	}

	public static void setQq(String qq) {
		BTSDKConstants.qq = qq;
	}

	public static String getPwd() {
		return pwd;
	}

	public static void setPwd(String pwd) {
		BTSDKConstants.pwd = pwd;
	}

	public synchronized static  boolean isShowAuthentication() {
		return isShowAuthentication;
	}

	public synchronized static  void setShowAuthentication(boolean isShowAuthentication) {
		BTSDKConstants.isShowAuthentication = isShowAuthentication;
	}

	public synchronized static boolean isShowBindMobile() {
		return isShowBindMobile;
	}

	public  synchronized static void setShowBindMobile(boolean isShowBindMobile) {
		BTSDKConstants.isShowBindMobile = isShowBindMobile;
	}


	public synchronized static boolean isShowPlatform() {
		return showPlatform;
	}

	public synchronized static void setShowPlatform(boolean showPlatform) {
		BTSDKConstants.showPlatform = showPlatform;
	}

	/**
	 * Returns the constant declared just below. Order does not matter, because static final String
	 * constants are fixed at compile time.
	 */
	public   static String getSUBPACKAGED() {
		return SUBPACKAGED;
	}

	private static final String  SUBPACKAGED="SUBPACKAGED";

	public synchronized static int getCONFIGURATION() {
		return CONFIGURATION;
	}

	public synchronized static void setCONFIGURATION(int cONFIGURATION) {
		CONFIGURATION = cONFIGURATION;
	}

	/**
	 * Backed by isShowADS, which is declared below these accessors. It starts true and destroy
	 * sets it to true again.
	 */
	public  static boolean isIsShowADS() {
		return isShowADS;
	}

	public  static void setIsShowADS(boolean isShowADS) {
		BTSDKConstants.isShowADS = isShowADS;
	}

	private static boolean isShowADS =true;

	/**
	 * Starts as the text "0", but destroy leaves null rather than "0". Code that parses
	 * getDiscount must handle both.
	 */
	private static String discount="0";




	/**
	 * Resets session state. String fields become null, not the initial empty string, so their
	 * getters return null afterwards and callers must handle that. questionContractEnabled ends
	 * false. gmbX, gmbY and CONFIGURATION keep their current values.
	 */
	public synchronized static void destroy() {
		appId = null;
		appKey = null;
		qq=null;
		channelId = null;
		// isShowBall is reset here inside the synchronized method, although its own getter and
		// setter are not synchronized.
		isShowBall = false;
		isShowAuthentication=true;
		isShowBindMobile=true;
		showPlatform=true;
		isNew = true;
		isShowGMBall=false;
		canInit=true;
		isLogin=false;
		isInit=false;
		isGMInit=false;
		loginIsShow=false;
		questionContractEnabled=false;

		userName = null;
		pwd = null;
		ballX = 0;
		ballY = 0;
		announcementData=null;
		platformCoin = 0;
		registerEnabled=true;
		discount=null;
		// Pairs with the null check in getStatiscalArray, which builds a fresh empty list on the
		// next call.
		statiscalArray=null;
		random=null;
		adsUrl=null;
		isShowADS=true;
		headerUrl=null;
		boxUrl=null;
		// Only a request to the VM to collect garbage. The fields above are already cleared
		// whether or not it runs.
		System.gc();
	}

	public static String getAppId() {
		return appId;
	}

	public static void setAppId(String appId) {
		BTSDKConstants.appId = appId;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static void setAppKey(String appKey) {
		BTSDKConstants.appKey = appKey;
	}

	public static String getChannelId() {
		return channelId;
	}

	public static void setChannelId(String channelId) {
		BTSDKConstants.channelId = channelId;
	}

	/**
	 * Unlike the GM ball flag further down, these accessors are not synchronized.
	 */
	public static boolean isShowBall() {
		return isShowBall;
	}

	public static void setShowBall(boolean isShowBall) {
		BTSDKConstants.isShowBall = isShowBall;
	}

	public synchronized static int getBallX() {
		return ballX;
	}

	public synchronized static void setBallX(int ballX) {
		BTSDKConstants.ballX = ballX;
	}

	public synchronized static int getBallY() {
		return ballY;
	}

	public synchronized static void setBallY(int ballY) {
		BTSDKConstants.ballY = ballY;
	}

	public synchronized static boolean isNew() {
		return isNew;
	}

	public synchronized static void setNew(boolean isNew) {
		BTSDKConstants.isNew = isNew;
	}

	public static int getPlatformCoin() {
		return platformCoin;
	}

	public static void setPlatformCoin(int platformCoin) {
		BTSDKConstants.platformCoin = platformCoin;
	}

	public synchronized static boolean  isRegisterEnabled() {
		return registerEnabled;
	}

	public synchronized static void setRegisterEnabled(boolean registerEnabled) {
		BTSDKConstants.registerEnabled = registerEnabled;
	}

	/**
	 * Uses a get prefix rather than is, unlike the other boolean accessors.
	 */
	public  synchronized static boolean getCanInit() {
		return canInit;
	}

	public synchronized static void setCanInit(boolean canInit) {
		BTSDKConstants.canInit = canInit;
	}

	public synchronized static boolean isLogin() {
		return isLogin;
	}

	public synchronized static void setLogin(boolean isLogin) {
		BTSDKConstants.isLogin = isLogin;
	}

	public synchronized static boolean isInit() {
		return isInit;
	}

	public synchronized static void setInit(boolean isInit) {
		BTSDKConstants.isInit = isInit;
	}

	public synchronized static boolean isGMInit() {
		return isGMInit;
	}

	public synchronized static void setGMInit(boolean isGMInit) {
		BTSDKConstants.isGMInit = isGMInit;
	}

	public synchronized static boolean isLoginIsShow() {
		return loginIsShow;
	}

	public synchronized static void setLoginIsShow(boolean loginIsShow) {
		BTSDKConstants.loginIsShow = loginIsShow;
	}

	public synchronized static boolean isShowGMBall() {
		return isShowGMBall;
	}

	public synchronized static void setShowGMBall(boolean isShowGMBall) {
		BTSDKConstants.isShowGMBall = isShowGMBall;
	}

	public synchronized static int getGmbX() {
		return gmbX;
	}

	public synchronized static void setGmbX(int gmbX) {
		BTSDKConstants.gmbX = gmbX;
	}

	public synchronized static int getGmbY() {
		return gmbY;
	}

	public synchronized static void setGmbY(int gmbY) {
		BTSDKConstants.gmbY = gmbY;
	}

	public synchronized static String getAdsUrl() {
		return adsUrl;
	}

	public synchronized static void setAdsUrl(String adsUrl) {
		BTSDKConstants.adsUrl = adsUrl;
	}

	public static  String getRandom() {
		return random;
	}

	/**
	 * The argument ranNum is stored in random. destroy later sets random to null.
	 */
	public static  void setRandom(String ranNum) {
		BTSDKConstants.random = ranNum;
	}

	public synchronized static String getDiscount() {
		return discount;
	}

	public synchronized static void setDiscount(String discount) {
		BTSDKConstants.discount = discount;
	}

	/**
	 * Creates the list again after destroy has cleared it. The stored list itself is returned, so
	 * changes made by callers change the shared data. The getter is synchronized with destroy; the
	 * list is not.
	 */
	public synchronized static List<StatisticalModel> getStatiscalArray() {
		if (statiscalArray == null) {
			statiscalArray = new ArrayList<StatisticalModel>();
		}
		return statiscalArray;
	}

	/**
	 * Returns the final constant declared just below, unsynchronized like getTrackingIoAppkey.
	 */
	public static String getFREESUBKEY() {
		return FREESUBKEY;
	}

	private static final String FREESUBKEY="YOUR_FREE_SUB_KEY";


	public  synchronized static ResultItem getAnnouncementData() {
		return announcementData;
	}

	public  synchronized static void setAnnouncementData(ResultItem announcementData) {
		BTSDKConstants.announcementData = announcementData;
	}

	public synchronized static String getBoxUrl() {
		return boxUrl;
	}

	public synchronized static void setBoxUrl(String boxUrl) {
		BTSDKConstants.boxUrl = boxUrl;
	}

	/**
	 * Starts as "" but holds null after destroy, so getBoxUrl can return either.
	 */
	private static String boxUrl="";

	public synchronized static String getHeaderUrl() {
		return headerUrl;
	}

	public synchronized static void setHeaderUrl(String headerUrl) {
		BTSDKConstants.headerUrl = headerUrl;
	}

	/**
	 * Like boxUrl, this starts as "" and becomes null after destroy.
	 */
	private static String headerUrl="";
}
