/*
 * Shows the detail of one announcement, selected by setAnnouncementId before the dialog is shown.
 * onCreateView registers with DialogManager, loads "dialog_announcement_details" by resource name
 * and styles the window. It then binds the title, time, intro, content and close widgets and
 * builds an AnnouncementDetailsPresenter with the id. The presenter gets this fragment as its
 * AnnouncementDetailsView and reaches the widgets through the accessors, and dismiss() removes the
 * fragment from DialogManager before closing.
 */
package com.sy.sdk.ui.dialog;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.sdk.presenter.AnnouncementDetailsPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.AnnouncementDetailsView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AnnouncementDetailsDialog extends DialogFragment implements AnnouncementDetailsView {


    private Context mContext;
    private ReflectResource resource;
    /**
     * Stays 0 when setAnnouncementId is never called, and is read only once, when initView builds
     * the presenter.
     */
    private int announcementId;
    private TextView titleTv;
    private TextView timeTv;
    private TextView introTv;
    private TextView contentTv;
    private ImageView closeImg;
    private AnnouncementDetailsPresenter presenter;


    /**
     * Registers with DialogManager and caches the resource loader; onCreateView calls addManager
     * once more after this returns.
     */
    private void init(Context mContext){
        DialogManager.getInstance().addManager(this);
        this.mContext =mContext;
        resource = ReflectResource.getInstance(this.mContext);
    }

    private void initView(View view) {
        titleTv = (TextView)resource.getWidgetView(view,"id_announcement_details_title");
        timeTv = (TextView)resource.getWidgetView(view,"id_announcement_details_time");
        introTv = (TextView)resource.getWidgetView(view,"id_announcement_details_intro");
        contentTv = (TextView)resource.getWidgetView(view,"id_announcement_details_content");
        closeImg = (ImageView)resource.getWidgetView(view,"id_announcement_details_close");
        // Built after all five lookups, so every accessor returns a bound widget when
        // presenter.initView runs.
        presenter = new AnnouncementDetailsPresenter(mContext,this,this,announcementId);
        presenter.initView();
    }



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
        // Unregisters before the framework dismissal.
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Override
    public TextView introTv() {
        return introTv;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        init(getActivity());
        DialogManager.getInstance().addManager(this);
        View view = resource.getLayoutView("dialog_announcement_details");
        // Outside touches do not close the details; Back still cancels them.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Requested before the returned view becomes the dialog content, since requesting it later
        // throws.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Must be called before the view is created; a later call changes the field but not the
     * presenter, which already holds the earlier value.
     */
    public void setAnnouncementId(int announcementId) {
        this.announcementId = announcementId;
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
