package com.sy.sdk.view;

import android.widget.EditText;

/**
 * The widgets the presenter of this screen drives
 */
public interface FeedbackInputView {

	EditText titleEt();

	EditText questionEt();

	EditText numEt();
}
