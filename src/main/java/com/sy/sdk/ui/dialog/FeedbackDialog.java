/*
 * Lists the user's submitted feedback questions in a dialog fragment, loads them through
 * HttpManager.getQuestion, and opens detail or input activities when the user taps. onCreateView
 * prepares resources and the window, then initView wires views and listeners and issues the first
 * request. Replies arrive in onSuccess or onError, and both stop the refresh spinner.
 * Pull-to-refresh, data-change and rating-submit callbacks all reload page 1 into the shared
 * models list that backs the adapter. dismiss unregisters the callbacks and returns to the user
 * center dialog.
 */
package com.sy.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.OnDataChangeListener;
import com.sy.sdk.able.OnRatingSubmitCallback;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.adapter.FeedbackListAdapter;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.FeedbackModel;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.activity.FeedbackInputActivity;
import com.sy.sdk.ui.activity.QuestionDetailsActivity;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ToastUtls;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint("NewApi")
public class FeedbackDialog extends DialogFragment implements SwipeRefreshLayout.OnRefreshListener, RequestCallback, OnDataChangeListener,
        AdapterView.OnItemClickListener, OnRatingSubmitCallback {

    private Context mContext;
    private ListView listView;
    private ImageView imageView;
    private TextView textView;
    /**
     * Handed to the adapter as its backing list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<FeedbackModel> models = new ArrayList<FeedbackModel>();
    private FeedbackListAdapter adapter;
    private View headView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Starts at 1 and is only ever reset to 1 here, so every request asks for the first page.
     */
    private int page = 1;
    private ReflectResource resource;

    /**
     * Appends one FeedbackModel per entry of the "list" array and leaves clearing old rows to
     * onSuccess. A null result skips the adapter notification entirely, while a result without
     * "list" still notifies it.
     */
    private void doResult(ResultItem resultItem) {
        if (resultItem != null) {
            List<ResultItem> items = resultItem.getItems("list");
            if (items != null) {
                for (ResultItem item : items) {
                    FeedbackModel model = new FeedbackModel();
                    model.setState(item.getIntValue("status"));
                    model.setTime(item.getString("modify_time"));
                    model.setTitle(item.getString("title"));
                    model.setId(item.getIntValue("id"));
                    model.setOrderNum(item.getString("order_id"));
                    models.add(model);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void init(Context context) {
        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        CallbackManager.registerOnDataChangeListener(this);
    }

    private void initView(View rootView) {
        imageView = (ImageView) resource.getWidgetView(rootView, "id_feedback_close");
        listView = (ListView) resource.getWidgetView(rootView, "id_feedback_list");
        textView = (TextView) resource.getWidgetView(rootView, "id_feedback_input");
        // The header reuses the row layout, and its background is tinted so it stands apart from
        // the data rows.
        headView = resource.getLayoutView("item_feedback_list");
        View layout = resource.getWidgetView(headView, "id_feedback_list_layout");
        layout.setBackgroundColor(Color.parseColor("#f7f5f7"));
        refreshLayout = (SwipeRefreshLayout) resource.getWidgetView(rootView, "id_feedback_refresh");
        // The header occupies list position 0, which onItemClick accounts for when indexing
        // models.
        listView.addHeaderView(headView);
        adapter = new FeedbackListAdapter(mContext, models);
        listView.setAdapter(adapter);
        // throttleFirst passes only the first click in each one-second window, so a quick double
        // tap cannot dismiss twice or launch two activities.
        RxView.clicks(imageView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                dismiss();
            }
        });
        RxView.clicks(textView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                startActivity(new Intent(mContext, FeedbackInputActivity.class));
            }
        });
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts only on the first, non-repeated back press, and dismisses on its ACTION_UP.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dismiss();
                    }
                }
                // Returning false leaves the event unconsumed, so the dialog's own back handling
                // still runs as well.
                return false;
            }
        });
        initListener();
        // Initial load with request code 16, the code onSuccess treats as a full reload that
        // clears the list first.
        request(16, page);
        // Records the host activity's requested orientation in BTSDKConstants.
        BTSDKConstants.setCONFIGURATION(getActivity().getRequestedOrientation());
        CallbackManager.registerOnRatingSubmitCallback(FeedbackDialog.this);
    }

    private void request(int requestCode, int page) {
        HttpManager.getQuestion(requestCode, mContext, this, page);
    }

    /**
     * Unregisters the rating and data-change callbacks, reopens the user center dialog and leaves
     * the manager before the fragment itself is dismissed.
     */
    @Override
    public void dismiss() {
        // The callbacks are cleared first so that later refresh or rating events no longer reach
        // this fragment once it is closing.
        CallbackManager.unRegisterOnRatingSubmitCallback(FeedbackDialog.this);
        CallbackManager.registerOnDataChangeListener(null);
        DialogUtl.showUserCenterDialog(mContext);
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        init(getActivity());
        DialogManager.getInstance().addManager(this);
        View view = resource.getLayoutView("dialog_feedback");
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Window features must be requested before content is added, and the returned view is
        // attached only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }

    @Override
    public void onDataChange() {
        page = 1;
        request(16, page);
    }

    @Override
    public void onError(int requestCode, String message) {
        refreshLayout.setRefreshing(false);
        ToastUtls.getInstance().showToast(mContext, message);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so rows map to models shifted by one: position 3 opens
        // models.get(2).
        if (position > 0) {
            startActivity(new Intent(mContext, QuestionDetailsActivity.class).putExtra("questionId", models.get(position - 1).getId())
                    .putExtra("questionState", models.get(position - 1).getState()));
        }
    }

    @Override
    public void onRatingSubmit() {
        // Turns the spinner on by hand, because this reload is not started by a swipe.
        refreshLayout.setRefreshing(true);
        page = 1;
        request(16, page);
    }

    @Override
    public void onRefresh() {
        page = 1;
        request(16, page);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(int requestCode, ResultItem resultItem) {
        refreshLayout.setRefreshing(false);
        int status = resultItem.getIntValue("status");
        // A status of 1 means the reply carries data. Any other status only shows the server's
        // "msg" and leaves the list unchanged.
        if (1 == status) {
            // Request code 16 replaces the list: it is cleared here and then refilled by doResult.
            if (16 == requestCode) {
                models.clear();
            }
            doResult(resultItem.getItem("data"));
        } else {
            ToastUtls.getInstance().showToast(mContext, resultItem.getString("msg"));
        }
    }
}
