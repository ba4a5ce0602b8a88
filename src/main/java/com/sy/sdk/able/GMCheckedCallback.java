/*
 * Reports which GM gear was checked, with its index in the list.
 */
package com.sy.sdk.able;

import com.sy.sdk.model.GearModel;

/**
 * Gear checked
 */
public interface GMCheckedCallback {

	void onGmCheck(GearModel model, int position);
}
