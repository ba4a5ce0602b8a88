/*
 * Dialog fragment for a GM prop form, with account, server, props and count views, a list, a
 * button and a close image. It hands these to GMDialogPresenter through the GMView getters, along
 * with the prop id and name set beforehand. onCreateView picks a portrait or landscape layout.
 * onStart sizes the window to a 2:3 or 3:2 rectangle derived from the screen. The dialog leaves
 * DialogManager both on dismiss and on cancel.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sy.sdk.presenter.GMDialogPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.utls.ScreenUtl;
import com.sy.sdk.view.GMView;

@SuppressLint("NewApi")
public class GMDialog extends DialogFragment implements GMView {

    private Context mContext;
    private EditText numET;
    private TextView accountTV;
    private TextView propsTv;
    private Button button;
    private ImageView imageView;
    private String prop_id;
    private String prop_name;
    private ListView livstView;
    private TextView serverTv;
    private ReflectResource resource;
    private GMDialogPresenter presenter;
    /**
     * Holds whichever layout onCreateView chose for the current orientation.
     */
    private View view = null;

    private void init(Context context) {
        // Registration happens here, unlike the sibling dialogs, but still once per view creation.
        DialogManager.getInstance().addManager(this);
        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        accountTV = (TextView) resource.getWidgetView(view, "id_gm_account");
        numET = (EditText) resource.getWidgetView(view, "id_gm_num");
        serverTv = (TextView) resource.getWidgetView(view, "id_gm_server");
        livstView = (ListView) resource.getWidgetView(view, "id_gm_listview");
        propsTv = (TextView) resource.getWidgetView(view, "id_gm_props");
        button = (Button) resource.getWidgetView(view, "id_gm_button");
        imageView = (ImageView) resource.getWidgetView(view, "id_gm_close");
        // prop_id and prop_name are passed as they stand now, so their setters must be called
        // before the view is created.
        presenter = new GMDialogPresenter(mContext, this, this, prop_id, prop_name);
        presenter.init();
    }

    @Override
    public TextView accountTV() {
        return accountTV;
    }

    @Override
    public Button button() {
        return button;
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
    public EditText numET() {
        return numET;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        init(getActivity());
        // The layout is chosen from the orientation at creation time: dialog_gm_v in portrait,
        // dialog_gm otherwise.
        if (ScreenUtl.isScreenOriatationPortrait(mContext)) {
            view = resource.getLayoutView("dialog_gm_v");
        } else {
            view = resource.getLayoutView("dialog_gm");
        }
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }

    @Override
    public void onStart() {

        int width;
        int height;
        if (ScreenUtl.isScreenOriatationPortrait(mContext)) {
            // Portrait: width is screen width minus a 30dp margin, and height is 3/2 of width.
            // Integer division drops odd pixels. With a 1080 px screen and dip2px(30) returning
            // 90, width is 990 and height is 495 * 3 = 1485.
            width = ScreenUtl.getInstance(mContext).getScreenWidth() - ScreenUtl.getInstance(mContext).dip2px(30);
            height = width / 2 * 3;
        } else {
            // Landscape: height is screen height minus a 30dp margin and the status bar, and width
            // is 3/2 of height. For example, 1080 - 90 - 72 = 918 gives a width of 459 * 3 = 1377.
            height = ScreenUtl.getInstance(mContext).getScreenHeight() - ScreenUtl.getInstance(mContext).dip2px(30)
                    - ScreenUtl.getInstance(mContext).getStatusBarHeight();
            width = height / 2 * 3;
        }
        // The size is applied on every start, so it follows the orientation current at that
        // moment.
        getDialog().getWindow().setLayout(width, height);
        super.onStart();
    }

    @Override
    public TextView propsTv() {
        return propsTv;
    }

    @Override
    public TextView serverTv() {
        return serverTv;
    }

    /**
     * Call before showing, because the value is read only when the presenter is built.
     */
    public void setProp_id(String prop_id) {
        this.prop_id = prop_id;
    }

    public void setProp_name(String prop_name) {
        this.prop_name = prop_name;
    }
}
