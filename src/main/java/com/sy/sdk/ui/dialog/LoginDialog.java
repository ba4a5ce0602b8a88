/*
 * Shows the login form: account and password fields, a login button, register, one-key play,
 * forgot-password and phone-login entries, and an auto-login checkbox, all found by resource name.
 * onCreateView records whether the tag marks the dialog as opened from settings, registers with
 * DialogManager, styles a window that cannot be cancelled, and gives the widgets to a
 * LoginPresenter, which reads them back through the LoginView getters. The back key is handled in
 * onKey. When the dialog was opened from settings, back returns to the settings dialog. Otherwise
 * two presses within two seconds end the process.
 */
package com.sy.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.presenter.LoginPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.view.LoginView;

@SuppressLint("NewApi")
public class LoginDialog extends DialogFragment implements DialogInterface.OnKeyListener , LoginView{

	private Context mContext;
	private EditText accountET;
	private EditText pwdET;
	private Button loginBT;
	private TextView registerBT;
	private TextView forgetPBT;
	private TextView phoneLogin;
	private TextView oneKPBT;
	private CheckBox autoLoginCB;
	private ReflectResource resource;
	private LoginPresenter presenter;
	
	private void init(Context context) {
		mContext = context;
		resource = ReflectResource.getInstance(mContext);
	}

	private void initView(View view) {
		accountET = (EditText) resource.getWidgetView(view, "id_login_accountET");
		pwdET = (EditText) resource.getWidgetView(view, "id_login_passwordET");
		loginBT = (Button) resource.getWidgetView(view, "id_login_loginBt");
		registerBT = (TextView) resource.getWidgetView(view, "id_login_registerBt");
		oneKPBT = (TextView) resource.getWidgetView(view, "id_login_one_key_play");
		forgetPBT = (TextView) resource.getWidgetView(view, "id_login_forgetPasswordBt");
		autoLoginCB = (CheckBox) resource.getWidgetView(view, "id_login_autoCB");
		phoneLogin = (TextView) resource.getWidgetView(view, "id_login_phone_login");
		// Register and one-key play are shown or hidden together, both following the same
		// isRegisterEnabled flag.
		registerBT.setVisibility(BTSDKConstants.isRegisterEnabled() ? View.VISIBLE : View.GONE);
		oneKPBT.setVisibility(BTSDKConstants.isRegisterEnabled() ? View.VISIBLE : View.GONE);
		getDialog().setOnKeyListener(this);
		presenter = new LoginPresenter(mContext, this);
		presenter.initView();
	}

	@Override
	public EditText accountET() {
		return accountET;
	}

	@Override
	public CheckBox autoLoginCB() {
		return autoLoginCB;
	}

	/**
	 * The dialog field is set to this only in onCreateView, so this getter returns null if it is
	 * called before the view is created.
	 */
	@Override
	public LoginDialog dialog() {
		return dialog;
	}

	@Override
	public void dismiss() {
		DialogManager.getInstance().removeDialog(this);
		super.dismiss();
	}

	@Override
	public TextView forgetPBT() {
		return forgetPBT;
	}

	@Override
	public Button loginBT() {
		return loginBT;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContext = getActivity();
		dialog = this;
		// True when the tag is a suffix of "Setting". A tag of "Setting" gives true and a tag of
		// "Login" gives false.
		isDismiss = "Setting".endsWith(dialog.getTag());
		DialogManager.getInstance().addManager(this);
		init(mContext);
		View view = resource.getLayoutView("dialog_login");
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
		initView(view);
		return view;
	}
	private boolean isDismiss = false;
	private LoginDialog dialog;
	/**
	 * Milliseconds allowed between the two back presses that exit. mExitTime starts at 0, so the
	 * first press always shows the toast.
	 */
	private static final int INTERVAL = 2000;
	private long mExitTime;

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only ACTION_UP is handled, so one press that delivers both a down and an up event acts
		// once. Returning true consumes back, so the framework does not close the dialog itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (isDismiss) {
				// The settings dialog is opened first, then this one is dismissed and leaves
				// DialogManager.
				DialogUtl.showSettingDialog(mContext);
				dismiss();
			} else {
				// Example: a press at 10000 ms sets mExitTime to 10000. A press at 11500 ms
				// differs by 1500, which is not above 2000, so the process exits. A press at 12500
				// ms instead shows the toast again and resets the time.
				if (System.currentTimeMillis() - mExitTime > INTERVAL) {
					Toast.makeText(mContext, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					// 退出游戏
					System.exit(-1);
				}
			}
			return true;
		}
		// Other keys, and the down event of back, go on to default handling.
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public TextView oneKPBT() {
		return oneKPBT;
	}

	@Override
	public TextView phoneLogin() {
		return phoneLogin;
	}

	@Override
	public EditText pwdET() {
		return pwdET;
	}

	@Override
	public TextView registerBT() {
		return registerBT;
	}
}
