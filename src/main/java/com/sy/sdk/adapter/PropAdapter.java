/*
 * Supplies one row per GM prop item, showing its "name" field. A recycled row is reused as it is,
 * and only its text is replaced. A null list gives zero rows.
 */
package com.sy.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.sdk.model.ResultItem;
import com.sy.sdk.resloader.ReflectResource;

import java.util.List;

/**
 * GM prop rows: the "name" of each item of the list passed in.
 */
public class PropAdapter extends BaseAdapter {

	private List<ResultItem> items;
	private ReflectResource resource;

	public PropAdapter(Context context, List<ResultItem> items) {
		super();
		this.items = items;
		resource = ReflectResource.getInstance(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = resource.getLayoutView("item_prop");
		}
		// The row's root is the name TextView.
		TextView nameTv = (TextView) convertView;
		// A missing or JSON-null name makes getString return null, which the TextView shows as
		// empty text.
		nameTv.setText(items.get(position).getString("name"));
		return convertView;
	}
}
