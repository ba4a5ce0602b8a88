/*
 * Shows a phone text view, a second text view with id id_phone_relieve and a close image, all
 * found by resource name and given to a PhonePresenter, which uses them through the PhoneView
 * getters. onCreateView registers the fragment with DialogManager, then calls init to load
 * ReflectResource before inflating, because the layout and widget lookups go through that field.
 * It then styles the window and builds the presenter. dismiss() removes the fragment from
 * DialogManager before the framework dismissal.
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

import com.sy.sdk.presenter.PhonePresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.PhoneView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PhoneDialog extends DialogFragment implements PhoneView {
    private Context mContext;
    private ReflectResource resource;
    private TextView phoneTv;
    private TextView relieveTv;
    private ImageView closeImg;
    private PhonePresenter presenter;

    private void init(Context context) {
        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        phoneTv = (TextView) resource.getWidgetView(view, "id_phone_phone");
        relieveTv = (TextView) resource.getWidgetView(view, "id_phone_relieve");
        closeImg = (ImageView) resource.getWidgetView(view,"id_phone_close");

        // The fragment is passed as both the first and the third argument, with the context
        // between them.
        presenter = new PhonePresenter(this,mContext,this);
        presenter.initView();
    }

    @Override
    public ImageView closeImg() {
        return closeImg;
    }

    @Override
    public void dismiss() {
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        DialogManager.getInstance().addManager(this);
        init(mContext);
        View view = resource.getLayoutView("dialog_phone");
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        // Only touches outside are blocked; setCancelable keeps its default, so back still cancels
        // this dialog.
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public TextView phoneTv() {
        return phoneTv;
    }

    @Override
    public TextView relieveTv() {
        return relieveTv;
    }
}
