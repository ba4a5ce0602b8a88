/*
 * Binds a list of feedback records to rows of title, time and status text, reusing row views
 * through a holder stored in each view's tag. The list passed to the constructor replaces the
 * empty list the field starts with, and it is read directly on every call. Changes to it show up
 * only when the list is refreshed.
 */
package com.sy.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.sdk.model.FeedbackModel;
import com.sy.sdk.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListAdapter extends BaseAdapter {

    private List<FeedbackModel> models = new ArrayList<FeedbackModel>();
    private Context context;
    private ReflectResource resource;

    public FeedbackListAdapter(Context context, List<FeedbackModel> list) {
        super();
        this.context = context;
        this.models = list;
        resource = ReflectResource.getInstance(context);
    }

    @Override
    public int getCount() {
        return models.size();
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = resource.getLayoutView("item_feedback_list");
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind sets every text of the holder, which replaces whatever a recycled row showed
        // before.
        FeedbackModel model = models.get(position);
        holder.titleTv.setText(model.getTitle());
        holder.timeTv.setText(model.getTime());
        holder.stateTv.setText(model.getStatus());
        // The status color is looked up by a resource name carried on the model, so each record
        // picks its own color at bind time.
        holder.stateTv.setTextColor(resource.getColor(model.getStateColorIdName()));
        return convertView;
    }

    private class ViewHolder {
        private TextView titleTv;
        private TextView timeTv;
        private TextView stateTv;

        public ViewHolder(View view) {
            titleTv = (TextView) resource.getWidgetView(view, "id_feedback_list_title");
            timeTv = (TextView) resource.getWidgetView(view, "id_feedback_list_time");
            stateTv = (TextView) resource.getWidgetView(view, "id_feedback_list_state");
        }
    }
}
