/*
 * Shows the account-registration dialog. onCreateView registers the fragment with DialogManager
 * through init, loads "dialog_register_account" by resource name and styles the window so that
 * outside touches do not close it. It then binds the two input fields, the register button and
 * three text links, and builds an AccountRegistPresenter over them. The presenter receives this
 * fragment as its AccountRegisterView and reaches each widget through the matching accessor, so
 * initView must finish the lookups before presenter.initView. dismiss() removes the fragment from
 * DialogManager before the framework closes it.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.sdk.presenter.AccountRegistPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.AccountRegisterView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AccountRegisterDialog extends DialogFragment implements AccountRegisterView {



    private Context mContext;
    private ReflectResource resource;
    private EditText accountET;
    private EditText pwdET;
    private Button registerBt;
    private TextView registerStytleTv;
    private TextView backTv;
    private AccountRegistPresenter presenter;

    private TextView oneKeyPlayTv;




    /**
     * Registers the fragment with DialogManager and caches the resource loader; everything later
     * in onCreateView depends on resource being set here.
     */
    private void init(Context mContext){
        DialogManager.getInstance().addManager(this);
        this.mContext =mContext;
        resource = ReflectResource.getInstance(this.mContext);
    }

    /**
     * Each lookup casts to the widget type expected under that name, so if the named view is of
     * another type the cast throws ClassCastException here.
     */
    private void initView(View view) {
        accountET = (EditText)resource.getWidgetView(view,"id_account_register_accountET");
        pwdET =(EditText)resource.getWidgetView(view,"id_account_register_pwdET");
        registerBt =(Button) resource.getWidgetView(view,"id_register_register");
        registerStytleTv =(TextView) resource.getWidgetView(view,"id_register_phone_register");
        backTv =(TextView)resource.getWidgetView(view,"id_register_back");
        oneKeyPlayTv = (TextView)resource.getWidgetView(view,"id_register_one_key_play");
        presenter = new AccountRegistPresenter(mContext,this,this);
        presenter.initView();
    }


    /**
     * The accessors return the widgets found in initView and stay null until onCreateView has run.
     */
    @Override
    public EditText accountET() {
        return accountET;
    }

    @Override
    public TextView backTv() {
        return backTv;
    }

    @Override
    public void dismiss() {
        // Unregisters before the framework dismissal, balancing the addManager call in init.
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        init(getActivity());
        View view = resource.getLayoutView("dialog_register_account");
        // Outside touches do not close this form, but Back can still cancel it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Requested before the returned view becomes the dialog content, since requesting a window
        // feature after content is set throws.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public TextView oneKeyPlayTv() {
        return oneKeyPlayTv;
    }

    @Override
    public EditText pwdET() {
        return pwdET;
    }

    @Override
    public Button registerBt() {
        return registerBt;
    }

    @Override
    public TextView registerStytleTv() {
        return registerStytleTv;
    }
}
