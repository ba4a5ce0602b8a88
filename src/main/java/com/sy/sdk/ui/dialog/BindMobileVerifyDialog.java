/*
 * Shows the second phone-binding step: the number being bound, a code field, a get-code button, a
 * confirm button and a close text, with their behaviour left to BindMobileVerifyPresenter. A
 * caller passes the number through setPhoneNum; it is stored and handed to the presenter's
 * constructor when initView runs inside onCreateView. The fragment registers with DialogManager on
 * creation and unregisters in dismiss() before the framework closes the dialog.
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
import android.widget.TextView;

import com.sy.sdk.presenter.BindMobileVerifyPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.BindMobileVerifyView;

/**
 * Suppresses the API-level lint check for the framework DialogFragment calls, which need API 11.
 */
@SuppressLint("NewApi")
public class BindMobileVerifyDialog extends DialogFragment implements BindMobileVerifyView {

    private TextView confirmTv;//确认绑定 按钮
    private TextView phoneNumTv;//电话号码
    private TextView getCodeTv;//获取验证码
    private EditText codeEt;//验证码
    private TextView closeTv;//关闭

    private Context mContext;
    private ReflectResource resource;//加载资源的类
    private BindMobileVerifyPresenter presenter;
    /**
     * Read once, when initView builds the presenter. It stays null unless setPhoneNum runs before
     * the dialog's view is created.
     */
    private String phoneNum;

    private void init(Context context) {//资源加载

        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {

        confirmTv = (TextView) resource.getWidgetView(view, "id_bind_phone_next_bind_now");
        phoneNumTv = (TextView) resource.getWidgetView(view, "id_bind_phone_next_phone");
        getCodeTv = (TextView) resource.getWidgetView(view, "id_bind_phone_next_get_code");
        codeEt = (EditText) resource.getWidgetView(view, "id_bind_phone_next_code");
        closeTv = (TextView) resource.getWidgetView(view, "id_bind_phone_next_next_time");

        // The presenter gets the number's value at this moment; a later setPhoneNum call changes
        // only this field and never reaches the presenter.
        presenter = new BindMobileVerifyPresenter(this, mContext, this, phoneNum);
        presenter.initView();

    }

    @Override
    public TextView closeTv() {
        return closeTv;
    }

    @Override
    public EditText codeEt() {
        return codeEt;
    }

    @Override
    public TextView confirmTv() {
        return confirmTv;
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        init(getActivity());
        DialogManager.getInstance().addManager(this);
        // The layout and background drawable are looked up by name through ReflectResource, not
        // through generated R fields.
        View view = resource.getLayoutView("dialog_bind_phone_next");//获取新布局
        getDialog().setCanceledOnTouchOutside(false);//点击外部不消失
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window work with the input method so the code
        // field accepts typing.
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
    public TextView phoneNumTv() {
        return phoneNumTv;
    }

    /**
     * Must be called before the dialog is shown, since onCreateView copies the value into the
     * presenter.
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
