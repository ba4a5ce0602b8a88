/*
 * Runs the second unbind step. It requests a verification code for the stored phone, shows a
 * 60-second resend countdown on the get-code button, and sends the typed code to the server to
 * remove the binding. Code requests use id 0 and the unbind call uses id 1, and onSuccess tells
 * them apart by that id. The countdown runs on a java.util.Timer thread and passes each tick to
 * the handler, so the views change on the handler's thread. dismiss stops the timer and clears
 * resource and sharedPreferencesUtl; the posted tick checks resource afterwards and onSuccess
 * reloads the preferences.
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
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.dialog.RelivePhoneNextDialog;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.CharUtil;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.RelivePhoneNextView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint("NewApi")
public class RelivePhoneNextPresenter implements RequestCallback, DialogInterface.OnKeyListener {
    private RelivePhoneNextView view;
    private Context mContext;
    private RelivePhoneNextDialog dialog;
    private BtWanSharedPreferencesUtl sharedPreferencesUtl;
    private Timer timer;
    private TimerTask task;
    /**
     * Each tick decrements this value and cancleTimer puts it back to 60, so every restart counts
     * down from 60.
     */
    private int time = 60;//验证码倒计时
    private ReflectResource resource;

    public RelivePhoneNextPresenter(RelivePhoneNextView view, Context context,
                                    RelivePhoneNextDialog dialog) {
        this.view = view;
        this.dialog = dialog;
        this.mContext = context;
        this.sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance();
        this.resource = ReflectResource.getInstance(mContext);
    }

    private TextView phoneTv() {
        return view.phoneTv();
    }

    private EditText codeEt() {
        return view.codeEt();
    }

    private TextView getCodeTv() {
        return view.getCodeTv();
    }

    private TextView noRelieveTv() {
        return view.noRelieveTv();
    }

    private TextView nextTv() {
        return view.nextTv();
    }

    public void initView() {
        // A code is requested as soon as the view is set up, and the countdown starts at the same
        // moment.
        HttpManager.getCode(0, 3, mContext, this, BTSDKConstants.appId,
                sharedPreferencesUtl.getPhone(), BTSDKConstants.appKey);

        //开启倒计时
        startTimer();

        //手机号处理
        String phone = sharedPreferencesUtl.getPhone();
        // The label shows the phone as CharUtil.getVisibilyPhone returns it, not the raw stored
        // number.
        phone = CharUtil.getVisibilyPhone(phone);
        phone = "正在发送验证码至: " + phone;
        phoneTv().setText(phone);

        RxView.clicks(getCodeTv()).throttleFirst(1000, TimeUnit.MILLISECONDS).
                subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        //开启倒计时
                        startTimer();

                        HttpManager.getCode(0, 3, mContext, RelivePhoneNextPresenter.this,
                                BTSDKConstants.appId, sharedPreferencesUtl.getPhone(), BTSDKConstants.appKey);
                    }
                });

        RxView.clicks(nextTv()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String vailedCode = codeEt().getText().toString();
                if (TextUtils.isEmpty(vailedCode)) {
                    ToastUtls.getInstance().showToast(mContext, "请输入验证码");
                } else {
                    // Sends the stored user id and phone together with the typed code, under
                    // request id 1.
                    HttpManager.unbind(1, mContext, RelivePhoneNextPresenter.this,
                            BTSDKConstants.appId, sharedPreferencesUtl.getUserId(),sharedPreferencesUtl.getPhone(),
                            vailedCode, BTSDKConstants.appKey);
                }
            }
        });

        RxView.clicks(noRelieveTv()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                DialogUtl.showPhoneDialog(mContext);
                dismiss();
            }
        });

        dialog.getDialog().setOnKeyListener(RelivePhoneNextPresenter.this);

        codeEt().setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public void onSuccess(int requestId, ResultItem resultItem) {
        // The dialog may have closed (destory) before this reply came.
        sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance();
        if (1 == resultItem.getIntValue("status")) {
            // Only id 1 is the unbind call. Every other id, here the code requests with id 0, goes
            // to default.
            switch (requestId) {
                case 1:
                    ToastUtls.getInstance().showToast(mContext, "手机绑定已解除!");
                    // After unbinding, the login style returns to 0 and the stored phone is
                    // emptied. The settings screen then sees no bound phone and offers the
                    // bind-phone dialog.
                    sharedPreferencesUtl.setLoginStyle(0);
                    sharedPreferencesUtl.setPhone("");
                    DialogUtl.showSettingDialog(mContext);
                    dismiss();
                    break;
                default:
                    ToastUtls.getInstance().showToast(mContext, "验证码发送成功,请注意查收");
                    String phone = sharedPreferencesUtl.getPhone();
                    phone = CharUtil.getVisibilyPhone(phone);
                    phone = "验证码已发送至: " + phone;
                    phoneTv().setText(phone);
                    break;
            }
        } else {
            ToastUtls.getInstance().showToast(mContext, resultItem.getString("msg"));
        }
    }

    @Override
    public void onError(int requestId, String error) {
        ToastUtls.getInstance().showToast(mContext, error);
    }

    private void startTimer() {
        cancleTimer();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread. left is copied into a final local so the posted
                // Runnable uses this tick's value. Example: starting from 60, the first tick after
                // 1 s gives 59 and the label reads (59)重新获取. The sixtieth tick gives 0, and
                // cancleTimer restores the button.
                final int left = --time;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resource == null) {
                            return; // the dialog closed (destory) after this tick was posted
                        }
                        if (left <= 0) {
                            cancleTimer();
                        } else {
                            getCodeTv().setClickable(false);
                            getCodeTv().setText("(" + left + ")重新获取");
                            getCodeTv().setBackground(resource.getDrawable("shape_gray_radius"));
                        }
                    }
                });
            }
        };
        // The first tick fires after 1000 ms, then one fires every 1000 ms until the task is
        // cancelled.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Stops both the Timer and its task, resets the counter, and makes the button clickable again
     * with its get-code text. It reads resource for the drawable, so it must run before destory
     * clears that field.
     */
    private void cancleTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        timer = null;
        task = null;
        time = 60;
        getCodeTv().setClickable(true);
        getCodeTv().setText("获取验证码");
        getCodeTv().setBackground(resource.getDrawable("shape_theme_radius"));
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private void dismiss() {
        if (dialog != null && !dialog.isHidden()) {
            // cancleTimer runs first because it still needs resource for the button background,
            // and destory then sets resource to null.
            cancleTimer();
            destory();
            dialog.dismiss();
        }
    }

    /**
     * After this runs, any tick already posted finds resource null and returns without touching
     * the views.
     */
    private void destory() {
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        task = null;
        resource = null;
        sharedPreferencesUtl = null;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // One back release reopens the phone dialog and closes this one. Returning false leaves
        // the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_UP) {
            DialogUtl.showPhoneDialog(mContext);
            dismiss();
            return false;
        }
        return false;
    }
}
