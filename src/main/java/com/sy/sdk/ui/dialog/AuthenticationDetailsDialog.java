/*
 * Shows real-name authentication details: a name text, a card-number text and a close image.
 * onCreateView caches the resource loader, registers the fragment with DialogManager, loads
 * "dialog_authentication_details" by resource name and styles the window. It then builds an
 * AuthenticationDetailsPresenter, which gets this fragment as its view and reads the widgets
 * through nameTv(), numTv() and imageView(). dismiss() removes the fragment from DialogManager
 * before closing.
 */
package com.sy.sdk.ui.dialog;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.sdk.presenter.AuthenticationDetailsPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.AuthenticationDetailsView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AuthenticationDetailsDialog extends DialogFragment implements AuthenticationDetailsView {


    private Context mContext;
    private ReflectResource resource;
    private TextView nameTv;
    private TextView numTv;
    private ImageView imageView;
    private AuthenticationDetailsPresenter presenter;


    /**
     * Only caches the resource loader; onCreateView registers with DialogManager right after this
     * call.
     */
    private void init(Context mContext){
        this.mContext =mContext;
        resource = ReflectResource.getInstance(this.mContext);
    }

    /**
     * The lookups come before the presenter, so the accessors are non-null when presenter.initView
     * runs.
     */
    private void initView(View view) {
        nameTv = (TextView) resource.getWidgetView(view,"id_authentication_details_name");
        numTv  = (TextView) resource.getWidgetView(view,"id_authentication_details_cardNum");
        imageView = (ImageView) resource.getWidgetView(view,"id_authentication_details_close");
        presenter = new AuthenticationDetailsPresenter(this,this,mContext);
        presenter.initView();
    }


    @Override
    public void dismiss() {
        // Unregisters before the framework dismissal, balancing the addManager call in
        // onCreateView.
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Override
    public ImageView imageView() {
        return imageView;
    }

    @Override
    public TextView nameTv() {
        return nameTv;
    }

    @Override
    public TextView numTv() {
        return numTv;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        init(getActivity());
        DialogManager.getInstance().addManager(this);
        View view = resource.getLayoutView("dialog_authentication_details");
        // Outside touches do not close the details; Back still cancels them.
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

}
