/*
 * Copies the SYSdkResources.apk asset into the directory given by path. The work is done as an Rx
 * chain on the io scheduler, and the result is delivered on the main thread. A failure at any step
 * is reported through CallbackManager.initCallback.initDefeated: 52 when the target file cannot be
 * created, 50 when the asset cannot be opened or the write throws FileNotFoundException, and 51
 * for any other write error. The create or open steps return null on failure, and filters drop it,
 * so those failures complete with no item. The copy step emits true or false.
 */
package com.sy.sdk.utls;

import android.content.Context;
import android.util.Log;

import com.sy.sdk.ui.manager.CallbackManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AssetsUtl {
    /**
     * 获得assets目录下的资源，返回一个输入流
     *
     * @param context
     * @param fileName
     * @return
     */
    public static InputStream getInputStream(Context context, String fileName) throws IOException {
        // Throws IOException if the asset is absent; callers handle it.
        return context.getAssets().open(fileName);
    }

    public static Observable<Boolean> initResourceApk(final Context context, final String path) {

        // Logged when the chain is built; the steps below run only once it is subscribed.
        Log.i("SYSDK","initResourceApk...");

        return Observable.just(path).subscribeOn(Schedulers.io())
                .map(new Func1<String, File>() {
                    @Override
                    public File call(String s) {
                        try {
                            // The File returned here only gates the next step; the copy writes to
                            // path + "/SYSdkResources.apk" itself.
                            return FileUtl.createFile(s, "SYSdkResources.apk");
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.i("SYSDK","initResourceApk defeated...");
                            CallbackManager.initCallback.initDefeated(52);
                        }
                        return null;
                    }
                })
                .filter(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        // Drops the item after a create failure, so the chain ends without
                        // emitting and only initDefeated(52) signals it.
                        return file != null;
                    }
                })
                .map(new Func1<File, InputStream>() {
                    @Override
                    public InputStream call(File file) {
                        InputStream inputStream = null;
                        try {
                            inputStream = getInputStream(context, "SYSdkResources.apk");
                        } catch (IOException e) {
                            e.printStackTrace();
                            CallbackManager.initCallback.initDefeated(50);
                        }
                        return inputStream;
                    }
                })
                .filter(new Func1<InputStream, Boolean>() {
                    @Override
                    public Boolean call(InputStream stream) {
                        // Drops the item after an asset-open failure, which was already reported
                        // with code 50.
                        return stream != null;
                    }
                })
                .map(new Func1<InputStream, Boolean>() {
                    @Override
                    public Boolean call(InputStream stream) {
                        boolean copied = true;
                        try {
                            // Success emits true; an IOException emits false after the code is
                            // reported.
                            FileUtl.inputstreamToFile(stream, path + "/SYSdkResources.apk");
                        } catch (IOException e) {
                            e.printStackTrace();
                            copied = false;
                            if (e instanceof FileNotFoundException) {
                                CallbackManager.initCallback.initDefeated(50);
                            } else {
                                CallbackManager.initCallback.initDefeated(51);
                            }
                        }
                        return copied;
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }


}
