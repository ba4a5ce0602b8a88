/*
 * Square progress dialog that registers itself with DialogManager as soon as it is constructed and
 * inflates layout_loading_progress from the reflected resources. The view is set in onCreate, and
 * onStart sizes the window; dismiss removes the dialog from the manager.
 */
package com.sy.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.utls.ScreenUtl;

public class LoadingDialog extends AlertDialog {
    View view;
    ReflectResource resource;
    private Context context;

    public LoadingDialog(Context context) {
        super(context);
        init(context);
        this.context = context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        init(context);
        this.context = context;
    }

    /**
     * Runs before the context field is assigned, so it uses the parameter instead.
     */
    private void init(Context context) {
        DialogManager.getInstance().addManager(this);
        resource = ReflectResource.getInstance(context);
        view = resource.getLayoutView("layout_loading_progress");
    }

    /**
     * Side length is a quarter of the screen's shorter-axis dimension for the orientation: 1080 /
     * 4 = 270 px square.
     */
    private void setViewSize() {
        int width;
        if (ScreenUtl.isScreenOriatationPortrait(context)) {
            width = ScreenUtl.getInstance(context).getScreenWidth() / 4;
        } else {
            width = ScreenUtl.getInstance(context).getScreenHeight() / 4;
        }
        getWindow().setLayout(width, width);
    }

    @Override
    public void dismiss() {
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sizing follows super.onStart so it applies each time the dialog starts.
        setViewSize();
    }
}
