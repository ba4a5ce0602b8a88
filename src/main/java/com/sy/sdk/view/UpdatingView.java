package com.sy.sdk.view;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface UpdatingView {

	ProgressBar progressBar();

	TextView progressTv();

	TextView titleTv();
}
