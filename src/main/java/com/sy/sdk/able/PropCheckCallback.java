/*
 * Reports the prop that was chosen, by id and display name.
 */
package com.sy.sdk.able;

/**
 * Prop chosen
 */
public interface PropCheckCallback {

	void onPropCheck(String propId, String propName);
}
