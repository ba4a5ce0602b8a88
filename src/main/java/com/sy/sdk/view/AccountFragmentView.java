package com.sy.sdk.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface AccountFragmentView {

	TextView announcement();

	TextView feedback();

	TextView iDTextView();

	ImageView imageView();

	TextView platformCoin();

	TextView recharge();
}
