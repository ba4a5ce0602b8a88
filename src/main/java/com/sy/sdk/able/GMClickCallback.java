/*
 * Reports a click on a GM gear, passing the gear's model.
 */
package com.sy.sdk.able;

import com.sy.sdk.model.GearModel;

/**
 * Gear clicked
 */
public interface GMClickCallback {

	void onGmClick(GearModel model);
}
