/*
 * Shows the payment method picker: a RadioGroup of methods, a ViewPager of pages, and a close
 * image. The view with id id_payment_method_lucky_coin is hidden unless isShowPlatform is on. The
 * caller sets payParams, and optionally payMode, before showing. onCreateView registers with
 * DialogManager, styles the window, and passes both values plus the saved state to a
 * PaymentMethodPresenter that works through the PaymentMethodView getters. dismiss() and onCancel
 * both take the fragment out of DialogManager, and onStart fixes the window size in landscape.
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
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.PayParams;
import com.sy.sdk.presenter.PaymentMethodPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.utls.ScreenUtl;
import com.sy.sdk.view.PaymentMethodView;

@SuppressLint("NewApi")
public class PaymentMethodDialog extends DialogFragment implements PaymentMethodView {

	private RadioGroup radioGroup;
	private ViewPager viewPager;
	private ReflectResource resource;
	private PayParams payParams;
	private Context mContext;
	private PaymentMethodPresenter presenter;
	/**
	 * Defaults to 1 when setPayMode is not called. The value is read once, when initView builds
	 * the presenter.
	 */
	private int payMode = 1;
	private ImageView closeView;
	private int dp10;
	private int statuHeight;
	private int screenHeight;
	private void initView(View view, Bundle savedInstanceState) {
		radioGroup = (RadioGroup) resource.getWidgetView(view, "id_payment_method_radiogroup");
		resource.getWidgetView(view, "id_payment_method_lucky_coin").setVisibility(BTSDKConstants.isShowPlatform() ? View.VISIBLE : View.GONE);
		viewPager = (ViewPager) resource.getWidgetView(view, "id_payment_method_viewpager");
		closeView = (ImageView) resource.getWidgetView(view,"id_payment_method_close");
		// savedInstanceState is passed on unchanged and is null the first time the dialog is
		// created.
		presenter = new PaymentMethodPresenter(this, mContext, this, savedInstanceState, payParams, payMode);
		presenter.initView();
	}


	@Override
	public ImageView closeView() {
		return closeView;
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

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContext = getActivity();
		dp10 = ScreenUtl.getInstance(mContext).dip2px(10);
		statuHeight = ScreenUtl.getInstance(mContext).getStatusBarHeight();
		screenHeight = ScreenUtl.getInstance(mContext).getScreenHeight();
		DialogManager.getInstance().addManager(this);
		// resource must be assigned here, before the layout lookup on the next line and the widget
		// lookups in initView.
		resource = ReflectResource.getInstance(mContext);
		View view = resource.getLayoutView("dialog_payment_method");
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
		// Touch-outside is blocked but back is left cancellable, which is why onCancel also
		// unregisters the fragment.
		getDialog().setCanceledOnTouchOutside(false);
		initView(view,savedInstanceState);
		return view;
	}

	@Override
	public void onStart() {
		if (!ScreenUtl.isScreenOriatationPortrait(mContext)) {
			// Height is the screen height minus the status bar and a 10 dp margin at the top and
			// bottom. Width is height / 9 * 10 in integer division, so a height of 960 gives a
			// width of 1060.
			int height =  screenHeight - statuHeight - dp10*2;
			int width =  height / 9 * 10;
			getDialog().getWindow().setLayout(width, height);
		}
		super.onStart();
	}

	@Override
	public RadioGroup radioGroup() {
		return radioGroup;
	}

	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}

	public void setPayParams(PayParams payParams) {
		this.payParams = payParams;
	}

	@Override
	public ViewPager viewPager() {
		return viewPager;
	}
}
