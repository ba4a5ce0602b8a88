/*
 * First step of password recovery: a dialog fragment that holds a phone-number field plus back and
 * next text views. It exposes them to ForgetPwdPresenter through the ForgetPwdView getters, and
 * the presenter's initView drives their behaviour. onCreateView loads resources, registers with
 * DialogManager, styles the window and builds the presenter. dismiss removes the dialog from the
 * manager before closing.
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

import com.sy.sdk.presenter.ForgetPwdPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.ForgetPwdView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ForgetPwdDialog extends DialogFragment implements ForgetPwdView {

    private Context mContext;
    private EditText editText;
    private TextView backTv;
    private TextView nextTv;
    private ForgetPwdPresenter presenter;
    private ReflectResource resource;

    /**
     * Must run before any view lookup, since resource is obtained from this context.
     */
    private void init(Context context) {
        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        editText = (EditText) resource.getWidgetView(view, "id_find_pwd_phone");
        backTv = (TextView) resource.getWidgetView(view, "id_find_pwd_think_of");
        nextTv = (TextView) resource.getWidgetView(view, "id_find_pwd_next");
        // Built only after all three views are found, so the getters the presenter may call
        // already return real widgets. The dialog is passed in two argument positions.
        presenter = new ForgetPwdPresenter(mContext, this, this);
        presenter.initView();
    }

    @Override
    public TextView backTv() {
        return backTv;
    }

    @Override
    public void dismiss() {
        // Leaves the DialogManager registry before the fragment closes, mirroring addManager in
        // onCreateView.
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Override
    public EditText phoneEdit() {
        return editText;
    }

    @Override
    public TextView nextTv() {
        return nextTv;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        init(getActivity());
        DialogManager.getInstance().addManager(this);
        View view = resource.getLayoutView("dialog_find_pwd");
        // Touches outside the dialog do not close it, so it can only be closed through dismiss or
        // the back key.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Must precede adding content, which happens after onCreateView returns the view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }
}
