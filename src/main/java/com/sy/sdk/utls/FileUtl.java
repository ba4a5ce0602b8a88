/*
 * Stores a login record as a small UTF-8 text file in a folder on external storage, or in a
 * relative fallback folder when storage is not mounted; a newer file holds the record as given,
 * and an older file holds semicolon-joined fields. It also saves a screenshot of a view's window
 * into the device gallery, copies input streams into files, and picks an app files directory.
 * Directories are created on demand before each read or write, so callers need not prepare them.
 */
package com.sy.sdk.utls;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FileUtl {

    /**
     * Checked by hasExternalStoragePermission before the external app files directory is used.
     */
    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Resolved under the external storage root when a card is mounted.
     */
    public static String ACCOUNTPATH = "185SY/";

    /**
     * Used as given, as a relative path, when no card is mounted.
     */
    public static String ACCOUNTPATH2 = "data/Android/185SY";

    /**
     * File read by getAccountOld and written by saveAccountOld, holding semicolon-joined fields.
     */
    public static String ACCOUNTNAME = "185File";

    /**
     * File read by getAccount and written by saveAccount, holding the login string as passed in.
     */
    public static String NEWACCOUNTNAME = "185NewFile";

    /**
     * mkdirs also creates missing parents; its result is ignored, so a failure goes unnoticed here
     * and only shows up later when a file is opened.
     */
    public static void checkDirExist(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Creates an empty file only when it is missing; the directory must already exist or
     * createNewFile throws.
     */
    public static void checkFileExist(String dir, String filename) throws IOException {
        File file = new File(dir, filename);
        if (!file.exists()) {
            file.createNewFile();
        }
    }

    /**
     * Deletes any existing file first, so the caller always gets a new, empty file, and the
     * directory is created if needed.
     */
    public static File createFile(String dir, String filename) throws IOException {
        checkDirExist(dir);
        File file = new File(dir, filename);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    /**
     * 截图当前屏幕
     */
    public static void cutScreen(Context context, View view) {
        // Taking the root view captures the whole window rather than just the passed view; drawing
        // caching stays enabled after the call.
        View rootView = view.getRootView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap bitmap = rootView.getDrawingCache();
        saveImageToGallery(context, bitmap);
    }

    /**
     * 读取本地账号
     */
    public static String getAccount(Context context) {
        String strAct = "";
        String actPath = FileUtl.getExternalStorageDirectory(context, ACCOUNTPATH, ACCOUNTPATH2);
        try {
            FileUtl.checkDirExist(actPath);
            File accountFile = new File(actPath, NEWACCOUNTNAME);
            if (!accountFile.exists()) {
                strAct = null;
            } else {
                FileInputStream actFis = new FileInputStream(accountFile);
                InputStreamReader isr = new InputStreamReader(actFis, "utf-8");
                // The buffer is sized by available() and filled with a single read call.
                char[] actbuffer = new char[actFis.available()];
                isr.read(actbuffer);
                strAct = new String(actbuffer).trim();
            }
        } catch (IOException e) {
            Log.e("SYSDK", "获取账号文件出错了...");
            e.printStackTrace();
        }
        return strAct;
    }

    /**
     * 读取本地账号
     */
    public static String getAccountOld(Context context) {
        String strAct = "";
        String actPath = FileUtl.getExternalStorageDirectory(context, ACCOUNTPATH, ACCOUNTPATH2);
        try {
            FileUtl.checkDirExist(actPath);
            File accountFile = new File(actPath, ACCOUNTNAME);
            if (!accountFile.exists()) {
                strAct = null;
            } else {
                FileInputStream actFis = new FileInputStream(accountFile);
                InputStreamReader isr = new InputStreamReader(actFis, "utf-8");
                char[] actbuffer = new char[actFis.available()];
                isr.read(actbuffer);
                strAct = new String(actbuffer).trim();
            }
        } catch (IOException e) {
            Log.e("SYSDK", "获取账号文件出错了...");
            e.printStackTrace();
        }
        return strAct;
    }

    /**
     * Builds <external>/Android/data/<package>/files and returns null only if it is missing and
     * cannot be created. On first creation an empty .nomedia marker is added, and a failure to
     * create that marker is ignored.
     */
    private static File getExternalFileDir(Context context) {
        File file = new File(new File(new File(Environment.getExternalStorageDirectory(),
                "Android"), "data"), context.getPackageName());
        File res = new File(file, "files");
        if (!res.exists()) {
            if (!res.mkdirs()) {
                return null;
            }
            try {
                File temp = new File(res, ".nomedia");
                temp.createNewFile();
            } catch (IOException e) {
            }
        }
        return res;
    }

    /**
     * Picks SYSDK on the card when one is mounted, otherwise data/data/<package>/185SY. It still
     * tries to create the card folder in both cases.
     */
    public static String getExternalStorageDirectory(Context context) {
        String strPath = null;
        File filePath = new File(Environment.getExternalStorageDirectory(), "SYSDK/");
        if (FileUtl.hasSdcard()) {
            strPath = filePath.getPath();
        } else {
            strPath = "data/data/" + context.getPackageName() + "/185SY";
        }
        if (!filePath.exists()) {
            filePath.mkdir();
        }
        checkDirExist(strPath);
        return strPath;
    }

    /**
     * Like the one-argument version, but with caller-supplied paths; mkdir creates only the last
     * level of externalPath, while checkDirExist creates the full chosen path.
     */
    public static String getExternalStorageDirectory(Context context, String externalPath, String fallbackPath) {
        String strPath = null;
        File filePath = new File(Environment.getExternalStorageDirectory(), externalPath);
        if (FileUtl.hasSdcard()) {
            strPath = filePath.getPath();
        } else {
            strPath = fallbackPath;
        }
        if (!filePath.exists()) {
            filePath.mkdir();
        }
        checkDirExist(strPath);
        return strPath;
    }

    public static File getFileDirectory(Context context) {
        return getFileDirectory(context, true);
    }

    /**
     * Tries three locations in order: the external app files dir (only if useSdcard, storage is
     * mounted and the write permission is held), then the context's internal files dir, then a
     * hard-coded path under /data/data.
     */
    public static File getFileDirectory(Context context, boolean useSdcard) {
        String externalStorageState = "";
        try {
            // If the state lookup throws one of these errors, the state stays "", which skips the
            // external branch.
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException | IncompatibleClassChangeError e) {
        }
        File res = null;
        if (useSdcard && "mounted".equals(externalStorageState) && hasExternalStoragePermission(context)) {
            res = getExternalFileDir(context);
        }
        if (res == null) {
            res = context.getFilesDir();
        }
        if (res == null) {
            String path = "/data/data/" + context.getPackageName() + "/files/";
            res = new File(path);
            if (!res.exists()) {
                res.mkdirs();
            }
        }
        return res;
    }

    private static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Compares with the value of Environment.MEDIA_MOUNTED.
     */
    public static boolean hasSdcard() {
        return "mounted".equals(Environment.getExternalStorageState());
    }

    /**
     * 从输入流读入文件
     */
    public static void inputstreamToFile(InputStream in, File file) throws IOException {
        OutputStream os = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            os.write(buffer, 0, length);
        }
        os.flush();
        in.close();
        os.close();
    }

    /**
     * Same copy to a file named by path, except there is no explicit flush; the output stream is
     * closed before the input stream.
     */
    public static void inputstreamToFile(InputStream ins, String path)
            throws IOException {
        File file = new File(path);
        OutputStream os = new FileOutputStream(file);
        int bytesRead = 0;
        byte[] buffer = new byte[8192];
        while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
            os.write(buffer, 0, bytesRead);
        }
        os.close();
        ins.close();
    }

    /**
     * 保存账号
     */
    public static void saveAccount(Context context, String login_info) {
        String actPath = FileUtl
                .getExternalStorageDirectory(context, ACCOUNTPATH, ACCOUNTPATH2);
        try {
            File accountFile = FileUtl.createFile(actPath, NEWACCOUNTNAME);
            FileOutputStream out = new FileOutputStream(accountFile);
            OutputStreamWriter osw = new OutputStreamWriter(out, "utf-8");
            osw.write(login_info);
            osw.flush();
            out.flush();
            osw.close();
            out.close();
        } catch (IOException e) {
            Log.e("SYSDK", "保存账号文件出错了...");
            e.printStackTrace();
        }
    }

    /**
     * 保存账号
     */
    public static void saveAccountOld(Context context, String login_info, String psw,
                                      String nickname, String uid) {
        String actPath = FileUtl
                .getExternalStorageDirectory(context, ACCOUNTPATH, ACCOUNTPATH2);
        // The fields are joined in the order login, password, uid, nickname, which differs from
        // the parameter order; "a","p","n","7" becomes "a;p;7;n".
        String login_res = login_info + ";" + psw + ";" + uid + ";" + nickname;
        try {
            File accountFile = FileUtl.createFile(actPath, ACCOUNTNAME);
            FileOutputStream out = new FileOutputStream(accountFile);
            OutputStreamWriter osw = new OutputStreamWriter(out, "utf-8");
            osw.write(login_res);
            osw.flush();
            out.flush();
            osw.close();
            out.close();
        } catch (IOException e) {
            Log.e("SYSDK", "保存账号文件出错了...");
            e.printStackTrace();
        }
    }

    /**
     * 保存图片
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        String name = "img_account.png";
        File filePath = new File(Environment.getExternalStorageDirectory(), "SYSDK/");
        if (!filePath.exists()) {
            filePath.mkdir();
        }
        File file = new File(filePath, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Encodes as JPEG at quality 100, whatever the file extension.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // insertImage adds a separate entry to the gallery from the saved file.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), name, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
        // System.gc only hints that the runtime may collect garbage; the bitmap itself is not
        // recycled here.
        if (!bmp.isRecycled()) {
            System.gc();
        }
        Toast.makeText(context, "图片保存为" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
    }
}
