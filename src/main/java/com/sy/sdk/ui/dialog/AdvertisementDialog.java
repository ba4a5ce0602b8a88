/*
 * Shows an advertisement dialog whose image path and jump URL are set by the caller through
 * setImgPath and setDrumpUrl before the fragment is shown. onCreateView registers with
 * DialogManager, loads "dialog_advertisement" by resource name and styles the window. It then
 * passes both values, together with the image and text widgets, to an AdvertisementPresenter,
 * which reads the widgets back through imageView() and textView(). dismiss() removes the fragment
 * from DialogManager before closing.
 */
package com.sy.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.sdk.presenter.AdvertisementPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.AdvertisementView;

@SuppressLint("NewApi")
public class AdvertisementDialog extends DialogFragment implements AdvertisementView {



    private Context mContext;
    private ReflectResource resource;
    private ImageView imageView;
    private TextView textView;
    private AdvertisementPresenter presenter;

    /**
     * Held only in plain fields, not in fragment arguments, so a fragment re-created by the
     * framework through the no-argument constructor starts with both values null.
     */
    private String imgPath;
    private String drumpUrl;


    public AdvertisementDialog() {
    }

    private void init(Context mContext){
        DialogManager.getInstance().addManager(this);
        this.mContext =mContext;
        resource = ReflectResource.getInstance(this.mContext);
    }

    private void initView(View view) {
        imageView = (ImageView)resource.getWidgetView(view,"id_advertisement_image");
        textView =(TextView)resource.getWidgetView(view,"id_advertisement_next");
        // The presenter gets the path and URL as they are at this moment, so setter calls made
        // after onCreateView do not reach it.
        presenter = new AdvertisementPresenter(mContext,this,this,imgPath,drumpUrl);
        presenter.initView();
    }


    @Override
    public void dismiss() {
        // Unregisters before the framework dismissal, balancing the addManager call in init.
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Override
    public ImageView imageView() {
        return imageView;
    }

    @SuppressLint("NewApi")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        init(getActivity());
        View view = resource.getLayoutView("dialog_advertisement");
        // Outside touches do not close the ad; Back still cancels it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Requested before the returned view becomes the dialog content, since requesting it later
        // throws.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    public void setDrumpUrl(String drumpUrl) {
        this.drumpUrl = drumpUrl;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;

    }

    @Override
    public TextView textView() {
        return textView;
    }
}
