/*
 * Binds gift records to rows with a name, a progress bar and an action button, reusing row views
 * through a holder kept in each view's tag. The button's look depends on the record's status
 * string. An empty status gets the theme shape and the "get" string resource, and any other status
 * gets the cut shape and the text "复制" (copy). Button taps go to the single listener set by
 * setOnButtonClickListener, which receives the record at the row's position.
 */
package com.sy.sdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sy.sdk.model.GiftModel;
import com.sy.sdk.resloader.ReflectResource;

import java.util.ArrayList;

public class GiftListViewAdapter extends BaseAdapter {

    Context mContext;
    ReflectResource resource;
    ArrayList<GiftModel> models;
    /**
     * Receives button taps; while it is null, taps do nothing.
     */
    OnButtonClickListener onItemClickListener;

    public GiftListViewAdapter(Context mContext, ArrayList<GiftModel> models) {
        this.mContext = mContext;
        this.models = models;
        resource = ReflectResource.getInstance(mContext);
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models == null ? null : models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = resource.getLayoutView("item_gift_recycler");
            mViewHolder = new MViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MViewHolder) convertView.getTag();
        }

        GiftModel model = models.get(position);
        mViewHolder.textView.setText(model.getGiftName());
        // The bar gets giftNum minus current, so giftNum 100 and current 30 set it to 70. No
        // maximum for the bar is set here.
        int progress = model.getGiftNum() - model.getCurrent();
        mViewHolder.progressBar.setProgress(progress);

        String stateString = "";
        Drawable drawable = null;
        // TextUtils.isEmpty treats null and "" alike, so a record with no status at all also gets
        // the "get" button.
        if (TextUtils.isEmpty(model.getStatu())) {
            drawable = resource.getDrawable("shape_theme_radius");
            stateString = resource.getString("get");
        } else {
            drawable = resource.getDrawable("shape_cut_radius");
            stateString = "复制";
        }

        mViewHolder.button.setGravity(Gravity.CENTER);
        mViewHolder.button.setText(stateString);
        mViewHolder.button.setBackground(drawable);
        // A new listener is set on every bind, replacing the one a recycled row carried. It reads
        // the list when tapped rather than holding the model.
        mViewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(models.get(position));
                }
            }
        });

        return convertView;
    }

    public void setOnButtonClickListener(OnButtonClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class MViewHolder {
        ImageView imageView;
        TextView textView;
        ProgressBar progressBar;
        Button button;

        public MViewHolder(View view) {
            imageView = (ImageView) resource.getWidgetView(view, "id_item_gift_img");
            textView = (TextView) resource.getWidgetView(view, "id_item_gift_name");
            progressBar = (ProgressBar) resource.getWidgetView(view, "id_item_gift_progress");
            button = (Button) resource.getWidgetView(view, "id_item_gift_button");
        }
    }

    public interface OnButtonClickListener {
        void onClick(GiftModel model);
    }
}
