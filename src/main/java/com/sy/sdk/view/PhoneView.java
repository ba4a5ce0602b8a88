package com.sy.sdk.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface PhoneView {

	ImageView closeImg();

	TextView phoneTv();

	TextView relieveTv();
}
