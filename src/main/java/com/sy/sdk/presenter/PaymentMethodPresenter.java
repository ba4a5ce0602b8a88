/*
 * Builds and runs a payment-choice dialog. It inflates up to four pages (Alipay, WeChat, prepaid
 * card and platform coin) into a ViewPager and switches between them from a RadioGroup. Tapping a
 * pay button sends a request through HttpManager.startPay. The view supplies the close button,
 * radio group and pager, and ReflectResource looks up every layout, widget, drawable and string by
 * name. initView must be called after construction, and it builds the pages in a fixed order so
 * each page's index matches the index the radio handler selects. Results come back to
 * onSuccess/onError (prepaid cards use their own callback), which open a web payment dialog with
 * the returned order ID and URL and then close this dialog.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.sy.sdk.able.PayDialogCallback;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.adapter.DenominationAdapter;
import com.sy.sdk.adapter.MyViewPageAdapter;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.PayParams;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.dialog.PaymentMethodDialog;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.CharUtil;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.PaymentMethodView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

//点击支付方式的逻辑
@SuppressLint({"ClickableViewAccessibility", "NewApi"})
public class PaymentMethodPresenter implements PayDialogCallback, RequestCallback {

    // Singleton obtained from the context in the constructor; every layout, widget, drawable and
    // string used below is fetched through it by name.
    private ReflectResource resource;// 资源管理器
    private Context context;// 上下文
    // Closed through dismiss() after a payment order is returned or when the close button is
    // tapped.
    private PaymentMethodDialog dialog;// 弹出框
    // Supplies the user name shown on each page and the user ID sent with every payment request.
    private BtWanSharedPreferencesUtl sharedPreferencesUtl;
    //点击支付方式时的接口
    private PaymentMethodView view;

    // Holds page views, not Fragment objects; insertion order (Alipay 0, WeChat 1, card 2,
    // platform coin 3) is what the radio handler relies on when it calls setCurrentItem.
    private List<View> fragments = new ArrayList<>();

    private MyViewPageAdapter adapter;
    private DenominationAdapter denominationAdapter;
    // Platform-coin pay button, assigned only in initLuckyCoin; it stays null when the coin page
    // is not built, and checkedCoin depends on it being set.
    private TextView payTv;
    private PayParams payParams;//充值的参数
    // Written only by the payment-method radio handler (0, 1, 3 or 4) and passed to
    // showPayWebDialog; until that handler runs it keeps -1.
    private int payStyle = -1;//支付方式

    // Card type code sent with a prepaid-card payment; it starts at 7, the same value the
    // card-type handler assigns for the CMCC option.
    private int payType = 7;//充值卡类型
    // Passed unchanged as the last argument of every startPay call in this class.
    private int payMode = 1;//支付模式

    // Selectable card face values; the submit check and the request always index this array with
    // currentItem, even while the grid shows denominations1.
    private int[] denominations = new int[]{10, 20, 30, 50, 100, 200, 300, 500};
    // Used for the CDMA card type; it equals the first seven entries of denominations, so indices
    // 0 to 6 give the same value from either array.
    private int[] denominations1 = new int[]{10, 20, 30, 50, 100, 200, 300};
    // Grid position of the chosen face value, kept in step with the adapter's highlight and reset
    // to 0 whenever the card type changes.
    private int currentItem = 0;


    // 依次传进来
    public PaymentMethodPresenter(PaymentMethodView view, Context context, PaymentMethodDialog dialog, Bundle savedInstanceState, PayParams payParams, int payMode) {
        this.context = context;// 上下文
        this.dialog = dialog;// 弹出框
        this.view = view;
        this.resource = ReflectResource.getInstance(context);// 资源管理器，单例
        this.payParams = payParams;//支付参数
        sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance();
        // Replaces the field default of 1 with the caller's mode.
        this.payMode = payMode;
    }

    /**
     * 完成View的初始化
     */
    public void initView() {
        // Pages must be built first because the adapter is created from the filled list.
        initFragments();
        adapter = new MyViewPageAdapter(fragments);
        viewPager().setAdapter(adapter);
        viewPager().setCurrentItem(0);
        // Checks the Alipay option so the radio state matches page 0, which is shown just above.
        RxRadioGroup.checked(radioGroup()).call(resource.getWidgetViewID("id_payment_method_alipay"));
        // throttleFirst lets the first click through and drops further clicks for 100 ms, so a
        // quick double tap closes the dialog only once.
        RxView.clicks(closeView()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                dismiss();
            }
        });
        RxRadioGroup.checkedChanges(radioGroup()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer checkedId) {
                // An ID matching none of the four options, such as -1 when nothing is checked,
                // leaves payStyle and the current page unchanged.
                int i = checkedId;
                int alipay = resource.getWidgetViewID("id_payment_method_alipay");
                int wecat = resource.getWidgetViewID("id_payment_method_wecat");
                int phone = resource.getWidgetViewID("id_payment_method_phone");
                int lucky_coin = resource.getWidgetViewID("id_payment_method_lucky_coin");
                // payStyle skips 2 while the page indices run 0 to 3, so the two numbers are not
                // interchangeable.
                if (i == alipay) {
                    payStyle = 0;
                    viewPager().setCurrentItem(0);
                } else if (i == wecat) {
                    payStyle = 1;
                    viewPager().setCurrentItem(1);
                } else if (i == phone) {
                    payStyle = 3;
                    viewPager().setCurrentItem(2);
                } else if (i == lucky_coin) {
                    payStyle = 4;
                    viewPager().setCurrentItem(3);
                }
            }
        });
        // 拦截触摸，禁止手动滑动切换页面
        viewPager().setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch, so the pager never swipes and pages change
                // only through the radio group.
                return true;
            }
        });
    }

    //关闭提示框
    private void dismiss() {
        // Skips the call when the dialog is absent or already hidden, so repeated close requests
        // act at most once on a visible dialog.
        if (dialog != null && !dialog.isHidden()) {
            dialog.dismiss();
        }
    }

    /**
     * 关闭按钮
     */
    private ImageView closeView() {
        return view.closeView();
    }

    /**
     * RadioGroup，选择支付方式
     */
    private RadioGroup radioGroup() {
        return view.radioGroup();
    }

    /**
     * 显示，选择视图的ViewPager
     */
    private ViewPager viewPager() {
        return view.viewPager();
    }


    //初始化显示界面
    private void initFragments() {
        // The call order fixes each page's index; reordering these calls would make the radio
        // buttons open the wrong page.
        initAlipayFragment();//初始化支付宝界面
        initWeChatFragment();//初始化微信界面
        initRechargeableFragment();//充值卡充值
        //判断是否显示平台币
        if (BTSDKConstants.isShowPlatform()) {
            initLuckyCoin();
        }
    }

    //平台币支付
    private void initLuckyCoin() {
        View fragment_lucky_coin = resource.getLayoutView("fragment_lucky_coin");
        TextView id_lucky_coin_account = (TextView) resource.getWidgetView(fragment_lucky_coin, "id_lucky_coin_account");
        TextView id_lucky_coin_amount = (TextView) resource.getWidgetView(fragment_lucky_coin, "id_lucky_coin_amount");
        // Assigned before refreshCoin runs so its success callback can update this button through
        // checkedCoin.
        payTv = (TextView) resource.getWidgetView(fragment_lucky_coin, "id_lucky_coin_pay");
        TextView id_lucky_coin = (TextView) resource.getWidgetView(fragment_lucky_coin, "id_lucky_coin_lucky_coin");
        TextView id_lucky_coin_origPrice = (TextView) resource.getWidgetView(fragment_lucky_coin, "id_lucky_coin_origPrice");
        TextView id_lucky_coin_dis = (TextView) resource.getWidgetView(fragment_lucky_coin, "id_lucky_coin_dis");

        float currentPrice = payParams.getAmount();
        float originalPrice = payParams.getOrigPrice();
        // Example: an amount of 8 with an original price of 10 shows both lines; an original price
        // of 0 or 8 leaves them as the layout sets them.
        if (originalPrice > 0 && originalPrice > currentPrice) {
            id_lucky_coin_origPrice.setVisibility(View.VISIBLE);
            id_lucky_coin_dis.setVisibility(View.VISIBLE);
            id_lucky_coin_dis.setText(CharUtil.getSpannableTextColor("折扣: " + BTSDKConstants.getDiscount() + "折", BTSDKConstants.getDiscount()));
            id_lucky_coin_origPrice.setText("原价: " + payParams.getOrigPrice() + "元");
        }

        // Starts a balance request; the cached count written below is replaced only when a
        // status-1 reply arrives.
        refreshCoin(id_lucky_coin);


        id_lucky_coin_account.setText("充值账号:" + sharedPreferencesUtl.getUserName());
        id_lucky_coin_amount.setText(CharUtil.getSpannableTextColor("充值金额:" + payParams.getAmount() + "元", payParams.getAmount() + ""));
        id_lucky_coin.setText("您的平台币:" + BTSDKConstants.getPlatformCoin() + "个");
        // Sets the button from the cached balance first; refreshCoin calls this again once the
        // fresh balance is known.
        checkedCoin();
        fragments.add(fragment_lucky_coin);
    }

    //刷新平台币
    private void refreshCoin(final TextView id_lucky_coin) {
        // Errors are ignored, so the cached balance and the button state stay as they were.
        HttpManager.platcoin(9, context, new RequestCallback() {
            @Override
            public void onError(int i, String statusText) {

            }

            @Override
            public void onSuccess(int tag, ResultItem result) {
                if (1 == result.getIntValue("status")) {
                    // The data field must be an integer string; anything else makes
                    // Integer.valueOf throw NumberFormatException inside this callback.
                    BTSDKConstants.setPlatformCoin(Integer.valueOf(result.getString("data")));
                    id_lucky_coin.setText("您的平台币:" + BTSDKConstants.getPlatformCoin() + "个");
                    checkedCoin();
                }
            }
        }, BTSDKConstants.appId, BTSDKConstants.channelId, BTSDKConstants.appKey);
    }

    //检查选择平台币后的情况
    private void checkedCoin() {
        // The balance is compared with the amount times 10; for example, an amount of 6.0 needs 60
        // coins, so 59 disables the button and 60 enables it.
        if (BTSDKConstants.getPlatformCoin() < payParams.getAmount() * 10) {
            payTv.setText("平台币不足");
            payTv.setClickable(false);
            payTv.setFocusable(false);
            Drawable drawable = resource.getDrawable("shape_gray_radius");
            payTv.setBackground(drawable);
        } else {
            payTv.setText("平台币支付");
            payTv.setClickable(true);
            payTv.setFocusable(true);
            Drawable drawable = resource.getDrawable("shape_cut_radius");
            payTv.setBackground(drawable);
            RxView.clicks(payTv).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // Pays with code 10, empty card number and password, and "0" as the face
                    // value; the result goes to this presenter's onSuccess/onError.
                    HttpManager.startPay(1, context, PaymentMethodPresenter.this, BTSDKConstants.appId,
                            BTSDKConstants.channelId,
                            sharedPreferencesUtl.getUserId(), payParams.getServerID(), payParams.getServerNAME(),
                            payParams.getRoleID(), payParams.getRoleNAME(), payParams.getProductID(), payParams.getProductNAME(),
                            10, payParams.getAmount(), payParams.getOrigPrice(), payParams.getExtension(),
                            "", "", "0", BTSDKConstants.appKey, payMode);
                }
            });
        }
    }

    //充值卡充值
    private void initRechargeableFragment() {
        View rechargeable_card = resource.getLayoutView("fragment_rechargeable_card_pay");
        RadioGroup id_rechargeable_card_type_radiogroup = (RadioGroup) resource.getWidgetView(rechargeable_card, "id_rechargeable_card_type_radiogroup");
        TextView id_rechargeable_card_type_account = (TextView) resource.getWidgetView(rechargeable_card, "id_rechargeable_card_type_account");
        TextView id_rechargeable_card_type_amount = (TextView) resource.getWidgetView(rechargeable_card, "id_rechargeable_card_type_amount");
        TextView id_rechargeable_card_type_origPrice = (TextView) resource.getWidgetView(rechargeable_card, "id_rechargeable_card_type_origPrice");
        TextView id_rechargeable_card_type_dis = (TextView) resource.getWidgetView(rechargeable_card, "id_rechargeable_card_type_dis");
        TextView pay_now = (TextView) resource.getWidgetView(rechargeable_card, "id_rechargeable_card_recharge_now");
        GridView id_rechargeable_card_gridView = (GridView) resource.getWidgetView(rechargeable_card, "id_rechargeable_card_gridView");
        final EditText id_rechargeable_card_cardNum = (EditText) resource.getWidgetView(rechargeable_card, "id_rechargeable_card_cardNum");
        final EditText id_rechargeable_card_cardPwd = (EditText) resource.getWidgetView(rechargeable_card, "id_rechargeable_card_cardPwd");
        // The keyboard action moves from the card number to the password, and the password field
        // shows Done.
        id_rechargeable_card_cardNum.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        id_rechargeable_card_cardPwd.setImeOptions(EditorInfo.IME_ACTION_DONE);

        float currentPrice = payParams.getAmount();

        id_rechargeable_card_type_account.setText("充值账号: " + sharedPreferencesUtl.getUserName());
        id_rechargeable_card_type_amount.setText(CharUtil.getSpannableTextColor("充值金额:" + payParams.getAmount() + "元", payParams.getAmount() + ""));

        float originalPrice = payParams.getOrigPrice();
        if (originalPrice > 0 && originalPrice > currentPrice) {
            id_rechargeable_card_type_origPrice.setVisibility(View.VISIBLE);
            id_rechargeable_card_type_dis.setVisibility(View.VISIBLE);
            id_rechargeable_card_type_dis.setText(CharUtil.getSpannableTextColor("折扣: " + BTSDKConstants.getDiscount() + "折", BTSDKConstants.getDiscount()));
            id_rechargeable_card_type_origPrice.setText("原价: " + payParams.getOrigPrice() + "元");
        }

        // The grid starts with all eight values. The click listener below updates both the adapter
        // highlight and currentItem, and the submit check reads currentItem.
        denominationAdapter = new DenominationAdapter(denominations, context);
        id_rechargeable_card_gridView.setAdapter(denominationAdapter);
        id_rechargeable_card_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                denominationAdapter.setCurrentItem(position);
                currentItem = position;
            }
        });
        RxRadioGroup.checkedChanges(id_rechargeable_card_type_radiogroup).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                int id_rechargeable_card_type_CMCC = resource.getWidgetViewID("id_rechargeable_card_type_CMCC");
                int id_rechargeable_card_type_WCDMA = resource.getWidgetViewID("id_rechargeable_card_type_WCDMA");
                int id_rechargeable_card_type_CDMA = resource.getWidgetViewID("id_rechargeable_card_type_CDMA");
                // Each line overwrites payType only when its ID matches, so an unmatched ID keeps
                // the previous type; for example, WCDMA gives 9 and CDMA gives 8.
                payType = integer == id_rechargeable_card_type_CMCC ? 7 : payType;
                payType = integer == id_rechargeable_card_type_WCDMA ? 9 : payType;
                payType = integer == id_rechargeable_card_type_CDMA ? 8 : payType;
                // CDMA shows the seven-value list, and either other type restores all eight.
                if (integer == id_rechargeable_card_type_CDMA) {
                    denominationAdapter.setDenominations(denominations1);
                } else {
                    denominationAdapter.setDenominations(denominations);
                }
                // Resetting to the first value keeps the selection inside whichever list is now
                // shown.
                denominationAdapter.setCurrentItem(0);
                currentItem = 0;
            }
        });
        // A 1000 ms throttle, longer than the 100 ms used on the other buttons, limits repeated
        // card submissions.
        RxView.clicks(pay_now).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                final String cardNum = id_rechargeable_card_cardNum.getText().toString();
                String cardPwd = id_rechargeable_card_cardPwd.getText().toString();
                // The checks run in order (card number, password, face value), and only the first
                // failing one is reported.
                if (TextUtils.isEmpty(cardNum)) {
                    ToastUtls.getInstance().showToast(context, "请输入充值卡账号");
                } else if (TextUtils.isEmpty(cardPwd)) {
                    ToastUtls.getInstance().showToast(context, "请输入充值卡密码");
                } else if (denominations[currentItem] < payParams.getAmount()) {
                    ToastUtls.getInstance().showToast(context, "充值卡面额不能小于充值金额");
                } else {
                    // Card payments use their own callback instead of the presenter. The request
                    // carries payType, the entered card number and password, and the face value as
                    // a string such as "30".
                    HttpManager.startPay(1, context, new RequestCallback() {
                        @Override
                        public void onError(int i, String statusText) {
                            ToastUtls.getInstance().showToast(context, statusText);
                        }

                        @Override
                        public void onSuccess(int tag, ResultItem result) {
                            // Status 1 adds a toast and then handles the order like onSuccess
                            // below: it opens the web dialog with orderID and url, then closes
                            // this dialog.
                            if (1 == result.getIntValue("status")) {
                                ToastUtls.getInstance().showToast(context, "发起成功");
                                ResultItem resultItem = result.getItem("data");
                                String orderId = resultItem.getString("orderID");
                                String payUrl = resultItem.getString("url");

                                DialogUtl.showPayWebDialog(context, orderId, payUrl, payParams.getAmount(), payStyle, payParams.getOrigPrice());

                                dismiss();
                            } else {
                                ToastUtls.getInstance().showToast(context, result.getString("msg"));
                            }
                        }
                    }, BTSDKConstants.appId, BTSDKConstants.channelId, sharedPreferencesUtl.getUserId(),
                            payParams.getServerID(), payParams.getServerNAME(),
                            payParams.getRoleID(), payParams.getRoleNAME(), payParams.getProductID(), payParams.getProductNAME(),
                            payType, payParams.getAmount(), payParams.getOrigPrice(),
                            payParams.getExtension(), cardNum, cardPwd, denominations[currentItem]+"",
                            BTSDKConstants.appKey, payMode);
                }
            }
        });
        // Added third, so this page sits at index 2.
        fragments.add(rechargeable_card);
    }

    /**
     * 初始化微信支付的UI界面
     */
    private void initWeChatFragment() {
        // Inflates the same layout as the Alipay page, giving a separate view instance; only the
        // button text and the payment codes differ.
        View fragment_weixin_pay = resource.getLayoutView("fragment_alipay_wechat_pay");
        TextView id_alipy_wechat_account = (TextView) resource.getWidgetView(fragment_weixin_pay, "id_alipy_wechat_account");
        TextView id_alipy_wechat_amount = (TextView) resource.getWidgetView(fragment_weixin_pay, "id_alipy_wechat_amount");
        TextView id_alipay_wechat_pay = (TextView) resource.getWidgetView(fragment_weixin_pay, "id_alipay_wechat_pay");
        TextView id_alipay_wechat_qr = (TextView) resource.getWidgetView(fragment_weixin_pay, "id_alipay_wechat_qr");
        TextView id_alipy_wechat_origPrice = (TextView) resource.getWidgetView(fragment_weixin_pay, "id_alipy_wechat_origPrice");
        TextView id_alipy_wechat_dis = (TextView) resource.getWidgetView(fragment_weixin_pay, "id_alipy_wechat_dis");
        float currentPrice = payParams.getAmount();//当前价格
        id_alipy_wechat_account.setText("充值账号:" + sharedPreferencesUtl.getUserName());
        id_alipy_wechat_amount.setText(CharUtil.getSpannableTextColor("充值金额:" + payParams.getAmount() + "元", payParams.getAmount() + ""));


        float originalPrice = payParams.getOrigPrice();
        if (originalPrice > 0 && originalPrice > currentPrice) {
            id_alipy_wechat_origPrice.setVisibility(View.VISIBLE);
            id_alipy_wechat_dis.setVisibility(View.VISIBLE);
            id_alipy_wechat_dis.setText(CharUtil.getSpannableTextColor("折扣: " + BTSDKConstants.getDiscount() + "折", BTSDKConstants.getDiscount()));
            id_alipy_wechat_origPrice.setText("原价: " + payParams.getOrigPrice() + "元");
        }
        id_alipay_wechat_pay.setText(resource.getString("wechat_pay"));
        // The direct WeChat button sends code 4, and the scan button below sends 3.
        RxView.clicks(id_alipay_wechat_pay).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //微信
                HttpManager.startPay(1, context, PaymentMethodPresenter.this, BTSDKConstants.appId,
                        BTSDKConstants.channelId,
                        sharedPreferencesUtl.getUserId(), payParams.getServerID(), payParams.getServerNAME(),
                        payParams.getRoleID(), payParams.getRoleNAME(), payParams.getProductID(), payParams.getProductNAME(),
                        4, payParams.getAmount(), payParams.getOrigPrice(), payParams.getExtension(),
                        "", "", "0", BTSDKConstants.appKey, payMode);
            }
        });

        RxView.clicks(id_alipay_wechat_qr).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //微信扫码
                HttpManager.startPay(1, context, PaymentMethodPresenter.this, BTSDKConstants.appId,
                        BTSDKConstants.channelId,
                        sharedPreferencesUtl.getUserId(), payParams.getServerID(), payParams.getServerNAME(),
                        payParams.getRoleID(), payParams.getRoleNAME(), payParams.getProductID(), payParams.getProductNAME(),
                        3, payParams.getAmount(), payParams.getOrigPrice(), payParams.getExtension(),
                        "", "", "0", BTSDKConstants.appKey, payMode);
            }
        });
        // Added second, so this page sits at index 1.
        fragments.add(fragment_weixin_pay);
    }

    /**
     * 初始化支付宝支付的UI界面
     */
    private void initAlipayFragment() {
        // Built first, so this page sits at index 0.
        View fragment_alipay_pay = resource.getLayoutView("fragment_alipay_wechat_pay");
        TextView id_alipy_wechat_account = (TextView) resource.getWidgetView(fragment_alipay_pay, "id_alipy_wechat_account");
        TextView id_alipy_wechat_amount = (TextView) resource.getWidgetView(fragment_alipay_pay, "id_alipy_wechat_amount");
        TextView id_alipay_wechat_pay = (TextView) resource.getWidgetView(fragment_alipay_pay, "id_alipay_wechat_pay");
        TextView id_alipay_wechat_qr = (TextView) resource.getWidgetView(fragment_alipay_pay, "id_alipay_wechat_qr");
        TextView id_alipy_wechat_origPrice = (TextView) resource.getWidgetView(fragment_alipay_pay, "id_alipy_wechat_origPrice");
        TextView id_alipy_wechat_dis = (TextView) resource.getWidgetView(fragment_alipay_pay, "id_alipy_wechat_dis");


        float currentPrice = payParams.getAmount();
        float originalPrice = payParams.getOrigPrice();
        if (originalPrice > 0 && originalPrice > currentPrice) {
            id_alipy_wechat_origPrice.setVisibility(View.VISIBLE);
            id_alipy_wechat_dis.setVisibility(View.VISIBLE);
            id_alipy_wechat_dis.setText(CharUtil.getSpannableTextColor("折扣: " + BTSDKConstants.getDiscount() + "折", BTSDKConstants.getDiscount()));
            id_alipy_wechat_origPrice.setText("原价:" + payParams.getOrigPrice() + "元");
        }

        id_alipy_wechat_account.setText("充值账号:" + sharedPreferencesUtl.getUserName());
        id_alipy_wechat_amount.setText(CharUtil.getSpannableTextColor("充值金额:" + payParams.getAmount() + "元", payParams.getAmount() + ""));
        id_alipay_wechat_pay.setText(resource.getString("alipay_pay"));


        // The direct Alipay button sends code 11, and the scan button below sends 1.
        RxView.clicks(id_alipay_wechat_pay).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //支付宝
                HttpManager.startPay(1, context, PaymentMethodPresenter.this, BTSDKConstants.appId,
                        BTSDKConstants.channelId,
                        sharedPreferencesUtl.getUserId(), payParams.getServerID(), payParams.getServerNAME(),
                        payParams.getRoleID(), payParams.getRoleNAME(), payParams.getProductID(), payParams.getProductNAME(),
                        11, payParams.getAmount(), payParams.getOrigPrice(), payParams.getExtension(),
                        "", "", "0", BTSDKConstants.appKey, payMode);
            }
        });
        RxView.clicks(id_alipay_wechat_qr).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //支付宝扫码
                HttpManager.startPay(1, context, PaymentMethodPresenter.this, BTSDKConstants.appId,
                        BTSDKConstants.channelId,
                        sharedPreferencesUtl.getUserId(), payParams.getServerID(), payParams.getServerNAME(),
                        payParams.getRoleID(), payParams.getRoleNAME(), payParams.getProductID(), payParams.getProductNAME(),
                        1, payParams.getAmount(), payParams.getOrigPrice(), payParams.getExtension(),
                        "", "", "0", BTSDKConstants.appKey, payMode);
            }
        });
        fragments.add(fragment_alipay_pay);
    }

    //关闭弹出框接口实现
    @Override
    public void onCall() {
        // Called through PayDialogCallback so the dialog side can close this presenter's dialog.
        dismiss();
    }

    //请求返回
    @Override
    public void onSuccess(int tag, ResultItem result) {
        // Shared handler for the Alipay, WeChat and platform-coin requests; status 1 means data
        // holds orderID and url.
        if (1 == result.getIntValue("status")) {
            ResultItem resultItem = result.getItem("data");
            String orderId = resultItem.getString("orderID");
            String payUrl = resultItem.getString("url");

            // payStyle is whatever the radio handler last set, not the payment code sent with the
            // request.
            DialogUtl.showPayWebDialog(context, orderId, payUrl, payParams.getAmount(), payStyle, payParams.getOrigPrice());

            dismiss();
        } else {
            // Any other status shows the server's msg and leaves the dialog open for another
            // attempt.
            ToastUtls.getInstance().showToast(context, result.getString("msg"));
        }
    }

    // Network or request failures show the status text and leave the dialog open.
    @Override
    public void onError(int i, String statusText) {
        ToastUtls.getInstance().showToast(context, statusText);
    }
}
