package com.sy.sdk.view;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface LoggingView {

	TextView accountTv();

	LinearLayout changeLt();

	TextView timeTv();
}
