/*
 * Copies a resource file bundled in the app's assets into an SDK folder on a background thread.
 * initResourceApk hands the folder path to a caller-supplied InitResourceApkTask. Its
 * doInBackground recreates the target file, streams the asset into it and records the asset's
 * version. onPostExecute then passes the outcome to the subclass's onResult on the main thread.
 * Each failing step reports a payment error through SYSWPay and yields false.
 */
package com.sdk.p.utils.util;

import android.content.Context;
import android.os.AsyncTask;

import com.sdk.p.utils.SYSWPay;
import com.sdk.p.utils.SdkConfig;

import java.io.IOException;
import java.io.InputStream;

public class AssetsUtl {

    public static InputStream getInputStream(Context context, String fileName)
            throws IOException {
        return context.getAssets().open(fileName);
    }

    public static void initResourceApk(String sdkFolderPath,
                                       InitResourceApkTask task) {
        SdkLog.i("initResources","start copy resource to file");
        // An AsyncTask can be executed only once, so each copy needs a new task instance.
        task.execute(sdkFolderPath);
    }

    public static abstract class InitResourceApkTask
            extends
                AsyncTask<String, Void, Boolean> {

        private Context context;

        public InitResourceApkTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(String... folderPath) {
            // Only the first argument is used as the folder.
            String folder = folderPath[0];
            try {
                // Deletes any existing copy and creates an empty file, so the copy always starts
                // from an empty file.
                FileUtl.createFile(folder, SdkConfig.getResApkName());
            } catch (IOException e) {
                SdkLog.e("createFile io exception");
                e.printStackTrace();
                SYSWPay.getCallback().onPayError();
                return false;
            }
            InputStream inputStream;
            try {
                inputStream = getInputStream(context,
                        SdkConfig.getAssetsResourceApkName());
            } catch (IOException e) {
                SdkLog.e("getInputStream io exception");
                e.printStackTrace();
                SYSWPay.getCallback().onPayError();
                return false;
            }
            try {
                FileUtl.inputstreamToFile(inputStream,
                        folder + "/" + SdkConfig.getResApkName());
                // The version is saved only after the write succeeds, so a failed copy never
                // records the asset's version.
                BeanUtils.setResourcesVersion();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                SdkLog.e("inputStream to file io exception");
                SYSWPay.getCallback().onPayError();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean successed) {
            super.onPostExecute(successed);
            onResult(successed);
        }

        /**
         * Receives the result of doInBackground; it is false when any of the three steps fails.
         */
        protected abstract void onResult(boolean successed);
    }
}
