/*
 * Starts a payment flow. pay() checks its arguments and keeps the callback, qq value, root URL and
 * parameter in static fields. It then asks for external-storage read and write permission if
 * either is missing, or goes straight to startDoNext. startDoNext makes sure a resource APK exists
 * under the app's files folder, refreshing it through AssetsUtl when BeanUtils reports that a copy
 * is needed. setReflectConfig then points ReflectResource at that APK and shows the pay dialog.
 * Since all state is static, getInstance must first be called with an Activity context, and that
 * Activity must forward onRequestPermissionsResult and onDestroy here.
 */
package com.sdk.p.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.sdk.p.utils.callback.SYSWPayCallback;
import com.sdk.p.utils.model.SYSWPayParameter;
import com.sdk.p.utils.resloader.ReflectResource;
import com.sdk.p.utils.util.AssetsUtl;
import com.sdk.p.utils.util.BeanUtils;
import com.sdk.p.utils.util.DialogUtils;
import com.sdk.p.utils.util.SharedPreferencesUtl;

public class SYSWPay {
    /**
     * The same code is sent with the permission request in pay and checked in
     * onRequestPermissionsResult; results carrying any other code are ignored.
     */
    private static final int REQUESTCODE = 2003;

    private static SYSWPay instance = null;

    /**
     * Set only by the first getInstance call and cleared by onDestroy. It is cast to Activity for
     * permission work, so it must be an Activity or a ClassCastException follows.
     */
    private static Context mContext;
    private static String qq;
    private static SYSWPayParameter payParameter;
    private static String rootUrl;
    private static SYSWPayCallback callback;

    private SYSWPay(Context context) {
        mContext = context;
        SharedPreferencesUtl.initSharedPreferences(context);
    }

    public static SYSWPayCallback getCallback() {
        return callback;
    }

    /**
     * 获取单例
     * @param context 传入activity的context
     * @return SYSWPay对象
     */
    public static SYSWPay getInstance(Context context) {
        // Only the first call uses the context argument; later calls return the same object with
        // the first context until onDestroy nulls the instance.
        if (instance == null) {
            synchronized (SYSWPay.class) {
                if (instance == null) {
                    instance = new SYSWPay(context);
                    return instance;
                }
            }
        }
        return instance;
    }

    public static SYSWPayParameter getPayParameter() {
        return payParameter;
    }

    public static String getQq() {
        return qq;
    }

    public static String getRootUrl() {
        return rootUrl;
    }

    public static void setCallback(SYSWPayCallback callback) {
        SYSWPay.callback = callback;
    }

    public static void setPayParameter(SYSWPayParameter payParameter) {
        SYSWPay.payParameter = payParameter;
    }

    public static void setQq(String qq) {
        SYSWPay.qq = qq;
    }

    /**
     * The dex path is the folder plus "/" plus SdkConfig's APK name. ReflectResource reads that
     * path only when it first creates its instance, so these setters take effect only if they run
     * before that.
     */
    private void setReflectConfig(String loadResourceApkPath, String rootUrl) {
        ReflectResource.setBTWResDexpath(loadResourceApkPath + "/" + SdkConfig.getResApkName());
        ReflectResource.setBTWResPackageName(SdkConfig.getResPackageName());
        ReflectResource.setSourceDebug(false);
        DialogUtils.showPayDialog(mContext,getPayParameter(),getQq(),rootUrl);
    }

    public static void setRootUrl(String rootUrl) {
        SYSWPay.rootUrl = rootUrl;
    }

    /**
     * 检查本地是否有资源包，没有就拷贝，然后显示支付弹窗
     * @param rootUrl 根地址
     */
    private void startDoNext(final String rootUrl) {
        //先得到assets中的资源包名
        BeanUtils.getAssetsResourceApkName(mContext);
        // Gives "<filesDir>/SYSDK/Resource/", the same folder that both branches below hand to
        // setReflectConfig.
        final String path = mContext.getFilesDir().getAbsolutePath() + "/"
                + SdkConfig.getSdkResUri();
        //判断是否需要从assets中拷贝资源包，更新本地资源包
        if (!BeanUtils.checkNeedCopyResourceApk(path)) {
            // No copy is needed, so the dialog is shown at once from the files already present.
            setReflectConfig(path, rootUrl);
        } else {
            if (!BeanUtils.hasResourceApk(mContext)) {
                // Thrown on the caller's thread, so it surfaces from pay or
                // onRequestPermissionsResult.
                throw new NullPointerException("no have resource apk");
            }

            // The dialog is shown only from onResult, and only on success; on failure nothing is
            // shown and the callback is not invoked here.
            AssetsUtl.initResourceApk(path, new AssetsUtl.InitResourceApkTask(
                    mContext) {
                @Override
                protected void onResult(boolean isSuccess) {
                    if (isSuccess) {
                        setReflectConfig(path, rootUrl);
                    }
                }
            });
        }
    }

    /**
     * 在activity onDestroy 调用
     */
    public void onDestroy() {
        // After this, the next getInstance builds a fresh object with a new context. qq, rootUrl
        // and payParameter stay set until the next pay overwrites them.
        mContext = null;
        instance = null;
        callback = null;
    }

    /**
     * 在activity onRequestPermissionResult 调用
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //权限申请的回调
        if (REQUESTCODE == requestCode) {
            // If any permission is still missing, the whole set is requested again while Android
            // still asks the player; once it no longer does (refused for good), the flow starts
            // without them, as its files stay in the app's own folder.
            for (String permission : permissions) {
                // shouldShowRequestPermissionRationale is false both when a permission is granted
                // and when it is refused for good. Pairing it with the not-granted test therefore
                // re-requests only while Android will still prompt.
                if (BeanUtils.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED
                        && ((Activity) mContext).shouldShowRequestPermissionRationale(permission)) {
                    ActivityCompat.requestPermissions((Activity) mContext, permissions, requestCode);
                    return;
                }
            }
            //权限通过就去启动
            startDoNext(rootUrl);
        }
    }


    /**
     * Throws NullPointerException for an empty rootUrl or a null payParameter before any state
     * changes; callback and qq may be null. Each call overwrites the stored values.
     */
    public void pay(final String rootUrl,
                    SYSWPayParameter payParameter,
                    SYSWPayCallback callback,
                    String qq){
        if (TextUtils.isEmpty(rootUrl)) {
            throw new NullPointerException("rootUrl can not be null");
        }
        if (payParameter == null) {
            throw new NullPointerException("payParameter can not be null");
        }

        // These are stored before the permission check because, when a request is made, the flow
        // resumes in onRequestPermissionsResult, which reads rootUrl from these statics.
        SYSWPay.setCallback(callback);
        SYSWPay.setQq(qq);
        SYSWPay.setRootUrl(rootUrl);
        SYSWPay.setPayParameter(payParameter);

        //检测SD卡读写的权限
        if (BeanUtils.checkSelfPermission(mContext,"android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                || BeanUtils.checkSelfPermission(mContext,"android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested even if only one is missing; this is the array that
            // onRequestPermissionsResult may request again.
            BeanUtils.requestPermission((Activity) mContext, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" }, REQUESTCODE);
            // onRequestPermissionsResult starts the flow once the player has answered
            return;
        }
        //去启动
        startDoNext(rootUrl);
    }

}
