/*
 * Shows the account-centre dialog. onCreateView registers the fragment with DialogManager, loads
 * the "dialog_index" layout and window background by name through ReflectResource, and styles the
 * window. It then hands the radio group and view pager to an AccountCentrePresenter, which gets
 * this fragment as its AccountCentreView and reads the widgets through radioGroup() and
 * viewPager(), so both fields must be set before presenter.initView runs. Cancelling is forwarded
 * to the presenter, and dismiss() takes the fragment out of DialogManager before closing.
 */
package com.sy.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sy.sdk.presenter.AccountCentrePresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.view.AccountCentreView;

@SuppressLint("NewApi")
public class AccountCentreDialog extends DialogFragment implements AccountCentreView {


    private Context mContext;
    private AccountCentrePresenter presenter;
    private ReflectResource resource;
    private RadioGroup radioGroup;
    private ViewPager viewPager;


    /**
     * Must run before any resource lookup, because resource stays null until this sets it from the
     * context.
     */
    private void init(Context mContext){
        this.mContext =mContext;
        resource = ReflectResource.getInstance(this.mContext);
    }

    /**
     * Looks up both widgets first, then builds the presenter with the saved state and calls
     * initView, so the presenter gets non-null widgets through the accessors.
     */
    private void initView(View view,Bundle savedInstanceState) {
        radioGroup = (RadioGroup) resource.getWidgetView(view,"id_index_radioGroup");
        viewPager = (ViewPager) resource.getWidgetView(view,"id_index_viewPager");
        presenter = new AccountCentrePresenter(this,mContext,this,savedInstanceState);
        presenter.initView();
    }


    @Override
    public void dismiss() {
        // Unregisters from DialogManager before the framework dismissal, balancing the addManager
        // call in onCreateView.
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Gives the presenter its cancel hook before the framework's own cancel handling;
        // cancelling here includes a touch outside the dialog, which onCreateView allows.
        presenter.onCancel();
        super.onCancel(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext =getActivity();
        DialogManager.getInstance().addManager(this);
        init(mContext);
        View view = resource.getLayoutView("dialog_index");
        getDialog().setCanceledOnTouchOutside(true);
        // Clearing FLAG_ALT_FOCUSABLE_IM ties the window's input-method behaviour to its normal
        // focusability, so fields inside it can bring up the soft keyboard.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The no-title feature must be requested before the DialogFragment sets the returned view
        // as the dialog content; requesting it after content is set throws.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view,savedInstanceState);
        RadioButton speed = (RadioButton) resource.getWidgetView(view,"id_index_speed");
        // The speed tab is shown only when the stored preference allows it, and GONE also removes
        // its space from the radio group.
        speed.setVisibility(BtWanSharedPreferencesUtl.getInstance().getAllowSpeed()?View.VISIBLE:View.GONE);


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public RadioGroup radioGroup() {
        return radioGroup;
    }

    @Override
    public ViewPager viewPager() {
        return viewPager;
    }
}
