/*
 * Holds the fixed package name, APK file name and relative folder used for the resource APK that
 * SYSWPay places under the app's files folder and hands to ReflectResource. It also holds one
 * settable asset name.
 */
package com.sdk.p.utils;

public class SdkConfig {
    private static boolean isDebug = true;

    /**
     * 资源包包名
     */
    private static final String RES_PACKAGE_NAME = "com.sysdk.pay.resources";
    /**
     * 资源包名|前缀
     */
    private static final String RES_APK_NAME_PREFIX = "SySdkResource";
    /**
     * 资源包名|和前缀关联
     */
    private static final String RES_APK_NAME = RES_APK_NAME_PREFIX + ".apk";

    /**
     * 本地 路径 路由
     */
    private static final String SDK_FOLDER_PATH = "SYSDK/";

    private static final String SDK_RES_PATH = "Resource/";

    /**
     * Joins to "SYSDK/Resource/"; SYSWPay appends it to the files folder after a slash.
     */
    private static final String SDK_RES_URI = SDK_FOLDER_PATH + SDK_RES_PATH;

    /**
     * Null until setAssetsResourceApkName is called.
     */
    private static String ASSETS_RESOURCE_APK_NAME;

    public static String getAssetsResourceApkName() {
        return ASSETS_RESOURCE_APK_NAME;
    }

    public static String getResApkName() {
        // Prefix plus ".apk", giving "SySdkResource.apk".
        return RES_APK_NAME;
    }

    public static String getResApkNamePrefix() {
        return RES_APK_NAME_PREFIX;
    }

    public static String getResPackageName() {
        return RES_PACKAGE_NAME;
    }

    public static String getSdkFolderPath() {
        return SDK_FOLDER_PATH;
    }

    public static String getSdkResUri() {
        return SDK_RES_URI;
    }

    public static void setAssetsResourceApkName(String assetsResourceApkName) {
        ASSETS_RESOURCE_APK_NAME = assetsResourceApkName;
    }

    public static boolean isDebug() {
        return true;
    }

    public static void setIsDebug(boolean isDebug) {
        SdkConfig.isDebug = isDebug;
    }
}
