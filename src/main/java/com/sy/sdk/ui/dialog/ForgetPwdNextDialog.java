/*
 * Second step of password recovery: a dialog fragment that shows the phone number, a code field
 * and get-code, confirm and back text views. It hands these through the ForgetPwdNextView getters
 * to ForgetPwdNextPresenter together with the phone number set beforehand. onCreateView loads
 * resources, registers with DialogManager, styles the window and builds the presenter. dismiss
 * removes the dialog from the manager before closing.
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

import com.sy.sdk.presenter.ForgetPwdNextPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.ForgetPwdNextView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ForgetPwdNextDialog extends DialogFragment implements ForgetPwdNextView {

    private Context mContext;
    private EditText editText;
    private TextView phoneTextView;
    private TextView getCodeTv;
    private TextView findNowTv;
    private TextView backTv;
    private ForgetPwdNextPresenter presenter;
    private ReflectResource resource;
    /**
     * Read only once, when the presenter is built in initView.
     */
    private String phoneNum;

    private void init(Context context) {
        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        editText = (EditText) resource.getWidgetView(view, "id_find_pwd_next_code");
        phoneTextView = (TextView) resource.getWidgetView(view, "id_find_pwd_next_phone");
        getCodeTv = (TextView) resource.getWidgetView(view, "id_find_pwd_next_get_code");
        findNowTv = (TextView) resource.getWidgetView(view, "id_find_pwd_next_find_now");
        backTv = (TextView) resource.getWidgetView(view, "id_find_pwd_next_think_of");
        // The presenter receives phoneNum's value at this moment, so setPhoneNum must be called
        // before the dialog's view is created. A later call changes only the field, not the
        // presenter.
        presenter = new ForgetPwdNextPresenter(mContext, this, this, phoneNum);
        presenter.initView();
    }

    @Override
    public TextView backTv() {
        return backTv;
    }

    @Override
    public EditText codeEt() {
        return editText;
    }

    @Override
    public void dismiss() {
        // Leaves the DialogManager registry before closing, mirroring addManager in onCreateView.
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Override
    public TextView findNowTv() {
        return findNowTv;
    }

    @Override
    public TextView getCodeTv() {
        return getCodeTv;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public TextView phoneTextView() {
        return phoneTextView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        init(getActivity());
        DialogManager.getInstance().addManager(this);
        View view = resource.getLayoutView("dialog_find_pwd_next");
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Requested before content is added, which happens after onCreateView returns the view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }

    /**
     * Call before showing the dialog, because initView reads this value only once.
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
