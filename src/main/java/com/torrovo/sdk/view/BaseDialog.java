/*
 * Base dialog that keeps its constructor context, also cast to Activity, and disables dismissal by
 * touches outside the window.
 */
package com.torrovo.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class BaseDialog extends Dialog {

    protected Context context;
    protected Activity activity;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // A non-Activity context throws ClassCastException here.
        this.activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
    }

}
