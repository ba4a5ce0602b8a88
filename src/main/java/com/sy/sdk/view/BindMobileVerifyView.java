package com.sy.sdk.view;

import android.widget.EditText;
import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface BindMobileVerifyView {

	TextView closeTv();

	EditText codeEt();

	TextView confirmTv();

	TextView getCodeTv();

	TextView phoneNumTv();
}
