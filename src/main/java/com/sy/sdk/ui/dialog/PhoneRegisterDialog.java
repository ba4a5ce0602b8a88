/*
 * Shows a phone-number registration form as a DialogFragment and hands all behaviour to
 * PhoneRegisterPresenter, which reaches the widgets through the PhoneRegisterView getters
 * implemented here. onCreateView registers the dialog with DialogManager, obtains the layout
 * through ReflectResource, styles the window and then binds the widgets in initView. dismiss
 * undoes the registration. The widget fields stay null until initView has assigned them, which is
 * why the presenter is constructed last.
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

import com.sy.sdk.presenter.PhoneRegisterPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.PhoneRegisterView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PhoneRegisterDialog extends DialogFragment  implements PhoneRegisterView {
    private Context mContext;

    private TextView backTv;

    private EditText phoneET;

    private EditText codeEt;

    private EditText pwdET;

    private Button registerBt;

    private Button getcode;

    private TextView registerStytleTv;

    private TextView oneKeyPlayTv;

    private ReflectResource resource;

    PhoneRegisterPresenter presenter;

    /**
     * Reassigns the context already stored by onCreateView and fetches the shared ReflectResource
     * instance; every later layout, drawable and widget lookup depends on resource being set here.
     */
    private void init(Context context) {
        this.mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        phoneET = (EditText) resource.getWidgetView(view, "id_phone_register_phoneET");
        codeEt = (EditText) resource.getWidgetView(view, "id_phone_register_codeEt");
        pwdET = (EditText) resource.getWidgetView(view, "id_phone_register_pwdET");
        registerBt = (Button) resource.getWidgetView(view, "id_register_register");
        getcode = (Button) resource.getWidgetView(view, "id_phone_register_getcode");
        registerStytleTv = (TextView) resource.getWidgetView(view, "id_register_phone_register");
        backTv = (TextView) resource.getWidgetView(view, "id_register_back");
        oneKeyPlayTv = (TextView) resource.getWidgetView(view, "id_register_one_key_play");

        // Built only after all eight widgets are bound, because the presenter receives this dialog
        // as its view and its initView can call the getters straight away.
        presenter = new PhoneRegisterPresenter(mContext,this,this);
        presenter.initView();
    }
    @Override
    public TextView backTv() {
        return backTv;
    }

    @Override
    public EditText codeEt() {
        return codeEt;
    }

    @Override
    public void dismiss() {
        // Unregisters from DialogManager before the framework dismissal, so the manager no longer
        // holds this dialog once it is gone.
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }



    @Override
    public Button getcode() {
        return getcode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        DialogManager.getInstance().addManager(this);
        init(mContext);
        View view = resource.getLayoutView("dialog_register_phone");

        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the soft keyboard
        // for the three text fields.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // requestWindowFeature must come before the content is set; DialogFragment installs the
        // returned view only after onCreateView returns, so calling it here is in time.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        getDialog().setCanceledOnTouchOutside(false);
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
    public EditText phoneET() {
        return phoneET;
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
