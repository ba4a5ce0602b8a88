/*
 * Settings dialog that finds its widgets by name through ReflectResource and leaves all behaviour
 * to SettingPresenter, which reaches the widgets through the SettingView getters. The dialog
 * registers with DialogManager when its view is built and unregisters in dismiss. Apart from the
 * widget references it keeps no state of its own.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.sy.sdk.presenter.SettingPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.SettingView;

/**
 * 用户设置信息界面
 */

@SuppressLint("NewApi")
public class SettingDialog extends DialogFragment implements SettingView{
    private Context mContext;
    private ReflectResource resource;
    private ImageView imageView;
    private TextView bindPhoneTv,versionTv;
    private RelativeLayout bindPhone,changePwd,authentication,switchAccount;

    private Switch switch1;
    private SettingPresenter presenter;

    /*************** 子类方法 **************************/

    private void init(Context mContext){
        this.mContext = mContext;
        resource = ReflectResource.getInstance(this.mContext);
    }

    private void initView(View view){

        imageView = (ImageView) resource.getWidgetView(view,"id_setting_close");
        switch1 = (Switch)resource.getWidgetView(view,"id_setting_switch");
        bindPhone = (RelativeLayout) resource.getWidgetView(view,"id_setting_bind_phone");
        changePwd = (RelativeLayout) resource.getWidgetView(view,"id_setting_change_pwd");
        authentication = (RelativeLayout) resource.getWidgetView(view,"id_setting_real_name_authentication");
        bindPhoneTv = (TextView) resource.getWidgetView(view,"id_setting_bind_phoneTv");
        versionTv = (TextView) resource.getWidgetView(view,"id_setting_version");
        switchAccount = (RelativeLayout)resource.getWidgetView(view,"id_setting_switch_account");

        // The dialog fills two of the constructor's parameters. The presenter is created only
        // after every widget has been looked up, because its initView reads them through the
        // getters.
        presenter = new SettingPresenter(this,this,mContext);
        presenter.initView();
    }

    /**************************** get() ****************************/

    @Override
    public RelativeLayout authentication() {
        return authentication;
    }

    @Override
    public RelativeLayout bindPhone() {
        return bindPhone;
    }

    @Override
    public TextView bindPhoneTv() {
        return bindPhoneTv;
    }

    @Override
    public RelativeLayout changePwd() {
        return changePwd;
    }

    /**
     * Removes the dialog from DialogManager before the fragment is dismissed, so the manager no
     * longer holds it.
     */
    @Override
    public void dismiss() {

        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Override
    public ImageView imageView() {
        return imageView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mContext = getActivity();
        // Registered before the layout is built; dismiss undoes this.
        DialogManager.getInstance().addManager(this);
        init(mContext);

        View view = resource.getLayoutView("dialog_setting");

        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        // Only outside touches are blocked here. Unlike the select-account and update dialogs,
        // this one stays cancelable.
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);

        return view;
    }

    @Override
    public Switch autoLoginSwitch() {
        return switch1;
    }

    @Override
    public RelativeLayout switchAccount() {

        return switchAccount;
    }

    @Override
    public TextView versionTv() {
        return versionTv;
    }
}
