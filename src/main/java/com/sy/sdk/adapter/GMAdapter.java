/*
 * Lists gear entries, each row showing a name with a checked or unchecked icon, a usage label and
 * a checkbox that mirrors whether the entry is available. The index in status marks the entry in
 * use, and setStatus changes it and redraws. Taps go through two callbacks. For unavailable
 * entries, a tap on the inner linear layout is reported through GMClickCallback. A tap on the
 * outer group reports the entry and its index through GMCheckedCallback and then marks only that
 * model as checked.
 */
package com.sy.sdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.sdk.able.GMCheckedCallback;
import com.sy.sdk.able.GMClickCallback;
import com.sy.sdk.model.GearModel;
import com.sy.sdk.resloader.ReflectResource;

import java.util.List;

public class GMAdapter extends BaseAdapter {

    private List<GearModel> models;
    private Context mContext;
    private GMClickCallback callback;
    private GMCheckedCallback checkedCallback;
    /**
     * Index of the entry in use. It picks the checked icon and, for available entries, the "used"
     * label. The default 0 marks the first row.
     */
    private int status = 0;
    private ReflectResource resource = null;

    public GMAdapter(Context context, List<GearModel> list) {
        this.mContext = context;
        this.models = list;
        resource = ReflectResource.getInstance(mContext);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = resource.getLayoutView("item_gm_list");
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        String iconIdName = position == status ? "ic_checked" : "ic_no_check";
        Drawable drawable = resource.getDrawable(iconIdName);
        // The icon is loaded anew on every bind and needs explicit bounds, because
        // setCompoundDrawables draws a drawable only at bounds already set on it. Its minimum size
        // is used here.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        GearModel model = models.get(position);
        holder.nameTv.setText(model.getName());//档位名字
        holder.nameTv.setCompoundDrawables(drawable, null, null, null);
        // An available entry reads "used" on the status row and "not used" on every other row. An
        // unavailable entry reads "not activated" whatever status is.
        if (model.isExsits_pri()) {
            //使用
            holder.statuTV.setText(position == status ? "已使用" : "未使用");
        } else {
            holder.statuTV.setText("未开通");
        }

        holder.box.setChecked(model.isExsits_pri());
        //没有权限
        if (!model.isExsits_pri()) {
            // The listener reads models.get(position) when tapped, so it reports whatever is at
            // that index of the list at that moment.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onGmClick(models.get(position));
                    }
                }
            });
        } else {
            // A recycled row keeps the listener of the item it showed before, so it is cleared and
            // the tap goes on to relativeLayoutl, as on a row that never had one.
            holder.layout.setOnClickListener(null);
            holder.layout.setClickable(false);
        }
        holder.relativeLayoutl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedCallback != null) {
                    checkedCallback.onGmCheck(models.get(position), position);
                }
                // After the callback runs, the check flag is set true on the tapped model and
                // false on all others. The adapter is not notified here, so the row views change
                // only when something else refreshes them.
                for (int i = 0; i < models.size(); i++) {
                    models.get(i).setCheck(position == i ? true : false);
                }
            }
        });
        return convertView;
    }

    public void setCallback(GMClickCallback callback) {
        this.callback = callback;
    }

    class Holder {
        private TextView nameTv;//权限名称
        private TextView statuTV;//状态
        private CheckBox box;//是否选中
        private LinearLayout layout;
        private RelativeLayout relativeLayoutl;

        public Holder(View view) {
            nameTv = (TextView) resource.getWidgetView(view, "id_item_permission");
            statuTV = (TextView) resource.getWidgetView(view, "id_item_status");
            box = (CheckBox) resource.getWidgetView(view, "id_item_button");
            layout = (LinearLayout) resource.getWidgetView(view, "id_item_linear");
            relativeLayoutl = (RelativeLayout) resource.getWidgetView(view, "id_item_group");
        }
    }

    public void setCheckedCallback(GMCheckedCallback checkedCallback) {
        this.checkedCallback = checkedCallback;
    }

    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }
}
