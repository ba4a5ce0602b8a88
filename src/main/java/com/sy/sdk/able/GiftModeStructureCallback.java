/*
 * Receives the gift models that a GiftStructureAbe builds from server items.
 */
package com.sy.sdk.able;

import com.sy.sdk.model.GiftModel;
import java.util.List;

/**
 * Gift models built
 */
public interface GiftModeStructureCallback {

	void onStructure(List<GiftModel> models);
}
