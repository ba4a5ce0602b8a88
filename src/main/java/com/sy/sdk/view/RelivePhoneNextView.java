package com.sy.sdk.view;

import android.widget.EditText;
import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface RelivePhoneNextView {

	TextView getCodeTv();

	TextView nextTv();

	TextView noRelieveTv();

	EditText codeEt();

	TextView phoneTv();
}
