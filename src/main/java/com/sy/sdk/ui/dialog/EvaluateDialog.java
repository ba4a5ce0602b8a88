/*
 * Rates a support question from one to five stars and either submits a good rating or passes a
 * poor one on to the reason dialog. The caller sets questionId and, when it wants a preset rating,
 * starNum before showing. initView wires the close image, a rating listener that relabels the send
 * button, and the send button. Send truncates the rating to whole stars: below 3 opens
 * DialogUtl.showReasonDialog, and 3 or more calls doRateByPlayer, whose status-1 reply fires
 * CallbackManager.sendOnRatingSubmitCallback and dismisses. dismiss() detaches the listeners and
 * unregisters from DialogManager; onCancel also unregisters.
 */
package com.sy.sdk.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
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

public class EvaluateDialog extends DialogFragment{

    private RatingBar ratingBar;
    private ReflectResource resource;// 加载资源的类
    private ImageView imageView;// 关闭图标
    private Context mContext;
    private TextView sendTv;// 提交按钮

    /**
     * Identifies the rated question in both the reason dialog and the rating request; it stays 0
     * if setQuestionId is never called.
     */
    private int questionId;
    /**
     * A preset star count; 0 or less leaves the rating bar at its layout value.
     */
    private int starNum;

    private void init(Context context) {// 资源加载
        // Unlike the other dialogs here, registration happens in init, which onCreateView calls
        // first.
        DialogManager.getInstance().addManager(this);
        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        imageView = (ImageView) resource.getWidgetView(view,
                "id_evaluate_close");

        sendTv = (TextView) resource.getWidgetView(view, "id_evaluate_send");

        // 获取Ratingbar对象并且设置监听事件
        ratingBar = (RatingBar) resource.getWidgetView(view,
                "id_evaluate_ratingBar");

        // Applied before the listener is attached, so a preset rating does not relabel the send
        // button.
        if (starNum>0){
            ratingBar.setRating(starNum);
        }

        // throttleFirst passes one click per second, so a repeated tap cannot dismiss twice or
        // send two requests.
        RxView.clicks(imageView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                dismiss();
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A rating under 1 is set back to 1, giving a minimum of one star. That setRating
                // call reruns this listener with 1, which takes the poor-rating branch.
                if (rating<1){
                    ratingBar.setRating(1);
                }
                // The label is chosen from the raw float: 2.5 counts as poor and 3.0 as good,
                // matching the truncation on send.
                if (rating < 3) {
                    sendTv.setSelected(true);
                    sendTv.setText("去填写差评原因");
                } else {
                    sendTv.setSelected(false);
                    sendTv.setText("提交评价并关闭工单");
                }
            }
        });

        RxView.clicks(sendTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Truncates toward zero: 2.5 becomes 2 and goes to the reason dialog; 4.5 becomes
                // 4 and is submitted.
                int stars = Float.valueOf(ratingBar.getRating()).intValue();
                if (stars<3){
                    DialogUtl.showReasonDialog(getActivity(),questionId,stars);
                    dismiss();
                }else{
                    // Request code 1 tags this call; the callback below ignores it.
                    HttpManager.doRateByPlayer(1, mContext, new RequestCallback() {
                        @Override
                        public void onError(int errorCode, String msg) {
                            ToastUtls.getInstance().showToast(mContext,msg);
                        }

                        @Override
                        public void onSuccess(int requestCode, ResultItem result) {
                            // The server message is shown for every reply; only status 1 reports
                            // the submission and closes the dialog.
                            ToastUtls.getInstance().showToast(mContext,result.getString("msg"));
                            if (1==result.getIntValue("status")){
                                CallbackManager.sendOnRatingSubmitCallback();
                                dismiss();
                            }
                        }
                    },questionId,stars,"");
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Null checks cover a dismiss() that runs before initView has found the widgets.
        if (null != imageView){
            // Setting a null click listener replaces the one RxView.clicks installed, so taps
            // after dismissal no longer reach the subscriptions.
            imageView.setOnClickListener(null);
        }
        if (null != ratingBar){
            ratingBar.setOnRatingBarChangeListener(null);
        }
        if (null != sendTv){
            sendTv.setOnClickListener(null);
        }

        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back cancels the dialog without calling dismiss(), so it leaves the manager here as well.
        DialogManager.getInstance().removeDialog(this);
        super.onCancel(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // init must run first because it sets resource, which the layout and drawable lookups
        // below need.
        init(getActivity());

        View view = resource.getLayoutView("dialog_evaluate");// 获取新布局
        getDialog().setCanceledOnTouchOutside(false);// 点击外部不消失
        getDialog().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(
                resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    /**
     * Must be called before the dialog is shown, because initView reads it only once.
     */
    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }
}
