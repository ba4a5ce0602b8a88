package com.sy.sdk.view;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface GMView {

	TextView accountTV();

	Button button();

	ImageView imageView();

	ListView listView();

	EditText numET();

	TextView propsTv();

	TextView serverTv();
}
