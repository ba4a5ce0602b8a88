/*
 * Converts server result items into AnnouncementModel objects on the caller's thread and passes
 * them to the callback. A null input still produces a callback with an empty list.
 */
package com.sy.sdk.biz;

import android.text.TextUtils;

import com.sy.sdk.able.AnnouncementAble;
import com.sy.sdk.able.AnnouncementModelStructureCallback;
import com.sy.sdk.model.AnnouncementModel;
import com.sy.sdk.model.ResultItem;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementBiz implements AnnouncementAble {

	@Override
	public void structure(List<ResultItem> serverDatas,
			AnnouncementModelStructureCallback callback) {
		List<AnnouncementModel> datas=new ArrayList<AnnouncementModel>();
		if(serverDatas!=null){
			for(ResultItem it:serverDatas){
				AnnouncementModel model=new AnnouncementModel();
				String value=it.getString("id");
				// When the "id" text is missing or empty, setId is skipped and the entry is still
				// added. The same applies to "add_time".
				if(!TextUtils.isEmpty(value)){
					model.setId(Integer.valueOf(value));
				}
				 value=it.getString("add_time");
				if(!TextUtils.isEmpty(value)){
					try {
						model.setTime(Long.valueOf(value));
					} catch (ClassCastException e) {
						e.printStackTrace();
					}
				
				}
				model.setTitle(it.getString("title"));
				datas.add(model);
			}
		
			
		}
		callback.onStructure(datas);
	}

}
