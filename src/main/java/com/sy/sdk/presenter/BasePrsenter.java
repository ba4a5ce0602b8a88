/*
 * Gives presenters shared helpers: close a Dialog only while it is showing, close a DialogFragment
 * only while it is not hidden (both skip null), and show a short toast.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.widget.Toast;

@SuppressLint("NewApi")
public class BasePrsenter {

    public void dialogDismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void fragmentDialogDismiss(DialogFragment fragment) {
        if (fragment != null && !fragment.isHidden()) {
            fragment.dismiss();
        }
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
