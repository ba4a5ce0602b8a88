/*
 * Collects facts about the device, the system, the screen and the app once into a singleton, so
 * reporting code can read them through plain getters. init must run first: before it, string
 * getters return "" and the flags are false, and init keeps the given Context for later preference
 * writes. The device ID comes from the UNIFYSDK preferences or, when none is stored, is resolved
 * in the order IMEI, Wi-Fi MAC, stored random UUID, then saved. getDeviceInfo and getMetrics
 * package the collected fields as JSON. setDeviceInstall and setLastUserId update both memory and
 * the preferences.
 */
package com.torrovo.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

/**
 * DeviceInfo 设备信息收集
 *
 * <br>
 * 收集设备的硬件相关信息，如分辨率，系统型号、系统版本等
 * <i>需要的权限：<br>
 * {@code android.permission.READ_PHONE_STATE} <br>
 * {@code android.permission.ACCESS_WIFI_STATE} <br>
 */
public final class DeviceInfo {
    private static volatile DeviceInfo instance = null;
    private String platform = "android";

    /** sdk版本号 */
    private String sdkVersion = "1.0.1";
    /** 设备ID，依次取IMEI、Mac地址、UUID */
    private String deviceId = "";
    /** 手机制造商 */
    private String manufacturer = "";
    /** 手机型号 */
    private String model = "";
    /** 运营商 */
    private String carrier = "";
    /** 网络类型 */
    private String networkType = "";
    /** 手机的IMEI */
    private String imei = "";
    /** SIM所属国家 */
    private String simCountryIso = "";
    /** 系统 */
    private String os = "";
    /** 系统版本 */
    private String osVersion = "";
    /** 系统API的Level */
    private String osApiLevel = "";
    /** 手机语系 */
    private String locale = "";
    /** 手机分辨率，宽*高，单位像素 */
    private String resolution = "";
    /** 屏幕密度 */
    private String density = "";
    /** APP包名 */
    private String appPackageName = "";
    /** APP版本号 */
    private String appVersion = "";
    /** 应用名字*/
    private String appName = "";

    /**
     * deviceInstall and lastUserId are loaded from preferences in init; sessionId gets a fresh
     * random UUID on the first init of each process.
     */
    private boolean deviceInstall = false;
    private String lastUserId = "";
    private String sessionId = "";

    private Context context = null;

    /**
     * Set at the end of init. Once true, a later init only replaces context and returns.
     */
    private boolean initialized = false;

    private DeviceInfo() {
    }

    /**
     * Each source is tried only when the previous one gave null or empty. The IMEI and MAC results
     * carry "imei_" and "mac_" prefixes and the UUID has none, so the value shows which source it
     * came from.
     */
    private String resolveDeviceId(Context context) {
        String deviceId = getImei(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getMac(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getUUID(context);
            }
        }
        return deviceId;
    }

    /**
     * 判断是否有对应的权限，就调用该静态方法
     */
    public static boolean checkPermissions(Context context, String per) {
        // False for a null context, an empty permission name or any package manager exception;
        // true only when this app's own package holds the permission.
        boolean ret = false;
        if (context == null || per.equals("")) {
            return ret;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(per, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * 获取当前时区与UTC的差值
     *
     * @return int
     */
    public static int getTimezoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        // getOffset counts daylight saving at the current instant; milliseconds divided by 60000
        // give minutes, e.g. UTC+8 gives 28800000 / 60000 = 480.
        int offset = tz.getOffset(new Date().getTime());
        return offset / 60000;
    }


    /**
     * 获取s时间戳
     *
     * @return long
     */
    public static long getTs() {
        // Whole seconds since the epoch; integer division drops the milliseconds.
        return System.currentTimeMillis() / 1000;
    }


    /**
     * 获取应用名
     *
     * @param context
     */
    public String getAppName(Context context) {
        String appName = null;
        // Returns null if the package cannot be found or its label is not a string resource (a
        // literal label has labelRes 0). init turns that null into "".
        try {
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException n) {
            n.printStackTrace();
        }
        return appName;
    }

    /**
     * 获取包名
     *
     * @return String
     */
    public String getAppPackageName() {
        return appPackageName;
    }


    /**
     * 获取版本号
     *
     * @return String
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 获取设备的运营商
     *
     * @return
     */
    public String getCarrier() {
        return this.carrier;
    }


    /**
     * 获取手机屏幕密度
     *
     * @return String
     */
    public String getDensity() {
        return density;
    }

    /**
     * 获取设备ID
     *
     * @return
     */
    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * 获取设备硬件信息json
     *
     * @return
     */
    public JSONObject getDeviceInfo() {
        // Built from the fields collected in init plus the SDK version from AppInfo. If any put
        // throws, it returns null, not a partial object.
        JSONObject obj = new JSONObject();
        try {
            obj.put("sdk_ver_name", AppInfo.getInstance().getSdkVersionName());
            obj.put("sdk_ver_code", AppInfo.getInstance().getSdkVersionCode());
            obj.put("manufacturer", getManufacturer());
            obj.put("model", getModel());
            obj.put("os", getOS());
            obj.put("os_version", getOSVersion());
            obj.put("carrier", getCarrier());
            obj.put("resolution", getResolution());
            obj.put("density", getDensity());
            obj.put("locale", getLocale());
            obj.put("app_version", getAppVersion());
            obj.put("app_package_name", getAppPackageName());
            obj.put("app_name", appName);
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    /**
     * 获取组件第一次安装标记
     * @return
     */
    public boolean getDeviceInstall() {
        return deviceInstall;
    }

    /**
     * 获取设备IMEI
     *
     * @return
     */
    public String getImei() {
        return this.imei;
    }

    /**
     * 获取设备的IMEI，无效IMEI返回null
     *
     * @param cxt
     * @return
     */
    public String getImei(Context cxt) {
        try {
            TelephonyManager tm = (TelephonyManager) cxt.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String imei = tm.getDeviceId();
                // This fixed value and the next one are treated as invalid and give null. A
                // missing permission surfaces as SecurityException, which is printed and also
                // gives null.
                if ("012345678912345".equals(imei)) {
                    return null;
                }
                if ("000000000000000".equals(imei)) {
                    return null;
                }
                if (!TextUtils.isEmpty(imei)) {
                    return "imei_" + imei;
                }
            }
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 获取上一次登录成功的用户名
     * @return
     */
    public String getLastUserId() {
        return lastUserId;
    }

    /**
     * 获取手机语系
     *
     * @return String
     */
    public String getLocale() {
        return locale;
    }

    /**
     * 获取无线MAC地址
     *
     * @param mContext
     * @return String
     */
    public String getMac(Context mContext) {
        try {
            WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                // A null connection info or an empty address gives null, so resolveDeviceId moves
                // on to the UUID.
                if (info != null && !TextUtils.isEmpty(info.getMacAddress())) {
                    return "mac_" + info.getMacAddress();
                }
            }
        } catch (SecurityException sx) {
            sx.printStackTrace();
        }
        return null;
    }


    /**
     * 获取手机制造商
     *
     * @return
     */
    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * 获取设备信息json字符串
     *
     * @return
     */
    public String getMetrics() {
        // Unlike getDeviceInfo, this adds the cached IMEI, leaves out the SDK version and uses the
        // key app_packagename. When building fails it returns "" rather than null.
        String meta = "";
        JSONObject metObj = new JSONObject();
        try {
            metObj.put("manufacturer", getManufacturer());
            metObj.put("model", getModel());
            metObj.put("os", getOS());
            metObj.put("os_version", getOSVersion());
            metObj.put("carrier", getCarrier());
            metObj.put("resolution", getResolution());
            metObj.put("density", getDensity());
            metObj.put("locale", getLocale());
            metObj.put("app_version", getAppVersion());
            metObj.put("app_packagename", getAppPackageName());
            metObj.put("app_name", this.appName);
            metObj.put("imei", getImei());
            meta = metObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return meta;
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public String getModel() {
        return model;
    }

    /**
     * 获取网络类型
     *
     * @return
     */
    public String getNetworktype() {
        return networkType;
    }

    /**
     * 获取操作系统
     *
     * @return
     */
    public String getOS() {
        return os;
    }

    /**
     * 获取系统版本
     *
     * @return
     */
    public String getOSVersion() {
        return osVersion;
    }

    /**
     * 获取分辨率
     *
     * @return
     */
    public String getResolution() {
        return resolution;
    }

    /**
     * 获取SessionId
     * @return
     */
    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * 获取保存在SharedPreferences中的UUID，没有则生成
     *
     * @param cxt
     * @return
     */
    public String getUUID(Context cxt) {
        String UUID = null;
        try {
            // Kept in its own "xgsdk" preferences file, so the value outlives restarts and is
            // generated only once. Exceptions are swallowed and the method returns whatever it had
            // reached, possibly null.
            SharedPreferences prefs = cxt.getSharedPreferences("xgsdk", Context.MODE_PRIVATE);
            UUID = prefs.getString("UUID", null);
            if (UUID == null) {
                UUID = java.util.UUID.randomUUID().toString();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("UUID", UUID);
                editor.apply();
            }
        } catch (Exception e1) {
        }
        return UUID;
    }

    /**
     * 初始化设备信息收集
     */
    public void init(Context context) {
        Log.d("UnifySDK", "DeviceInfo.init");
        try {
            this.context = context;
            // context is replaced before this check, so a repeat call still sends later preference
            // writes to the new Context but skips all collection.
            if (initialized) {
                return;
            }

            //随机sessionId
            sessionId = UUID.randomUUID().toString();

            SharedPreferences sharedPreferences = this.context.getApplicationContext().getSharedPreferences("UNIFYSDK", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                // A stored device_id wins, so the ID stays the same across launches even if IMEI
                // or MAC access changes; only an empty stored value is resolved again and written
                // back.
                deviceId = sharedPreferences.getString("device_id", "");
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = resolveDeviceId(context);
                    SharedPreferences.Editor ed = sharedPreferences.edit();
                    ed.putString("device_id", deviceId);
                    ed.apply();
                }
                //用户上一次登录的用户名
                lastUserId = sharedPreferences.getString("last_user", "");

                //组件第一次安装的标记
                String install = sharedPreferences.getString("device_install", "");
                // Only the exact string "true" sets the flag, and setDeviceInstall writes that
                // string.
                if (TextUtils.equals("true", install)) {
                    deviceInstall = true;
                }
            } else {
                Log.d("UnifySDK", "DeviceInfo.init sharedPreferences is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These reads lie outside the first try, so they run even when the preference step threw.
        manufacturer = (Build.MANUFACTURER == null) ? "UNKNOWN" : Build.MANUFACTURER;
        model = (Build.MODEL == null) ? "UNKNOWN" : Build.MODEL;
        os = platform;
        osVersion = Build.VERSION.RELEASE;
        osApiLevel = String.valueOf(Build.VERSION.SDK_INT);
        // Language and country are joined by an underscore, e.g. "zh" and "CN" give "zh_CN"; an
        // empty country leaves a trailing underscore.
        locale = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();

        //读取运营商信息
        try {

            TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm.getSimOperator();
            if (operator != null) {
                // Known SIM operator codes map to named carriers. Any other non-null code,
                // including an empty one, gets the generic label, and a null operator leaves
                // carrier as "".
                if (operator.equals("46000") || operator.equals("46002")) {
                    carrier = "中国移动";
                } else if (operator.equals("46001")) {
                    carrier = "中国联通";
                } else if (operator.equals("46003")) {
                    carrier = "中国电信";
                } else {
                    carrier = "其他";
                }
            }

            //读取国家
            simCountryIso = tm.getSimCountryIso();
            if (TextUtils.isEmpty(simCountryIso)) {
                simCountryIso = "";
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        // 分辨率
        try {
            WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // Width before height in pixels, e.g. "1080x1920"; density is the float scale as text,
            // such as "3.0".
            resolution = metrics.widthPixels + "x" + metrics.heightPixels;
            density = String.valueOf(metrics.density);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //包名
        try {
            ApplicationInfo info = this.context.getApplicationContext().getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                appPackageName = info.packageName;
            }

            appVersion = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
            // A null or empty versionName is stored as "".
            if (TextUtils.isEmpty(appVersion)) {
                appVersion = "";
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        //应用名字
        appName = getAppName(this.context);
        if (appName == null) {
            appName = "";
        }
        // Set even when earlier steps failed, so failed steps are not tried again by a later init.
        initialized = true;
        Log.d("UnifySDK", "DeviceInfo.init success");
    }

    /**
     * Only true is persisted; false changes just the in-memory flag, so a stored "true" comes back
     * at the next init. Without a prior init the null context makes the write throw inside the
     * try, and only memory changes.
     */
    public void setDeviceInstall(boolean install) {
        this.deviceInstall = install;

        if (install) {
            try {
                SharedPreferences sharedPreferences = this.context.getSharedPreferences("UNIFYSDK", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sharedPreferences.edit();
                ed.putString("device_install", "true");
                ed.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates memory and the last_user key that init reads back. Without a prior init the write
     * fails inside the try, and only the in-memory value changes.
     */
    public void setLastUserId(String userId) {
        this.lastUserId = userId;
        try {
            SharedPreferences sharedPreferences = this.context.getSharedPreferences("UNIFYSDK", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putString("last_user", userId);
            ed.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
