package com.fenrero.sdk.util;

import android.content.Context;

/**
 * Stand-in for the channel SDK TSYSDK's resource lookup (not served here): the host app's
 * resources by name.
 */
public class TSYResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
