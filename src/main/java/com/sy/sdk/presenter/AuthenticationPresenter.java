/*
 * Runs a real-name verification form in a dialog. The confirm button checks the name and the ID
 * number and then sends an authentication request with request code 1. A status-1 reply stores the
 * ID number and name in preferences. The where value decides where the user goes on close, Back or
 * success: 1 opens the settings dialog, and any other value opens the ads dialog only when the box
 * URL is non-empty. Each of these paths ends in BasePrsenter.fragmentDialogDismiss.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.ui.dialog.AuthenticationDialog;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.BeanUtl;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.AuthenticationView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint("NewApi")
public class AuthenticationPresenter extends BasePrsenter implements DialogInterface.OnKeyListener, RequestCallback {

    private AuthenticationDialog dialog;
    private Context mContext;
    private AuthenticationView authenticationView;
    private BtWanSharedPreferencesUtl preferencesUtl;
    /**
     * Only the value 1 is checked; every other value takes the box URL branch.
     */
    private int where = 0; //判断是从哪个界面进入的(1:个人中心)

    public AuthenticationPresenter(AuthenticationView authenticationView, AuthenticationDialog dialog, Context mContext, int where) {
        this.dialog = dialog;
        this.mContext = mContext;
        this.where = where;
        this.authenticationView = authenticationView;
        preferencesUtl = BtWanSharedPreferencesUtl.getInstance();
    }

    private EditText cardIdTv() {
        return authenticationView.cardIdTv();
    }

    private TextView confirmTv() {
        return authenticationView.confirmTv();
    }

    private ImageView imageView() {
        return authenticationView.imageView();
    }

    private EditText nameTv() {
        return authenticationView.nameTv();
    }

    public void initView() {
        // Clicks within 100 ms of an accepted one are dropped.
        RxView.clicks(imageView()).throttleFirst(100L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The same branch appears in onKey and onSuccess, so closing, Back and success all
                // lead to the same next dialog.
                if (1 == where) {
                    DialogUtl.showSettingDialog(mContext);
                } else {
                    if (!TextUtils.isEmpty(BTSDKConstants.getBoxUrl())) {
                        DialogUtl.showAdsDialog(mContext);
                    }
                }
                fragmentDialogDismiss(dialog);
            }
        });

        RxView.clicks(confirmTv()).throttleFirst(100L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                String cardId = cardIdTv().getText().toString();
                String name = nameTv().getText().toString();

                // The checks run in order: empty name, empty ID number, then ID format. The first
                // one that fails shows a toast and no request is sent.
                if (TextUtils.isEmpty(name)) {
                    ToastUtls.getInstance().showToast(mContext, "请输入真实名字");
                } else if (TextUtils.isEmpty(cardId)) {
                    ToastUtls.getInstance().showToast(mContext, "请输入身份证号码");
                } else if (!BeanUtl.checkIsIDcard(cardId)) {
                    ToastUtls.getInstance().showToast(mContext, "请输入正确的身份证号码");
                } else {
                    // Spaces are removed only from the name; the ID number is sent exactly as
                    // typed.
                    name = name.replaceAll(" ", "");

                    // Request code 1 is sent, but onSuccess does not look at the code.
                    HttpManager.authentication(1, mContext, AuthenticationPresenter.this, BTSDKConstants.appId, preferencesUtl.getUserId(), cardId, name, BTSDKConstants.appKey);
                }

            }
        });

        dialog.getDialog().setOnKeyListener(this);

        // Next moves from the name field onward, and Done closes input on the ID field.
        nameTv().setImeOptions(EditorInfo.IME_ACTION_NEXT);

        cardIdTv().setImeOptions(EditorInfo.IME_ACTION_DONE);

    }

    @Override
    public void onError(int code, String msg) {
        // On failure the dialog stays open, so the user can correct the fields and confirm again.
        ToastUtls.getInstance().showToast(mContext, msg);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0 && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
            if (1 == where) {
                DialogUtl.showSettingDialog(mContext);
            } else {
                if (!TextUtils.isEmpty(BTSDKConstants.getBoxUrl())) {
                    DialogUtl.showAdsDialog(mContext);
                }
            }
            fragmentDialogDismiss(dialog);
        }
        return false;
    }

    @Override
    public void onSuccess(int requestCode, ResultItem result) {
        // The dialog is dismissed only when the status is 1; on any other status it stays open and
        // shows the server's msg.
        if (1 == result.getIntValue("status")) {

            ToastUtls.getInstance().showToast(mContext, "实名认证成功!");

            // The saved values are read again from the fields when the reply arrives, not taken
            // from the request; the name loses its spaces as it did for the request.
            String cardId = cardIdTv().getText().toString();
            String name = nameTv().getText().toString().replaceAll(" ", "");

            preferencesUtl.setIDno(cardId);
            preferencesUtl.setIDnoName(name);

            if (1 == where) {
                DialogUtl.showSettingDialog(mContext);
            } else {
                if (!TextUtils.isEmpty(BTSDKConstants.getBoxUrl())) {
                    DialogUtl.showAdsDialog(mContext);
                }
            }
            fragmentDialogDismiss(dialog);

        } else {
            ToastUtls.getInstance().showToast(mContext, result.getString("msg"));
        }

    }
}
