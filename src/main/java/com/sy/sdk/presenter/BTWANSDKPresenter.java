/*
 * Drives SDK initialisation. requestInit sends the app id, channel, version name and IMEI.
 * onSuccess passes the reply's data item to initSdkData, which copies server switches, URLs and
 * user data into BTSDKConstants and shared preferences. It then ends init through an update
 * dialog, an advertisement dialog, or a direct initSucceed callback. BtwanSdkPersenterHolder keeps
 * one instance, and later getInstance calls ignore their arguments. initSdkData is synchronized
 * and returns early once BTSDKConstants.isInit() is true, so a repeated reply is not applied
 * twice.
 */
package com.sy.sdk.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.HttpUrls;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.model.StatisticalModel;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.ApkUtl;
import com.sy.sdk.utls.BeanUtl;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ImageLoaderUtl;
import com.sy.sdk.utls.StatisticalUtl;
import com.sy.sdk.utls.TelephoneUtl;
import com.sy.sdk.utls.ToastUtls;

import java.util.List;

public class BTWANSDKPresenter implements RequestCallback {
    private BtWanSharedPreferencesUtl preferencesUtl;
    private Context mContext;
    private String appid, appkey;

    public BTWANSDKPresenter(Context mContext, String appId, String appKey) {
        this.mContext = mContext;
        this.appid = appId;
        appkey = appKey;
        preferencesUtl = BtWanSharedPreferencesUtl.getInstance();
    }

    public synchronized void initSdkData(ResultItem result) {

        if (null == result) {//result为null，回调初始化失败函数
            CallbackManager.getInitCallback().initDefeated(-1);
            return;
        }

        // Once init has been marked done, later replies return with no callback at all.
        if (BTSDKConstants.isInit()) {
            return;
        }

        // 返回状态为1时更新数据初始化
        if (1 == result.getIntValue("status")) {

            List<ResultItem> items = result.getItems("static_type");

            // The statistics list is replaced only when the reply has entries. The StatisticalUtl
            // key is the app id and channel joined by a dash; app id 100 and channel 5 give
            // "100-5".
            if (!BeanUtl.isEmpty(items)) {

                BTSDKConstants.getStatiscalArray().clear();
                for (ResultItem item : items) {
                    StatisticalModel model = new StatisticalModel(item.getString("key"), item.getString("type"));
                    BTSDKConstants.getStatiscalArray().add(model);
                }
                StatisticalUtl.init(mContext, appid + "-" + BTSDKConstants.channelId);
            }

            Log.i("SYSDK", "init request success");

            boolean showFloat = result.getBooleanValue("isdisplay_buoy", 1);
            boolean isAccelerate = result.getBooleanValue("is_accelerate", 1);
            boolean showAd = result.getBooleanValue("isdisplay_ad", 1);

            boolean bindMobileEnabled = result.getBooleanValue("bind_mobile_enabled", 1);
            boolean nameAuthEnabled = result.getBooleanValue("name_auth_enabled", 1);

            boolean platformMoneyEnabled = result.getBooleanValue("platform_money_enabled", 1);

            boolean registerEnabled = result.getBooleanValue("register_enabled", 1);

            String adPic = result.getString("ad_pic");
            String adUrl = result.getString("ad_url");
            String qq = result.getString("qq");
            String username = result.getString("username");

            BTSDKConstants.setDiscount(result.getString("discount"));
            BTSDKConstants.setShowBindMobile(bindMobileEnabled);
            BTSDKConstants.setShowAuthentication(nameAuthEnabled);
            BTSDKConstants.setShowPlatform(platformMoneyEnabled);
            BTSDKConstants.setQq(qq);
            // The user counts as new when the server sends no username.
            BTSDKConstants.setNew(TextUtils.isEmpty(username));

            BTSDKConstants.setBoxUrl(result.getString("box_url"));
            BTSDKConstants.setAdsUrl(result.getString("box_pic_url"));
            if (!TextUtils.isEmpty(BTSDKConstants.getAdsUrl())) {
                Log.i("SYSDK", "adsUrl is " + BTSDKConstants.getAdsUrl());
                ImageLoaderUtl.cacheBoxAdsImage(mContext, BTSDKConstants.getAdsUrl());
            }

            Log.i("SYSDK", "box_url is " + result.getString("box_url"));

            BTSDKConstants.setHeaderUrl(result.getString("box_icon"));
            BTSDKConstants.setAnnouncementData(result.getItem("notice_info"));

            BTSDKConstants.setRegisterEnabled(registerEnabled);

            // The server's username is stored only when none is saved, so a locally saved name is
            // kept.
            if (TextUtils.isEmpty(preferencesUtl.getUserName())) {
                preferencesUtl.setUserName(username);
            }
            preferencesUtl.showFloat(showFloat);
            preferencesUtl.allowSpeed(isAccelerate);
            preferencesUtl.showAd(showAd);
            BTSDKConstants.setIsShowADS(showAd);

            // The ad image URL is the asset base URL followed by adPic. It is saved even when
            // adPic is empty.
            preferencesUtl.setAdUrl(HttpUrls.getAsset_url() + adPic);
            preferencesUtl.setAdDumpUrl(adUrl);

            Log.i("InitSdk", "adUrl is " + adPic + " drump is " + adUrl + " qq is " + qq + " usermame is " + username + " showFloat is " + showFloat + " showAd is " + showAd + "registerEnabled is " + registerEnabled + " showPlatform is " + platformMoneyEnabled);

            // Any update value other than "0" shows the update dialog; "1" makes it mandatory. So
            // "2" shows an optional update, and a missing value also reaches this branch. This
            // path marks init done but does not call initSucceed.
            if (!"0".equals(result.getString("update"))) {//判断是否需要更新
                String packageUrl = result.getString("udpate_url");
                boolean isMustUpdate = "1".equals(result.getString("update"));

                DialogUtl.showUpdateDilog(mContext, packageUrl, isMustUpdate);
                Log.i("SYSDK", "the updating...");
                BTSDKConstants.setInit(true);
            } else {
                if (showAd) {
                    Log.i("SYSDK", "have ad...");
                    BTSDKConstants.setInit(true);
                    if (!BTSDKConstants.isIsShowADS()) {
                        CallbackManager.initCallback.initSucceed();
                    } else {
                        if (TextUtils.isEmpty(adPic)) {//没有开屏图片时直接回调初始化成功
                            CallbackManager.initCallback.initSucceed();

                        } else {
                            // The ad is shown only when its URL equals the cached one, and then
                            // initSucceed is not called here. Otherwise the image is cached for a
                            // later start and init succeeds at once.
                            if ((HttpUrls.getAsset_url() + adPic).equals(BtWanSharedPreferencesUtl.getInstance().getCachAdvertisement())) {
                                //广告显示
                                DialogUtl.showAdvertisementDialog(mContext, HttpUrls.getAsset_url() + adPic, adUrl);
                            } else {
                                ImageLoaderUtl.cacheImage(mContext, HttpUrls.getAsset_url() + adPic);
                                CallbackManager.initCallback.initSucceed();
                            }
                        }
                    }
                } else {
                    Log.i("SYSDK", "haven't ad...");
                    BTSDKConstants.setInit(true);
                    CallbackManager.initCallback.initSucceed();
                }
            }
        } else {
            // A non-1 status marks init as not done and also clears canInit before reporting
            // failure with -1.
            Log.i("SYSDK", "init request defeated...because:" + result.getString("msg"));
            BTSDKConstants.setInit(false);
            BTSDKConstants.setCanInit(false);
            CallbackManager.initCallback.initDefeated(-1);
        }
    }

    @Override
    public void onError(int code, String msg) {
        // Errors are shown only while init has not completed, so failures after a successful init
        // stay silent.
        if (!BTSDKConstants.isInit()) {
            ToastUtls.getInstance().showToast(mContext, msg);
        }
    }

    @Override
    public void onSuccess(int requestCode, ResultItem result) {
        initSdkData(result.getItem("data"));
    }

    public static BTWANSDKPresenter getInstance(Context context, String appId, String appKey) {
        return BtwanSdkPersenterHolder.getInstance(context, appId, appKey);
    }

    /**
     * The first call creates the instance with its context and keys, and every later call returns
     * that same object.
     */
    public static class BtwanSdkPersenterHolder {
        private static BTWANSDKPresenter instance;

        public static BTWANSDKPresenter getInstance(Context context, String appId, String appKey) {
            if (null == instance) {
                instance = new BTWANSDKPresenter(context, appId, appKey);
            }
            return instance;
        }
    }

    public void requestInit() {
        Log.i("SYSDK", "requestInit ....");
        // The empty-string prefix turns the version name into a String, giving "null" if the name
        // is null.
        HttpManager.initRequest(mContext, this, appid, BTSDKConstants.channelId, "" + ApkUtl.getInstance(mContext).getVersionName(), TelephoneUtl.getImei(mContext), appkey);
    }
}
