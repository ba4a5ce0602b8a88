/*
 * Shows one announcement, taking its title and content from the ResultItem given to
 * setAnnouncement, with the time and intro rows hidden. Closing by the close icon or the back key
 * goes through dismiss, which opens at most one next step: mobile binding, then ID authentication,
 * then the ads dialog. This continues the chain that doLoginResult in SelectAccountDialog starts
 * when an announcement is present.
 */
package com.sy.sdk.ui.dialog;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.view.AnnouncementDetailsView;

/**
 *  公告详情界面
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SystemMessageDialog extends DialogFragment implements AnnouncementDetailsView,View.OnClickListener,DialogInterface.OnKeyListener {
    private Context mContext;
    private TextView titleTv,timeTv,introTv,contentTv;
    private ImageView closeImg;
    private ResultItem resultItem;
    private ReflectResource resource;

    /****************** 子类方法 **********************/

    private void init(Context mContext){

        // Registers the fragment with DialogManager and prepares the resource loader that
        // onCreateView needs next.
        DialogManager.getInstance().addManager(this);
        this.mContext = mContext;
        resource = ReflectResource.getInstance(this.mContext);
    }

    private void initView(View view){

        titleTv = (TextView) resource.getWidgetView(view,"id_announcement_details_title");
        timeTv = (TextView)resource.getWidgetView(view, "id_announcement_details_time");
        introTv = (TextView)resource.getWidgetView(view,"id_announcement_details_intro");
        contentTv = (TextView) resource.getWidgetView(view, "id_announcement_details_content");
        closeImg = (ImageView) resource.getWidgetView(view, "id_announcement_details_close");
        closeImg.setOnClickListener(this);
        // With no announcement set, the text views keep what the layout shows, and the time and
        // intro rows stay as the layout defines them.
        if(resultItem != null){
            titleTv.setText(resultItem.getString("title"));
            timeTv.setVisibility(View.GONE);
            introTv.setVisibility(View.GONE);
            contentTv.setText(resultItem.getString("content"));
        }
    }

    /**************************** get() ****************************/

    @Override
    public ImageView closeView() {
        return closeImg;
    }

    @Override
    public TextView contentTv() {
        return contentTv;
    }

    @Override
    public void dismiss() {

        DialogManager.getInstance().removeDialog(this);
        // Phone and ID number are read from shared preferences, which setSP writes before the
        // announcement opens. Only the first matching branch runs: an empty phone with binding
        // enabled opens the binding dialog even when the ID number is also empty.
        if(TextUtils.isEmpty(BtWanSharedPreferencesUtl.getInstance().getPhone()) && BTSDKConstants.isShowBindMobile()) {
                DialogUtl.showBindMobileDialg(mContext);
            }else if(TextUtils.isEmpty(BtWanSharedPreferencesUtl.getInstance().getIDno()) && BTSDKConstants.isShowAuthentication()){
                DialogUtl.showAuthenticationDialog(mContext,0);
            }else if(!TextUtils.isEmpty(BTSDKConstants.getBoxUrl())){
                DialogUtl.showAdsDialog(mContext);
        }

        // The follow-up dialog is requested before this fragment is dismissed, using the same
        // context.
        super.dismiss();
    }

    @Override
    public TextView introTv() {
        return introTv;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        init(getActivity());
        DialogManager.getInstance().addManager(this);
        View view = resource.getLayoutView("dialog_announcement_details");
        getDialog().setCanceledOnTouchOutside(false);

        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        getDialog().setOnKeyListener(this);
        initView(view);
        return view;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Acts once per back press, on release and not on key repeats. Returning false also leaves
        // the key to the dialog's own handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 &&
                event.getAction() == KeyEvent.ACTION_UP) {

            dismiss();
        }

        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**************************** set() ****************************/

    /**
     * 设置需要显示的公告信息
     */
    public void setAnnouncement(ResultItem resultItem) {
        this.resultItem = resultItem;
    }

    @Override
    public TextView timeTv() {
        return timeTv;
    }

    @Override
    public TextView titleTv() {
        return titleTv;
    }

}
