/*
 * Backs a list or grid of integer amounts in which one position is marked as selected. Each cell
 * is inflated by layout name through ReflectResource, and a Holder for it is cached in the view
 * tag. getView paints the selected position with the checked background and text color, and every
 * other position with the default pair. setCurrentItem and setDenominations change this state and
 * call notifyDataSetChanged so the host view redraws.
 */
package com.sdk.p.utils.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.p.utils.resloader.ReflectResource;

@SuppressLint("NewApi")
public class DenominationAdapter extends BaseAdapter {
    private ReflectResource resource;

    /**
     * Selected position, starting at 0. Callers must keep it within the array bounds, because
     * getDenomination indexes the array with it directly.
     */
    private int currentItem = 0;

    private int[] denominations;

    class Holder {
        TextView textView;

        public Holder(View view) {
            textView = (TextView) resource.getWidgetView(view, "id_item_denomination");
        }
    }

    private Drawable checkedDrawable;

    private Drawable defultDrawable;

    private int checkedColor;
    private int defultColor;

    /**
     * Both drawables and both colors are resolved once here, so getView reuses them for every cell
     * instead of looking names up on each bind.
     */
    public DenominationAdapter(int[] denominations, Context context) {
        this.denominations = denominations;

        resource = ReflectResource.getInstance(context);

        checkedDrawable = resource.getDrawable("shape_theme_radius_small");
        defultDrawable = resource.getDrawable("border_radius_gray");

        checkedColor = resource.getColor("white");
        defultColor = resource.getColor("text");
    }

    @Override
    public int getCount() {
        // A null array reports an empty list, so getView is not asked for any position.
        return denominations == null ? 0 : denominations.length;
    }

    public int getDenomination() {
        return denominations[currentItem];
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
        View view = convertView;
        Holder holder = null;
        // Only a newly inflated view gets a Holder. A recycled convertView already carries one in
        // its tag from an earlier call.
        if (view == null) {
            view = resource.getLayoutView("item_denomination");

            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        if (denominations != null) {
            holder.textView.setText("" + denominations[position]);

            // Example: after setCurrentItem(2), position 2 gets the checked drawable and color,
            // while positions 0, 1 and 3 get the default pair. Both branches set both properties,
            // so a recycled view never keeps its previous look.
            if (currentItem == position) {
                holder.textView.setBackground(checkedDrawable);

                holder.textView.setTextColor(checkedColor);
            } else {
                holder.textView.setBackground(defultDrawable);

                holder.textView.setTextColor(defultColor);
            }
        }

        return view;
    }

    public void setCurrentItem(int item) {
        currentItem = item;

        notifyDataSetChanged();
    }

    public void setDenominations(int[] denominations) {
        this.denominations = denominations;

        notifyDataSetChanged();
    }

}
