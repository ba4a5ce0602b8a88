/*
 * Shows the result of a one-key play: account and password text plus cut, run, register and back
 * entries, all found by resource name. onCreateView calls init, which registers the fragment with
 * DialogManager and loads ReflectResource. It then inflates and styles the window and gives the
 * widgets, together with the root view, to an OnePlayResultPresenter. Unlike the login dialogs,
 * this one can still be cancelled with back, so it leaves DialogManager both in dismiss() and in
 * onCancel.
 */
package com.sy.sdk.ui.dialog;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sy.sdk.presenter.OnePlayResultPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.OnePlayResultView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OnePlayResultDialog extends DialogFragment implements OnePlayResultView {
    private Context mContext;
    private ReflectResource resource;
    private OnePlayResultPresenter presenter;
    private TextView accountTv;
    private TextView pwdTv;
    private TextView cutTv;
    private TextView runTv;
    private TextView registerTv;
    private TextView backTv;

    private void init(Context context) {
        // Registration happens here, before the layout is inflated; dismiss() and onCancel are the
        // two places that undo it.
        DialogManager.getInstance().addManager(this);
        mContext = context;
        // Must run before onCreateView asks resource for the layout, since both the layout and the
        // widget lookups go through this field.
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        accountTv = (TextView) resource.getWidgetView(view,"id_one_play_account");
        pwdTv = (TextView) resource.getWidgetView(view,"id_one_play_pwd");
        cutTv = (TextView) resource.getWidgetView(view,"id_one_play_tv");
        runTv = (TextView) resource.getWidgetView(view,"id_one_play_run");
        backTv = (TextView) resource.getWidgetView(view,"id_one_play_back");
        registerTv = (TextView) resource.getWidgetView(view,"id_one_play_register");

        // The fragment is passed twice, and the root inflated view is passed along with the
        // context.
        presenter = new OnePlayResultPresenter(mContext,this,this,view);
        presenter.initView();
    }

    @Override
    public TextView accountTv() {
        return accountTv;
    }

    @Override
    public TextView backTv() {
        return backTv;
    }

    @Override
    public TextView cutTv() {
        return cutTv;
    }

    @Override
    public void dismiss() {
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back cancels the dialog without calling dismiss(), so it leaves the manager here as well.
        DialogManager.getInstance().removeDialog(this);
        super.onCancel(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        init(mContext);
        View view = resource.getLayoutView("dialog_one_play_result");
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        // Only touches outside are blocked. setCancelable keeps its default, so back still cancels
        // the dialog and reaches onCancel.
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public TextView pwdTv() {
        return pwdTv;
    }

    @Override
    public TextView registerTv() {
        return registerTv;
    }

    @Override
    public TextView runTv() {
        return runTv;
    }
}
