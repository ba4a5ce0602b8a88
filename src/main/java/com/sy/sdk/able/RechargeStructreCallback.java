/*
 * Receives the recharge models that a RechargeAble builds from server reply items.
 */
package com.sy.sdk.able;

import com.sy.sdk.model.RechargeModel;
import java.util.List;

/**
 * Recharge models built
 */
public interface RechargeStructreCallback {

	void onStructure(List<RechargeModel> models);
}
