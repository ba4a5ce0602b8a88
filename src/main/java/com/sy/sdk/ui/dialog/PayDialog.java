/*
 * Hosts a payment web page in a WebView and starts PayQueryServer for the order when the view is
 * built. The caller sets the url, orderId, amount and payStyle before showing, since onCreateView
 * reads them once through initView. Links using http or https load in the same WebView. Any other
 * scheme goes to the system as a view intent, and if that fails for an Alipay or WeChat scheme the
 * user is offered a download page. A static field keeps the most recently created instance for
 * getPayDialog, and onStart resizes the window in landscape.
 */
package com.sy.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.ui.server.PayQueryServer;
import com.sy.sdk.utls.ScreenUtl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class PayDialog extends DialogFragment {

	public WebView webView;
	private Context mContext;
	private ReflectResource resource;
	private String url;
	private ImageView closeImage;
	private float amount;
	private String orderId;
	private int payStyle;
	private float origPrice;
	private int dp10;
	private int statuHeight;
	private int screenHeight;
	
	// Set in init to each newly created instance. Nothing in this class clears it, so after
	// dismissal it still points at the last dialog.
	public static PayDialog payDialog;
	public static PayDialog getPayDialog() {
		return payDialog;
	}

	private void init(Context context) {
		mContext = context;
		resource = ReflectResource.getInstance(mContext);
		payDialog = this;
	}

	@SuppressWarnings("deprecation")
	private void initView(View view) {

		// The service starts before any widget is set up, using the orderId, amount and payStyle
		// given by the setters. An unset orderId is sent as null.
		startServer(orderId);
		closeImage = (ImageView) resource.getWidgetView(view, "id_pay_close");
		webView = (WebView) resource.getWidgetView(view, "id_pay_webView");
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		// A cached copy is used even when it has expired; the network is used only when no copy
		// exists.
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
				Log.i("SYSDK", "url is " + url);
				// Web schemes stay in this WebView. The true returned below tells the WebView not
				// to load the url itself as well.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
				} else {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						// A custom scheme goes to whichever app registers it. startActivity throws
						// when no app does, which leads to the install prompts below.
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						// A url starting with "alipays:" also starts with "alipay", so either
						// prefix shows the Alipay prompt. Other schemes that no app handles only
						// print the stack trace.
						if(url.startsWith("alipays:") || url.startsWith("alipay")) {
							new AlertDialog.Builder(mContext).setMessage("未检测到支付宝客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Uri alipayUrl = Uri.parse("https://d.alipay.com");
									startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
								}
							}).setNegativeButton("取消",null).show();
						}
						if(url.startsWith("weixin:")) {
							new AlertDialog.Builder(mContext).setMessage("未检测到微信客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Uri weChatUrl = Uri.parse("https://weixin.qq.com");
									startActivity(new Intent(Intent.ACTION_VIEW, weChatUrl));
								}
							}).setNegativeButton("取消",null).show();
						}
					}
				}
				return true;
			}

		});
		// throttleFirst passes the first tap and drops further taps within 1000 ms, so a quick
		// double tap calls dismiss() only once.
		RxView.clicks(closeImage).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				dismiss();
			}
		});
	}

	private void startServer(String orderId) {
		Intent intent = new Intent();
		intent.putExtra("orderId",orderId);
		intent.putExtra("amount", amount);
		intent.putExtra("payStyle", payStyle);
		intent.setClass(mContext, PayQueryServer.class);
		mContext.startService(intent);
	}

	@Override
	public void dismiss() {
		DialogManager.getInstance().removeDialog(this);
		super.dismiss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Back cancels the dialog without calling dismiss(), so it leaves the manager here as well.
		DialogManager.getInstance().removeDialog(this);
		super.onCancel(dialog);
	}

	// Asks the package manager for activities that handle a VIEW intent for the string. An empty
	// list, as for a scheme with no installed app, gives false.
	public boolean isValid(String string) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(string));
		PackageManager packageManager = mContext.getPackageManager();
		List<ResolveInfo> resolves = packageManager.queryIntentActivities(intent, 0);
		return !resolves.isEmpty();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContext = getActivity();
		dp10 = ScreenUtl.getInstance(mContext).dip2px(10);
		statuHeight = ScreenUtl.getInstance(mContext).getStatusBarHeight();
		screenHeight = ScreenUtl.getInstance(mContext).getScreenHeight();
		DialogManager.getInstance().addManager(this);
		init(mContext);
		View view = resource.getLayoutView("dialog_pay");
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
		getDialog().setCanceledOnTouchOutside(false);
		initView(view);
		return view;
	}

	@Override
	public void onStart() {
		// In portrait the default dialog size is kept. In landscape the size is set before
		// super.onStart shows the window.
		if (!ScreenUtl.isScreenOriatationPortrait(mContext)) {
			// Example: a screen height of 1080, a status bar of 60 and dp10 of 30 give a height of
			// 1080 - 60 - 60 = 960. Integer division makes 960 / 9 equal 106, so the width is
			// 1060.
			int height =  screenHeight - statuHeight - dp10*2;
			int width =  height / 9 * 10;
			getDialog().getWindow().setLayout(width, height);
		}
		super.onStart();
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrigPrice(float origPrice) {
		this.origPrice = origPrice;
	}

	public void setPayStyle(int payStyle) {
		this.payStyle = payStyle;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
