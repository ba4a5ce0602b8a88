/*
 * Progress dialog for a running update. It looks up the title, progress text and progress bar and
 * hands them, with the update URL and mandatory flag, to UpdatingPresenter, which drives them
 * through the UpdatingView getters. The URL and flag must be set before onCreateView. Every key is
 * consumed and the fragment is not cancelable, so the dialog stays until dismiss, which
 * unregisters it from DialogManager.
 */
package com.sy.sdk.ui.dialog;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sy.sdk.presenter.UpdatingPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.UpdatingView;

/**
 * 更新进度界面
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class UpdatingDialog extends DialogFragment implements UpdatingView, DialogInterface.OnKeyListener {
    private Context mContext;
    private TextView titleTv,progressTv;
    private ProgressBar progressBar;
    private ReflectResource resource;
    private UpdatingPresenter presenter;
    private String updateUrl;  // 更新的地址
    /**
     * Stays false unless setMandatory is called, and is passed to the presenter unchanged.
     */
    private boolean isMandatory;

    /****************** 子类方法 ***********************/

    private void init(Context mContext){

        this.mContext = mContext;
        resource = ReflectResource.getInstance(this.mContext);
    }

    private void initView(View view){

        titleTv = (TextView) resource.getWidgetView(view, "id_updateing_title");
        progressTv = (TextView) resource.getWidgetView(view, "id_updateing_progress");
        progressBar = (ProgressBar) resource.getWidgetView(view, "id_updateing_progressBar");

        // The presenter is created only after the three widgets exist. The argument order differs
        // from UpdateDialog: the URL comes before the flag.
        presenter = new UpdatingPresenter(this,mContext,this,updateUrl,isMandatory);
        presenter.initView();
        getDialog().setOnKeyListener(this);
    }

    @Override
    public void dismiss() {

        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    /************************** get() *****************************/

    @Override
    public ProgressBar progressBar() {
        return progressBar;
    }

    @Override
    public TextView progressTv() {
        return progressTv;
    }

    @Override
    public TextView titleTv() {
        return titleTv;
    }

    /**************************** 生命周期方法 ****************************/

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mContext = getActivity();
        DialogManager.getInstance().addManager(this);
        init(mContext);
        View view = resource.getLayoutView("dialog_game_updateing");
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        getDialog().setCanceledOnTouchOutside(false);
        // The fragment-level setCancelable(false) also blocks back and outside cancel on the
        // dialog it owns.
        setCancelable(false);
        initView(view);
        return view;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes each key, back included, so the progress view cannot be closed
        // from the keyboard.
        return true;
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    /*************************** set() ************************/

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
