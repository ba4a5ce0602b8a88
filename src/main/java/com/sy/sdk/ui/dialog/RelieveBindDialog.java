/*
 * Hosts a phone-unbinding form whose logic lives in RelieveBindPresenter; the dialog only supplies
 * the layout, the window styling and access to the phone field and the two action text views
 * through RelieveBindView. onCreateView registers with DialogManager, loads the layout, styles the
 * window and then binds the widgets and creates the presenter. dismiss unregisters the dialog.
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
import android.widget.EditText;
import android.widget.TextView;

import com.sy.sdk.presenter.RelieveBindPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.RelieveBindView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RelieveBindDialog extends DialogFragment implements RelieveBindView {

    private ReflectResource resource;

    private Context mContext;

    private TextView nextTv;

    private TextView noRelieveTv;

    private RelieveBindPresenter presenter;

    private EditText phoneEt;

    private void init(Context context) {
        this.mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        nextTv = (TextView) resource.getWidgetView(view, "id_relieve_bind_next");
        noRelieveTv = (TextView) resource.getWidgetView(view, "id_relieve_bind_next_time");
        phoneEt = (EditText) resource.getWidgetView(view,"id_relieve_bind_phone");

        // Created only after phoneEt, nextTv and noRelieveTv are assigned, because the presenter
        // receives this dialog as its view and its initView may read them at once.
        presenter = new RelieveBindPresenter(this, mContext, this);
        presenter.initView();
    }

    @Override
    public void dismiss() {
        // Removal from DialogManager comes first, so the manager does not keep a dismissed dialog.
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Override
    public TextView nextTv() {
        return nextTv;
    }

    @Override
    public TextView noRelieveTv() {
        return noRelieveTv;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        DialogManager.getInstance().addManager(this);
        init(mContext);

        View view = resource.getLayoutView("dialog_relieve_phont_bind");

        // Clearing FLAG_ALT_FOCUSABLE_IM lets the phone field use the soft keyboard; the no-title
        // request must happen before the returned view becomes the dialog's content.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public EditText phoneEt() {
        return phoneEt;
    }
}
