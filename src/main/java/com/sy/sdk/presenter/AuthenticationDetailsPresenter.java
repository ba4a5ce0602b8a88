/*
 * Shows the saved real-name details in a dialog. initView fills the name and ID number fields from
 * shared preferences through CharUtil, and it makes both the close button and a Back release open
 * the settings dialog and dismiss this one. initView uses the dialog's underlying Dialog to
 * install the key listener, so it has to exist by then.
 */
package com.sy.sdk.presenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.ui.dialog.AuthenticationDetailsDialog;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.CharUtil;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.view.AuthenticationDetailsView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AuthenticationDetailsPresenter implements DialogInterface.OnKeyListener {

    private AuthenticationDetailsDialog dialog;
    private Context mContext;
    private AuthenticationDetailsView view;
    private BtWanSharedPreferencesUtl sharedPreferencesUtl;

    public AuthenticationDetailsPresenter(AuthenticationDetailsView view, AuthenticationDetailsDialog dialog, Context mContext) {
        this.dialog = dialog;
        this.mContext = mContext;
        this.view = view;
        sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void dismiss() {
        // Skips dismissing when the dialog is null or already hidden.
        if (dialog != null && !dialog.isHidden()) {
            dialog.dismiss();
        }
    }

    private ImageView imageView() {
        return view.imageView();
    }

    private TextView nameTv() {
        return view.nameTv();
    }

    private TextView numTv() {
        return view.numTv();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void initView() {
        nameTv().setText("姓名:" + CharUtil.getVisibilyName(sharedPreferencesUtl.getIDnoName()));
        numTv().setText("证件号:" + CharUtil.getVisibilyIDNo(sharedPreferencesUtl.getIDno()));

        // throttleFirst drops any click within 1 second of an accepted one, so fast repeated taps
        // open settings only once.
        RxView.clicks(imageView()).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                DialogUtl.showSettingDialog(mContext);
                dismiss();
            }
        });

        dialog.getDialog().setOnKeyListener(this);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Fires only on the first release of Back. Returning false keeps the dialog's default key
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0 && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            DialogUtl.showSettingDialog(mContext);
            dismiss();
        }
        return false;
    }

}
