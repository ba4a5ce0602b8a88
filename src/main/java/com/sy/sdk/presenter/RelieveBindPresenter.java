/*
 * Drives the first unbind-phone step. The user types a phone number, the presenter checks it
 * locally, and then asks the server whether that number exists. Only a positive answer moves on to
 * the next unbind dialog. Clicks wired up in initView start the request, the RequestCallback
 * methods handle the reply, and the presenter closes its dialog whenever it hands control to
 * another dialog. initView needs the dialog to exist already, because it installs the key listener
 * on dialog.getDialog().
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.ui.dialog.RelieveBindDialog;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.BeanUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.RelieveBindView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 解绑手机号第一步页面
 */
@SuppressLint("NewApi")
public class RelieveBindPresenter implements RequestCallback, DialogInterface.OnKeyListener {
    private Context mContext;
    /**
     * Set to null after the first dismiss, so dismiss does its work at most once per presenter.
     */
    private RelieveBindDialog dialog;
    private RelieveBindView view;

    public RelieveBindPresenter(RelieveBindView view, final Context context,
                                final RelieveBindDialog dialog) {
        this.view = view;
        this.mContext = context;
        this.dialog = dialog;
    }

    private TextView noRelieveTv() {
        return view.noRelieveTv();
    }

    private EditText phoneEt() {
        return view.phoneEt();
    }

    private TextView nextTv() {
        return view.nextTv();
    }

    public void initView() {
        // throttleFirst lets the first click through and drops the others within the next 1000 ms,
        // so a double tap opens only one phone dialog.
        RxView.clicks(noRelieveTv()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                DialogUtl.showPhoneDialog(mContext);
                dismiss();
            }
        });

        dialog.getDialog().setOnKeyListener(RelieveBindPresenter.this);

        RxView.clicks(nextTv()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String phone = phoneEt().getText().toString();
                // Empty input is rejected before the format check. Only a number that
                // BeanUtl.checkIsMobile accepts reaches the server, with request id 1.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtls.getInstance().showToast(mContext, "请输入手机号码");
                } else {
                    if (BeanUtl.checkIsMobile(phone)) {
                        HttpManager.exist(1, mContext, RelieveBindPresenter.this,
                                BTSDKConstants.appId, phone, BTSDKConstants.appKey);
                    } else {
                        ToastUtls.getInstance().showToast(mContext, "请输入正确的手机号码");
                    }
                }
            }
        });

        phoneEt().setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public void onSuccess(int requestId, ResultItem resultItem) {
        // Both flags must equal 1: status 1 for a successful request, and data.is_exsists 1 for a
        // known number. Any other status shows the server's msg text unchanged.
        if (1 == resultItem.getIntValue("status")) {
            if (1 == resultItem.getItem("data").getIntValue("is_exsists")) {
                DialogUtl.showRelivePhoneNextDialog(mContext);
                dismiss();
            } else {
                ToastUtls.getInstance().showToast(mContext, "手机号还未绑定");
            }
        } else {
            ToastUtls.getInstance().showToast(mContext, resultItem.getString("msg"));
        }
    }

    @Override
    public void onError(int requestId, String error) {
        ToastUtls.getInstance().showToast(mContext, error);
    }

    private void dismiss() {
        if (dialog != null && !dialog.isHidden()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The listener gets both the down and the up event of one press. Requiring ACTION_UP with
        // repeat count 0 makes one back press open the phone dialog once, not twice. Returning
        // false leaves the key unconsumed, so the dialog's own handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_UP) {
            DialogUtl.showPhoneDialog(mContext);
            dismiss();
            return false;
        }
        return false;
    }

}
