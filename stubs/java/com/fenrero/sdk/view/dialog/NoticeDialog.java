package com.fenrero.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fenrero.sdk.util.TSYResourceUtil;
import com.fenrero.sdk.view.material.MaterialRippleView;

/**
 * Stand-in for the channel SDK TSYSDK's notice dialog (not served here): a message with one
 * confirm button (layout tsy_sdk_notice_dialog); confirm closes it, then tells the listener.
 */
public class NoticeDialog {

    private static NoticeDialog instance;

    public static NoticeDialog getInstance() {
        if (instance == null) {
            instance = new NoticeDialog();
        }
        return instance;
    }

    public void onlyConfirm(Context context, String msg,
                            final MaterialRippleView.OnRippleCompleteListener listener, boolean cancelable) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(TSYResourceUtil.getLayoutId(context, "tsy_sdk_notice_dialog"));
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(TSYResourceUtil.getId(context, "tsy_notice_msg"))).setText(msg);
        MaterialRippleView confirm = (MaterialRippleView) dialog.findViewById(TSYResourceUtil.getId(context, "tsy_notice_confirm"));
        confirm.setOnRippleCompleteListener(new MaterialRippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(MaterialRippleView rippleView) {
                dialog.dismiss();
                listener.onComplete(rippleView);
            }
        });
        dialog.show();
    }
}
