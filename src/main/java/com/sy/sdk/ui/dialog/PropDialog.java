/*
 * Presents a closable list in a DialogFragment whose contents and behaviour come from
 * PropPresenter, which reads the close button and list through the PropView getters. The caller
 * must supply gear_id and the PropCheckCallback through the setters before the view is created,
 * because initView passes both into the presenter's constructor. The dialog joins DialogManager in
 * init and leaves it on either dismiss or cancel. onStart sizes the window from the screen
 * dimensions.
 */
package com.sy.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.sy.sdk.able.PropCheckCallback;
import com.sy.sdk.presenter.PropPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.utls.ScreenUtl;
import com.sy.sdk.view.PropView;

@SuppressLint("NewApi")
public class PropDialog extends DialogFragment implements PropView {

    private Context mContext;

    private ImageView imageView;

    private ListView livstView;

    private PropPresenter presenter;

    private PropCheckCallback callback;

    private String gear_id;

    private ReflectResource resource;

    private void init(Context context) {
        DialogManager.getInstance().addManager(this);
        this.mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        imageView = (ImageView) resource.getWidgetView(view, "id_prop_close");
        livstView = (ListView) resource.getWidgetView(view, "id_prop_list");
        // gear_id and callback are handed to the presenter here; reassigning the fields later
        // through the setters does not reach it, and if they were never set the presenter receives
        // null.
        presenter = new PropPresenter(mContext, this,gear_id,callback,this);
        presenter.init();

    }

    @Override
    public void dismiss() {
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back cancels the dialog without calling dismiss(), so it leaves the manager here as well.
        DialogManager.getInstance().removeDialog(this);
        super.onCancel(dialog);
    }


    @Override
    public ImageView imageView() {
        return imageView;
    }

    @Override
    public ListView listView() {
        return livstView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        init(getActivity());
        View view = resource.getLayoutView("dialog_prop_v");
        // Outside touches no longer cancel, so closing goes through dismiss or the Back-driven
        // onCancel path.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));

        initView(view);
        return view;
    }


    @Override
    public void onStart() {

        // Each side is the screen size less dip2px(100); for example, with a 1080-pixel-wide
        // screen and dip2px(100) returning 300, the width is 780.
        int width = ScreenUtl.getInstance(mContext).getScreenWidth() - ScreenUtl.getInstance(mContext).dip2px(100);
        int heitht = ScreenUtl.getInstance(mContext).getScreenHeight() - ScreenUtl.getInstance(mContext).dip2px(100);
        getDialog().getWindow().setLayout(width,heitht);
        super.onStart();

    }

    public void setCallback(PropCheckCallback callback) {
        this.callback = callback;
    }

    public void setGear_id(String gear_id){
        this.gear_id = gear_id;
    }

}
