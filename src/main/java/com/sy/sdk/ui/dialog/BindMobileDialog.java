/*
 * Shows a phone-binding dialog with a phone field, a next button and a close text, and leaves
 * their behaviour to BindMobilePresenter. onCreateView loads the layout and background through
 * ReflectResource, registers the fragment with DialogManager, finds the widgets by resource name
 * and then builds the presenter. The presenter receives this fragment both as the dialog and as
 * the BindMobileView whose getters expose those widgets. dismiss() unregisters from DialogManager
 * before the framework closes the dialog.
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

import com.sy.sdk.presenter.BindMobilePresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.BindMobileView;

/**
 * android.app.DialogFragment exists only from API 11, and this annotation marks that level as the
 * one the class is written for.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BindMobileDialog extends DialogFragment implements BindMobileView {

    private TextView nextTv;//下一步 按钮
    private EditText phoneEt;//手机号码的输入框
    private TextView closeTv;//下次再说的按钮

    private Context mContext;
    private ReflectResource resource;//加载资源的类
    private BindMobilePresenter presenter;

    private void init(Context context) {//资源加载

        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {

        // Each widget is assigned before the presenter is created, because the view getters return
        // these fields and would give null until this point.
        nextTv = (TextView) resource.getWidgetView(view, "id_bind_phone_next");
        phoneEt = (EditText) resource.getWidgetView(view, "id_bind_phone_phone");
        closeTv = (TextView) resource.getWidgetView(view, "id_bind_phone_next_time");

        presenter = new BindMobilePresenter(this, mContext, this);
        presenter.initView();

    }

    @Override
    public TextView closeTv() {
        return closeTv;
    }

    @Override
    public void dismiss() {

        DialogManager.getInstance().removeDialog(this);

        super.dismiss();
    }

    @Override
    public TextView nextTv() {
        return nextTv;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        init(getActivity());
        DialogManager.getInstance().addManager(this);
        View view = resource.getLayoutView("dialog_bind_phone");//获取新布局
        getDialog().setCanceledOnTouchOutside(false);//点击外部不消失
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window work with the input method, so the
        // phone field can be typed into.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The framework sets the dialog's content only after onCreateView returns, so requesting
        // the no-title feature here comes early enough.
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
    public EditText phoneEt() {
        return phoneEt;
    }
}
