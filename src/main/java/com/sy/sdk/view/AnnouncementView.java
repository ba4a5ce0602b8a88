package com.sy.sdk.view;

import android.widget.ImageView;
import android.widget.ListView;

/**
 * The widgets the presenter of this screen drives
 */
public interface AnnouncementView {

	ImageView emptyImageView();

	ImageView imageView();

	ListView recyclerView();
}
