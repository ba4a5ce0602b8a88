package com.sy.sdk.view;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

/**
 * The widgets the presenter of this screen drives
 */
public interface AccountCentreView {

	RadioGroup radioGroup();

	ViewPager viewPager();
}
