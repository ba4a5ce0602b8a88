/*
 * Widgets of the settings screen its presenter drives: rows opening account actions, the
 * bound-phone label, auto-login switch and version text.
 */
package com.sy.sdk.view;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * The widgets the presenter of this screen drives
 */
public interface SettingView {

	RelativeLayout authentication();

	RelativeLayout bindPhone();

	TextView bindPhoneTv();

	RelativeLayout changePwd();

	ImageView imageView();

	Switch autoLoginSwitch();

	RelativeLayout switchAccount();

	TextView versionTv();
}
