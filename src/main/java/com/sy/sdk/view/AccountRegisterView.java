package com.sy.sdk.view;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface AccountRegisterView {

	EditText accountET();

	TextView backTv();

	TextView oneKeyPlayTv();

	EditText pwdET();

	Button registerBt();

	TextView registerStytleTv();
}
