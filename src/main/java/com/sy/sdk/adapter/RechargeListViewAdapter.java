/*
 * Lists recharge records under a header row, building all rows from the same layout and holder.
 * Position 0 is the header with fixed column titles, and position n shows models.get(n - 1). So
 * getCount adds one row for the header and returns 0 when there are no records. Each record's int
 * state is turned into a label by getStatu and a text color by getColor, both keyed on the values
 * 0 to 3.
 */
package com.sy.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.sdk.model.RechargeModel;
import com.sy.sdk.resloader.ReflectResource;

import java.util.ArrayList;

public class RechargeListViewAdapter extends BaseAdapter {
    private static final int HEADER = 0;
    private static final int ITEM = 1;
    Context mContext;
    ArrayList<RechargeModel> models;
    ReflectResource resource;

    public RechargeListViewAdapter(Context mContext, ArrayList<RechargeModel> models) {
        this.mContext = mContext;
        this.models = models;
        resource = ReflectResource.getInstance(mContext);
    }

    /**
     * Maps states 0 to 3 to the color resource names red, theme, text and defult_text in that
     * order, matching the labels in getStatu. Any other state leaves the name empty before the
     * lookup.
     */
    int getColor(int state) {
        String color = "";
        switch (state) {
            // 失败
            case 0:
                color = ("red");
                break;
            // 成功
            case 1:
                color = ("theme");
                break;
            // 发货中
            case 2:
                color = ("text");
                break;
            // 未支付
            case 3:
                color = ("defult_text");
                break;
            default:
                break;
        }
        return resource.getColor(color);
    }

    @Override
    public int getCount() {
        // Example: three records give four rows, positions 0 to 3. An empty list gives no header
        // either.
        return models == null || models.isEmpty() ? 0 : models.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Like getView: the header row has no record, and row n holds models.get(n - 1).
        return models == null || getItemViewType(position) == HEADER ? null : models.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MViewHolder mViewHolder = null;

        if (convertView == null) {
            convertView = resource.getLayoutView("item_recharge");
            mViewHolder = new MViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MViewHolder) convertView.getTag();
        }
        // Both branches share one layout, so a recycled view can come back as the header or as an
        // item. Each branch sets all three texts anew.
        if (getItemViewType(position) == HEADER) {
            mViewHolder.timeTv.setText("充值时间");
            mViewHolder.moneyTv.setText("充值金额");
            mViewHolder.statusTv.setText("充值状态");
        } else {
            // Subtracting one skips the header, so position 1 shows the first record.
            RechargeModel model = models.get(position - 1);
            mViewHolder.timeTv.setText(model.getTime());
            mViewHolder.moneyTv.setText(model.getAmount());
            mViewHolder.statusTv.setText(getStatu(model.getState()));
            mViewHolder.statusTv.setTextColor(getColor(model.getState()));
        }
        return convertView;
    }

    /**
     * Labels for the same states: 0 failed, 1 succeeded, 2 delivering, 3 unpaid. Any other state
     * gets empty text.
     */
    String getStatu(int state) {
        String status = "";
        switch (state) {
            // 失败
            case 0:
                status = ("失败");
                break;
            // 成功
            case 1:
                status = ("成功");
                break;
            // 发货中
            case 2:
                status = ("发货中");
                break;
            // 未支付
            case 3:
                status = ("未支付");
                break;
            default:
                break;
        }
        return status;
    }

    class MViewHolder {
        TextView timeTv;
        TextView moneyTv;
        TextView statusTv;

        public MViewHolder(View itemView) {
            this.timeTv = (TextView) resource.getWidgetView(itemView, "id_item_recharge_time");
            this.moneyTv = (TextView) resource.getWidgetView(itemView, "id_item_recharge_money");
            this.statusTv = (TextView) resource.getWidgetView(itemView, "id_item_recharge_status");
        }
    }
}
