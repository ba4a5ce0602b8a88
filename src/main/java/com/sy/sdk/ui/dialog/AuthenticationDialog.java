/*
 * Shows the real-name authentication form, with name and card-number inputs, a submit text and a
 * close image. The caller may set the integer where through setWhere before the view is created,
 * and initView passes it to the AuthenticationPresenter together with this fragment as its view.
 * onCreateView registers with DialogManager, loads "dialog_real_name_authentication" by resource
 * name and styles the window before binding. dismiss() removes the fragment from DialogManager
 * before closing.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.sdk.presenter.AuthenticationPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.view.AuthenticationView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AuthenticationDialog extends DialogFragment implements AuthenticationView {


    private Context mContext;
    private ReflectResource resource;
    private ImageView imageView;
    private TextView confirmTv;
    private EditText nameTv;
    private EditText cardIdTv;
    private AuthenticationPresenter presenter;

    /**
     * Starts at 0 and is read only once, when initView builds the presenter; how the value is used
     * is up to the presenter.
     */
    private int where =0;


    /**
     * Registers with DialogManager and caches the resource loader; onCreateView calls addManager
     * once more after this returns.
     */
    private void init(Context mContext) {
        DialogManager.getInstance().addManager(this);
        this.mContext = mContext;
        resource = ReflectResource.getInstance(this.mContext);
    }

    private void initView(View view) {
        imageView = (ImageView) resource.getWidgetView(view, "id_real_name_authentication_close");
        confirmTv = (TextView) resource.getWidgetView(view, "id_real_name_authentication_submit");
        nameTv = (EditText) resource.getWidgetView(view, "id_real_name_authentication_name");
        cardIdTv = (EditText) resource.getWidgetView(view, "id_real_name_authentication_cardNum");
        // Created after all four lookups, so the accessors return bound widgets once
        // presenter.initView runs.
        presenter = new AuthenticationPresenter(this, this, mContext,where);
        presenter.initView();
    }


    @Override
    public EditText cardIdTv() {
        return cardIdTv;
    }

    @Override
    public TextView confirmTv() {
        return confirmTv;
    }

    @Override
    public void dismiss() {
        // Unregisters before the framework dismissal.
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Override
    public ImageView imageView() {
        return imageView;
    }

    @Override
    public EditText nameTv() {
        return nameTv;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        init(getActivity());
        DialogManager.getInstance().addManager(this);
        View view = resource.getLayoutView("dialog_real_name_authentication");
        // Outside touches do not close the form, so a stray tap keeps what was typed; Back still
        // cancels it.
        getDialog().setCanceledOnTouchOutside(false);
        // Clearing FLAG_ALT_FOCUSABLE_IM ties the window's input-method behaviour to its normal
        // focusability, so the two EditText fields can bring up the soft keyboard.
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
     * Has an effect only if called before onCreateView, because the presenter takes the value
     * once, when it is built.
     */
    public void setWhere(int where) {
        this.where = where;
    }
}
