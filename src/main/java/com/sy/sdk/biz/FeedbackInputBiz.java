/*
 * Builds the list of feedback question types from a server result on a new background thread, then
 * posts the list through handler so the callback runs on the Looper of the thread that created
 * this object. Each construction call starts its own thread with its own model list.
 */
package com.sy.sdk.biz;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.sy.sdk.able.FeedbackInputAble;
import com.sy.sdk.able.QuestionCallback;
import com.sy.sdk.model.QuestionModel;
import com.sy.sdk.model.ResultItem;

import java.util.ArrayList;
import java.util.List;

public class FeedbackInputBiz implements FeedbackInputAble {

	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * FeedbackInputBiz.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		};
	};
	@Override
	public void construction(ResultItem item,QuestionCallback<QuestionModel> callback) {
		new MyThread(item,callback).start();
	}
	private class MyThread extends Thread{
		private ResultItem resultItem;
		private QuestionCallback<QuestionModel> callback;
		private ArrayList<QuestionModel> models=new ArrayList<QuestionModel>();
		public MyThread(ResultItem resultItem, QuestionCallback<QuestionModel> callback) {
			super();
			this.resultItem = resultItem;
			this.callback = callback;
		}
		@Override
		public void run() {
			if(resultItem!=null){
				List<ResultItem> types = resultItem.getItems("type");
				if(types!=null){
					for(ResultItem  i:types){
						QuestionModel model=new QuestionModel();
						model.setId(i.getIntValue("id"));
						model.setName(i.getString("name"));
						models.add(model);
					}
					// The first type is preselected. If resultItem or its "type" list is null, the
					// callback is never called, while an empty list still reaches it.
					if(!models.isEmpty()){
						models.get(0).setChecked(true);
					}
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							if(callback!=null){
								callback.onCall(models);
							}
						}
					});
				}
			
			}
			super.run();
		}
		
		
	}

}
