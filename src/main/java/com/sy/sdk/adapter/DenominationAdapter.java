/*
 * Shows an int array of amounts as a selectable list, one text row per value, with one row
 * highlighted. The drawables and colors for the highlighted and normal states are loaded once in
 * the constructor and shared by all rows. getView picks between them by comparing the row position
 * to currentItem, and setCurrentItem or setDenominations refresh the list through
 * notifyDataSetChanged.
 */
package com.sy.sdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.sdk.resloader.ReflectResource;

@SuppressLint("NewApi") public class DenominationAdapter extends BaseAdapter {

	private int[] denominations;
	/**
	 * Position of the highlighted row. Starting at 0 means the first amount is highlighted before
	 * any selection, and a value outside the array highlights no row.
	 */
	private int currentItem = 0;
	private ReflectResource resource;
	private Drawable checkedDrawable,defultDrawable;
	private int checkedColor, defultColor;
	
	public DenominationAdapter(int[] denominations, Context context) {
		super();
		this.denominations = denominations;
		resource = ReflectResource.getInstance(context);
		checkedDrawable = resource.getDrawable("shape_theme_radius");
		defultDrawable = resource.getDrawable("border_radius_gray");
		checkedColor = resource.getColor("white");
		defultColor = resource.getColor("text");
	}

	@Override
	public int getCount() {
		return denominations == null ? 0 : denominations.length;
	}

	@Override
	public Object getItem(int position) {
		return denominations == null ? null : denominations[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			convertView = resource.getLayoutView("item_denomination");
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		 
		if(denominations!=null){
			// The int is turned into text by string concatenation, so 50 shows as "50". Both
			// branches below set background and color, so a recycled row drops the state of the
			// row it showed before.
			holder.textView.setText(denominations[position]+"");
			if(currentItem == position){
				holder.textView.setBackground(checkedDrawable);
				holder.textView.setTextColor(checkedColor);
			}else{
				holder.textView.setBackground(defultDrawable);
				holder.textView.setTextColor(defultColor);
			}
		}
		return convertView;
	}
	
	class Holder{
		TextView textView;
		public Holder(View view) {
			textView = (TextView) resource.getWidgetView(view, "id_item_denomination");
		}
	}
	
	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
		notifyDataSetChanged();
	}
	
	public void setDenominations(int[] denominations) {
		this.denominations = denominations;
		notifyDataSetChanged();
	}
}
