/*
 * Helpers for the bundled resource file and for app setup. They find the resource asset by its
 * name prefix and store that name in SdkConfig, and they read a version number from the name. They
 * compare that version with the one saved in SharedPreferencesUtl to decide whether the file must
 * be copied again, and save the new version after a copy. Other methods read manifest meta-data,
 * check and request runtime permissions, and change the case of a string's first letter.
 * getAssetsResourceApkName must run before the version methods, because they split the name it
 * stores.
 */
package com.sdk.p.utils.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.sdk.p.utils.SdkConfig;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

public class BeanUtils {

    /**
     * Returns true in three cases: the file is missing; the asset name has exactly three
     * underscore-separated parts with "b" in the middle; or the asset's version is above the saved
     * one, in which case the old file is deleted first. For example, saved 2 and asset 3 give
     * true, while saved 3 and asset 3 give false.
     */
    public static boolean checkNeedCopyResourceApk(String sdkFolderPath) {
        if (FileUtl.checkFileExist(sdkFolderPath,
                SdkConfig.getResApkName())) {
            String assertsResourceApkName = SdkConfig
                    .getAssetsResourceApkName();
            if (!TextUtils.isEmpty(assertsResourceApkName)) {
                // The split covers the whole name, including its extension.
                String[] splits = assertsResourceApkName.split("_");
                if (splits != null && splits.length == 3) {
                    if ("b".equals(splits[1])) {//b包永远都会释放
                        return true;
                    }
                }
            }
            int assetsVersion = getAssetsResourceVersion();
            int oldVersion = SharedPreferencesUtl.getResourcesVersion();
            SdkLog.i("initResources","AssetsResourceApkName version is " + assetsVersion
                    + " old version is " + oldVersion);
            if (assetsVersion > oldVersion) {
                new File(sdkFolderPath,
                        SdkConfig.getResApkName()).delete();
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    public static int checkSelfPermission(@NonNull Context context,
                                          @NonNull String permission) {
        // Rejects null explicitly, because the @NonNull annotation is not enforced at run time.
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }

        // Checks against this process's own pid and uid, so the answer applies to the app itself.
        return context.checkPermission(permission, android.os.Process.myPid(),
                android.os.Process.myUid());
    }

    /**
     * Scans the top level of the assets for any name that contains the prefix; if several match,
     * the last one listed wins. Returns true when SdkConfig afterwards holds a non-empty name,
     * which may also be a name set by an earlier call.
     */
    public static boolean getAssetsResourceApkName(Context context) {
        String resourceApkName;
        AssetManager assetManager = context.getAssets();
        try {
            String[] assetsNames = assetManager.list("");
            for (String assetsName : assetsNames) {
                if (assetsName.contains(SdkConfig.getResApkNamePrefix())) {
                    resourceApkName = assetsName;
                    SdkLog.i("initResources","AssetsResourceApkName is " + resourceApkName);
                    SdkConfig.setAssetsResourceApkName(resourceApkName);
                }
            }
            if (!TextUtils.isEmpty(SdkConfig.getAssetsResourceApkName())) {
                return true;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    public static int getAssetsResourceVersion() {
        int version = 0;
        // Splits on literal dots; a name without a dot gives one part and therefore version 0.
        String[] names = SdkConfig.getAssetsResourceApkName().split("\\.");
        if (names != null && names.length >= 2) {
            String name = names[0];
            // The part before the first dot must be longer than the prefix, and its third
            // underscore-separated field must be all digits. For example, "name_a_12.apk" gives 12
            // (when the prefix is shorter), while "name_a_12b.apk" or a name without a third field
            // gives 0.
            if (name.length() > SdkConfig.getResApkNamePrefix().length()) {
                String[] splits = name.split("_");
                if (splits != null && splits.length >= 3) {
                    String newVersion = splits[2];
                    if (Pattern.matches("^\\d+$", newVersion))
                        version = Integer.valueOf(newVersion);
                }
            }
        }
        return version;
    }

    /**
     * Throws RuntimeException when the package lookup fails or the key is absent; any value found
     * is returned through toString, so an integer 123 comes back as "123".
     */
    public static String getMetaDataValue(Context context, String name) {
        Object value = null;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                value = applicationInfo.metaData.get(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(
                    "Could not read the name in the manifest file.", e);
        }
        if (value == null) {
            throw new RuntimeException("The name '" + name
                    + "' is not defined in the manifest file's meta data.");
        }
        return value.toString();
    }

    public static String getMetaDataValue(Context context, String name,
                                          String defaultValue) {
        String value = null;
        try {
            value = getMetaDataValue(context, name);
        } catch (RuntimeException e) {
            // not in the manifest's meta-data: the default
        }
        // value is also still null when the two-argument overload throws, so both outcomes fall
        // back to defaultValue.
        return (value == null) ? defaultValue : value;
    }

    public static boolean hasResourceApk(Context context) {
        return getAssetsResourceApkName(context);
    }

    public static void requestPermission(Activity activity,
                                         String[] permissions, int requestCode) {
        // Before API 23 permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // A single missing permission is enough to request the whole array once; the
                // result goes to the activity's onRequestPermissionsResult with requestCode.
                if (checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, permissions,
                            requestCode);
                    break;
                }
            }
        }
    }

    public static void setResourcesVersion() {
        // Versions of 1 or less, including 0 for an unparsable name, are saved as 1.
        int newVersion = getAssetsResourceVersion();
        if (newVersion > 1)
            SharedPreferencesUtl.setResourcesVersion(newVersion);
        else
            SharedPreferencesUtl.setResourcesVersion(1);
    }

    /**
     * Needs a non-empty string, since charAt(0) throws on an empty one; a first character without
     * case comes back unchanged.
     */
    public static String toLowerCaseFirstOne(String s) {
        if (Character.isLowerCase(s.charAt(0)))
            return s;
        else
            return (new StringBuilder()).append(
                    Character.toLowerCase(s.charAt(0))).append(s.substring(1))
                    .toString();
    }

    /**
     * Follows the same rules as toLowerCaseFirstOne; for example, "pay" becomes "Pay".
     */
    public static String toUpperCaseFirstOne(String s) {
        if (Character.isUpperCase(s.charAt(0)))
            return s;
        else
            return (new StringBuilder()).append(
                    Character.toUpperCase(s.charAt(0))).append(s.substring(1))
                    .toString();
    }
}
