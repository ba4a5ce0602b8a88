/*
 * Shows the verification step of phone binding: the number, a code field, a get-code button, a
 * confirm button and a close image, with all behaviour left to BindPhoneVerifyPresenter. The phone
 * number and the int where are given through setters, stored, and copied into the presenter's
 * constructor when onCreateView calls initView. So both setters must run before the dialog is
 * shown. The fragment registers with DialogManager on view creation and unregisters in dismiss()
 * ahead of the framework's own dismissal.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.sdk.presenter.BindPhoneVerifyPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.BindPhoneVerifyView;

/**
 * android.app.DialogFragment needs API 11, the level this annotation declares for the class.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BindPhoneVerifyDialog extends DialogFragment implements BindPhoneVerifyView{

    private TextView confirmTv;//确认绑定 按钮
    private TextView phoneNumTv;//电话号码
    private TextView getCodeTv;//获取验证码
    private EditText codeEt;//验证码
    private ImageView imageView;//关闭图片
    private String phoneNum;
    private Context mContext;
    private ReflectResource resource;//加载资源的类
    private BindPhoneVerifyPresenter presenter;
    /**
     * Java's default 0 applies when setWhere is never called; the value is read only once, in
     * initView.
     */
    private int where;

    private void init(Context context) {//资源加载

        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {

        // These lookups go by resource name through ReflectResource; a name missing from the
        // layout leaves the field as whatever getWidgetView returns for it.
        confirmTv = (TextView) resource.getWidgetView(view, "id_setting_bind_phone_verify_confirm");

        phoneNumTv = (TextView) resource.getWidgetView(view, "id_setting_bind_phone_verify_num");

        getCodeTv = (TextView) resource.getWidgetView(view, "id_setting_bind_phone_verify_get");

        codeEt = (EditText) resource.getWidgetView(view, "id_setting_bind_phone_verify_et");

        imageView = (ImageView) resource.getWidgetView(view, "id_setting_bind_phone_verify_close");

        // The presenter receives phoneNum and where as they are now; later setter calls do not
        // update it.
        presenter = new BindPhoneVerifyPresenter(this,mContext,this,phoneNum,where);
        presenter.initView();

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
    public ImageView imageView() {
        return imageView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        init(getActivity());
        DialogManager.getInstance().addManager(this);
        View view = resource.getLayoutView("dialog_setting_bind_phone_verify");//获取新布局
        getDialog().setCanceledOnTouchOutside(false);//点击外部不消失
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the input method work with the code field in this
        // window.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The no-title request comes before the framework attaches the content view after
        // onCreateView returns.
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
     * Stored for initView; it has to be set before onCreateView runs.
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setWhere(int where) {
        this.where = where;
    }
}
