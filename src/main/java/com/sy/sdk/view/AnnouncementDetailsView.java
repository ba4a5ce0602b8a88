package com.sy.sdk.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface AnnouncementDetailsView {

	ImageView closeView();

	TextView contentTv();

	TextView introTv();

	TextView timeTv();

	TextView titleTv();
}
