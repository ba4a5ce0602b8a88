package com.sdk.p.utils.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pay module's saved state: the version of the resource APK copied out of the assets (0
 * before the first copy).
 */
public class SharedPreferencesUtl {
    private static final String NAME = "sy_pay_sdk";
    private static final String RESOURCES_VERSION = "resources_version";

    private static SharedPreferences sp;

    public static void initSharedPreferences(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getResourcesVersion() {
        return sp.getInt(RESOURCES_VERSION, 0);
    }

    public static void setResourcesVersion(int version) {
        sp.edit().putInt(RESOURCES_VERSION, version).apply();
    }
}
