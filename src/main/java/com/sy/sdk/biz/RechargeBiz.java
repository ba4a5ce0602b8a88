/*
 * Converts recharge record items into RechargeModel objects and passes them to the callback.
 * structure does this on the caller's thread and tags every model with the given game name.
 * MyThread does the same mapping on a background thread with its own set of keys, then posts the
 * result through handler.
 */
package com.sy.sdk.biz;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sy.sdk.able.RechargeAble;
import com.sy.sdk.able.RechargeStructreCallback;
import com.sy.sdk.model.RechargeModel;
import com.sy.sdk.model.ResultItem;

import java.util.ArrayList;
import java.util.List;

public class RechargeBiz implements RechargeAble {

	/**
	 * Bound to the Looper of the thread that constructs RechargeBiz, so the callback posted by
	 * MyThread runs there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};

	@Override
	public void structure(List<ResultItem> items, RechargeStructreCallback callback,String gameName) {
		// With a null list the callback is never called; an empty list produces an empty result.
		if (items != null) {
			List<RechargeModel> models = new ArrayList<>();
			for (ResultItem it : items) {
				RechargeModel model = new RechargeModel();
				model.setAmount(it.getString("money"));
				model.setGameName(gameName);
				model.setOrderid(it.getIntValue("orderid"));
				model.setState(it.getIntValue("status"));
				String time = it.getString("create_time");
				if (!TextUtils.isEmpty(time)) {
					// The creation time is stored as the raw string and skipped when empty.
					try {
						model.setTime(time);
					} catch (ClassCastException e) {
						e.printStackTrace();
					}
				}
				models.add(model);
			}
			callback.onStructure(models);
		}
		
	}
	class MyThread extends Thread{
		List<ResultItem> resultItems;
		RechargeStructreCallback callback;
		
		public MyThread(List<ResultItem> resultItems,
				RechargeStructreCallback callback) {
			super();
			this.resultItems = resultItems;
			this.callback = callback;
		}

		@Override
		public void run() {
			if (resultItems != null) {
				List<RechargeModel> models = new ArrayList<>();
				for (ResultItem it : resultItems) {
					RechargeModel model = new RechargeModel();
					model.setAmount(it.getString("amount"));
					// Here the game name comes from each item, read with the key exactly as
					// written, instead of from a parameter.
					model.setGameName(it.getString("appname "));
					model.setOrderid(it.getIntValue("orderid"));
					model.setState(it.getIntValue("State"));
					String time = it.getString("time");
					if (!TextUtils.isEmpty(time)) {
						try {
							model.setTime(time);
						} catch (ClassCastException e) {
							e.printStackTrace();
						}
					}
					models.add(model);
				}
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						callback.onStructure(models);
					}
				});
			
			}
			super.run();
		}
		
	}

}
