/*
 * Modal exit confirmation that takes its theme, layout and widgets from resource names looked up
 * at runtime, wires the cancel and confirm buttons, and reports the user's choice to the UnifySDK
 * singleton. Each button closes the dialog before reporting. The back key is ignored, so pressing
 * a button is the only way out.
 */
package com.torrovo.sdk.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrovo.sdk.UnifyCode;
import com.torrovo.sdk.UnifySDK;
import com.torrovo.sdk.utils.ResourceUtils;

public class ExitDialog extends BaseDialog {

    public ExitDialog(Context context) {
        super(context, ResourceUtils.getIdByName(context, "style", "unify_sdk_dialog"));
    }

    private void setupViews() {
        TextView msgView = (TextView) findViewById(
                ResourceUtils.getIdByName(context, "id", "unify_sdk_tip_msg"));
        // Passes a string resource id, so the TextView resolves the exit prompt text itself.
        msgView.setText(ResourceUtils
                .getIdByName(context, "string", "unify_sdk_exit_tip"));
        Button cancelButton = (Button) findViewById(
                ResourceUtils.getIdByName(context, "id", "unify_sdk_tip_cancel"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                UnifySDK.getInstance().onResult(UnifyCode.CODE_EXIT_CANCELED, "");
            }
        });
        Button confirmButton = (Button) findViewById(
                ResourceUtils.getIdByName(context, "id", "unify_sdk_tip_confirm"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                UnifySDK.getInstance().onResult(UnifyCode.CODE_EXIT_SUCCES, "");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, or findViewById returns null for every widget.
        setContentView(ResourceUtils.getIdByName(context, "layout", "unify_sdk_tip_dialog"));
        setupViews();
    }

    /**
     * Left empty so Back cannot close the dialog without a result being reported.
     */
    @Override
    public void onBackPressed() {
    }
}
