/*
 * Holds the app's platform configuration as a singleton, filled by init from the SDK parameters
 * that UnifySDK returns and read elsewhere through getters. Each known key overrides a field
 * default only when it is present. The auth, order and data URLs fall back to built-in defaults
 * when their keys are absent or empty. init also reads the sub-channel from the APK, and
 * setSubChannelId can fill it later, but only while it is still "0".
 */
package com.torrovo.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torrovo.sdk.SDKParams;
import com.torrovo.sdk.UnifySDK;
import com.torrovo.sdk.log.Log;

/**
 * AppInfo
 *
 * <br>
 * 保存有平台的基本信息
 * <br>
 *
 */
public class AppInfo {
    public static final String UNIFYSDK_VERSION_CODE = "1";

    public static final String UNIFYSDK_VERSION_NAME = "1.0.3";
    private static volatile AppInfo instance = null;
    private static String defaultAuthUrl = "https://api.platform.example/api/v1/user/auth";
    private static String defaultOrderUrl = "https://api.platform.example/api/v1/pay/order";
    private static String defaultDataUrl = "https://api.platform.example/api/v1/app/event";

    private Context context = null;
    private int gameId = 0;
    private int appId = 0;
    private int channel = 0;
    private String subChannel = "0";
    private int providerId = 0;
    private String channelName = "";
    private String appKey = null;
    /**
     * These three stay null until init reaches their fallbacks; the other fields keep the defaults
     * shown when a key is missing or init never runs.
     */
    private String authUrl = null;
    private String orderUrl = null;
    private String dataUrl = null;
    private String channelSdkVersionCode = "1";
    private String channelSdkVersionName = "0.0.0";
    /**
     * Default is landscape; only a present Unify_ORIENTATION key can change it.
     */
    private boolean landscape = true;
    private boolean sdkReady = false;

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    public int getAppID() {
        return this.appId;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getAuthURL() {
        return this.authUrl;
    }

    public int getChannel() {
        return this.channel;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public String getChannelSdkVersionCode() {
        return this.channelSdkVersionCode;
    }

    public String getChannelSdkVersionName() {
        return this.channelSdkVersionName;
    }

    public String getDataURL() {
        return this.dataUrl;
    }

    public int getGameId() {
        return this.gameId;
    }

    public String getOrderURL() {
        return this.orderUrl;
    }

    public int getProviderId() {
        return this.providerId;
    }

    /**
     * 获取sdk版本号
     *
     * @return String
     */
    public String getSdkVersionCode() {
        // Returns a fixed constant; unlike the channel SDK version fields, init never changes it.
        return UNIFYSDK_VERSION_CODE;
    }

    /**
     * 获取sdk版本名
     *
     * @return String
     */
    public String getSdkVersionName() {
        return UNIFYSDK_VERSION_NAME;
    }

    public String getSubChannel() {
        return subChannel;
    }


    /**
     * Everything sits in one outer try. A failure from getSDKParams or any get call skips the keys
     * after it: earlier fields keep what was read, later ones keep defaults, and URL fallbacks not
     * yet reached leave those URLs null.
     */
    public void init(Context context) {
        this.context = context;
        try {
            SDKParams params = UnifySDK.getInstance().getSDKParams();

            if (params.contains("Unify_CHANNEL")) {
                this.channel = params.getInt("Unify_CHANNEL");
            }

            if (params.contains("Unify_CHANNEL_NAME")) {
                this.channelName = params.getString("Unify_CHANNEL_NAME");
            }
            if (params.contains("Unify_PROVIDER")) {
                this.providerId = params.getInt("Unify_PROVIDER");
            }
            if (params.contains("Unify_ORIENTATION")) {
                // 0 means landscape; any other value, e.g. 1, sets landscape to false.
                this.landscape = (params.getInt("Unify_ORIENTATION")) == 0;
            }

            if (params.contains("Unify_SDK_CHANNEL_VERSIONCODE")) {
                this.channelSdkVersionCode = params.getString("Unify_SDK_CHANNEL_VERSIONCODE");
            }

            if (params.contains("Unify_SDK_CHNNAEL_VERSIONNAME")) {
                this.channelSdkVersionName = params.getString("Unify_SDK_CHNNAEL_VERSIONNAME");
            }
            if (params.contains("Unify_AUTH_URL")) {
                this.authUrl = params.getString("Unify_AUTH_URL");
            }

            // This check runs after the optional override, so a missing key and an empty value
            // both end on the default; the order and data URLs repeat the pattern.
            if (TextUtils.isEmpty(authUrl)) {
                authUrl = defaultAuthUrl;
            }

            if (params.contains("Unify_PAY_URL")) {
                this.orderUrl = params.getString("Unify_PAY_URL");
            }
            if (TextUtils.isEmpty(orderUrl)) {
                orderUrl = defaultOrderUrl;
            }

            if (params.contains("Unify_DATA_URL")) {
                this.dataUrl = params.getString("Unify_DATA_URL");
            }
            if (TextUtils.isEmpty(dataUrl)) {
                dataUrl = defaultDataUrl;
            }

            //读取子渠道
            try {
                // "0" is given as the reader's fallback. This inner try keeps the parameters
                // already read if reading the APK fails, and subChannel then keeps its prior
                // value.
                this.subChannel = ApkChannelReader.getChannel(this.context, "0");
                // Channel info without a "channel" key gives null, which keeps "0" as well.
                if (this.subChannel == null) {
                    this.subChannel = "0";
                }
                Log.i("UnifySDK", "AppInfo SubChannel:" + subChannel);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLandscape() {
        return this.landscape;
    }

    public void setSubChannelId(String subChannel) {
        // The first real value wins: with "0" stored, "12" replaces it, but a later "15", "" or
        // "0" leaves "12".
        if (this.subChannel.equals("0") && !TextUtils.isEmpty(subChannel) && !subChannel.equals("0")) {
            this.subChannel = subChannel;
        }
    }

}
