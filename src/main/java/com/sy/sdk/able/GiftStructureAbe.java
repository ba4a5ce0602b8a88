/*
 * Builds gift models from server reply items and delivers them through a
 * GiftModeStructureCallback.
 */
package com.sy.sdk.able;

import com.sy.sdk.model.ResultItem;
import java.util.List;

/**
 * Builds gift models
 */
public interface GiftStructureAbe {

	void structure(List<ResultItem> serverDatas, GiftModeStructureCallback callback);
}
