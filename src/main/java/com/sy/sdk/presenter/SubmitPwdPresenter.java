/*
 * Handles the set-new-password dialog, which is opened with a token and uid. It checks the two
 * typed passwords and sends a reset request. On success it saves the new password in preferences
 * and in an account file, then goes back to login. The password that was sent is kept in newPwd,
 * so onSuccess stores the same value the server accepted. Back leads to the login dialog without
 * sending any request.
 */
package com.sy.sdk.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.ui.dialog.SubmitPwdDialog;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.FileUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.SubmitPwdView;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class SubmitPwdPresenter implements RequestCallback {
    private SubmitPwdDialog dialog;
    private SubmitPwdView pwdView;
    private BtWanSharedPreferencesUtl preferencesUtl;
    private Context mContext;
    /**
     * Given by the caller and passed on unchanged in the reset request.
     */
    private String token, uid;
    /**
     * Set only when validation passes, just before the request is sent. onSuccess reads it.
     */
    private String newPwd;

    public SubmitPwdPresenter(Context context, SubmitPwdView pwdView, SubmitPwdDialog dialog, String token, String uid) {
        this.dialog = dialog;
        this.mContext = context;
        this.pwdView = pwdView;
        this.token = token;
        this.preferencesUtl = BtWanSharedPreferencesUtl.getInstance();
        this.uid = uid;
    }

    private TextView backTv() {
        return pwdView.backTv();
    }

    private TextView submitTv() {
        return pwdView.submitTv();
    }

    private EditText firstPwdEt() {
        return pwdView.firstPwdEt();
    }

    private EditText againPwdEt() {
        return pwdView.againPwdEt();
    }

    public void initView() {
        RxView.clicks(backTv()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                DialogUtl.showLoginDialog(mContext,"Login");
                dismiss();
            }
        });

        RxView.clicks(submitTv()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String firstPwd = firstPwdEt().getText().toString();
                String againPwd = againPwdEt().getText().toString();
                // Checks run in order and stop at the first failure: empty password, length
                // outside 6 to 16 inclusive, empty confirmation, then mismatch. Example: abc12 has
                // length 5 and gets the 6~16 message, while a 16-character password passes the
                // length check.
                if (TextUtils.isEmpty(firstPwd)) {
                    ToastUtls.getInstance().showToast(mContext, "请输入密码");
                } else if (6 > firstPwd.length() || 16 < firstPwd.length()) {
                    ToastUtls.getInstance().showToast(mContext, "请设置6~16位的密码");
                } else if (TextUtils.isEmpty(againPwd)) {
                    ToastUtls.getInstance().showToast(mContext, "请再次输入密码");
                } else if (!firstPwd.equals(againPwd)) {
                    ToastUtls.getInstance().showToast(mContext, "两次输入的密码不一样,请重新输入");
                } else {
                    newPwd = firstPwd;
                    // Request id 1. The reply arrives in onSuccess or onError.
                    HttpManager.resetPassword(1, mContext,
                            SubmitPwdPresenter.this, BTSDKConstants.appId
                            , token, uid, newPwd, BTSDKConstants.appKey);
                }
            }
        });

        firstPwdEt().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        againPwdEt().setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public void onSuccess(int requestId, ResultItem resultItem) {
        if (1 == resultItem.getIntValue("status")) {
            ToastUtls.getInstance().showToast(mContext, "密码重置成功!");
            preferencesUtl.setPwd(newPwd);
            // A separate thread builds the account JSON (user name, new password, phone and uid)
            // and writes it with FileUtl.saveAccount. The dialog change below does not wait for
            // the write to finish.
            new Thread() {
                @Override
                public void run() {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("userName", preferencesUtl.getUserName());
                        object.put("pwd", newPwd);
                        object.put("phone", preferencesUtl.getPhone());
                        object.put("uid", preferencesUtl.getUserId());
                        FileUtl.saveAccount(mContext,object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            // The login style is reset to 0 before the login dialog opens.
            preferencesUtl.setLoginStyle(0);
            DialogUtl.showLoginDialog(mContext, "Login");
            dismiss();
        } else {
            ToastUtls.getInstance().showToast(mContext, resultItem.getString("msg"));
        }
    }

    @Override
    public void onError(int requestId, String error) {
        ToastUtls.getInstance().showToast(mContext, error);
    }

    private void dismiss() {
        // Only a dialog that reports itself as showing is dismissed, and the reference is not
        // cleared.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
