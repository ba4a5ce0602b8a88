/*
 * Drives the phone-binding verification dialog. It requests an SMS code for the given number as
 * soon as initView runs, then counts down before another code can be requested. It submits the
 * entered code to bind the number to the stored user id. HttpManager replies arrive in onSuccess
 * or onError, told apart by the type argument: 0 for code requests, 1 for binding. Closing by the
 * image or the back key reopens the bind-phone dialog with the same where value, and dismiss stops
 * the countdown before closing.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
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
import com.sy.sdk.ui.dialog.BindPhoneVerifyDialog;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.BindPhoneVerifyView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint("NewApi")
public class BindPhoneVerifyPresenter implements DialogInterface.OnKeyListener, RequestCallback {
    private BindPhoneVerifyDialog dialog;
    private Context mContext;
    private BindPhoneVerifyView view;
    private BtWanSharedPreferencesUtl sharedPreferencesUtl;
    private Timer timer;
    private TimerTask task;
    private String phoneNum;
    /**
     * Passed back to DialogUtl when leaving this dialog; a value of 1 also opens the settings
     * dialog after a successful bind.
     */
    private int where = 0;

    public BindPhoneVerifyPresenter(BindPhoneVerifyView view, Context context,
                                    BindPhoneVerifyDialog bindPhoneVerifyDialog, String phone, int where) {
        this.dialog = bindPhoneVerifyDialog;
        this.mContext = context;
        this.view = view;
        this.where = where;
        sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance();
        this.phoneNum = phone;
    }

    /**
     * Seconds left in the resend countdown; it is decremented on the timer thread and reset to 60
     * by cancleTimer.
     */
    private int time = 60;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {// 创建消息处理器对象

        @Override
        public void handleMessage(Message msg)

        {
        }

    };

    private TextView confirmTv() {
        return view.confirmTv();
    }

    private TextView phoneNumTv() {
        return view.phoneNumTv();
    }

    private EditText codeEt() {
        return view.codeEt();
    }

    private TextView getCodeTv() {
        return view.getCodeTv();
    }

    private ImageView imageView() {
        return view.imageView();
    }

    /**
     * Restarts the countdown from 60 by cancelling any running timer first, so repeated taps never
     * leave two tasks decrementing time. The first tick comes after one second and shows (59); the
     * 60th tick yields 0 and resets the label.
     */
    private void startTimer() {
        cancleTimer();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // The decrement happens on the timer thread, but the view is only touched inside
                // the posted Runnable, on the handler's thread.
                final int left = --time;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (left <= 0) {
                            cancleTimer();
                        } else {
                            // Marks the resend label non-clickable while counting; cancleTimer
                            // makes it clickable again.
                            getCodeTv().setClickable(false);
                            getCodeTv().setText("(" + left + ")" + "重新获取");
                        }
                    }
                });
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Stops both timer and task, then restores the counter and the resend label, so this is also
     * the end state of a finished countdown.
     */
    private void cancleTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (null != task) {
            task.cancel();
        }
        timer = null;
        task = null;
        time = 60;
        getCodeTv().setClickable(true);
        getCodeTv().setText("获取验证码");
    }

    /**
     * Call once after construction. It fires the first code request immediately, then wires the
     * dialog key listener and the three click streams. throttleFirst drops taps that arrive within
     * one second of a handled tap.
     */
    public void initView() {

        HttpManager.getCode(0, 2, mContext, this, BTSDKConstants.appId, phoneNum, BTSDKConstants.appKey);
        startTimer();
        phoneNumTv().setText("正在发送验证码至: " + phoneNum);
        dialog.getDialog().setOnKeyListener(this);
        RxView.clicks(imageView()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                DialogUtl.showBindPhoneDialog(mContext, where);
                dismiss();
            }
        });

        RxView.clicks(confirmTv()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String code = codeEt().getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtls.getInstance().showToast(mContext, "请输入验证码!");
                } else {
                    // Sends the code with the saved user id; the result arrives in onSuccess with
                    // type 1.
                    HttpManager.bind(1, mContext, BindPhoneVerifyPresenter.this, BTSDKConstants.appId,
                            sharedPreferencesUtl.getUserId(), phoneNum, code, BTSDKConstants.appKey);
                }
            }
        });
        RxView.clicks(getCodeTv()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Restarts the countdown before sending a new code request of type 0.
                startTimer();
                HttpManager.getCode(0, 2, mContext, BindPhoneVerifyPresenter.this, BTSDKConstants.appId, phoneNum, BTSDKConstants.appKey);
            }
        });
        codeEt().setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Only acts while the dialog is not hidden, so a second call does nothing.
     */
    private void dismiss() {
        if (dialog != null && !dialog.isHidden()) {
            cancleTimer();
            dialog.dismiss();
        }
    }

    @Override
    public void onSuccess(int type, ResultItem result) {
        // A status of 1 means success; any other status shows the server's msg text, whatever the
        // request type.
        if (1 == result.getIntValue("status")) {
            switch (type) {
                case 0:// 获取验证码
                    phoneNumTv().setText("已发送验证码至: " + phoneNum + ",请注意查收");
                    break;

                case 1:
                    ToastUtls.getInstance().showToast(mContext, "手机绑定成功!");
                    // Stores the mobile number returned by the server rather than the typed one.
                    String phone = result.getString("mobile");
                    sharedPreferencesUtl.setPhone(phone);
                    if (1 == where)
                        DialogUtl.showSettingDialog(mContext);
                    dismiss();
                    break;
            }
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
        // Reacts only to the release of a non-repeated back press; returning false leaves the
        // event unconsumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_UP) {
            DialogUtl.showBindPhoneDialog(mContext, where);
            dismiss();
        }
        return false;
    }
}
