/*
 * Shows an advertisement dialog with an image loaded from BTSDKConstants.getAdsUrl(), a download
 * link and a close button. onCreateView registers with DialogManager, loads "dialog_ads" by
 * resource name, styles the window and wires the two click handlers. onStart then sizes the window
 * to a fixed 25:21 width-to-height ratio that fits the screen in either orientation. Both click
 * handlers record a tracking event and report an SDK activity before dismissing, and onDismiss
 * unregisters from DialogManager however the dialog closes. The extra map is filled after the
 * handlers are wired and is read only when a click fires.
 */
package com.sy.sdk.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.presenter.RequestCallbackResult;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.ImageLoaderUtl;
import com.sy.sdk.utls.ScreenUtl;
import com.sy.sdk.utls.TelephoneUtl;
import com.sy.sdk.utls.TrackingUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AdsDialog extends DialogFragment {

    private Context mContext;
    private ReflectResource resource;
    private View view;
    private ImageView closeIv;
    private TextView textView;
    private ImageView imageView;
    /**
     * Tracking payload of user name and IMEI shared by both click handlers; it is filled in
     * onCreateView, so it exists by the time a click can arrive.
     */
    private Map<String,Object>extra;
    private BtWanSharedPreferencesUtl sharedPreferencesUtl;


    private void init(Context mContext){
        this.mContext =mContext;
        resource = ReflectResource.getInstance(this.mContext);
    }

    private void initView() {
        closeIv =(ImageView)resource.getWidgetView(view,"id_ads_close");
        imageView =(ImageView)resource.getWidgetView(view,"id_ads_image");
        textView =(TextView)resource.getWidgetView(view,"id_ads_download");
        // With no ad URL set, the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(BTSDKConstants.getAdsUrl())){
            ImageLoaderUtl.loadImgae(mContext,imageView,BTSDKConstants.getAdsUrl());
        }

        // throttleFirst passes the first click and drops any further clicks within one second, so
        // a double tap opens the link and reports only once.
        RxView.clicks(textView).throttleFirst(1,TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Opens the box URL, not the ad image URL, with an ACTION_VIEW intent and lets the
                // system pick the handling app.
                Uri uri = Uri.parse(BTSDKConstants.getBoxUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
                TrackingUtils.setEvent("download_click",extra);
                // Reported with code 119 and the download_click label; the close handler sends 110
                // with its own label.
                HttpManager.reportSdkActivity(119, mContext, new RequestCallbackResult(),"download_click");

                dismiss();
            }
        });

        RxView.clicks(closeIv).throttleFirst(1,TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                TrackingUtils.setEvent("download_close_click",extra);
                HttpManager.reportSdkActivity(110, mContext, new RequestCallbackResult(),"download_close_click");
                dismiss();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mContext=getActivity();
        DialogManager.getInstance().addManager(this);
        init(mContext);
        view = resource.getLayoutView("dialog_ads");
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        // Only the two buttons or Back can close the ad; outside touches are ignored.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance();
        extra = new HashMap<>();
        extra.put("username",sharedPreferencesUtl.getUserName());
        extra.put("imei", TelephoneUtl.getImei(mContext));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart shows the dialog, so calling setLayout afterwards replaces the size the
        // window was shown with.
        setViewSize();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closed by a button or by Back, the dialog leaves the manager that onCreateView added it to.
        DialogManager.getInstance().removeDialog(this);
        super.onDismiss(dialog);
    }


    /**
     * Keeps a 25:21 width-to-height ratio with integer division. Portrait example, assuming
     * dip2px(20) gives 60 on a 1080px-wide screen: width 1080 - 60 = 1020, height 1020 * 21 / 25 =
     * 856. Landscape example with a 1080px screen height and a 72px status bar: height 1080 - 72 -
     * 60 = 948, width 948 * 25 / 21 = 1128.
     */
    private void setViewSize() {
        int padding = ScreenUtl.getInstance(mContext).dip2px(20);
        int statusHeight = ScreenUtl.getInstance(mContext).getStatusBarHeight();
        int screenHeight = ScreenUtl.getInstance(mContext).getScreenHeight();
        int viewWidth = 0;
        int viewHeight = 0;
        if(ScreenUtl.isScreenOriatationPortrait(mContext)){//竖屏
            viewWidth = ScreenUtl.getInstance(mContext).getScreenWidth() - padding;
            viewHeight = viewWidth * 21 / 25;
        }else{
            viewHeight = screenHeight - statusHeight -padding;
            viewWidth = viewHeight * 25 / 21;
        }
        getDialog().getWindow().setLayout(viewWidth,viewHeight);
    }
}
