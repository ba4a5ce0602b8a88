/*
 * Collects a free-text reason from the player and submits it through HttpManager.doRateByPlayer as
 * a rating, together with the question id and star count supplied through the setters.
 * onCreateView registers the dialog with DialogManager, styles the window and calls initView.
 * initView binds the widgets, attaches a character counter and wires throttled click streams for
 * submit and close, plus a Back-key listener. Closing by the close icon or by Back reopens the
 * evaluation dialog with the same question id and star count before dismissing. dismiss detaches
 * the listeners and unregisters from DialogManager.
 */
package com.sy.sdk.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ToastUtls;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 理由对话框
 */

public class ReasonDialog extends DialogFragment implements DialogInterface.OnKeyListener{

    private Context mContext;

    /**
     * Denominator of the character counter and the highest count it displays.
     */
    private static final int MAXNUM = 50;

    private TextView sendTv;

    private EditText editText;

    private TextView numTv;

    private ReflectResource resource;

    private ImageView imageView;

    private TextWatcher watcher;

    /**
     * Both are read only when a click or the Back key is handled, so the setters may be called any
     * time before the user acts; if never set they stay 0.
     */
    private int starNum;
    private int questionId;

    private void init(Context context) {
        DialogManager.getInstance().addManager(this);
        this.mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        imageView = (ImageView) resource.getWidgetView(view, "id_reason_close");
        sendTv = (TextView) resource.getWidgetView(view, "id_reason_sub");
        numTv = (TextView) resource.getWidgetView(view, "id_reason_num");
        editText = (EditText) resource.getWidgetView(view, "id_reason_editText");

        editText.addTextChangedListener(watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !TextUtils.isEmpty(s.toString())){
                    // Lengths up to 50 show as they are and longer text is clamped, e.g. 37
                    // characters gives "37/50" and 62 gives "50/50".
                    numTv.setText(s.length() < MAXNUM + 1 ? s.length() + "/"+MAXNUM : MAXNUM + "/"+MAXNUM);
                }else{
                    // Null or empty text resets the counter, which covers the field being cleared.
                    numTv.setText("0/"+MAXNUM);
                }
            }
        });


        sendTv.setText("提交评价并关闭工单");

        // throttleFirst passes the first tap and drops further taps for one second, so a quick
        // double tap sends at most one request.
        RxView.clicks(sendTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String reason = editText.getText().toString();
                // An empty reason only shows a toast; no request is sent.
                if (TextUtils.isEmpty(reason)){
                    ToastUtls.getInstance().showToast(getActivity(), "请输入原因");
                }else{
                    HttpManager.doRateByPlayer(1,mContext, new RequestCallback() {
                        @Override
                        public void onSuccess(int requstClassId, ResultItem result) {
                            ToastUtls.getInstance().showToast(mContext,result.getString("msg"));

                            // The server message is shown on every success response, but only
                            // status 1 fires the rating-submitted callback and closes the dialog;
                            // any other status leaves it open so the player can submit again.
                            if (1 == result.getIntValue("status")){
                                CallbackManager.sendOnRatingSubmitCallback();
                                dismiss();
                            }
                        }

                        @Override
                        public void onError(int requstClassId, String msg) {
                            ToastUtls.getInstance().showToast(mContext, msg);
                        }
                    },questionId,starNum,reason);

                }
            }
        });

        RxView.clicks(imageView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                DialogUtl.showEvaluateDialog(getActivity(), questionId, starNum);
                dismiss();
            }
        });

        getDialog().setOnKeyListener(this);

    }

    @Override
    public void dismiss() {
        // The null checks allow dismiss to run before onCreateView has bound the widgets; clearing
        // the click listeners detaches the ones RxView installed, and the watcher is removed
        // through the reference kept in its field.
        if (imageView != null){
            imageView.setOnClickListener(null);
        }
        if (editText != null){
            editText.removeTextChangedListener(watcher);
        }
        if (sendTv != null){
            sendTv.setOnClickListener(null);
        }
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        init(getActivity());
        View view = resource.getLayoutView("dialog_reason");
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));

        initView(view);
        return view;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Reacting only to the first ACTION_UP of Back makes the handler fire once per press
        // rather than on both the down and up events; returning false leaves the event unconsumed,
        // so normal key handling still runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
            DialogUtl.showEvaluateDialog(getActivity(), questionId, starNum);
            dismiss();
        }
        return false;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }
}
