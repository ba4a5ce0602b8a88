/*
 * Non-cancelable loading dialog whose message is set on each showDialog call. Back and outside
 * touches don't close it, so it stays up until removeDiaog cancels it.
 */
package com.torrovo.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.torrovo.sdk.utils.ResourceUtils;

public class ProgressDialog extends Dialog {

    protected Context mContext;

    private TextView messageView;

    public ProgressDialog(Context context) {
        super(context,ResourceUtils.getIdByName(context, "style", "unify_sdk_dialog"));
        mContext = context;
    }


    private void bindViews() {
        messageView = (TextView) findViewById(ResourceUtils
                .getIdByName(mContext, "id", "unify_sdk_id_progress_msg"));
    }

    @Override
    public void onBackPressed() {
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtils.getIdByName(mContext, "layout", "unify_sdk_layout_loading"));
        bindViews();
    }

    public void removeDiaog() {
        this.cancel();
    }

    public void showDialog(String progressMsg) {
        try {

            super.show();
            // show() runs onCreate on first display, which binds messageView, so the text can only
            // be set after it; failures are printed, not rethrown.
            messageView.setText(progressMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
