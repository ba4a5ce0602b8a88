/*
 * Shows the announcement list dialog, made of a close image, a ListView of entries and an image
 * for the empty state. onCreateView caches the resource loader, registers the fragment with
 * DialogManager, loads "dialog_announcement" by resource name and styles the window. It then hands
 * the widgets to an AnnouncementPresenter, which reads them back through the accessors. dismiss()
 * removes the fragment from DialogManager before the framework closes it.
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
import android.widget.ListView;

import com.sy.sdk.presenter.AnnouncementPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.AnnouncementView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AnnouncementDialog extends DialogFragment implements AnnouncementView{

    private Context mContext;
    private ReflectResource resource;
    private ImageView imageView;
    /**
     * Holds a ListView, the type that both the cast in initView and the recyclerView() accessor
     * use.
     */
    private ListView recyclerView;
    private AnnouncementPresenter presenter;
    private ImageView emptyImageView;


    /**
     * Only caches the resource loader; registration with DialogManager happens in onCreateView
     * right after this call.
     */
    private void init(Context mContext){
        this.mContext =mContext;
        resource = ReflectResource.getInstance(this.mContext);
    }

    private void initView(View view) {
        imageView = (ImageView)resource.getWidgetView(view,"id_announcement_close");
        recyclerView = (ListView) resource.getWidgetView(view,"id_announcement_recycle");
        emptyImageView = (ImageView) resource.getWidgetView(view,"id_announcement_empty");
        // Built only after all three lookups, because the presenter reads the widgets through the
        // accessors.
        presenter = new AnnouncementPresenter(this,mContext,this);
        presenter.initView();
    }



    @Override
    public void dismiss() {
        // Unregisters before the framework dismissal, balancing the addManager call in
        // onCreateView.
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Override
    public ImageView emptyImageView() {
        return emptyImageView;
    }

    @Override
    public ImageView imageView() {
        return imageView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        init(getActivity());
        DialogManager.getInstance().addManager(this);
        View view = resource.getLayoutView("dialog_announcement");
        // Outside touches do not close the list; Back still cancels it.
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

    @Override
    public ListView recyclerView() {
        return recyclerView;
    }
}
