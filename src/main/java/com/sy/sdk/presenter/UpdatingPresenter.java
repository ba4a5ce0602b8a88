/*
 * Downloads an update package and mirrors its progress in the updating dialog. initView starts a
 * DownThread, which hands the URL to DownloadUtl together with a status listener. The listener
 * posts Messages to the handler, which does the UI work. The message codes are: 1 for progress,
 * with the percent in arg1; 2 for completion, with the file name in obj, which installs the
 * package and removes the download task; and 0 for failure, which reports init failure and closes
 * the dialog. gameSize is written by the listener and read by the handler.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sy.sdk.able.OnDownloadStatusListener;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.dialog.UpdatingDialog;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.utls.ApkUtl;
import com.sy.sdk.utls.DownloadUtl;
import com.sy.sdk.utls.FileSizeUtil;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.UpdatingView;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.file_download.base.HttpFailReason;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

public class UpdatingPresenter {

    private UpdatingView view;
    private Context context;
    private ReflectResource resource;
    private UpdatingDialog dialog;
    /**
     * 是否强制更新
     */
    private boolean isMandatory;
    // 下载的URL
    private String updateUrl;
    /**
     * Set on every progress callback before the progress message is posted, so the handler's title
     * text always has a value by the time it runs.
     */
    private String gameSize;

    public UpdatingPresenter(UpdatingView view, Context context,
                             UpdatingDialog dialog, String updateUrl, boolean isMandatory) {
        this.dialog = dialog;
        this.updateUrl = updateUrl;
        this.view = view;
        resource = ReflectResource.getInstance(context);
        this.context = context;
        this.isMandatory = isMandatory;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void dismiss() {
        // Unlike UpdatePresenter, the dialog reference is kept after dismissal.
        if (dialog != null && !dialog.isHidden()) {
            dialog.dismiss();
        }
    }

    private ProgressBar progressBar() {
        return view.progressBar();
    }

    private TextView progressTv() {
        return view.progressTv();
    }

    private TextView titleTv() {
        return view.titleTv();
    }

    public void initView() {
        new DownThread().start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                String text = resource.getString("updating_hint")
                        + "\n游戏大小(" + gameSize + ")";
                titleTv().setText(text);
                int progress = msg.arg1;
                progressBar().setProgress(progress);
                progressTv().setText(progress + "%");
            } else if (msg.what == 0) {
                // The failure code depends on the mandatory flag: 54 when the update was
                // mandatory, 53 when it was not.
                CallbackManager.initCallback
                        .initDefeated(isMandatory ? 54 : 53);
                dismiss();
            } else if (msg.what == 2) {
                String fileName = (String) msg.obj;
                // The file name comes from the completion callback's DownloadFileInfo; after
                // handing it to the installer, the downloader's task for this URL is removed.
                ApkUtl.installApp(fileName, context);
                // 删除下载任务
                FileDownloader.delete(updateUrl, false, null);
            }
        }
    };

    class DownThread extends Thread {
        @Override
        public void run() {
            DownloadUtl.startDownFile(updateUrl, new DownloadStatusListener());
            // The Thread was built without a Runnable, so super.run() adds nothing after the
            // download call.
            super.run();
        }

        class DownloadStatusListener extends OnDownloadStatusListener {
            @Override
            public void onFileDownloading(DownloadFileInfo fileInfo,
                                          float downloadSpeed, long remainingTime) {
                // The size text is rebuilt on each callback from the total file size, formatted in
                // megabytes with an "M" suffix.
                gameSize = FileSizeUtil.FormetFileSize(
                        fileInfo.getFileSizeLong(), FileSizeUtil.SIZETYPE_MB) + "M";
                float max = fileInfo.getFileSizeLong();
                // Float division followed by truncation. For example, 25,000,000 of 50,000,000
                // bytes gives 100 * 25e6 / 5e7 = 50. A total size of 0 makes the division produce
                // NaN (cast to 0) or Infinity (cast to Integer.MAX_VALUE).
                int downedLength = (int) (100.0F * fileInfo.getDownloadedSizeLong() / max);
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = downedLength;
                handler.sendMessage(msg);
            }

            @Override
            public void onFileDownCompleted(DownloadFileInfo fileInfo) {
                Message msg = new Message();
                msg.obj = fileInfo.getFileName();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onFileDownFailed(String fileUrl,
                                         DownloadFileInfo fileInfo,
                                         OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
                // A type that matches none of the four constants, including null (equals on a
                // constant returns false for null), falls through to the generic download-error
                // text.
                String failType = failReason.getType();
                String failMsg;
                if (OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_URL_ILLEGAL
                        .equals(failType)) {
                    failMsg = "下载地址错误";
                } else if (OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL
                        .equals(failType)) {
                    failMsg = "本地存储空间不足";
                } else if (HttpFailReason.TYPE_NETWORK_DENIED
                        .equals(failType)) {
                    failMsg = "无法访问网络";
                } else if (HttpFailReason.TYPE_NETWORK_TIMEOUT
                        .equals(failType)) {
                    failMsg = "连接超时";
                } else {
                    failMsg = "下载出错";
                }
                // 任何失败都删除下载的文件，需要重新下载
                DownloadUtl.getInstance()
                        .deleteDownloadFile(updateUrl, null);
                ToastUtls.getInstance().showToast(context, failMsg);
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }
    }
}
