package com.torrovo.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;

/**
 * This type provides a set of static functions for reading a channel info
 * from the APK file that a given Android Context is running in.
 */
public final class ApkChannelReader {
    /**
     * Reads the given Android Context’s APK zip’s file entry corresponding
     * to the UnifySDK’s channel file entry id
     * and returns this entry converted to a java ChannelInfo object.
     *
     * @param context The Context object where the file entry will be read out of (typically, the application activity)
     * @return ChannelInfo OR null if there was some problem reading from it [file not found, bad file format, ...] or there was none found there.
     */
    public static ChannelInfo getChannelInfo(Context context) {
        // A null or empty path returns null without touching the file system.
        String apkPath = getApkSourceDir(context);
        return TextUtils.isEmpty(apkPath) ? null : ChannelFileReader.readChannelInfo(new File(apkPath));
    }


    /**
     * Get channel name
     *
     * @param context        The Context whose APK is read.
     * @param defaultChannel The channel returned when none can be read.
     * @return The channel name, or defaultChannel if no channel info was found.
     */
    public static String getChannel(Context context, String defaultChannel) {
        ChannelInfo channelInfo = getChannelInfo(context);
        // If channel info is found but has no "channel" key, this returns null, not
        // defaultChannel.
        return channelInfo != null ? channelInfo.getChannel() : defaultChannel;
    }

    // PRIVATE

    /**
     * Get application source, the apk file, dir.
     *
     * @return The APK file's full path, or null if it cannot be read.
     */
    private static String getApkSourceDir(Context context) {
        try {
            // Any failure from the context, including the NullPointerException from a null
            // context, is turned into null.
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            return applicationInfo == null ? null : applicationInfo.sourceDir;
        } catch (Throwable t) {
            return null;
        }
    }
}
