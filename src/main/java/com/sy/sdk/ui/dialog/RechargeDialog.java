/*
 * Shows a recharge list in a DialogFragment run by RechargePresenter, which reaches the close
 * icon, list, empty-state image and left text view through the RechargeView getters. onCreateView
 * registers with DialogManager, loads the layout and styles the window before initView binds the
 * widgets and builds the presenter. dismiss unregisters the dialog. onStart resizes the window
 * each time the dialog starts, choosing which axis to fit from the current orientation.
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
import android.widget.ListView;
import android.widget.TextView;

import com.sy.sdk.presenter.RechargePresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.utls.ScreenUtl;
import com.sy.sdk.view.RechargeView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RechargeDialog extends DialogFragment implements RechargeView {

    private Context mContext;

    private ImageView imageView;

    private ImageView emptyImageView;

    private TextView textView;

    private ListView recyclerView;

    private RechargePresenter presenter;

    private ReflectResource resource;

    private void init(Context context) {
        this.mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        imageView = (ImageView) resource.getWidgetView(view, "id_recharge_close");
        recyclerView = (ListView) resource.getWidgetView(view, "id_recharge_recycle");
        emptyImageView = (ImageView) resource.getWidgetView(view, "id_recharge_empty");
        textView = (TextView) resource.getWidgetView(view, "id_recharge_left");

        // Constructed after the four widgets are bound, since the presenter is given this dialog
        // as its view.
        presenter = new RechargePresenter(this, mContext, this);
        presenter.initView();
    }

    @Override
    public void dismiss() {
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }


    @Override
    public ImageView emptyImageView() {
        return emptyImageView;
    }

    @Override
    public ImageView imageView() {
        return imageView;
    }

    @Override
    public TextView leftTv() {
        return textView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        DialogManager.getInstance().addManager(this);
        init(mContext);
        View view = resource.getLayoutView("dialog_recharge");

        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, so the computed size is applied each time the fragment starts.
        setViewSize();

    }

    // Keeps a 25:21 aspect ratio, fitted to the width in portrait and to the height in landscape
    private void setViewSize() {
        int padding = ScreenUtl.getInstance(mContext).dip2px(20);
        int statusBarHeight = ScreenUtl.getInstance(mContext).getStatusBarHeight();
        int windowHeight = ScreenUtl.getInstance(mContext).getScreenHeight();
        int dialogWidth = 0;
        int dialogHeight = 0;
        if (ScreenUtl.isScreenOriatationPortrait(mContext)){
            dialogWidth = ScreenUtl.getInstance(mContext).getScreenWidth() - padding;
            // Portrait example: a width of 1080 and padding of 60 give 1020 wide and 1020*21/25 =
            // 856 high, the fraction dropped by integer division.
            dialogHeight = dialogWidth*21/25;
        }else{
            // Landscape example: a height of 1080, status bar of 63 and padding of 60 give 957
            // high and 957*25/21 = 1139 wide; multiplying before dividing keeps integer precision.
            dialogHeight = windowHeight - statusBarHeight - padding;
            dialogWidth = dialogHeight*25/21;
        }
        getDialog().getWindow().setLayout(dialogWidth,dialogHeight);

    }

    @Override
    public ListView recyclerView() {
        return recyclerView;
    }


}
