/*
 * Signals that a rating was submitted and carries no data.
 */
package com.sy.sdk.able;

/**
 * Rating submitted
 */
public interface OnRatingSubmitCallback {

	void onRatingSubmit();
}
