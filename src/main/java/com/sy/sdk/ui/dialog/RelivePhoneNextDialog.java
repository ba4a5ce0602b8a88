/*
 * Hosts a form made of a phone label, a get-code view, a code input and two action text views,
 * handing all behaviour to RelivePhoneNextPresenter through the RelivePhoneNextView getters.
 * onCreateView registers with DialogManager, loads the layout, styles the window and calls
 * initView, which binds the widgets and only then builds the presenter. dismiss removes the dialog
 * from DialogManager before the framework dismissal.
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
import android.widget.EditText;
import android.widget.TextView;

import com.sy.sdk.presenter.RelivePhoneNextPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.RelivePhoneNextView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RelivePhoneNextDialog extends DialogFragment implements RelivePhoneNextView {
    private Context mContext;

    private TextView nextTv;

    private TextView noRelieveTv;

    private RelivePhoneNextPresenter presenter;

    private ReflectResource resource;

    private EditText phoneEt;

    private TextView getCodeTv;

    private TextView phoneTv;
    private void init(Context context) {
        this.mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        phoneTv = (TextView) resource.getWidgetView(view,"id_reliece_bind_next_phone");
        getCodeTv = (TextView) resource.getWidgetView(view,"id_reliece_bind_next_get_code");
        nextTv = (TextView) resource.getWidgetView(view, "id_reliece_bind_next_bind_now");
        noRelieveTv = (TextView) resource.getWidgetView(view, "id_reliece_bind_next_next_time");
        // phoneEt is bound to the code input, so codeEt() returns that field, not a phone number
        // field.
        phoneEt = (EditText) resource.getWidgetView(view,"id_reliece_bind_next_code");

        // The presenter is given this dialog as its view, so every widget must already be bound
        // when its initView runs.
        presenter = new RelivePhoneNextPresenter(this, mContext, this);
        presenter.initView();
    }

    @Override
    public void dismiss() {
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }


    @Override
    public TextView getCodeTv() {
        return getCodeTv;
    }

    @Override
    public TextView nextTv() {
        return nextTv;
    }

    @Override
    public TextView noRelieveTv() {
        return noRelieveTv;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        DialogManager.getInstance().addManager(this);
        init(mContext);

        View view = resource.getLayoutView("dialog_relieve_phone_next");

        // Clearing FLAG_ALT_FOCUSABLE_IM lets the code field use the soft keyboard; the no-title
        // request must come before DialogFragment installs the returned view as content.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        // Outside touches no longer cancel, so the dialog closes only through dismiss or the Back
        // key.
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public EditText codeEt() {
        return phoneEt;
    }

    @Override
    public TextView phoneTv() {
        return phoneTv;
    }
}
