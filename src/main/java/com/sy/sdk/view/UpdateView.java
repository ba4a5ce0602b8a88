package com.sy.sdk.view;

import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface UpdateView {

	TextView noUpdateTv();

	TextView updateTv();
}
