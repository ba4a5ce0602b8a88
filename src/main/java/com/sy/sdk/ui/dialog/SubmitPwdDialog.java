/*
 * Password dialog built on AlertDialog, whose layout is set up inside show(). SubmitPwdPresenter
 * drives the two password fields and the submit and back buttons through the SubmitPwdView
 * getters. The token and user id must be set before show(), because initView passes them to the
 * presenter at that moment.
 */
package com.sy.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.sdk.presenter.SubmitPwdPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.SubmitPwdView;

public class SubmitPwdDialog extends AlertDialog implements SubmitPwdView {
    private Context mContext;
    private EditText firstPwdEt,againPwdEt;
    private TextView submitTv,backTv;
    private SubmitPwdPresenter presenter;
    private ReflectResource resource;
    private String token;
    private String uid;

    /*****************子类方法**************************/

    public SubmitPwdDialog(Context context){
        super(context);
        init(context);
    }

    public SubmitPwdDialog(Context context, int theme){
        super(context,theme);
        init(context);
    }

    /**
     * Runs from both constructors, so every instance is registered with DialogManager as soon as
     * it is created, before it is shown; dismiss removes it again.
     */
    private void init(Context mContext){

        DialogManager.getInstance().addManager(this);
        this.mContext = mContext;
        resource = ReflectResource.getInstance(this.mContext);
    }

    private void initView(View view){

        firstPwdEt = (EditText) resource.getWidgetView(view,"id_submit_pwd_pwd_once");
        againPwdEt = (EditText)resource.getWidgetView(view,"id_submit_pwd_pwd_again");
        submitTv = (TextView)resource.getWidgetView(view,"id_submit_pwd");
        backTv = (TextView)resource.getWidgetView(view,"id_submit_pwd_think_of");
        presenter = new SubmitPwdPresenter(mContext,this,this,token,uid);
        presenter.initView();
    }


    /************************get()*******************************/

    @Override
    public EditText againPwdEt() {
        return againPwdEt;
    }

    @Override
    public TextView backTv() {
        return backTv;
    }

    @Override
    public void dismiss() {

        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Override
    public EditText firstPwdEt() {
        return firstPwdEt;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public void show() {
        // The content view is set after super.show(). Each call to show() loads the layout again
        // and creates a new presenter.
        super.show();

        View view = resource.getLayoutView("dialog_submit_pwd");
        setContentView(view);
        setCanceledOnTouchOutside(false);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the two password fields bring up the soft keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        initView(view);

    }

    @Override
    public TextView submitTv() {
        return submitTv;
    }
}
