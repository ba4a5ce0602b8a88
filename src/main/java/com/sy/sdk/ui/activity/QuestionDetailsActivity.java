/*
 * Shows one feedback question with its message thread and lets the user reply and rate it. Every
 * server call goes through HttpManager with this activity as the RequestCallback, and the request
 * code selects the handling in onSuccess. Code 0 is the first load, 1 fetches an older page on
 * pull-to-refresh, 2 reloads page 1 when the list is scrolled to its bottom, and 3 is a posted
 * reply. The flags isRequest and isLoad stop the two paging paths from overlapping. The rating
 * callback registered in initView is removed in onDestroy.
 */
package com.sy.sdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sy.sdk.able.OnRatingSubmitCallback;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.adapter.MessageAdapter;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.MessageModel;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ToastUtls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestionDetailsActivity extends Activity implements RequestCallback,SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener,View.OnClickListener,OnRatingSubmitCallback{
	private  Context context;
	private  ReflectResource resource;
	private  ListView listView;
	private  MessageAdapter adapter;
	private  TextView reasonTv;
	private TextView ratingTv;
	private RatingBar ratingBar;
	private EditText editText;
	private  TextView titleTv,typeTv,detailsTv;
	private TextView reverTv;
	private LinearLayout scoreLayout;
	private SwipeRefreshLayout refreshLayout;
	private  int questionId;
	private int questionState;
	/**
	 * Last page asked for; it starts at 1 for the first load and is decremented when a code 1
	 * request fails, so the next pull retries the same page.
	 */
	private int page=1;
	private  ImageView imageView;
	private int  lastVisibleItemPosition;
	/**
	 * Last-row index at which a bottom reload was last started; -1 lets the first arrival at the
	 * bottom trigger one.
	 */
	private int oldVisibleIndex=-1;
	/**
	 * True from creation until the first response, so no bottom reload starts before the first
	 * load returns; it is also set while a pull-to-refresh page is pending.
	 */
	private  boolean  isRequest=true;
	/**
	 * True while a bottom reload (code 2) is pending; onRefresh does nothing while it is set.
	 */
	private boolean isLoad=false;
	private String comment;
	/**
	 * Messages in display order; every change to it is followed by notifyDataSetChanged on the
	 * adapter built over it.
	 */
	private List<MessageModel> models=new ArrayList<MessageModel>();
	private  boolean  isCanToRating=true;
	private void initView(View view) {
		reasonTv=(TextView) resource.getWidgetView(view, "id_question_details_reason");
		ratingBar=(RatingBar) resource.getWidgetView(view, "id_question_details_ratingBar");
		scoreLayout=(LinearLayout) resource.getWidgetView(view, "id_question_details_score");
		ratingTv=(TextView) resource.getWidgetView(view, "id_question_details_evaluate");
		imageView=(ImageView) resource.getWidgetView(view, "id_question_details_close");
		titleTv=(TextView) resource.getWidgetView(view, "id_question_details_titleTv");
		reverTv=(TextView) resource.getWidgetView(view, "id_question_details_revertTv");
		typeTv=(TextView) resource.getWidgetView(view, "id_question_details_titleType");
		detailsTv=(TextView) resource.getWidgetView(view, "id_question_details_detailsTv");
		refreshLayout=(SwipeRefreshLayout) resource.getWidgetView(view, "id_feedback_refresh");
		listView=(ListView) resource.getWidgetView(view, "id_feedback_list");
		editText=(EditText) resource.getWidgetView(view, "id_question_details_revertEt");
		// Only state 3 hides the reply box and send button; -1 is the default when the intent
		// carried no state.
		if(-1!=questionState){
			if(3==questionState){
				editText.setVisibility(View.GONE);
				reverTv.setVisibility(View.GONE);
			}
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		refreshLayout.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		reverTv.setOnClickListener(this);
		adapter=new MessageAdapter(this, models);
		listView.setAdapter(adapter);
		HttpManager.getQuestionInfo(0, this, this, questionId, page);
		CallbackManager.registerOnRatingSubmitCallback(this);
	}
	/**
	 * Handles code 0: fills the header, then appends the thread reading the server list from its
	 * last item to its first, and scrolls to the last row.
	 */
	private void setData(ResultItem data){
		ResultItem item=data.getItem("question");
		if(item!=null){
			titleTv.setText("标题 :"+item.getString("title"));
			typeTv.setText(item.getString("type"));
			detailsTv.setText(item.getString("desc"));
			int rate=item.getIntValue("rate");
			String reason=item.getString("rate_reason");
			isCanToRating=item.getBooleanValue("is_rate_enabled", 1);
			Log.i("SYSDK", "is_rate_enabled is "+item.getIntValue("is_rate_enabled"));
			// The rating block is shown only for a rate above 0; an empty reason leaves reasonTv
			// with whatever text it already had.
			if(rate>0){
				scoreLayout.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(reason)){
					reasonTv.setText("原因:"+reason);
				}
				ratingBar.setRating(rate);
			}else{
				scoreLayout.setVisibility(View.GONE);
			}
			showRightTitle();
		}
		ResultItem questionList=data.getItem("question_list");
		if(questionList!=null){
			List<ResultItem> list=questionList.getItems("list");
			if(list!=null&&list.size()>0){
				for (int i = list.size()-1; i >-1; i--) {
					ResultItem resultItem = list.get(i);
					MessageModel model=new MessageModel();
					model.setMessage(resultItem.getString("comment"));
					model.setType(resultItem.getIntValue("type"));
					model.setMessageTime(resultItem.getString("create_time"));
					models.add(model);
				}
				adapter.notifyDataSetChanged();
				listView.setSelection(adapter.getCount()-1);
			}
		}
	}
	/**
	 * Handles code 1 by reversing the page and inserting it before the messages already shown,
	 * matching the order setData uses. For example, server items [a,b,c] become [c,b,a] at indexes
	 * 0 to 2, and setSelection(2) brings a, the last inserted row, to the top so the view stays
	 * where the user was.
	 */
	private void setLoadData(ResultItem data) {
		ResultItem questionList=data.getItem("question_list");
		if(questionList!=null){
			List<ResultItem> list=questionList.getItems("list");
			// Responses without items are ignored.
			if(list!=null&&list.size()>0){
				List<MessageModel> messageModels=new ArrayList<MessageModel>();
				for (int i = 0; i <list.size(); i++) {
					ResultItem resultItem = list.get(i);
					MessageModel model=new MessageModel();
					model.setMessage(resultItem.getString("comment"));
					model.setType(resultItem.getIntValue("type"));
					model.setMessageTime(resultItem.getString("create_time"));
					messageModels.add(model);
				}
				if(messageModels.size()>0){
					Collections.reverse(messageModels);
					models.addAll(0, messageModels);
					adapter.notifyDataSetChanged();
					listView.setSelection(messageModels.size()-1);
				}
			}
		}
		
		
	}
	/**
	 * Handles code 2: updates the header as setData does, then appends only messages not already
	 * in models, reading the server list from last to first; a list of fewer than two items adds
	 * nothing.
	 */
	private void setRefreshData(ResultItem data){
		ResultItem item=data.getItem("question");
		if(item!=null){
			titleTv.setText("标题 :"+item.getString("title"));
			typeTv.setText(item.getString("type"));
			detailsTv.setText(item.getString("desc"));
			int rate=item.getIntValue("rate");
			String reason=item.getString("rate_reason");
			isCanToRating=item.getBooleanValue("is_rate_enabled", 1);
			if(rate>0){
				scoreLayout.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(reason)){
					reasonTv.setText("原因:"+reason);
				}
				ratingBar.setRating(rate);
			}else{
				scoreLayout.setVisibility(View.GONE);
			}
			showRightTitle();
		}
		ResultItem questionList=data.getItem("question_list");
		if(questionList!=null){
			List<ResultItem> list=questionList.getItems("list");
			if(list!=null&&list.size()>1){
				for (int i = list.size()-1; i >-1; i--) {
					ResultItem resultItem = list.get(i);
					String time=resultItem.getString("create_time");
					MessageModel model=new MessageModel();
					model.setMessage(resultItem.getString("comment"));
					model.setType(resultItem.getIntValue("type"));
					model.setMessageTime(time);
					// only append messages whose time is not already shown; a reply added here has no
					// time yet and stands for the server's message of the same type and text
					boolean isAdd=true;
					for ( MessageModel messageModel:models) {
						if(TextUtils.isEmpty(messageModel.getTime())){
							if(messageModel.getType()==model.getType()&&TextUtils.equals(messageModel.getMessage(),model.getMessage())){
								isAdd=false;
								break;
							}
						}else{
							// Messages with a time are matched by time alone, so two server
							// messages with the same create_time count as one.
							if(messageModel.getTime().equals(model.getTime())){
								isAdd=false;
								break;
							}
						}
					}
					if(isAdd){
						models.add(model);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context=this;
		resource=ReflectResource.getInstance(getApplicationContext());
		View resView=resource.getLayoutView("activity_question_details");
		setContentView(resView);
		// Both extras are read before initView, which uses questionState to hide the reply box and
		// questionId for the first request.
		questionId=getIntent().getIntExtra("questionId", 0);
		questionState=getIntent().getIntExtra("questionState", -1);
		initView(resView);
	}
	@Override
	protected void onDestroy() {
		setRequestedOrientation(BTSDKConstants.getCONFIGURATION());
		CallbackManager.unRegisterOnRatingSubmitCallback(this);
		super.onDestroy();
	}
	@Override
	public void onError(int requestCode, String msg) {
		isRequest=false;
		isLoad=false;
		// A failed page request undoes the page++ from onRefresh.
		if(1==requestCode){
			page--;
		}
		ToastUtls.getInstance().showToast(this, msg);
		refreshLayout.setRefreshing(false);
	}
	@Override
	public void onSuccess(int requestCode, ResultItem data) {
		refreshLayout.setRefreshing(false);
		isRequest=false;
		isLoad=false;
		// Any status other than 1 shows the server's msg and, for code 1, rolls back page the same
		// way onError does.
		if(1==data.getIntValue("status")){
			switch (requestCode) {
			case 0:
				ResultItem item=data.getItem("data");
				if(item!=null){
					setData(item);
				}
				break;
			case 1:
				setLoadData(data.getItem("data"));
				break;
			case  2:
				setRefreshData(data.getItem("data"));
				break;
			case 3:
				ToastUtls.getInstance().showToast(this, "回复成功");
				// The text saved by onClick is shown at once as a type 1 row without a time, and
				// the input is then cleared.
				MessageModel model=new MessageModel();
				model.setMessage(comment);
				model.setType(1);
				models.add(model);
				adapter.notifyDataSetChanged();
				listView.setSelection(adapter.getCount()-1);
				editText.setText("");
			default:
				break;
			}
		}else{
			if(1==requestCode){
				page--;
			}
			ToastUtls.getInstance().showToast(this, data.getString("msg"));
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastIndex=adapter.getCount()-1;
		// A bottom reload starts only when scrolling stops with the last row visible, no request
		// is pending, and that row index is beyond the one that started the previous reload. For
		// example, with 10 rows and rows 6 to 9 visible, 9 > -1 starts code 2 and stores 9;
		// stopping at row 9 again does nothing until the list grows.
		if(scrollState==SCROLL_STATE_IDLE&&lastVisibleItemPosition==lastIndex){
			if(oldVisibleIndex<lastVisibleItemPosition&&!isLoad&&!isRequest){
				isLoad=true;
				HttpManager.getQuestionInfo(2, this, this, questionId, 1);
				oldVisibleIndex=lastVisibleItemPosition;
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row; for example, first 6 with 4 visible gives 9.
		lastVisibleItemPosition=firstVisibleItem+visibleItemCount-1;
	
	}
	@Override
	public void onRefresh() {
		// Skipped while a bottom reload is pending; otherwise asks for the next older page with
		// code 1.
		if(!isLoad){
			page++;
			isRequest=true;
			HttpManager.getQuestionInfo(1, this, this, questionId, page);
		}
	}
	@Override
	public void onClick(View v) {
		// Kept in the field so onSuccess can show the same text once code 3 succeeds.
		comment=editText.getText().toString();
		if(TextUtils.isEmpty(comment)){
			ToastUtls.getInstance().showToast(this, "请输入回复内容");
		}else{
			HttpManager.addComment(3, this, this, questionId, comment);
		}
	}
	private void showRightTitle(){
		// isCanToRating comes from is_rate_enabled in the last header handled; the label is shown
		// and its listener set only when rating is allowed.
		if(isCanToRating){
			ratingTv.setVisibility(View.VISIBLE);
			ratingTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtl.showEvaluateDialog(context, questionId, 0);
				}
			});
		}else{
			ratingTv.setVisibility(View.GONE);
		}
	}
	@Override
	public void onRatingSubmit() {
		finish();
	}
}
