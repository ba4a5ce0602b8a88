package com.sy.sdk.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface AdvertisementView {

	ImageView imageView();

	TextView textView();
}
