/*
 * Builds announcement models from server reply items and hands them back through a callback.
 */
package com.sy.sdk.able;

import com.sy.sdk.model.ResultItem;
import java.util.List;

/**
 * Builds announcement models
 */
public interface AnnouncementAble {

	void structure(List<ResultItem> serverDatas, AnnouncementModelStructureCallback callback);
}
