/*
 * Polls a payment-query endpoint for one order and reports the result to the registered pay
 * callback. Each start with an "orderId" extra replaces any running poll with a Timer whose task
 * posts to the handler, which calls request() every five seconds; replies return through
 * onSuccess. A paid order loads the returned URL in the pay dialog's WebView and sends SUCCESS to
 * mHandler, which reports once, cancels the timer and stops the service. A message posted ten
 * minutes ahead reports failure instead, and the static isSuccess flag, set by cancleTimer and
 * cleared in onDestroy, blocks further requests and callbacks.
 */
package com.sy.sdk.ui.server;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.ui.dialog.PayDialog;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.HttpManager;

import java.util.Timer;
import java.util.TimerTask;

public class PayQueryServer extends Service implements RequestCallback {

	private String orderId = "";// 订单id
	private Context context;
	private PayDialog dialog;
	private WebView webView;
	private String url;
	private final static int SUCCESS = 1;
	private final static int FAIL = 3;
	private final static int CANCLE = 4;
	private Timer timer;
	private TimerTask task;
	/**
	 * Period in milliseconds between polls, passed to timer.schedule.
	 */
	private int time = 5000; // 默认轮询间隔时间为5s
	int loadTimece = 0; // 加载次数
	/**
	 * Static, so it survives across instances until onDestroy clears it; while true, queued polls
	 * skip request() and mHandler skips reporting.
	 */
	private static boolean isSuccess = false; // 是否成功

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// What -1 means here: the ten-minute timeout scheduled in onStartCommand, which fires
			// only if no result arrived first.
			if (-1 == msg.what) {
				cancleTimer();
				if (CallbackManager.payCallback != null) {
					CallbackManager.payCallback.onPayFail(""); // 超过十分钟，不再轮询
					stopSelf();
				}
			}
			super.handleMessage(msg);
		};

	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (CallbackManager.getPayCallback() != null) {
				Log.i("SYSDK", "isSuccess is   " + isSuccess);
				// Guards against reporting twice, since cancleTimer sets the flag right after the
				// first report.
				if (!isSuccess) {
					switch (msg.what) {

					case SUCCESS:
						Log.i("SYSDK", "pay success call");
						CallbackManager.getPayCallback().onPaySuccess();
						break;
					case FAIL:
						Log.i("SYSDK", "pay fail call");
						CallbackManager.getPayCallback().onPayFail("");
						break;
					case CANCLE:
						CallbackManager.getPayCallback().onPayCancle();
						break;

					}
				}
				cancleTimer();
				stopSelf();
			}
		};
	};

	/**
	 * 取消定时器
	 */
	private void cancleTimer() {

		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Set here so any poll already posted before the timer was cancelled does nothing when it
		// runs.
		isSuccess = true;
		handler.removeMessages(-1);
	}

	/**
	 * 加载网页
	 */
	private void loadWeb() {

		Log.i("SYSDK", "加载网页");

		if (dialog != null && !TextUtils.isEmpty(url)) {
			webView = dialog.webView;
			if (webView != null) {
				webView.loadUrl(url);
			}

		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		isSuccess = false;
		super.onDestroy();
	}

	/**
	 * 开始轮询请求支付结果
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("SYSDK", "start payQuery service");

		if (null != intent && intent.hasExtra("orderId")) {
			context = getApplicationContext();
			dialog = PayDialog.getPayDialog();
			orderId = intent.getStringExtra("orderId");
			// A new order replaces the one being polled, so the old timer and timeout stop here.
			if (timer != null) {
				timer.cancel();
			}
			handler.removeMessages(-1);
			timer = new Timer();
			task = new TimerTask() {

				@Override
				public void run() {

					// TimerTask runs on the timer's background thread; posting moves request()
					// onto the thread that created the service.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Log.i("SYSDK", "start timer");
							if (!isSuccess) {
								request();
							}

						}
					});

				}
			};
			// First poll after 100 ms, then one every time ms (5000 by default).
			timer.schedule(task, 100, time);

			// 十分钟取消本次
			Message msg = new Message();
			msg.what = -1;
			// 600000 ms is ten minutes.
			handler.sendMessageDelayed(msg, 600000);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onSuccess(int method, ResultItem resultItem) {

		Log.i("SYSDK", "返回");
		// Only a status of 1 is read further; any other reply just logs its msg and the next poll
		// tries again.
		if (1 == resultItem.getIntValue("status")) {
			ResultItem data = resultItem.getItem("data");
			url = data.getString("url");
			Log.i("SYSDK", "加载网页地址为url:" + url);
			// 订单状态为1或2时视为支付成功
			if (1 == data.getIntValue("order_status")
					|| 2 == data.getIntValue("order_status")) {
				loadWeb();
				mHandler.sendEmptyMessage(SUCCESS);
			}
		}
		else{
			Log.i("SYSDK", "错误信息为:" +resultItem.getString("msg"));
		}
	}

	/**
	 * Failed requests are ignored, so the timer keeps polling until success or the ten-minute
	 * timeout.
	 */
	@Override
	public void onError(int methodId, String message) {

	}

	/**
	 * 请求轮询
	 */
	void request() {
		Log.i("SYSDK", "request");
		HttpManager.payQuery(1, context, this, orderId, BTSDKConstants.appKey);
	}

}
