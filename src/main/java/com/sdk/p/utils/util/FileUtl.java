/*
 * File-system helpers for the SDK folder. They choose a base directory: app-specific external
 * storage when it is mounted and write permission is held, otherwise internal files. They also
 * create folders on demand, recreate files as empty, and copy an InputStream to a file in 8 KB
 * chunks, closing both streams. getExternalStorageDirectory(Context) joins the non-persistent base
 * with SdkConfig's folder path, so it resolves under the app's internal files directory.
 */
package com.sdk.p.utils.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.sdk.p.utils.SdkConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtl {

    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Also creates missing parent folders; an existing folder is left as it is.
     */
    public static void checkDirExist(String dir) {
        File file = new File(dir);
        if (!file.exists())
            file.mkdirs();
    }

    public static boolean checkFileExist(String rootDir, String filename) {
        return new File(rootDir, filename).exists();
    }

    /**
     * Creates the folder if needed, then deletes any existing file and creates a new empty one, so
     * a previous copy becomes a zero-length file ready for inputstreamToFile.
     */
    public static File createFile(String rootDir, String filename)
            throws IOException {
        checkDirExist(rootDir);
        File file = new File(rootDir, filename);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    private static File getExternalFileDir(
            Context context) {
        // Builds the path <external storage>/Android/data/<package>/files by hand.
        File dataDir = new File(new File(
                Environment.getExternalStorageDirectory(), "Android"), "data");
        File appFileDir = new File(
                new File(dataDir, context.getPackageName()), "files");
        if (!appFileDir.exists()) {
            // Returns null when the folder cannot be made, so getFileDirectory falls back to
            // internal storage.
            if (!appFileDir.mkdirs()) {
                return null;
            }
            try {
                // A .nomedia file keeps media scanners from indexing the folder; a failure to
                // create it is ignored.
                new File(appFileDir, ".nomedia").createNewFile();
            } catch (IOException e) {

            }
        }
        return appFileDir;
    }

    public static String getExternalStorageDirectory(Context context) {
        // Passes false, so the base is always the internal files directory (or its fallback),
        // whatever the state of external storage.
        File file = new File(getFileDirectory(context, false),
                SdkConfig.getSdkFolderPath());
        String sdkFolderPath = file.getPath();
        checkDirExist(sdkFolderPath);
        return sdkFolderPath;
    }

    public static String getExternalStorageDirectory(String folder,
                                                     String defaultDir) {
        String sdkFolderPath = "";
        // Uses this folder under the external storage root when a card is mounted and defaultDir
        // otherwise; the mkdir on the external path runs in both cases.
        File file = new File(Environment.getExternalStorageDirectory(), folder);
        if (hasSdcard()) {
            sdkFolderPath = file.getPath();
        } else {
            sdkFolderPath = defaultDir;
        }
        if (!file.exists()) {
            file.mkdir();
        }
        checkDirExist(sdkFolderPath);
        return sdkFolderPath;
    }

    public static File getFileDirectory(Context context) {
        // This overload prefers external storage when it is available.
        return getFileDirectory(context, true);
    }

    public static File getFileDirectory(Context context,
                                        boolean usePersistentStorage) {
        File dataDirectory = null;
        // Stays empty if reading the state throws, which then counts as not mounted.
        String storageState = "";
        try {
            storageState = Environment.getExternalStorageState();
        } catch (NullPointerException npe) {
        } catch (IncompatibleClassChangeError icce) {
        }

        if (usePersistentStorage && Environment.MEDIA_MOUNTED.equals(storageState)
                && hasExternalStoragePermission(context)) {
            dataDirectory = getExternalFileDir(context);
        }

        if (dataDirectory == null) {
            dataDirectory = context.getFilesDir();
        }

        // Last resort when getFilesDir returns null: the conventional /data/data/<package>/files
        // path.
        if (dataDirectory == null) {
            dataDirectory = new File(
                    "/data/data/" + context.getPackageName() + "/files/");
            if (!dataDirectory.exists()) {
                dataDirectory.mkdirs();
            }
        }

        return dataDirectory;
    }


    private static boolean hasExternalStoragePermission(
            final Context context) {
		// checkCallingOrSelfPermission also counts the permission when the app itself holds it.
		return context
				.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED;
	}

    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    public static void inputstreamToFile(InputStream ins, File file)
            throws IOException {
        OutputStream os = new FileOutputStream(file);
        try {
            int bytesRead = 0;
            byte[] buffer = new byte[8192];
            // read returns -1 only at the end of the stream, and only bytesRead bytes are written
            // on each pass, so a short final chunk is copied exactly.
            while ((bytesRead = ins.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            os.flush();
        } finally {
            // Both streams are closed even when reading or writing throws, so callers must not
            // reuse ins afterwards.
            ins.close();
            os.close();
        }
    }

    public static void inputstreamToFile(InputStream is, String file)
            throws IOException {
        // Same copy as the File overload; the path is opened directly, which creates or truncates
        // the file.
        OutputStream os = new FileOutputStream(new File(file));
        try {
            int count = 0;
            int bufferSize = 8192;
            byte data[] = new byte[bufferSize];
            while ((count = is.read(data, 0, bufferSize)) != -1) {
                os.write(data, 0, count);
            }
        } finally {
            os.close();
            is.close();
        }
    }
}
