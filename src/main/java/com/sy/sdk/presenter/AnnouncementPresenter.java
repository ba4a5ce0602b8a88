/*
 * Runs a paged announcement list inside a dialog. initView wires the close button, the adapter,
 * item clicks and the empty view, asks for page 1 as REFRESH, and installs a scroll listener that
 * asks for the next page as LOAD when the list comes to rest on its last row. Replies come back
 * through onSuccess and onError. onSuccess passes the list items to AnnouncementBiz.structure with
 * this presenter as callback, and onStructure appends them to the models list the adapter shows.
 * page, isRequest, oldVisibleIndex and isHaveAnnouncement are shared between the scroll listener
 * and these callbacks. initView must run before any reply arrives, because the adapter is created
 * there.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.AnnouncementModelStructureCallback;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.adapter.AnnouncementListViewAdapter;
import com.sy.sdk.biz.AnnouncementBiz;
import com.sy.sdk.model.AnnouncementModel;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.ui.dialog.AnnouncementDialog;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.AnnouncementView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint("NewApi")
public class AnnouncementPresenter implements RequestCallback, AnnouncementModelStructureCallback, DialogInterface.OnKeyListener, AdapterView.OnItemClickListener {

    /**
     * Passed to HttpManager as the request code and handed back as the code in onSuccess and
     * onError, so a first page can be told from a later one.
     */
    private static final int REFRESH = 0, LOAD = 1;
    private AnnouncementDialog dialog;
    private Context mContext;
    private AnnouncementView view;
    private AnnouncementListViewAdapter adapter;
    private ArrayList<AnnouncementModel> models = new ArrayList<>();
    private int page = 1;
    private BtWanSharedPreferencesUtl sharedPreferencesUtl;
    /**
     * oldVisibleIndex keeps the row at which the last load was started, so coming to rest again on
     * the same row does not ask for the same page twice; -1 means no load has been started.
     */
    private int lastVisibleItemPosition, oldVisibleIndex = -1;//最后一个可见的条目,上次加载时最后可见的条目
    private boolean isHaveAnnouncement = true, isRequest = false;  //是否还有公告的标记:  isHaveAnnouncement  true （还有）; 是否正在请求
    private AnnouncementBiz biz;

    public AnnouncementPresenter(AnnouncementView view, Context mContext, AnnouncementDialog dialog) {
        this.dialog = dialog;
        this.mContext = mContext;
        this.view = view;
        sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance();
        biz = new AnnouncementBiz();
    }

    private void dismiss() {
        if (dialog != null && !dialog.isHidden()) {
            dialog.dismiss();
        }
    }

    private ImageView emptyImageView() {
        return view.emptyImageView();
    }

    private ImageView imageView() {
        return view.imageView();
    }

    private ListView recyclerView() {
        return view.recyclerView();
    }

    public void initView() {

        RxView.clicks(imageView()).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                DialogUtl.showUserCenterDialog(mContext);
                dismiss();
            }
        });

        adapter = new AnnouncementListViewAdapter(mContext, models);

        recyclerView().setAdapter(adapter);

        recyclerView().setOnItemClickListener(this);

        recyclerView().setEmptyView(emptyImageView());

        // The first request uses page 1 and REFRESH, so onSuccess clears models before the rows
        // are added.
        HttpManager.noticeList(REFRESH, mContext, this, BTSDKConstants.appId, BTSDKConstants.channelId, sharedPreferencesUtl.getUserId(), page, BTSDKConstants.appKey);
        // Blocks the scroll listener from starting a LOAD while the first page is still pending.
        isRequest = true;
        recyclerView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                //最后一条数据

                int lastItemPosition = adapter.getCount() - 1;

                // Example: with 10 rows the last index is 9. Stopping with row 9 visible while
                // oldVisibleIndex is -1 asks for page 2 and stores 9. Stopping on row 9 again does
                // nothing until more rows make the last index 19.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItemPosition == lastItemPosition && (oldVisibleIndex < lastVisibleItemPosition) && isHaveAnnouncement && !isRequest) {

                    page++;

                    HttpManager.noticeList(LOAD, mContext, AnnouncementPresenter.this, BTSDKConstants.appId, BTSDKConstants.channelId, sharedPreferencesUtl.getUserId(), page, BTSDKConstants.appKey);

                    oldVisibleIndex = lastVisibleItemPosition;

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //最后一个条目
                lastVisibleItemPosition = firstVisibleItem + visibleItemCount - 1;
            }

        });

        dialog.getDialog().setOnKeyListener(this);

    }

    @Override
    public void onError(int code, String msg) {
        // Clears the pending flag, so the scroll listener may request again.
        isRequest = false;
        // A page that failed to load is asked for again at the next stop on the list's end.
        if (code == LOAD) {
            page--;
            oldVisibleIndex = -1;
        }
        ToastUtls.getInstance().showToast(mContext, msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes models directly, because the adapter was built over the same list.
        DialogUtl.showAnnouncementDetailsDialog(mContext, models.get(position).getId());

        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Reacts once per press, on the release of Back. Returning false leaves the key to the
        // dialog's own handling as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0 && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
            DialogUtl.showUserCenterDialog(mContext);
            dismiss();
        }
        return false;
    }

    @Override
    public void onStructure(List<AnnouncementModel> list) {
        // Appends rather than replaces, so rows build up page by page; only a REFRESH reply clears
        // the list first.
        models.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(int requestCode, ResultItem result) {
        isRequest = false;
        // Only status 1 touches the list; any other status just shows the server's msg.
        if (1 == result.getIntValue("status")) {

            ResultItem item = result.getItem("data");

            if (requestCode == REFRESH) {//如果是刷新请求，首先清除所有的数据
                models.clear();
            }

            // A missing or empty list stops all further paging, because isHaveAnnouncement is
            // never set back to true.
            if (item.getItems("list") != null && !item.getItems("list").isEmpty()) {
                biz.structure(item.getItems("list"), this);
            } else {
                isHaveAnnouncement = false;
            }

        } else {
            ToastUtls.getInstance().showToast(mContext, result.getString("msg"));
        }

    }

}
