package com.sy.sdk.view;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface AuthenticationView {

	EditText cardIdTv();

	TextView confirmTv();

	ImageView imageView();

	EditText nameTv();
}
