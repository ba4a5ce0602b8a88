package com.sy.sdk.view;

import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface OnePlayResultView {

	TextView accountTv();

	TextView backTv();

	TextView cutTv();

	TextView pwdTv();

	TextView registerTv();

	TextView runTv();
}
