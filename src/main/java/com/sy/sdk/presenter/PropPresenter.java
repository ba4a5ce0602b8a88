/*
 * Shows the props for the given gear_id in a dialog. init requests the list and binds an adapter
 * over items, and onSuccess refills that list when the status is 1. Tapping a row reports its id
 * and name to the optional PropCheckCallback and closes the dialog, while tapping the image only
 * closes it.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sy.sdk.able.PropCheckCallback;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.adapter.PropAdapter;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.ui.dialog.PropDialog;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.PropView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PropPresenter extends BasePrsenter implements View.OnClickListener, AdapterView.OnItemClickListener, RequestCallback {
	private Context mContext;
	private PropView propView;
	private PropAdapter adapter;
	/**
	 * Passed to the adapter in init; onSuccess refills it in place and then notifies the adapter.
	 */
	private List<ResultItem> items = new ArrayList<ResultItem>();
	private String gear_id;
	private PropCheckCallback callback;
	private PropDialog dialog;

	public PropPresenter(Context mContext, PropView propView, String gear_id,PropCheckCallback callback,PropDialog dialog) {
		this.mContext = mContext;
		this.propView  = propView;
		this.gear_id  = gear_id;
		this.callback = callback;
		this.dialog  = dialog;
	}

	private ImageView imageView() {
		return propView.imageView();
	}

	private ListView listView() {
		return propView.listView();
	}

	public void init() {
		// Uses request code 0, the only request this presenter sends.
		HttpManager.get_prop(0, mContext, this, gear_id, BTSDKConstants.appId, BTSDKConstants.appKey);
		adapter = new PropAdapter(mContext, items);
		listView().setAdapter(adapter);
		imageView().setOnClickListener(this);
		listView().setOnItemClickListener(this); 
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	@Override
	public void onSuccess(int requestCode, ResultItem result) {
		if (1 == result.getIntValue("status")) {
			// Clearing before addAll replaces the whole list, so a repeated response does not
			// duplicate rows.
			items.clear();
			items.addAll(result.getItems("data"));
			adapter.notifyDataSetChanged();
		} else {
			ToastUtls.getInstance().showToast(mContext, result.getString("msg"));
		}
	}
	@Override
	public void onError(int requestCode, String errorMsg) {
		// showToast is inherited from BasePrsenter.
		showToast(mContext,errorMsg);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes items directly because the adapter was built on the same list. With no
		// callback the dialog just closes.
		if (null != callback) {
			callback.onPropCheck(items.get(position).getString("id"),items.get(position).getString("name"));
		}
		dialog.dismiss();
	}
}
