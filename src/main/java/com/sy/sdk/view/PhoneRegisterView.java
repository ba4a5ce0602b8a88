package com.sy.sdk.view;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface PhoneRegisterView {

	TextView backTv();

	EditText codeEt();

	Button getcode();

	TextView oneKeyPlayTv();

	EditText phoneET();

	EditText pwdET();

	Button registerBt();

	TextView registerStytleTv();
}
