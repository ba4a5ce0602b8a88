/*
 * Starts the system package installer for an APK stored under FileUtl's external storage
 * directory. File and parent permissions are opened first. On Android 7.0 and later the file is
 * passed as a FileProvider content URI with a read grant; on earlier versions it is passed as a
 * file URI.
 */
package com.sy.sdk.utls;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

public class AutoInstallUtils {

    private static Context mContext;
    private static String mUrl;
    public static void install(Context context, String apkName) {

        // A null context or an empty name returns without doing anything.
        if (context == null || TextUtils.isEmpty(apkName)) {
            return;
        }

        mContext = context;

        String apkPath = FileUtl.getExternalStorageDirectory(context) + "/" + apkName;
        // apkPath always contains "/", so this test always passes.
        if (!TextUtils.isEmpty(apkPath)) {

            File file = new File(apkPath);
            File parent = file.getParentFile();
            if (parent != null) {
                // World-readable and world-executable settings let another process reach the file
                // by a file URI.
                parent.setReadable(true, false);
                parent.setExecutable(true, false);
            }
            file.setReadable(true, false);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String packageName = mContext.getPackageName();
                System.out.println("===================packageName = " + packageName);
                // The authority must match a FileProvider declared by the host app, or
                // getUriForFile throws.
                String authority = packageName+".fileprovider";
                System.out.println("===================authority = " + authority);
                Uri apkUri = FileProvider.getUriForFile(context, authority, file);
                // The grant lets the installer read the content URI without storage permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            }else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            mContext.startActivity(intent);
        }
    }

    public static void setUrl(String url)
    {
        mUrl=url;
    }
}
