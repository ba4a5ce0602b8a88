/*
 * Supplies the rows of the announcement list. getView inflates item_announcement through
 * ReflectResource and keeps the title and time TextViews in a ViewHolder stored as the view's tag,
 * so a recycled row skips the widget lookup. The list is kept by reference, so a caller that
 * changes it must call notifyDataSetChanged. A null list shows as zero rows.
 */
package com.sy.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.sdk.model.AnnouncementModel;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.utls.BeanUtl;

import java.util.ArrayList;

/**
 * Announcement rows (title and time) over the list passed in; no header, so positions index the
 * list directly.
 */
public class AnnouncementListViewAdapter extends BaseAdapter {

	private ArrayList<AnnouncementModel> models;
	private ReflectResource resource;

	public AnnouncementListViewAdapter(Context context, ArrayList<AnnouncementModel> models) {
		super();
		this.models = models;
		resource = ReflectResource.getInstance(context);
	}

	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = resource.getLayoutView("item_announcement");
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Title and time are both set on every call, so a recycled row never keeps the previous
		// item's text. A time of 0 or less shows blank, and 90 seconds becomes 90000 ms before
		// formatting.
		AnnouncementModel model = models.get(position);
		holder.titleTv.setText(model.getTitle());
		// add_time is in seconds
		holder.timeTv.setText(model.getTime() > 0 ? BeanUtl.formatDateMin(model.getTime() * 1000L) : "");
		return convertView;
	}

	private class ViewHolder {
		private TextView titleTv;
		private TextView timeTv;

		public ViewHolder(View view) {
			titleTv = (TextView) resource.getWidgetView(view, "id_item_announcement_title");
			timeTv = (TextView) resource.getWidgetView(view, "id_item_announcement_time");
		}
	}
}
