/*
 * Presents the settings dialog. Each entry opens another dialog and closes this one, picking the
 * target from values kept in BtWanSharedPreferencesUtl. The auto-login switch shows and updates
 * the stored auto-login flag, and the version label comes from ApkUtl. The switch-account entry is
 * wired only when a switch callback is registered with CallbackManager. initView needs the dialog
 * to exist, because it installs the key listener on it.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.sy.sdk.ui.dialog.SettingDialog;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.utls.ApkUtl;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.view.SettingView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 设置
 */
@SuppressLint("NewApi")
public class SettingPresenter implements DialogInterface.OnKeyListener {
    private SettingView settingView;
    private SettingDialog dialog;
    private Context mContext;
    private BtWanSharedPreferencesUtl sharedPreferencesUtl;

    public SettingPresenter(SettingView settingView, SettingDialog dialog, Context mContext) {
        this.dialog = dialog;
        this.mContext = mContext;
        this.settingView = settingView;
        this.sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance();
    }

    private void dismiss() {
        if (dialog != null && !dialog.isHidden()) {
            dialog.dismiss();
            // Clearing the reference makes any later dismiss call do nothing.
            dialog = null;
        }
    }

    private RelativeLayout bindPhone() {
        return settingView.bindPhone();
    }

    private RelativeLayout changePwd() {
        return settingView.changePwd();
    }

    private RelativeLayout authentication() {
        return settingView.authentication();
    }

    private ImageView imageView() {
        return settingView.imageView();
    }

    private TextView versionTv() {
        return settingView.versionTv();
    }

    private Switch autoLoginSwitch() {
        return settingView.autoLoginSwitch();
    }

    private RelativeLayout switchAccount() {
        return settingView.switchAccount();
    }

    public void initView() {
        // throttleFirst with 100 ms drops further clicks within 100 ms of the one that passed.
        RxView.clicks(bindPhone()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String phone = sharedPreferencesUtl.getPhone();
                // A stored phone means one is bound, so the phone dialog opens. An empty or null
                // value opens the bind-phone dialog with argument 1.
                if (!TextUtils.isEmpty(phone)) {
                    DialogUtl.showPhoneDialog(mContext);
                } else {
                    DialogUtl.showBindPhoneDialog(mContext, 1);
                }
                dismiss();
            }
        });

        RxView.clicks(changePwd()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                DialogUtl.showChangePwdDialog(mContext);
                dismiss();
            }
        });

        RxView.clicks(authentication()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The same rule applies to identity: a stored ID number leads to the details
                // dialog, and an empty one leads to the authentication form with argument 1.
                String IDNo = sharedPreferencesUtl.getIDno();
                if (!TextUtils.isEmpty(IDNo)) {
                    DialogUtl.showAuthenticationDetailsDialog(mContext);
                } else {
                    DialogUtl.showAuthenticationDialog(mContext, 1);
                }
                dismiss();
            }
        });

        RxView.clicks(imageView()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                DialogUtl.showUserCenterDialog(mContext);
                dismiss();
            }
        });

        dialog.getDialog().setOnKeyListener(this);

        // The switch is set from the stored flag before subscribing. checkedChanges emits the
        // current state on subscribe, so the first value written back equals what was already
        // stored.
        autoLoginSwitch().setChecked(sharedPreferencesUtl.getAutoLogin());
        RxCompoundButton.checkedChanges(autoLoginSwitch()).throttleFirst(100,TimeUnit.MILLISECONDS).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                sharedPreferencesUtl.setAutoLogin(aBoolean);
            }
        });

        versionTv().setText("v" + ApkUtl.getInstance(mContext).getVersionName());

        // Without a registered switch callback, the entry keeps the visibility given by its layout
        // and gets no click handler.
        if (CallbackManager.getOnSwitchCallback() != null) {
            switchAccount().setVisibility(View.VISIBLE);
            RxView.clicks(switchAccount()).throttleFirst(100,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    DialogUtl.showLoginDialog(mContext,"Setting");
                    dismiss();
                }
            });
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // One back release returns to the user center dialog. Returning false lets the event
        // continue to the dialog's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_UP) {
            DialogUtl.showUserCenterDialog(mContext);
            dismiss();
        }
        return false;
    }
}
