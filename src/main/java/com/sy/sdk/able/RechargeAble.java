/*
 * Builds recharge models from server items, with the game name passed separately, and delivers
 * them through a callback.
 */
package com.sy.sdk.able;

import com.sy.sdk.model.ResultItem;
import java.util.List;

/**
 * Builds recharge models
 */
public interface RechargeAble {

	void structure(List<ResultItem> serverDatas, RechargeStructreCallback callback, String gameName);
}
