/*
 * Helpers for the SDK's host app: dotted version-string comparison, lookups of installed packages
 * and of the app's own version, launching other apps by link or component, and starting an APK
 * install by handing the file name to AutoInstallUtils. The instance methods use the context
 * stored by getInstance; the static ones take what they need as arguments.
 */
package com.sy.sdk.utls;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: app安装
 */
public class ApkUtl {

    public static ApkUtl instance;
    private Context mContext;

    public ApkUtl(Context mContext){
        this.mContext = mContext;
    }

    /**
     * Keeps the first context it is given; later contexts are ignored. Creation is not
     * synchronized.
     */
    public static ApkUtl getInstance(Context context){
        if(instance == null){
            instance = new ApkUtl(context);
        }
        return instance;
    }
    public  static void installApp(String apkName,Context context)
    {
        // install rebuilds the same path from apkName, so the URL stored here does not change what
        // gets installed.
        AutoInstallUtils.setUrl(FileUtl.getExternalStorageDirectory( context)+"/"+apkName);
        AutoInstallUtils.install(context,apkName);
    }


    /**
     * 对比版本号
     *
     * @param oldVersion 老的版本号,当前app
     * @param newVersion 新版本
     * @return boolean
     * @return-true:有新版本；false：没有新版本
     */
    @SuppressLint("DefaultLocale")
    public static boolean isExistNewVersion(String newVersion, String oldVersion) {
        // The new version is the first argument. Example: old "1.2", new "v1.10": "v" is stripped,
        // the parts are [1,2] and [1,10], and 2 < 10 gives true.
        if (oldVersion == null || newVersion == null) {
            return false;
        }
        if (oldVersion.toLowerCase().startsWith("v")) {// 过滤"v"字母开头的版本号
            oldVersion = oldVersion.substring(1, oldVersion.length());
        }
        if (newVersion.toLowerCase().startsWith("v")) {// 过滤"v"字母开头的版本号
            newVersion = newVersion.substring(1, newVersion.length());
        }
        if (oldVersion.trim().length() == 0 || newVersion.trim().length() == 0) {
            return false;
        }

        try {
            List<String> current = parser(oldVersion.trim(), '.');
            List<String> newest = parser(newVersion.trim(), '.');
            // Compares part by part and stops at the first difference. Old "1.2.0" against new
            // "1.2" runs out of new parts and gives false.
            for (int i = 0; i < current.size(); i++) {
                if (i > (newest.size() - 1)) {
                    return false;
                }

                int currentPart = Integer.parseInt(current.get(i).trim());
                int newestPart = Integer.parseInt(newest.get(i).trim());
                if (currentPart < newestPart) {
                    return true;
                }
                else if (currentPart > newestPart) {
                    return false;
                }
            }
            // Equal common parts with more parts in the new version mean newer: old "1.2", new
            // "1.2.1" gives true.
            if (current.size() < newest.size()) {
                return true;
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 分拆字符串
     *
     * @param str  字符串
     * @param type 分解符
     * @return List<String>
     */
    private static List<String> parser(String str, char type) {
        // Splits on the separator by hand. A trailing separator adds no empty piece ("1.2." gives
        // [1,2]), but leading or doubled separators do.
        List<String> list = new ArrayList<String>();
        char[] chs = str.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < chs.length; i++) {
            if (type == chs[i]) {
                list.add(sb.toString());
                sb = new StringBuffer();
            } else {
                sb.append(chs[i]);
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * 判断app是否安装
     *
     * @param packageName
     * @return
     */

    public boolean checkApp(String packageName) {
        PackageInfo packageInfo = null;
        PackageManager packageManager = mContext.getPackageManager();
        try {
            // A missing package throws NameNotFoundException, which is logged, and packageInfo
            // stays null.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public int checkAppVersioCode(String packageName) {
        PackageInfo packageInfo = null;
        PackageManager packageManager = mContext.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            // 0 stands for not installed, since a missing package leaves packageInfo null.
            return 0;
        } else {
            return packageInfo.versionCode;
        }
    }

    /**
     * 获取版本号
     */
    public int getVersionCode() {
        int verCode = 0;
        try {
            // Reads the version code of the running app; returns 0 if the lookup fails.
            verCode = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(),
                    PackageManager.GET_INSTRUMENTATION).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verCode;
    }

    /**
     * 获取版本名
     */
    public String getVersionName() {
        String verName = "";
        try {
            // Returns "" if the lookup fails; it can still be null if the package declares no
            // version name.
            verName = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(),
                    PackageManager.GET_INSTRUMENTATION).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verName;
    }


    public void startOtherApp(String appLinks)
    {
        try {
            // Opens the link with whatever activity handles ACTION_VIEW for it; any failure, such
            // as no handler, is logged.
            Intent intent = new  Intent("android.intent.action.VIEW", Uri.parse(appLinks));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void startOtherApp(String packageName,String className) {
        try
        {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName(packageName,className);
            intent.setComponent(comp);
            // NEW_TASK lets this start an activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
