/*
 * Shows a message list in which each model's type picks one of two row layouts, type 2 for
 * customer messages and type 1 for user messages. Each layout holds a single text view filled with
 * the message. getItemViewType returns the model's own type value directly.
 */
package com.sy.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.sdk.model.MessageModel;
import com.sy.sdk.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private List<MessageModel> models = new ArrayList<>();
    private Context context;
    private static final int USER = 1;
    private static final int CUSTOMER = 2;
    private ReflectResource resource;


    public MessageAdapter(Context context, List<MessageModel> list) {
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
    public int getItemViewType(int position) {
        return models.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        MessageModel model = models.get(position);
        // Every call inflates a fresh layout and builds a holder just to find its text view,
        // leaving convertView unused. A type other than 1 or 2 matches neither branch, and null is
        // returned.
        if (CUSTOMER == getItemViewType(position)) {
            view = resource.getLayoutView("item_message_type1");
            CustomerViewHolder holder = new CustomerViewHolder(view);
            holder.textView.setText(model.getMessage());
        }
        if (USER == getItemViewType(position)) {
            view = resource.getLayoutView("item_message_type2");
            UserViewHolder holder = new UserViewHolder(view);
            holder.textView.setText(model.getMessage());
        }
        return view;
    }

    /**
     * The holders extend RecyclerView.ViewHolder only to keep the view. They are created and
     * dropped inside getView and are not stored as tags.
     */
    private class CustomerViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public CustomerViewHolder(View view) {
            super(view);
            textView = (TextView) resource.getWidgetView(view, "id_message_type1");
        }
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public UserViewHolder(View view) {
            super(view);
            textView = (TextView) resource.getWidgetView(view, "id_message_type2");
        }
    }
}
