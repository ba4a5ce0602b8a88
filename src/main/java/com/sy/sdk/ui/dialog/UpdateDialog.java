/*
 * Game update prompt whose buttons are wired by UpdatePresenter, which receives the mandatory flag
 * and update URL set through the setters. Those setters must run before onCreateView, since
 * initView passes the values on then. Back key, outside touch and cancel are all blocked, so the
 * prompt stays until dismiss is called, which also unregisters it from DialogManager.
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
import android.widget.TextView;

import com.sy.sdk.presenter.UpdatePresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.UpdateView;

/**
 * 游戏更新界面
 *
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class UpdateDialog extends DialogFragment implements UpdateView, DialogInterface.OnKeyListener {
    private Context mContext;
    private ReflectResource resource;
    /**
     * Defaults to false, so without setMandatory the presenter receives a non-mandatory update.
     */
    private boolean isMandatory = false;
    private String updateUrl;

    private TextView noUpdateTv,updateTv; // 不更新，去更新

    private UpdatePresenter presenter;

/********************** 子类方法 **************************/

    private void init(Context mContext){

        this.mContext = mContext;
        resource = ReflectResource.getInstance(this.mContext);
    }

    private void initView(View view){

        noUpdateTv = (TextView) resource.getWidgetView(view, "id_update_no_update");
        updateTv = (TextView) resource.getWidgetView(view,"id_update_update");

        // Created after both buttons have been looked up, with the flag placed before the URL in
        // the arguments.
        presenter = new UpdatePresenter(this, mContext,this,isMandatory,updateUrl);
        presenter.initView();
        // Attached to the dialog so onKey sees every key press, including back.
        getDialog().setOnKeyListener(this);
    }

    // 消除管理
    @Override
    public void dismiss() {

        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    //get()
    @Override
    public TextView noUpdateTv() {
        return noUpdateTv;
    }

    @Override
    public TextView updateTv() {
        return updateTv;
    }

    /**************************** 生命周期方法 ****************************/

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mContext = getActivity();
        DialogManager.getInstance().addManager(this);
        init(mContext);
        View view = resource.getLayoutView("dialog_game_update");
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        getDialog().setCancelable(false);
        initView(view);

        return view;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes every key, so back never reaches the dialog. Together with
        // setCancelable(false), the prompt cannot be closed from the keyboard.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

/*******************  set() *****************************/

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
