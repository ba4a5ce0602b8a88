package com.sy.sdk.view;

import android.widget.EditText;
import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface ForgetPwdView {

	TextView backTv();

	TextView nextTv();

	EditText phoneEdit();
}
