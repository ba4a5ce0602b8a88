package com.sy.sdk.view;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface BindPhoneVerifyView {

	EditText codeEt();

	TextView confirmTv();

	TextView getCodeTv();

	ImageView imageView();

	TextView phoneNumTv();
}
