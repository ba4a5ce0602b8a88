/*
 * Widgets of the login screen its presenter reads and wires: account and password fields,
 * auto-login box, action buttons, and the hosting LoginDialog.
 */
package com.sy.sdk.view;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.sy.sdk.ui.dialog.LoginDialog;

/**
 * The widgets the presenter of this screen drives
 */
public interface LoginView {

	EditText accountET();

	CheckBox autoLoginCB();

	LoginDialog dialog();

	TextView forgetPBT();

	Button loginBT();

	TextView oneKPBT();

	TextView phoneLogin();

	EditText pwdET();

	TextView registerBT();
}
