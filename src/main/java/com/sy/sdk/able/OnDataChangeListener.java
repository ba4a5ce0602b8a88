package com.sy.sdk.able;

/**
 * Feedback list changed
 */
public interface OnDataChangeListener {

	void onDataChange();
}
