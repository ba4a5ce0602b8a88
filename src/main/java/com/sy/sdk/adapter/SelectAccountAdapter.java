/*
 * Lists saved accounts with a numbered title, the user name, a note and a start button, reusing
 * row views through a holder in each view's tag. Taps on the start button and on the note become
 * RxBinding click streams, which are throttled. Each tap passes the row's account to
 * OnStartGameListener or OnNoteEditListener, and either listener may be left null.
 */
package com.sy.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.model.AccountModel;
import com.sy.sdk.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class SelectAccountAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AccountModel> models;
    private ReflectResource resource;
    private OnStartGameListener onStartGameListener;
    private OnNoteEditListener onNoteEditListener;

    public SelectAccountAdapter(Context context, ArrayList<AccountModel> models) {
        super();
        this.context = context;
        this.models = models;
        resource = ReflectResource.getInstance(this.context);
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
        SAAViewHolder holder = null;
        if (convertView == null) {
            convertView = resource.getLayoutView("item_select_account");
            holder = new SAAViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SAAViewHolder) convertView.getTag();
        }
        // The model is final so the click actions below capture the account shown when this row
        // was bound.
        final AccountModel model = models.get(position);
        // Numbering starts at one, so position 0 reads "账号1: ".
        holder.titleTv.setText("账号" + (position + 1) + ": ");
        holder.accountTv.setText(model.getUserName());
        String nickName = model.getNickName();
        // An empty or null note shows a prompt to tap and edit it; otherwise the note is shown in
        // parentheses.
        holder.nickNameTv.setText(TextUtils.isEmpty(nickName) ? "(点击修改备注)" : "(" + nickName + ")");
        // throttleFirst passes the first click and drops any further clicks in the next 100 ms, so
        // a double tap starts the game only once. A new subscription is made on every bind. Since
        // a View holds one click listener, the most recent binding receives the taps and reports
        // the model captured for that row.
        RxView.clicks(holder.startTv)
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (onStartGameListener != null) {
                            onStartGameListener.onStartGame(model);
                        }
                    }
                });

        // The note tap uses the same throttle, so one quick double tap opens the editor only once.
        RxView.clicks(holder.nickNameTv)
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (onNoteEditListener != null) {
                            onNoteEditListener.onNoteEdit(model);
                        }
                    }
                });
        return convertView;
    }

    private class SAAViewHolder {
        TextView titleTv;
        TextView accountTv;
        TextView nickNameTv;
        TextView startTv;

        public SAAViewHolder(View view) {
            titleTv = (TextView) resource.getWidgetView(view, "id_item_select_tv");
            accountTv = (TextView) resource.getWidgetView(view, "id_item_select_account");
            nickNameTv = (TextView) resource.getWidgetView(view, "id_item_select_note");
            startTv = (TextView) resource.getWidgetView(view, "id_item_select_start");
        }
    }

    public void setOnNoteEditListener(OnNoteEditListener onNoteEditListener) {
        this.onNoteEditListener = onNoteEditListener;
    }

    public void setOnStartGameListener(OnStartGameListener onStartGameListener) {
        this.onStartGameListener = onStartGameListener;
    }

    public interface OnStartGameListener {
        void onStartGame(AccountModel model);
    }

    public interface OnNoteEditListener {
        void onNoteEdit(AccountModel model);
    }

}
