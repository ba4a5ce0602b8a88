/*
 * Runs the change-password dialog. On confirm it checks the three password fields in a fixed order
 * and sends the old and new password for the stored user id. On success it stores the new password
 * and rewrites the saved account record. The newPwd field links the confirm click to onSuccess,
 * which reads the value set by the last validated click. Closing by the image or the back key
 * returns to the settings dialog.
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
import com.sy.sdk.ui.dialog.ChangePwdDialog;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.FileUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.ChangePwdView;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

@SuppressLint("NewApi")
public class ChangePwdPresenter extends BasePrsenter implements DialogInterface.OnKeyListener, RequestCallback {
    private ChangePwdView pwdView;
    private ChangePwdDialog dialog;
    private Context mContext;
    private String newPwd;
    private String oldPwd;
    private BtWanSharedPreferencesUtl sharedPreferencesUtl;

    public ChangePwdPresenter(ChangePwdView pwdView, ChangePwdDialog changePwdDialog, Context context) {
        this.dialog = changePwdDialog;
        this.mContext = context;
        this.pwdView = pwdView;
        sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance();
    }

    private TextView confirmTv() {
        return pwdView.confirmTv();
    }

    private EditText oldPwdEt() {
        return pwdView.oldPwdEt();
    }

    private EditText newPwdEt() {
        return pwdView.newPwdEt();
    }

    private EditText againNewPWdEt() {
        return pwdView.againNewPWdEt();
    }

    private ImageView imageView() {
        return pwdView.imageView();
    }


    public void initView() {
        // throttleFirst of 100 ms ignores repeat taps that arrive within that window after a
        // handled one.
        RxView.clicks(imageView()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                DialogUtl.showSettingDialog(mContext);
                dismiss();
            }
        });
        RxView.clicks(confirmTv()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Kept in fields because onSuccess later stores newPwd; the checks below stop at
                // the first failing rule.
                oldPwd = oldPwdEt().getText().toString();
                newPwd = newPwdEt().getText().toString();
                String againnewPwd = againNewPWdEt().getText().toString();
                if (TextUtils.isEmpty(oldPwd)) {
                    ToastUtls.getInstance().showToast(mContext, "请输入原密码");

                } else if (TextUtils.isEmpty(newPwd)) {
                    ToastUtls.getInstance().showToast(mContext, "请输入新密码");

                } else if (6 > newPwd.length() || 16 < newPwd.length()) {
                    ToastUtls.getInstance().showToast(mContext, "请设置6~16位的密码");

                } else if (TextUtils.isEmpty(againnewPwd)) {
                    ToastUtls.getInstance().showToast(mContext, "请再次输入新密码");

                } else if (!againnewPwd.equals(newPwd)) {
                    ToastUtls.getInstance().showToast(mContext, "两次输入的密码不一样,请重新输入");
                } else if (newPwd.equals(oldPwd)) {
                    ToastUtls.getInstance().showToast(mContext, "更改后的密码不能和原密码相同!");
                } else {
                    // Spaces are removed from both values right before the request, so the newPwd
                    // that is sent and later stored is the stripped form.
                    newPwd = newPwd.replaceAll(" ", "");
                    oldPwd = oldPwd.replaceAll(" ", "");
                    HttpManager.passwordChange(1, mContext, ChangePwdPresenter.this, sharedPreferencesUtl.getUserId()
                            , BTSDKConstants.appId, oldPwd, newPwd, BTSDKConstants.appKey);
                }
            }
        });
        dialog.getDialog().setOnKeyListener(this);
        // The IME actions move focus through the old and new password fields and end with Done on
        // the confirmation field.
        oldPwdEt().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        newPwdEt().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        againNewPWdEt().setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Only closes a dialog that is not hidden, so repeated calls have no effect.
     */
    private void dismiss() {
        if (dialog != null && !dialog.isHidden()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSuccess(int type, ResultItem result) {
        // No type check is made; the only request this class sends uses type 1.
        if (1 == result.getIntValue("status")) {
            sharedPreferencesUtl.setPwd(newPwd);
            // Builds the account JSON (userName, pwd, phone, uid) and saves it off the main
            // thread. A JSONException is only printed, and the toast and dialog switch below go
            // ahead regardless.
            new Thread() {
                @Override
                public void run() {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("userName", sharedPreferencesUtl.getUserName());
                        object.put("pwd", newPwd);
                        object.put("phone", sharedPreferencesUtl.getPhone());
                        object.put("uid", sharedPreferencesUtl.getUserId());
                        FileUtl.saveAccount(mContext, object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            ToastUtls.getInstance().showToast(mContext, "密码修改成功!");
            // The settings dialog is shown before this one closes, the same order used by the
            // close image and the back key.
            DialogUtl.showSettingDialog(mContext);
            dismiss();
        } else {
            ToastUtls.getInstance().showToast(mContext, result.getString("msg"));
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        ToastUtls.getInstance().showToast(mContext, msg);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Handles only the release of a non-repeated back press and returns false, so the event is
        // not consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_UP) {
            DialogUtl.showSettingDialog(mContext);
            dismiss();
        }
        return false;
    }
}
