/*
 * Shows a login-in-progress dialog that cannot be cancelled, built from a layout and widget ids
 * looked up by name through ReflectResource. onCreateView registers the fragment with
 * DialogManager, inflates and styles the window, then gives the three widgets, the tag, the
 * account and the password to a LoggingPresenter, which works on them through the LoggingView
 * getters. The caller must call setAccount and setPassword before showing the dialog, because
 * initView reads both once at creation. dismiss() removes the fragment from DialogManager before
 * the framework dismissal.
 */
package com.sy.sdk.ui.dialog;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.sdk.presenter.LoggingPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.LoggingView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LoggingDialog extends DialogFragment implements DialogInterface.OnKeyListener ,LoggingView {
    private ReflectResource resource;
    private Context mContext;
    private LoggingPresenter presenter;
    private TextView timeTv;
    private TextView accountTv;
    private LinearLayout changeLt;
    private String tag;
    private String account;
    private String password;

    /**
     * resource must be set before onCreateView asks it for the layout and initView asks it for
     * widgets; both go through this field.
     */
    private void init() {
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        timeTv = (TextView) resource.getWidgetView(view, "id_logging_time");
        accountTv = (TextView) resource.getWidgetView(view, "id_logging_account");
        changeLt = (LinearLayout) resource.getWidgetView(view, "id_logging_change");
        getDialog().setOnKeyListener(this);
        // The fragment is passed twice, once as the fragment and once as LoggingView; tag is the
        // one given to show(), read in onCreateView just before initView runs.
        presenter = new LoggingPresenter(this,this, mContext,tag,account,password);
        presenter.initView();
    }

    @Override
    public TextView accountTv() {
        return accountTv;
    }

    @Override
    public LinearLayout changeLt() {
        return changeLt;
    }

    @Override
    public void dismiss() {
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getActivity() replaces the context stored in onAttach, so resources resolve against the
        // hosting activity.
        mContext = getActivity();
        init();
        tag = getTag();
        DialogManager.getInstance().addManager(this);
        View view = resource.getLayoutView("dialog_logging");
        getDialog().setCanceledOnTouchOutside(false);
        // Touch-outside and back cancelling are both off, so the dialog closes only through
        // dismiss(), which also unregisters it from DialogManager.
        getDialog().setCancelable(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The feature request succeeds here because the dialog's content is set only after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }

    // Swallow every key so the dialog can't be left while logging in
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public TextView timeTv() {
        return timeTv;
    }
}
