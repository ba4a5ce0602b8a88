package com.sy.sdk.view;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface RechargeView {

	ImageView emptyImageView();

	ImageView imageView();

	TextView leftTv();

	ListView recyclerView();
}
