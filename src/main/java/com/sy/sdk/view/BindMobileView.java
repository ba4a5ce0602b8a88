package com.sy.sdk.view;

import android.widget.EditText;
import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface BindMobileView {

	TextView closeTv();

	TextView nextTv();

	EditText phoneEt();
}
