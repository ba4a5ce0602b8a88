package com.sy.sdk.view;

import android.widget.ImageView;
import android.widget.ListView;

/**
 * The widgets the presenter of this screen drives
 */
public interface PropView {

	ImageView imageView();

	ListView listView();
}
