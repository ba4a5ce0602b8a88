/*
 * Shows a password-change dialog with old, new and repeated new password fields, a confirm button
 * and a close image, and leaves the checks and the request to ChangePwdPresenter. onCreateView
 * gets the layout and background by name from ReflectResource, registers the fragment with
 * DialogManager and runs initView. initView finds the five widgets and only then builds the
 * presenter. The presenter gets this fragment as both the dialog and the ChangePwdView whose
 * getters return those widgets. dismiss() removes the fragment from DialogManager before the
 * framework closes it.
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

import com.sy.sdk.presenter.ChangePwdPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.ChangePwdView;

/**
 * 更改密码弹框
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChangePwdDialog extends DialogFragment implements ChangePwdView{
    /**
     * Each widget field is null until initView runs inside onCreateView, so the getters give null
     * before the dialog's view exists.
     */
    private ImageView imageView;//关闭图片
    private TextView confirmTv;//确认按钮
    private EditText oldPwdEt;//输入框
    private EditText newPwdEt;//输入框
    private EditText againNewPWdEt;//输入框

    private Context mContext;
    private ReflectResource resource;//加载资源的类
    private ChangePwdPresenter presenter;

    private void init(Context context) {//资源加载

        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        imageView = (ImageView) resource.getWidgetView(view, "id_change_pwd_close");

        confirmTv = (TextView) resource.getWidgetView(view, "id_change_pwd_confirm");

        oldPwdEt = (EditText) resource.getWidgetView(view, "id_change_pwd_old_pwd");

        newPwdEt = (EditText) resource.getWidgetView(view, "id_change_pwd_new_pwd");

        againNewPWdEt = (EditText) resource.getWidgetView(view, "id_change_pwd_new_pwd_again");
        // Constructor order here is view first, fragment second, context last, unlike the
        // bind-phone presenters.
        presenter = new ChangePwdPresenter(this,this,mContext);
        // Called after every widget lookup, so any getter the presenter calls returns a found
        // widget.
        presenter.initView();
    }
    @Override
    public EditText againNewPWdEt() {
        return againNewPWdEt;
    }

    @Override
    public TextView confirmTv() {
        return confirmTv;
    }

    @Override
    public void dismiss() {
        // Unregisters before super.dismiss() so DialogManager drops this fragment in the same call
        // that closes it.
        DialogManager.getInstance().removeDialog(this);

        super.dismiss();
    }

    @Override
    public ImageView imageView() {
        return imageView;
    }

    @Override
    public EditText newPwdEt() {
        return newPwdEt;
    }

    @Override
    public EditText oldPwdEt() {
        return oldPwdEt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        init(getActivity());
        DialogManager.getInstance().addManager(this);
        // The new layout is loaded by its resource name instead of being inflated with the given
        // inflater.
        View view = resource.getLayoutView("dialog_change_pwd");//获取新布局
        getDialog().setCanceledOnTouchOutside(false);//点击外部不消失
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the password fields receive input from the soft
        // keyboard.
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
}
