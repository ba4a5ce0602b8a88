/*
 * Shows a payment dialog that offers Alipay or WeChat, each paid directly or by QR scan, or a
 * phone-carrier recharge card, and starts a payment request from the user's choice. onCreateView
 * inflates the layout through ReflectResource and calls initView, which binds the widgets, fills
 * both panels with role name, amount and qq text, and wires the listeners. The tab listener sets
 * the shared status field and swaps panels. The pay buttons and the card-type group turn status
 * into payType, an index into payTypeArray whose code pay sends to OriginalHttpUtils.payStart with
 * this fragment as the callback. setSYSWPayParameter, setQq and setRootUrl must run before the
 * view is created, because initView reads their values once.
 */
package com.sdk.p.utils.widget;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.p.utils.SYSWPay;
import com.sdk.p.utils.callback.HttpResultCallback;
import com.sdk.p.utils.callback.NoDoubleClickListener;
import com.sdk.p.utils.model.SYSWPayParameter;
import com.sdk.p.utils.resloader.ReflectResource;
import com.sdk.p.utils.util.DialogUtils;
import com.sdk.p.utils.util.OriginalHttpUtils;
import com.sy.sdk.utls.ScreenUtl;
import com.sdk.p.utils.util.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyMethodDialog extends DialogFragment implements HttpResultCallback<JSONObject> {
    /**
     * These constants are indices into payTypeArray, not the codes sent to the server. For
     * example, WECHATQR = 3 selects payTypeArray[3] = 3, and CDMA = 6 selects 9.
     */
    private static final int ALIPAY = 0;
    private static final int ALIPAYQR = 1;
    private static final int WECHAT = 2;
    private static final int WECHATQR = 3;
    private static final int CMCC = 4;
    private static final int WCDMA = 5;
    private static final int CDMA = 6;
    /**
     * Server pay-type codes, ordered to match the index constants above, so ALIPAY through CDMA
     * map to 11, 1, 4, 3, 7, 8, 9.
     */
    private int[] payTypeArray = {11, 1, 4, 3, 7, 8, 9};
    /**
     * Only the tab listener in initListener writes this field. The pay buttons read it to decide
     * which payType to use.
     */
    private int status;//0表示点击支付宝支付 支付宝扫码支付;1表示点击微信支付 微信扫码方式支付;2表示充值卡支付
    private SYSWPayParameter payParameter;
    private Context mContext;
    private ImageView closeView;
    private RadioGroup radioGroup;
    private View cardPayView;
    /**
     * statuHeight, screenHeight and screenWidth are refreshed by calculateDialogSize on every
     * start and rotation. dp10 is 10dp in pixels, set once in onCreateView.
     */
    private int statuHeight;
    private int screenHeight;
    private int screenWidth;
    private int dp10;
    private View alipayWechatPayView;
    private TextView alipayWechatAccountTv;
    private TextView alipayWechatAmountTv;
    private TextView alipayWechatQqTv;
    private TextView alipayWechatQrTv;

    private TextView cardAccountTv;
    private TextView cardAmountTv;
    private TextView cardQqTv;

    private ReflectResource resource;
    private TextView alipayWechatPayTv;
    private TextView cardPayTv;

    private GridView cardGridView;
    private DenominationAdapter adapter;
    private int[] denominations = new int[]{10, 20, 30, 50, 100, 200, 300, 500};
    /**
     * Card face values for CDMA. This list has no 500 entry, which is why the adapter position is
     * reset whenever the list is swapped.
     */
    private int[] cdmaDenominations = new int[]{10, 20, 30, 50, 100, 200, 300};
    private RadioGroup cardRadioGroup;
    private EditText cardNumEt;
    private EditText cardPwdEt;
    /**
     * Starts at 0 (ALIPAY) and always holds one of the index constants, never a server code.
     */
    private int payType;
    private String qq = "";
    private String rootUrl = "";

    /**
     * Resolves every widget by resource name through ReflectResource, so each name must exist in
     * the layout_pay layout or the cast target will be missing.
     */
    private void findById(View view) {
        radioGroup = (RadioGroup) resource.getWidgetView(view, "id_payment_method_radiogroup");
        closeView = (ImageView) resource.getWidgetView(view, "id_payment_method_close");
        cardPayView = resource.getWidgetView(view, "rechargeable_card");

        alipayWechatPayView = resource.getWidgetView(view, "alipay_wechat");
        alipayWechatAccountTv = (TextView) resource.getWidgetView(view, "id_alipy_wechat_account");
        alipayWechatAmountTv = (TextView) resource.getWidgetView(view, "id_alipy_wechat_amount");
        alipayWechatQqTv = (TextView) resource.getWidgetView(view, "id_alipy_wechat_qq");
        alipayWechatPayTv = (TextView) resource.getWidgetView(view, "id_alipay_wechat_payTv");
        alipayWechatQrTv = (TextView) resource.getWidgetView(view, "id_alipay_wechat_qrTv");

        cardAccountTv = (TextView) resource.getWidgetView(view, "id_rechargeable_card_type_account");
        cardAmountTv = (TextView) resource.getWidgetView(view, "id_rechargeable_card_type_amount");
        cardQqTv = (TextView) resource.getWidgetView(view, "id_rechargeable_card_qq");
        cardPayTv = (TextView) resource.getWidgetView(view, "id_rechargeable_card_recharge_now");
        cardGridView = (GridView) resource.getWidgetView(view, "id_rechargeable_card_gridView");

        cardNumEt = (EditText) resource.getWidgetView(view, "id_rechargeable_card_cardNum");
        cardPwdEt = (EditText) resource.getWidgetView(view, "id_rechargeable_card_cardPwd");

        cardRadioGroup = (RadioGroup) resource.getWidgetView(view, "id_rechargeable_card_type_radiogroup");

    }

    private void initListener(View view) {
        closeView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int phone = resource.getWidgetViewID("id_payment_method_phone");
                int alipay = resource.getWidgetViewID("id_payment_method_alipay");

                // The phone tab passes 1 to show the card panel. Every other tab passes 0 to show
                // the Alipay/WeChat panel.
                setViewVisibility(checkedId == phone ? 1 : 0);

                alipayWechatPayTv.setText(checkedId == alipay ? "支付宝支付" : "微信支付");
                // Alipay maps to 0, phone to 2, and anything else (the WeChat tab) to 1.
                status = checkedId == alipay ? 0 : (checkedId == phone ? 2 : 1);
                if (checkedId == phone) {
                    // Resetting to CMCC, clearing the fields and re-checking the CMCC card type
                    // keeps payType in step with the card panel each time it is reopened. adapter
                    // is already built here, because setCardPayView runs before initListener.
                    payType = CMCC;
                    if (adapter != null) {
                        adapter.setCurrentItem(0);
                        cardNumEt.setText("");
                        cardPwdEt.setText("");
                        cardRadioGroup.check(resource.getWidgetViewID("id_rechargeable_card_type_CMCC"));
                    }
                }
            }
        });
        // Starts on the Alipay tab. The extra background colour marks that button.
        radioGroup.check(resource.getWidgetViewID("id_payment_method_alipay"));
        ((RadioButton) resource.getWidgetView(view, "id_payment_method_alipay")).setBackgroundColor(resource.getColor("pay_bt_bg"));
        setOnClickListener();
    }

    private void setOnClickListener() {
        alipayWechatPayTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // With status 2 payType is left as the card type, but this panel is hidden in that
                // state.
                if (status == 0) {
                    payType = ALIPAY;
                } else if (status == 1) {//0表示点击支付宝支付 支付宝扫码支付;1表示点击微信支付 微信扫码方式支付
                    payType = WECHAT;
                }
                // Card number, password and denomination are sent as "0" because no card is
                // involved. For example, WeChat direct gives payType 2, so server code 4 is sent.
                pay("0", "0", "0", payTypeArray[payType]);
            }
        });
        alipayWechatQrTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (status == 0) {
                    payType = ALIPAYQR;
                } else if (status == 1) {//0表示点击支付宝支付 支付宝扫码支付;1表示点击微信支付 微信扫码方式支付
                    payType = WECHATQR;
                }
                pay("0", "0", "0", payTypeArray[payType]);
            }
        });
        cardPayTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Card payment proceeds only when the phone tab is active (status 2).
                if (status == 0 || status == 1) {
                    return;
                }
                String cardNum = cardNumEt.getText().toString();
                String cardPwd = cardPwdEt.getText().toString();
                if (TextUtils.isEmpty(cardNum)) {
                    Toast.makeText(mContext, "请输入充值卡卡号!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(cardPwd)) {
                    Toast.makeText(mContext, "请输入充值卡密码!", Toast.LENGTH_SHORT).show();
                    return;
                }
                int denomination = adapter.getDenomination();
                // The card must cover the order. For example, with a money value of 30, a 20 card
                // shows the toast, while a 50 card goes on to pay.
                if (denomination < payParameter.getMoney()) {
                    Toast.makeText(mContext, "充值卡面额小于充值金额!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Here payType is CMCC, WCDMA or CDMA from the card-type group, so the code sent
                // is 7, 8 or 9.
                pay(cardNum, cardPwd, String.valueOf(denomination), payTypeArray[payType]);
            }
        });
    }

    private void pay(String cardNum, String cardPwd, String denomination, int payType) {
        SdkLog.d("status is " + status + " payType is " + payType);
        OriginalHttpUtils.payStart(0, payParameter, rootUrl, payType, cardNum, cardPwd, denomination, this);
    }

    /**
     * The parameter shadows the status field: 0 shows the Alipay/WeChat panel and 1 shows the card
     * panel. Other values change nothing. Visibility is only set when it differs from the current
     * value.
     */
    private void setViewVisibility(int status) {
        if (status == 0) {
            if (cardPayView.getVisibility() != View.GONE) {
                cardPayView.setVisibility(View.GONE);
            }
            if (alipayWechatPayView.getVisibility() != View.VISIBLE) {
                alipayWechatPayView.setVisibility(View.VISIBLE);
            }
        } else if (status == 1) {
            if (alipayWechatPayView.getVisibility() != View.GONE) {
                alipayWechatPayView.setVisibility(View.GONE);
            }
            if (cardPayView.getVisibility() != View.VISIBLE) {
                cardPayView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView(View rootView) {
        SdkLog.i("initView");
        // Without a payment parameter no widget is bound and no listener is set, so the dialog
        // shows the bare layout.
        if (null != payParameter) {
            findById(rootView);

            // The order matters: findById must bind the widgets first, and setCardPayView must
            // create the adapter before initListener can use it.
            setAlipayWechatPayView();

            setCardPayView();

            initListener(rootView);
        }
    }

    private void setAlipayWechatPayView() {
        SdkLog.i("setAlipayWechatPayView");
        alipayWechatAccountTv.setText("角色名:" + payParameter.getRoleName());
        alipayWechatAmountTv.setText("充值金额:" + payParameter.getMoney());
        alipayWechatQqTv.setText(qq);

        alipayWechatQrTv.setText("扫码支付");
        alipayWechatPayTv.setText("支付宝支付");
    }

    private void setCardPayView() {
        SdkLog.i("setCardPayView");
        cardAccountTv.setText("角色名:" + payParameter.getRoleName());
        cardAmountTv.setText("充值金额:" + payParameter.getMoney());
        cardQqTv.setText(qq);
        cardPayTv.setText("立即充值");

        // The adapter starts with the full denomination list, which matches the CMCC default.
        adapter = new DenominationAdapter(denominations, mContext);
        cardGridView.setAdapter(adapter);
        cardGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setCurrentItem(position);
            }
        });
        cardRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int cmcc = resource.getWidgetViewID("id_rechargeable_card_type_CMCC");
                int wcdma = resource.getWidgetViewID("id_rechargeable_card_type_WCDMA");
                int cdma = resource.getWidgetViewID("id_rechargeable_card_type_CDMA");

                // Each line replaces payType only on its own match, so an unrecognised id keeps
                // the previous card type.
                payType = checkedId == cmcc ? CMCC : payType;
                payType = checkedId == wcdma ? WCDMA : payType;
                payType = checkedId == cdma ? CDMA : payType;
                if (checkedId == cdma) {
                    adapter.setDenominations(cdmaDenominations);
                } else {
                    adapter.setDenominations(denominations);
                }
                // Going back to the first entry keeps the selection inside the list. For example,
                // a previous pick at index 7 (500) would not exist in the seven-item CDMA list.
                adapter.setCurrentItem(0);
            }
        });
    }

    /**
     * Logging calls toString on the argument, so a null parameter throws here instead of being
     * stored.
     */
    public void setSYSWPayParameter(SYSWPayParameter payParameter) {
        SdkLog.i("payParams is " + payParameter.toString());
        this.payParameter = payParameter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The size is recomputed so the dialog follows the new orientation's width and height.
        super.onConfigurationChanged(newConfig);
        calculateDialogSize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity serves as the context for resources, screen measurement and toasts.
        // resource and dp10 must be set before initView and calculateDialogSize use them.
        mContext = this.getActivity();
        resource = ReflectResource.getInstance(mContext);
        dp10 = ScreenUtl.getInstance(mContext).dip2px(10.0F);
        View rootView = resource.getLayoutView("layout_pay");
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the card number and
        // password fields inside the dialog window.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        getDialog().setCanceledOnTouchOutside(false);// 外部点击不取消
        initView(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        // The window size is applied before the dialog becomes visible.
        calculateDialogSize();
        super.onStart();
    }

    /**
     * 计算窗口大小，状态栏的高度要从屏幕的高度中减除
     */
    private void calculateDialogSize() {
        statuHeight = ScreenUtl.getInstance(mContext).getStatusBarHeight();
        screenHeight = ScreenUtl.getInstance(mContext).getScreenHeight();
        screenWidth = ScreenUtl.getInstance(mContext).getScreenWidth();

        int height;
        int width;
        // In landscape, height comes from the shorter screen side minus the status bar and 40dp,
        // and width is height × 4 / 3. For example, with 1920×1080, a 60 status bar and dp10 = 30:
        // height = 1080 − 60 − 120 = 900 and width = 900 / 3 × 4 = 1200.
        if (!ScreenUtl.isScreenOriatationPortrait(mContext)) {// 横屏

            height = screenHeight > screenWidth ? screenWidth : screenHeight;
            height = height - statuHeight - dp10 * 4;//dialog的高度减去statuHeight和上下padding的高度
            width = height / 3 * 4;
        } else {//竖屏
            // In portrait, for example 1080×1920 with a 60 status bar and dp10 = 30: width = 1080
            // − 120 = 960 and height = (1920 − 60) / 2 = 930.
            width = screenWidth - dp10 * 4;//dialog的宽度减去左右padding的宽度
            height = (screenHeight - statuHeight) / 2;
        }
        SdkLog.i("statuHeight is " + statuHeight + " screenHeight is " + screenHeight + " screenWidth is " + screenWidth + " height is " + height);
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onSuccessCall(int what, JSONObject responseObj) {
        SdkLog.d("请求成功");
        // The player closed the dialog before the answer came: nothing to show it on.
        if (getActivity() == null) {
            return;
        }
        try {
            int state = responseObj.getInt("state");
            // Only state 1 carries a url. The payment continues in a web dialog tied to the order
            // id and rootUrl, and this dialog closes.
            if (1 == state) {
                String url = responseObj.getString("url");
                DialogUtils.showPayWebDialog(getActivity(), payParameter.getOrderID(), rootUrl, url);
                dismiss();
            } else {
                // Any other state shows the server's msg and keeps the dialog open, so the user
                // can pick another method.
                Toast.makeText(getActivity(), responseObj.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A reply without the expected keys is only logged, and the user sees no message.
            SdkLog.e(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorCall(int what, String errorMsg) {
        SdkLog.e(errorMsg);
        // Network failures go to the global pay callback, and this dialog stays open.
        SYSWPay.getCallback().onPayError();
    }

    public void setQq(String qq) {
        // Shown in both panels. It must be set before the view is created, because initView reads
        // it once.
        this.qq = qq;
    }

    public void setRootUrl(String rootUrl) {
        // Used both for the payment request and for the web dialog opened on success.
        this.rootUrl = rootUrl;
    }
}
