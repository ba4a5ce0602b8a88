/*
 * Called after a GM prop is sent, with the gear id, the prop id and the role.
 */
package com.sy.sdk.able;

import com.sy.sdk.model.RoleInfo;

/**
 * GM prop sent
 */
public interface GMSendPropCallback {

	void onSendPropCallback(String gearId, String propId, RoleInfo roleInfo);
}
