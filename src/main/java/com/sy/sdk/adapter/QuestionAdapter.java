/*
 * Supplies the feedback question-type rows from each QuestionModel's name and checked flag. The
 * two backgrounds and two text colours are looked up once in the constructor and shared by every
 * row, so getView only swaps references. The adapter keeps no selection state of its own: it reads
 * the models' checked flags, so a redraw after the flags change shows the new choice.
 */
package com.sy.sdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.sdk.model.QuestionModel;
import com.sy.sdk.resloader.ReflectResource;

import java.util.ArrayList;

/**
 * Question types for the feedback grid; the checked one is drawn like the selected denomination.
 */
@SuppressLint("NewApi") public class QuestionAdapter extends BaseAdapter {

	private ArrayList<QuestionModel> models;
	private ReflectResource resource;
	private Drawable checkedDrawable, defultDrawable;
	private int checkedColor, defultColor;

	public QuestionAdapter(Context context, ArrayList<QuestionModel> models) {
		super();
		this.models = models;
		resource = ReflectResource.getInstance(context);
		// shape_theme_radius with white text marks the checked type, and border_radius_gray with
		// the "text" colour marks the others.
		checkedDrawable = resource.getDrawable("shape_theme_radius");
		defultDrawable = resource.getDrawable("border_radius_gray");
		checkedColor = resource.getColor("white");
		defultColor = resource.getColor("text");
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
		if (convertView == null) {
			convertView = resource.getLayoutView("item_question");
		}
		// The row's root is the name TextView.
		TextView nameTv = (TextView) convertView;
		QuestionModel model = models.get(position);
		nameTv.setText(model.getName());
		// Both branches set background and colour, since the row may be recycled.
		if (model.isChecked()) {
			nameTv.setBackground(checkedDrawable);
			nameTv.setTextColor(checkedColor);
		} else {
			nameTv.setBackground(defultDrawable);
			nameTv.setTextColor(defultColor);
		}
		return convertView;
	}
}
