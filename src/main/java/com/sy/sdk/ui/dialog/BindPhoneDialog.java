/*
 * Shows a phone-binding dialog with a phone field, a next button and a close image, and leaves
 * their behaviour to BindPhonePresenter. An int set through setWhere, 0 when never set, is passed
 * to the presenter's constructor when onCreateView runs initView. Creating the view registers the
 * fragment with DialogManager, and dismiss() removes it before the framework closes the dialog.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.sdk.presenter.BindPhonePresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.BindPhoneView;

@SuppressLint("NewApi")
public class BindPhoneDialog extends DialogFragment implements BindPhoneView {

    private TextView nextTv;//下一步 按钮
    private EditText phoneEt;//手机号码的输入框

    private ImageView imageView;//关闭图标

    private Context mContext;
    private ReflectResource resource;//加载资源的类
    private BindPhonePresenter presenter;
    /**
     * Passed unchanged to BindPhonePresenter; only the value held when the view is created takes
     * effect.
     */
    private int where=0;

    private void init(Context context) {//资源加载

        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {

        nextTv = (TextView) resource.getWidgetView(view, "id_setting_bind_phone_next");

        phoneEt = (EditText) resource.getWidgetView(view, "id_setting_bind_phone_et");

        // All three widgets are found before the presenter exists, because its view interface
        // reaches them through getters that return these fields.
        imageView = (ImageView) resource.getWidgetView(view, "id_setting_bind_phone_close");

        // The fragment is passed twice, once as the dialog and once as the BindPhoneView.
        presenter = new BindPhonePresenter(this, mContext, this,where);
        presenter.initView();

    }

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
    public TextView nextTv() {
        return nextTv;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        init(getActivity());
        DialogManager.getInstance().addManager(this);
        View view = resource.getLayoutView("dialog_setting_bind_phone");//获取新布局
        getDialog().setCanceledOnTouchOutside(false);//点击外部不消失
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the input method serve the phone field inside the
        // dialog window.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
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

    /**
     * Call before showing the dialog; a value set after onCreateView no longer reaches the
     * presenter.
     */
    public void setWhere(int where) {
        this.where = where;
    }
}
