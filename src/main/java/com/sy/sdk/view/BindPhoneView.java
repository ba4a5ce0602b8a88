package com.sy.sdk.view;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface BindPhoneView {

	ImageView imageView();

	TextView nextTv();

	EditText phoneEt();
}
