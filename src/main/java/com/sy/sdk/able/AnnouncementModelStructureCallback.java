/*
 * Receives the announcement models that an AnnouncementAble builds from a server reply.
 */
package com.sy.sdk.able;

import com.sy.sdk.model.AnnouncementModel;
import java.util.List;

/**
 * Announcement models built
 */
public interface AnnouncementModelStructureCallback {

	void onStructure(List<AnnouncementModel> models);
}
