/*
 * Drives the account-centre dialog: an account page and a gift list in a ViewPager that only the
 * RadioGroup can switch. initView binds both pages, then posts to AdapterHandler, whose message
 * installs the adapter and listeners and starts the coin request and the first gift request. Gift
 * pages come back through onSuccess, are parsed by GiftStructureBiz and appended in onStructure.
 * The fields page, isRequest, isHaveGift and oldVisibleIndex together decide when the next page
 * loads. Claiming a gift stores its code in the model, so later taps copy that code.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.GiftModeStructureCallback;
import com.sy.sdk.able.OnConfirmCallback;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.able.UserCenterCallback;
import com.sy.sdk.adapter.GiftListViewAdapter;
import com.sy.sdk.adapter.MyViewPageAdapter;
import com.sy.sdk.biz.GiftStructureBiz;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.GiftModel;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.dialog.AccountCentreDialog;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.ui.manager.ViewManager;
import com.sy.sdk.utls.ApkUtl;
import com.sy.sdk.utls.BeanUtl;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ImageLoaderUtl;
import com.sy.sdk.utls.TelephoneUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.utls.TrackingUtils;
import com.sy.sdk.view.AccountCentreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint("NewApi")
public class AccountCentrePresenter extends BasePrsenter implements UserCenterCallback, RequestCallback, GiftModeStructureCallback, GiftListViewAdapter.OnButtonClickListener {

    /**
     * Request codes handed to HttpManager and returned to onSuccess and onError: REFRESH fetches
     * the first gift page, LOAD each later page, and GETGIFT one gift claim, which onSuccess
     * handles apart from the list codes.
     */
    private final static int REFRESH = 0;//刷新
    private final static int LOAD = 1;//更多
    private final static int GETGIFT = 3;

    private View accountView, giftView, speedView;
    private AccountCentreView centreView;
    private AccountCentreDialog centreDialog;
    private MyViewPageAdapter centerAdapter;
    private ArrayList<View> fragments = new ArrayList<>();
    //account
    private ImageView imageView;
    private TextView textView, iDTextView, recharge, announcement, feedback, platformCoin;
    private ImageView headerIv;
    //speed
    private Switch switch1;
    private ImageView subImg, addImg;
    private SeekBar seekBar;
    //gift
    private ListView recyclerView;
    private GiftListViewAdapter giftAdapter;
    private GiftStructureBiz biz;
    private ImageView emptyView;

    private Context mContext;
    private ReflectResource resource;
    private BtWanSharedPreferencesUtl sharedPreferencesUtl;
    /**
     * Backing list given to the gift adapter; onStructure appends each parsed page to it, and
     * claimed codes are written into its entries by index.
     */
    private ArrayList<GiftModel> giftModels = new ArrayList<>();
    /**
     * Index of the last visible row, header rows included, compared with the list's last index
     * when scrolling stops.
     */
    private int lastVisibleItemPosition;
    /**
     * Page number of the newest gift request: starts at 1, goes up by one per LOAD and drops back
     * by one when a LOAD fails.
     */
    private int page = 1;
    /**
     * Last-row index that already triggered a LOAD, so stopping again at the same end does not ask
     * for another page; -1 means none yet.
     */
    private int oldVisibleIndex = -1;
    private boolean isHaveGift = true;
    /**
     * True while a gift list request is in flight; every reply clears it in onSuccess or onError.
     */
    private boolean isRequest = false;
    private int currentPosition;
    private int speed, maxSpeed;
    /**
     * A Handler built with no Looper argument runs on the looper of the thread that created the
     * presenter; onStructure refreshes the adapter through it instead of directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            giftAdapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler AdapterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshCoin(platformCoin);
            setViewpagerAdapter();
            radioGroupOnChecked();
            viewPagerOnTouch();
            initAccountEvent();
            initGiftEvent();
            super.handleMessage(msg);
        }
    };

    public AccountCentrePresenter(AccountCentreView centreView, Context mContext, AccountCentreDialog centreDialog, Bundle savedInstanceState) {
        this.centreDialog = centreDialog;
        this.centreView = centreView;
        this.mContext = mContext;
        resource = ReflectResource.getInstance(mContext);
        sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance();
        biz = new GiftStructureBiz();
    }

    public void initView() {
        initFragments();
        AdapterHandler.sendEmptyMessage(1);
    }

    /**
     * The order of adding sets the pager positions, account at 0 and gift at 1, and
     * radioGroupOnChecked relies on that order.
     */
    private void initFragments() {
        accountView = resource.getLayoutView("fragment_account");
        giftView = resource.getLayoutView("fragment_gift");
        fragments.add(accountView);
        fragments.add(giftView);
        initAccountEvent(accountView);
        initGiftEvent(giftView);
    }

    private void initAccountEvent(View view) {
        imageView = (ImageView) resource.getWidgetView(view, "id_fragment_account_setting");
        iDTextView = (TextView) resource.getWidgetView(view, "id_fragment_account_Id");
        recharge = (TextView) resource.getWidgetView(view, "id_fragment_account_recharge");
        announcement = (TextView) resource.getWidgetView(view, "id_fragment_account_announcement");
        feedback = (TextView) resource.getWidgetView(view, "id_fragment_account_feedback");
        platformCoin = (TextView) resource.getWidgetView(view, "id_fragment_account_platformCoin");
        headerIv = (ImageView) resource.getWidgetView(view, "id_fragment_account_img");
    }

    /**
     * Fills the labels from BTSDKConstants and the stored user name, and makes each of the four
     * entries open its own dialog and then close this one; the avatar loads only when a header URL
     * is set.
     */
    private void initAccountEvent() {
        platformCoin.setVisibility(BTSDKConstants.isShowPlatform() ? View.VISIBLE : View.INVISIBLE);
        platformCoin.setText("平台币:" + BTSDKConstants.getPlatformCoin() + " 个");
        iDTextView.setText("ID:" + sharedPreferencesUtl.getUserName());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtl.showSettingDialog(mContext);
                dismiss();
            }
        });
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtl.showRechargeDialog(mContext);
                dismiss();
            }
        });
        announcement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtl.showAnnouncementDialog(mContext);
                dismiss();
            }
        });
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtl.showFeedbackDialog(mContext);
                dismiss();
            }
        });
        if (!TextUtils.isEmpty(BTSDKConstants.getHeaderUrl())) {
            ImageLoaderUtl.loadImgae(mContext, headerIv, BTSDKConstants.getHeaderUrl());
        }
    }

    /**
     * Creates the adapter over giftModels here, so the no-argument overload has an adapter to
     * attach.
     */
    private void initGiftEvent(View view) {
        biz = new GiftStructureBiz();
        giftAdapter = new GiftListViewAdapter(mContext, giftModels);
        emptyView = (ImageView) resource.getWidgetView(view, "id_fragment_gift_emptyView");
        recyclerView = (ListView) resource.getWidgetView(view, "id_fragment_gift_recycle");
    }

    private void initGiftEvent() {
        // The header is added before setAdapter below because older ListView versions reject
        // addHeaderView once an adapter is set. With a header the empty view is hidden; without
        // one, the list shows it when no gifts exist.
        if (!TextUtils.isEmpty(BTSDKConstants.getBoxUrl())) {
            addGiftHeaderView();
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setEmptyView(emptyView);
        }
        recyclerView.setAdapter(giftAdapter);
        // The first page is a REFRESH; isRequest is raised right after, so a scroll stop cannot
        // start a LOAD before the reply.
        getGifts(REFRESH, page);
        isRequest = true;
        recyclerView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // positions reported by onScroll include header views
                int lastItemPosition = view.getCount() - 1;
                // Example: one header plus ten gifts gives a count of 11 and a last index of 10.
                // With first 5 and 6 visible, lastVisibleItemPosition is 10, so an idle stop loads
                // the next page if more gifts exist, nothing is pending and 10 is above
                // oldVisibleIndex.
                if (scrollState == SCROLL_STATE_IDLE &&
                        lastVisibleItemPosition == lastItemPosition) {
                    if (oldVisibleIndex < lastVisibleItemPosition && isHaveGift && !isRequest) {
                        page = page + 1;
                        getGifts(LOAD, page);
                        oldVisibleIndex = lastVisibleItemPosition;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItemPosition = firstVisibleItem + visibleItemCount - 1;
            }
        });
        giftAdapter.setOnButtonClickListener(this);
    }

    private void addGiftHeaderView() {
        // Username and IMEI are read once, when the header is built, and reused for every tracking
        // event from its button.
        final Map<String, String> extra = new HashMap<>();
        extra.put("username", BtWanSharedPreferencesUtl.getInstance().getUserName());
        extra.put("imei", TelephoneUtl.getImei(mContext));
        View view = resource.getLayoutView("item_gift_recycler");
        TextView giftName = (TextView) resource.getWidgetView(view, "id_item_gift_name");
        giftName.setText("充值返利礼包");
        final Button giftStatu = (Button) resource.getWidgetView(view, "id_item_gift_button");
        // throttleFirst drops further taps for one second after the first, so a burst of taps acts
        // once.
        RxView.clicks(giftStatu)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // If the other app is installed and its version code is below 39, a named
                        // activity in it starts; any other version gets a deep link with the user
                        // id. If it is not installed, a hint dialog offers to open the box URL.
                        if (ApkUtl.getInstance(mContext).checkApp("com.tenone.gamebox")) {
                            if (39 > ApkUtl.getInstance(mContext).checkAppVersioCode("com.tenone.gamebox")) {
                                ApkUtl.getInstance(mContext).startOtherApp(
                                        "com.tenone.gamebox",
                                        "com.tenone.gamebox.view.activity.SplashActivity");
                            } else {
                                String url = "appbox://rebate.example/rebate?userId=" + BtWanSharedPreferencesUtl.getInstance().getUserId();
                                ApkUtl.getInstance(mContext).startOtherApp(url);
                            }

                        } else {
                            DialogUtl.showHintDialog(mContext, null, null, null, null, new OnConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    Uri uri = Uri.parse(BTSDKConstants.getBoxUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                        // Reported and tracked on every tap, whichever branch ran.
                        HttpManager.reportSdkActivity(120, mContext, new RequestCallbackResult(), "get_rebates_gift");
                        TrackingUtils.setEvent("get_rebates_gift", extra);
                    }
                });

        recyclerView.addHeaderView(view);
        giftAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the dialog only while it is visible; the null check covers a presenter built without
     * a dialog.
     */
    private void dismiss() {
        if (centreDialog != null && centreDialog.isVisible()) {
            centreDialog.dismiss();
        }
    }

    /**
     * Every list request carries the same app, channel, user and key values; only the code and
     * page differ, and the code comes back to pick the branch.
     */
    private void getGifts(int requestCode, int page) {
        HttpManager.giftList(requestCode, mContext, this, BTSDKConstants.appId, BTSDKConstants.channelId, sharedPreferencesUtl.getUserId(), page, BTSDKConstants.appKey);
    }

    @Override
    public void onCall() {
        dismiss();
    }

    @Override
    public void onSuccess(int requestCode, final ResultItem resultItem) {
        // Cleared before the status check, so even a failed status lets scrolling request again.
        isRequest = false;
        // Status 1 marks success; any other status only shows the server's msg text.
        if (1 == resultItem.getIntValue("status")) {
            ResultItem item = resultItem.getItem("data");
            switch (requestCode) {
                case GETGIFT:
                    final String giftCode = item.getString("card");
                    ToastUtls.getInstance().showToast(mContext, "礼包码为: " + giftCode);
                    // currentPosition is the gift this claim was sent for (set by its callback in
                    // onClick). Storing the code makes the next click copy it instead of claiming
                    // again.
                    giftModels.get(currentPosition).setStatu(giftCode);
                    giftAdapter.notifyDataSetChanged();
                    break;
                default:
                    // A reply with no data or no list stops paging for good; a list is handed to
                    // biz with this presenter as its callback, which lands in onStructure.
                    if (item != null && item.getItems("list") != null) {
                        biz.structure(item.getItems("list"), this);
                    } else {
                        isHaveGift = false;
                    }
                    break;
            }
        } else {
            ToastUtls.getInstance().showToast(mContext, resultItem.getString("msg"));
        }
    }

    @Override
    public void onError(int requestCode, String msg) {
        isRequest = false;
        // A page that failed to load is asked for again at the next stop on the list's end.
        if (requestCode == LOAD) {
            // Only a failed LOAD is rolled back. Example: a failing page 3 puts page back at 2 and
            // oldVisibleIndex at -1.
            page = page - 1;
            oldVisibleIndex = -1;
        }
        ToastUtls.getInstance().showToast(mContext, msg);
    }

    @Override
    public void onStructure(List<GiftModel> models) {
        // A null or empty result changes nothing and triggers no refresh; otherwise the page is
        // appended after the existing gifts.
        if (models != null && !(models.isEmpty())) {
            giftModels.addAll(models);
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onClick(GiftModel model) {
        // An empty status means unclaimed and sends a claim; a non-empty status is the code from
        // an earlier claim, which is copied instead.
        currentPosition = giftModels.indexOf(model);
        if (TextUtils.isEmpty(model.getStatu())) {
            // The inner callback forwards to the presenter's own handlers, and GETGIFT as the code
            // sends onSuccess down the claim branch.
            HttpManager.getGift(GETGIFT, mContext, new RequestCallback() {
                @Override
                public void onSuccess(int requestCode, ResultItem resultItem) {
                    // Another gift may have been tapped since; the reply belongs to this one.
                    currentPosition = giftModels.indexOf(model);
                    AccountCentrePresenter.this.onSuccess(requestCode, resultItem);
                }

                @Override
                public void onError(int requestCode, String msg) {
                    AccountCentrePresenter.this.onError(requestCode, msg);
                }
            }, BTSDKConstants.appId, BTSDKConstants.channelId, sharedPreferencesUtl.getUserId(), model.getGiftId(), TelephoneUtl.getImei(mContext), BTSDKConstants.appKey);
        } else {
            BeanUtl.CopyToClipboard(mContext, model.getStatu());
            ToastUtls.getInstance().showToast(mContext, "已复制到剪切板,请尽快使用");
        }
    }

    /**
     * Binds the speed widgets and reads the saved level; the no-argument overload needs these
     * fields set first.
     */
    private void initSpeedEvent(View view) {
        switch1 = (Switch) resource.getWidgetView(view, "id_speed_switch");
        subImg = (ImageView) resource.getWidgetView(view, "id_speed_sub");
        addImg = (ImageView) resource.getWidgetView(view, "id_speed_add");
        seekBar = (SeekBar) resource.getWidgetView(view, "id_speed_seek");
        textView = (TextView) resource.getWidgetView(view, "id_speed_speed");
        speed = sharedPreferencesUtl.getSpeed();

    }

    private void initSpeedEvent() {
        // maxSpeed stays 0 until a reply with status 1 arrives, so until then every add tap shows
        // the recharge hint; errors leave it at 0.
        HttpManager.maxSpeed(0, mContext, new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, ResultItem resultItem) {
                if (1 == resultItem.getIntValue("status")) {
                    maxSpeed = resultItem.getIntValue("data");
                }
            }

            @Override
            public void onError(int requestCode, String msg) {

            }
        }, BTSDKConstants.appId, BTSDKConstants.channelId, BTSDKConstants.appKey);
        seekBar.setProgress(speed);
        // Level 0 is shown as x0.5 and any other level n as xn; both buttons keep this rule.
        textView.setText(speed == 0 ? "x0.5" : "x" + speed);
        // Disabled and touch-consuming, the seek bar only displays the level; the two buttons are
        // the only way to change it.
        seekBar.setEnabled(false);
        switch1.setVisibility(View.GONE);
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        RxView.clicks(subImg)
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Lower bound 0, where a tap does nothing; each change is saved at once,
                        // so going from 2 to 1 shows x1 and stores 1.
                        if (speed > 0) {
                            speed -= 1;
                            seekBar.setProgress(speed);
                            sharedPreferencesUtl.setSpeed(speed);
                            if (speed == 0) {
                                textView.setText("x0.5");
                            } else {
                                textView.setText("x" + speed);
                            }
                        }
                    }
                });
        RxView.clicks(addImg)
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Upper bound is maxSpeed: with maxSpeed 3, taps go 1, 2, 3, and the next
                        // tap shows the hint.
                        if (speed < maxSpeed) {
                            speed += 1;
                            seekBar.setProgress(speed);
                            sharedPreferencesUtl.setSpeed(speed);
                            textView.setText("x" + speed);
                        } else {
                            ToastUtls.getInstance().showToast(mContext,
                                    "充值满100元，即可开启超级加速");
                        }
                    }
                });
    }

    private RadioGroup radioGroup() {
        return centreView.radioGroup();
    }

    private ViewPager viewPager() {
        return centreView.viewPager();
    }

    private void radioGroupOnChecked() {
        radioGroup().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int account = resource.getWidgetViewID("id_index_account");
                int gift = resource.getWidgetViewID("id_index_gift");
                resource.getWidgetViewID("id_index_speed");
                int exit = resource.getWidgetViewID("id_index_exit");
                if (checkedId == account) {
                    viewPager().setCurrentItem(0);
                } else if (checkedId == gift) {
                    viewPager().setCurrentItem(1);
                } else if (checkedId == exit) {
                    // Exit is not a page. Checking the account tab re-enters this listener and
                    // moves the pager to 0. Auto-login is always turned off, but the login flag is
                    // cleared only when a logout callback is registered. Both balls are then
                    // hidden and the dialog closed.
                    group.check(account);
                    sharedPreferencesUtl.setAutoLogin(false);
                    if (CallbackManager.logoutCallback != null) {
                        BTSDKConstants.setLogin(false);
                        CallbackManager.logoutCallback.onLogout();
                    }
                    ViewManager instance = ViewManager.getInstance();
                    instance.hideSuspensionBall();
                    instance.hideGMBall();
                    centreDialog.dismiss();
                }
            }
        });
    }

    private void setViewpagerAdapter() {
        centerAdapter = new MyViewPageAdapter(fragments);
        viewPager().setAdapter(centerAdapter);
    }

    private void viewPagerOnTouch() {
        // Consuming every touch stops swiping between pages, so only radioGroupOnChecked changes
        // the page.
        viewPager().setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * A reply with status 1 stores the new count in BTSDKConstants and rewrites the given label;
     * errors are ignored and the label stays as it was.
     */
    private void refreshCoin(final TextView platformCoin) {
        HttpManager.platcoin(9, mContext, new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, ResultItem resultItem) {
                if (1 == resultItem.getIntValue("status")) {
                    BTSDKConstants.setPlatformCoin(resultItem.getIntValue("data"));
                    platformCoin.setText("平台币:" + BTSDKConstants.getPlatformCoin() + " 个");
                }
            }

            @Override
            public void onError(int requestCode, String msg) {

            }
        }, BTSDKConstants.appId, BTSDKConstants.channelId, BTSDKConstants.appKey);
    }

    /**
     * Shows the suspension ball again at the coordinates stored in BTSDKConstants.
     */
    public void onCancel() {
        ViewManager.getInstance().showSuspensionBall(mContext, BTSDKConstants.getBallX(), BTSDKConstants.getBallY());
    }

}
