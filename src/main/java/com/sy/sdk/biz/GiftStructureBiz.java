/*
 * Maps raw gift package items to GiftModel objects on a new background thread for each structure
 * call. The callback is invoked directly on that worker thread, not posted elsewhere.
 */
package com.sy.sdk.biz;

import com.sy.sdk.able.GiftModeStructureCallback;
import com.sy.sdk.able.GiftStructureAbe;
import com.sy.sdk.model.GiftModel;
import com.sy.sdk.model.ResultItem;

import java.util.ArrayList;
import java.util.List;

public class GiftStructureBiz implements GiftStructureAbe {

	@Override
	public void structure(List<ResultItem> serverGiftDatas, GiftModeStructureCallback callback) {
		new MyThread(serverGiftDatas,callback).start();
	}
	class MyThread extends Thread{
		List<ResultItem> resultItems;
		GiftModeStructureCallback callback;
		
		public MyThread(List<ResultItem> resultItems,
				GiftModeStructureCallback callback) {
			super();
			this.resultItems = resultItems;
			this.callback = callback;
		}

		@Override
		public void run() {
			// A null list means the callback is never invoked; an empty list yields an empty
			// result.
			if(resultItems!=null){
				List<GiftModel> datas=new ArrayList<>();
				for(ResultItem item:resultItems){
					GiftModel model=new GiftModel();
					model.setGiftName( item.getString("pack_name"));
					model.setCurrent(item.getIntValue("pack_get_counts"));
					model.setGiftNum(item.getIntValue("pack_counts"));
					model.setGiftId(item.getIntValue("id"));
					// The "card" text is stored as the status unchanged.
					model.setStatu(item.getString("card"));
					datas.add(model);
				}
				if(callback!=null){
					callback.onStructure(datas);
				}
			}
			super.run();
		}
		
	}

}
