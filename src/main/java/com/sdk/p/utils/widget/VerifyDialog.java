/*
 * Shows a payment web page inside a dialog fragment built entirely in code, with a title row and a
 * close icon above a WebView. onCreateView builds the layouts and calls initView. initWebView then
 * loads url, starts PayQueryServer with orderId and rootUrl, and registers the dialog as a query
 * callback, so the three setters must run before the dialog is shown. When a query result arrives,
 * onQuerySuccess loads the returned url. The window is resized in onStart and on each
 * configuration change, and dismiss tears down the WebView before closing.
 */
package com.sdk.p.utils.widget;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.p.utils.callback.NoDoubleClickListener;
import com.sdk.p.utils.callback.OnQueryCallback;
import com.sdk.p.utils.resloader.ReflectResource;
import com.sdk.p.utils.server.PayQueryServer;
import com.sdk.p.utils.util.CallbackManager;
import com.sy.sdk.utls.ScreenUtl;
import com.sdk.p.utils.util.SdkLog;

public class VerifyDialog extends DialogFragment implements OnQueryCallback {
    private int statuHeight;
    private int screenHeight;
    private int screenWidth;
    /**
     * Ten dp in pixels, set in onCreateView. It is the unit for padding, margins and the size
     * allowances in calculateDialogSize.
     */
    private int dp10;

    private String url;
    private String orderId;
    private String rootUrl;

    private TextView textView;
    private ImageView imageView;
    private WebView webView;

    private LinearLayout linearLayout;
    private RelativeLayout relativeLayout;

    private ReflectResource resource;

    /**
     * Sizes the window from current screen metrics. In landscape, height is the screen height
     * minus the status bar minus 2*dp10, and width is 4/3 of that height. Example: screenHeight
     * 1080, statuHeight 60 and dp10 30 give height 960 and width 960/3*4 = 1280; the division
     * happens before the multiply. In portrait, height leaves 6*dp10 and width leaves 4*dp10. It
     * needs dp10 set and the dialog created.
     */
    private void calculateDialogSize() {
        statuHeight = ScreenUtl.getInstance(getActivity()).getStatusBarHeight();
        screenHeight = ScreenUtl.getInstance(getActivity()).getScreenHeight();
        screenWidth = ScreenUtl.getInstance(getActivity()).getScreenWidth();

        int height = 0;
        int width = 0;

        if (!ScreenUtl.isScreenOriatationPortrait(getActivity())) {
            height = screenHeight - statuHeight - 2 * dp10;
            width = height / 3 * 4;
        } else {
            height = screenHeight - statuHeight - 6 * dp10;
            width = screenWidth - 4 * dp10;
        }
        SdkLog.i("statuHeight is " + statuHeight + " screenHeight is " + screenHeight + " screenWidth is " + screenWidth
                + " height is " + height);
        getDialog().getWindow().setLayout(width, height);

    }

    /**
     * Adds the title text and close icon to relativeLayout, then appends the WebView below it in
     * linearLayout. Both layouts and resource must already be set by onCreateView.
     */
    private void initView() {
        textView = new TextView(getActivity());
        relativeLayout.addView(textView);
        // The cast holds because addView gave the child default RelativeLayout.LayoutParams from
        // its RelativeLayout parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(dp10, dp10, dp10, dp10);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.setText("充值");

        imageView = new ImageView(getActivity());

        // setBackground exists only from API 16, so older devices get the resource id instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setBackground(resource.getMipmapDrawable("ic_close"));
        } else {
            imageView.setBackgroundResource(resource.getMipmapId("ic_close"));
        }

        relativeLayout.addView(imageView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageView.setLayoutParams(layoutParams);

        // Closing goes through the overridden dismiss, so the WebView is torn down as well.
        imageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dismiss();
            }
        });

        webView = new WebView(getActivity());
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.addView(webView);

        initWebView();
    }

    private void initWebView() {
        webView.getSettings().setBuiltInZoomControls(false);

        webView.getSettings().setDisplayZoomControls(false);

        // Cached content is used whenever it is present, even if stale, before going to the
        // network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SdkLog.i("url is " + url);
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    // Non-web schemes (payment apps) are handed to the system
                    try {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                            new AlertDialog.Builder(getActivity()).setMessage("未检测到支付宝客户端，请安装后重试。")
                                    .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://d.alipay.com")));
                                        }
                                    }).setNegativeButton("取消", null).show();
                        }
                        if (url.startsWith("weixin:")) {
                            new AlertDialog.Builder(getActivity()).setMessage("未检测到微信客户端，请安装后重试。")
                                    .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://weixin.qq.com")));
                                        }
                                    }).setNegativeButton("取消", null).show();
                        }
                    }
                }

                return true;
            }
        });

        // The service receives orderId and rootUrl as extras, so both must be set before the view
        // is created.
        startServer(orderId);

        // Registration is undone in onDestroy, so results stop reaching this dialog once the
        // fragment is destroyed.
        CallbackManager.registerQueryCallback(this);
    }

    private void startServer(String orderId) {
        Intent intent = new Intent();

        intent.putExtra("orderId", orderId);
        intent.putExtra("rootUrl", rootUrl);

        intent.setClass(getActivity(), PayQueryServer.class);
        getActivity().startService(intent);
    }

    @Override
    public void dismiss() {
        // Detach before destroy, load a blank page to stop the current one, then null the field so
        // onQuerySuccess, and a load it has already posted, skip loading.
        if (webView != null) {
            if (linearLayout != null)
                linearLayout.removeView(webView);

            webView.removeAllViews();
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.destroy();
            webView = null;
        }

        super.dismiss();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A rotation can switch calculateDialogSize between its landscape and portrait branches,
        // so the window is resized with freshly read metrics.
        super.onConfigurationChanged(newConfig);
        calculateDialogSize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        resource = ReflectResource.getInstance(getActivity());

        // Window features must be requested before content is added, so this runs before the view
        // is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));

        getDialog().setCanceledOnTouchOutside(false);

        // dp10 is needed by initView and calculateDialogSize, so it is computed before either of
        // them runs.
        dp10 = ScreenUtl.getInstance(getActivity()).dip2px(10.0F);
        statuHeight = ScreenUtl.getInstance(getActivity()).getStatusBarHeight();
        screenHeight = ScreenUtl.getInstance(getActivity()).getScreenHeight();
        screenWidth = ScreenUtl.getInstance(getActivity()).getScreenWidth();

        linearLayout = new LinearLayout(getActivity());
        relativeLayout = new RelativeLayout(getActivity());

        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(dp10, dp10, dp10, dp10);

        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // relativeLayout is added first, so the title row sits above the WebView that initView
        // appends later.
        linearLayout.addView(relativeLayout);
        
        initView();
        return linearLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        CallbackManager.unRegisterQueryCallback(this);
    }

    @Override
    public void onQuerySuccess(final String url) {
        // post runs the load on the WebView's own thread, whatever thread delivers the result.
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // dismiss may have come in between
                    if (webView != null)
                        webView.loadUrl(url);
                }
            });
        }
    }

    @Override
    public void onStart() {
        // The window size is applied before super.onStart shows the dialog.
        calculateDialogSize();
        super.onStart();
    }

    /**
     * The setters only store values that are read when the view is created. Calling them
     * afterwards neither reloads the page nor restarts the service.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
