/*
 * Shows the user's recharge records as a paged list inside a dialog. initView binds the clicks,
 * builds the adapter over models, requests page 1 as REFRESH and installs a scroll listener that
 * asks for the next page when scrolling stops on the last row. onSuccess passes each raw list to
 * RechargeBiz.structure, which returns rows through onStructure to be appended. page,
 * oldVisibleIndex, isRequest and isHaveRecharge together decide whether another page may be
 * requested. The back key and the back image both return to the user center dialog.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.OnConfirmCallback;
import com.sy.sdk.able.RechargeStructreCallback;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.adapter.RechargeListViewAdapter;
import com.sy.sdk.biz.RechargeBiz;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.RechargeModel;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.ui.dialog.RechargeDialog;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.ApkUtl;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.TelephoneUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.utls.TrackingUtils;
import com.sy.sdk.view.RechargeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint("NewApi")
public class RechargePresenter implements
		DialogInterface.OnKeyListener, RequestCallback, RechargeStructreCallback {
	private static final int REFRESH = 0;
	private RechargeView view;
	private Context mContext;
	private RechargeListViewAdapter adapter;
	private ArrayList<RechargeModel> models = new ArrayList<RechargeModel>();
	private RechargeDialog dialog;
	/**
	 * Index of the last row on screen, recomputed by onScroll.
	 */
	private int lastVisibleItemPosition;
	private BtWanSharedPreferencesUtl sharedPreferencesUtl;
	/**
	 * Cleared once a response's data has no list, and after that no more pages are requested.
	 */
	private boolean isHaveRecharge = true;
	private RechargeBiz biz;
	/**
	 * Set after the first page request and cleared by onSuccess and onError; paging waits while it
	 * is true.
	 */
	private boolean isRequest = false;
	/**
	 * Last row index at which a page was requested. A new request needs a later last row, so
	 * stopping twice at the same end asks only once.
	 */
	private int oldVisibleIndex = -1;
	/**
	 * Page sent with the next request, starting at 1.
	 */
	private int page = 1;
	public RechargePresenter(RechargeView view, Context mContext, RechargeDialog dialog) {
		this.dialog = dialog;
		this.mContext = mContext;
		this.view = view;
		this.sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance();
		biz = new RechargeBiz();
	}
	/**
	 * 充值记录列表
	 */
	private ListView recyclerView() {
		return view.recyclerView();
	}
	/**
	 * 没有数据的时候显示图片
	 */
	private ImageView emptyImageView() {
		return view.emptyImageView();
	}

	private TextView leftTv() {
		return view.leftTv();
	}
	/**
	 * 返回按钮
	 */
	private ImageView imageView() {
		return view.imageView();
	}

	public void initView(){
		// The rebate link shows only when a box URL is configured.
		leftTv().setVisibility(TextUtils.isEmpty(BTSDKConstants.getBoxUrl())?View.GONE:View.VISIBLE);
		RxView.clicks(leftTv()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {

			@Override
			public void call(Void arg0) {
				// If the app with that package is installed, a version code below 39 opens at its
				// splash activity and a newer one through a link carrying the user id. Otherwise a
				// hint dialog offers to view the box URL.
				if (ApkUtl.getInstance(mContext).
						checkApp("com.tenone.gamebox")) {
					if (39 > ApkUtl.getInstance(mContext).checkAppVersioCode("com.tenone.gamebox")) {
						ApkUtl.getInstance(mContext).startOtherApp("com.tenone.gamebox",
								"com.tenone.gamebox.view.activity.SplashActivity");
					} else {
						String uri = "samplebox://app.sample.example/rebate?userId=" + 
								BtWanSharedPreferencesUtl.getInstance().getUserId();
						ApkUtl.getInstance(mContext).startOtherApp(uri);
					}
				} else {
					DialogUtl.showHintDialog(mContext, null, null, null, null, new OnConfirmCallback() {
						
						@Override
						public void onConfirm() {
							Uri uri = Uri.parse(BTSDKConstants.getBoxUrl());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							mContext.startActivity(intent);
						}
					});
				}
				// The rebate event is reported and tracked with username and imei, whichever
				// branch ran above.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("username",BtWanSharedPreferencesUtl.getInstance().getUserName());
				params.put("imei",TelephoneUtl.getImei(mContext));
				HttpManager.reportSdkActivity(112, mContext, new RequestCallbackResult(), "apply_for_rebates");
				TrackingUtils.setEvent("apply_for_rebates", params);
			}
			
		});
		RxView.clicks(imageView()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {

			@Override
			public void call(Void arg0) {
				DialogUtl.showUserCenterDialog(mContext);
				dismiss();
			}
			
		});
		adapter = new RechargeListViewAdapter(mContext, models);
		// The image shows while models is empty.
		recyclerView().setEmptyView(emptyImageView());
		recyclerView().setAdapter(adapter);
		// REFRESH clears models on success, while page requests use code 1 and append.
		HttpManager.payDetaile(REFRESH, mContext,
				this, BTSDKConstants.appId, sharedPreferencesUtl.getUserId(),page, 
				BTSDKConstants.appKey);
		isRequest = true;
		recyclerView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
				int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
				// Example: 10 rows with first visible 4 and 6 on screen gives last visible 9,
				// which is the last index. With oldVisibleIndex at -1, page 2 is requested and
				// oldVisibleIndex becomes 9, so another stop at row 9 sends nothing.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleItemPosition == itemsLastIndex) {
					if(oldVisibleIndex<lastVisibleItemPosition){
						if (isHaveRecharge && !isRequest) {
							page++;
							HttpManager.payDetaile(1, mContext,RechargePresenter.this, BTSDKConstants.appId,
									sharedPreferencesUtl.getUserId(), page, BTSDKConstants.appKey);
							oldVisibleIndex = lastVisibleItemPosition;
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleItemPosition = firstVisibleItem + visibleItemCount - 1;
			}
		});
		dialog.getDialog().setOnKeyListener(this);
	}
	@Override
	public void onError(int RequestCode, String errorMsg) {
		isRequest = false;
		// A page that failed to load is asked for again at the next stop on the list's end.
		if (RequestCode != REFRESH) {
			// Takes back the increment made before the request, and resetting oldVisibleIndex lets
			// the same end row trigger again.
			page--;
			oldVisibleIndex = -1;
		}
		ToastUtls.getInstance().showToast(mContext, errorMsg);
	}
	@Override
	public void onSuccess(int requestCode, ResultItem result) {
		// A missing list inside data ends paging. A missing data changes nothing, and a status
		// other than 1 only shows msg.
		isRequest = false;
		if (1 == result.getIntValue("status")) {
			if (requestCode == REFRESH) {
				models.clear();
			}
			ResultItem item = result.getItem("data");
			if (item != null) {
				String appName = item.getString("app_name");
				if (item == null || item.getItems("list") == null) {
					isHaveRecharge = false;
				} else {
					// Rows come back through onStructure, with appName passed along for them.
					biz.structure(item.getItems("list"), this, appName);
				}
			}
		} else {
			ToastUtls.getInstance().showToast(mContext, result.getString("msg"));
		}
	}
	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		// Reacts only to the first release of the back key, and returning false leaves the event
		// to the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
			DialogUtl.showUserCenterDialog(mContext);
			dismiss();
		}
		return false;
	}
	private void dismiss() {
		// Clearing dialog makes any later call return at the null check.
		if (null == dialog || dialog.isHidden()) {
			return;
		}
		dialog.dismiss();
		dialog = null;
	}
	@Override
	public void onStructure(List<RechargeModel> models) {
		// Appends, so each page adds to the earlier ones; only the REFRESH path clears models
		// first.
		this.models.addAll(models);
		adapter.notifyDataSetChanged();
	}
}
