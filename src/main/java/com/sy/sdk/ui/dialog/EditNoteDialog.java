/*
 * Lets the user set a short note on a bound account, then returns to the account-selection dialog.
 * The caller sets the account model, the account list and the tag, mobile, password and token
 * values before showing it; these are kept only to reopen selection through
 * DialogUtl.showSelectAccountDialog. Confirm checks the note and sends it with editBindUserNick.
 * ResultClass handles the reply and, on status 1, writes the note into the model, reopens
 * selection and dismisses. Closing with the image reopens selection without a request.
 * Registration with DialogManager starts in onCreateView and ends in onDismiss.
 */
package com.sy.sdk.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.sy.sdk.model.AccountModel;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ToastUtls;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 用户账号编辑备注弹框
 */
public class EditNoteDialog extends DialogFragment{
    private ImageView imageView;//关闭图片
    private TextView confirmTv;//确认按钮
    private EditText editText;//输入框

    private Context mContext;
    private ReflectResource resource;//加载资源的类
    /**
     * Kept in a field so ResultClass can apply the same text to the model when the reply arrives.
     */
    private String note;//备注
    /**
     * The account whose user name is sent and whose nickname changes on success; it must be set
     * before confirm is tapped.
     */
    private  AccountModel currentModel;
    private String tag;
    private String mobile;
    private  String password;
    private  String token;
    /**
     * Passed back unchanged when the selection dialog reopens, so the nickname change made to
     * currentModel shows if that model is in this list.
     */
    private ArrayList<AccountModel> models;
    private void init(Context context) {//资源加载

        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        imageView = (ImageView) resource.getWidgetView(view, "id_edit_note_close");
        confirmTv = (TextView) resource.getWidgetView(view, "id_edit_note_confirm");
        editText = (EditText) resource.getWidgetView(view, "id_edit_note_edit");
        // throttleFirst lets only the first click in each 100 ms window through, so a quick double
        // tap sends one request.
        RxView.clicks(confirmTv).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
               note=editText.getText().toString();
                // A note passes only with 1 to 6 characters: "" and a 7-character string are both
                // rejected with the toast and no request.
                if (TextUtils.isEmpty(note)||note.length()>6){
                    ToastUtls.getInstance().showToast(mContext,"请输入不多于6个字的备注");
                    return;
                }
                // Request code 0 identifies this call to ResultClass.onSuccess, which does not
                // check it.
                HttpManager.editBindUserNick(0, getActivity(), new ResultClass(), currentModel.getUserName(), note);
            }
        });
        RxView.clicks(imageView).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Closing does not just dismiss; it first reopens account selection with the
                // stored values, so the user returns to the list.
                DialogUtl.showSelectAccountDialog(getActivity(),tag,mobile,password,token,models);
                dismiss();
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        init(getActivity());
        // Registers with DialogManager. onDismiss removes it again.
        DialogManager.getInstance().addManager(this);
        View view = resource.getLayoutView("dialog_edit_note");//获取新布局
        getDialog().setCanceledOnTouchOutside(false);//点击外部不消失
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closed by a button or by Back, the dialog leaves the manager that onCreateView added it to.
        DialogManager.getInstance().removeDialog(this);
        super.onDismiss(dialog);
    }

    public void setCurrentModel(AccountModel currentModel) {
        this.currentModel = currentModel;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setModels(ArrayList<AccountModel> models) {
        this.models = models;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setToken(String token) {
        this.token = token;
    }

    //修改备注请求回调
    private class ResultClass implements RequestCallback{

        @Override
        public void onError(int errorCode, String msg) {
            // Any request failure only shows its message; the dialog stays open so the user can
            // retry.
            ToastUtls.getInstance().showToast(getActivity(), msg);
        }

        @Override
        public void onSuccess(int requestCode, ResultItem result) {

            // The server message is shown for every success reply. Only status 1 gives the model's
            // nickname the note and returns to account selection.
            ToastUtls.getInstance().showToast(getActivity(), result.getString("msg"));
            if (1 == result.getIntValue("status")) {
                // Updates the in-memory model only; the same object is reached through models when
                // the list reopens.
                currentModel.setNickName(note);
                DialogUtl.showSelectAccountDialog(getActivity(),tag,mobile,password,token,models);
                dismiss();
            }
        }
    }
}
