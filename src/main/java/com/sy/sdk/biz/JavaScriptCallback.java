/*
 * Polls the payment status of one order once a web page calls startRequest, and turns the answer
 * into a pay success, fail or cancel callback that also dismisses the pay dialog. The poll thread
 * schedules a query every three seconds plus a three-minute timeout message. Responses arrive in
 * onSuccess, which stops the timer and sends a result code to mHandler. dismiss reports a cancel
 * only while no query response has arrived.
 */
package com.sy.sdk.biz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.ui.dialog.PayDialog;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.HttpManager;

import java.util.Timer;
import java.util.TimerTask;

public class JavaScriptCallback {
	private String orderId = "";
	private Context context;
	private TimerTask task;
	private Timer timer;
	/**
	 * Set by any successful query response, whatever its state; after that, dismiss no longer
	 * reports a cancel.
	 */
	private boolean isCallback = false;
	private PayDialog dialog;
	private static final int SUCCESS = 1;
	private static final int FAIL = 3;
	private static final int CANCLE = 4;

	public JavaScriptCallback(Context context, String orderId, PayDialog dialog) {
		this.context = context;
		this.orderId = orderId;
		this.dialog = dialog;

	}

	/**
	 * Bound to the Looper of the thread constructing this object. Every message, including an
	 * unknown code, ends by dismissing the dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				CallbackManager.payCallback.onPaySuccess();
				break;
			case FAIL:
				CallbackManager.payCallback.onPayFail("");
				break;
			case CANCLE:
				CallbackManager.payCallback.onPayCancle();
				break;
			default:
				break;
			}
			dialog.dismiss();

		}
	};

	public void dismiss() {

		if (!isCallback) {
			if (timer != null) {
				timer.cancel();
			}
			if (task != null) {
				task.cancel();
			}
			mHandler.sendEmptyMessage(CANCLE);

		}

	}

	@JavascriptInterface
	public void startRequest() {
		new MyThread().start();

	}

	class MyThread extends Thread implements RequestCallback {
		boolean isRequest = true;
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(-1== msg.what){
					if (timer != null) {
						timer.cancel();
					}
					if (task != null) {
						task.cancel();
					}
					dialog.dismiss();
					CallbackManager.payCallback.onPayFail("");
				}
				super.handleMessage(msg);
			}
		};
		@Override
		public void run() {
			timer = new Timer();
			task = new TimerTask() {

				@Override
				public void run() {
					handler.post(new Runnable() {

						@Override
						public void run() {
							request();

						}
					});

				}
			};
			// The first query runs after 100 ms, then every 3000 ms (100, 3100, 6100 ms and so
			// on). That gives 60 queries before the 180000 ms timeout message below fires.
			timer.schedule(task, 100, 3 * 1000);
			Message message = new Message();
			message.what = -1;
			handler.sendMessageDelayed(message, 3 * 60 * 1000);
			super.run();

		};

		void request() {
			isRequest = false;
			HttpManager.payQuery(1, context, this, orderId,
					BTSDKConstants.appKey);
		}

		@Override
		public void onError(int id, String response) {
			isRequest = true;

		}

		@Override
		public void onSuccess(int id, ResultItem item) {
			isRequest = true;
			isCallback = true;
			// Only state 1 is acted on. A payState of 0 means fail and 3 means success; any other
			// payState leaves polling running.
			if (1 == item.getIntValue("state")) {
				if (item.getIntValue("payState") == 0) {
					if (timer != null) {
						timer.cancel();
					}
					if (task != null) {
						task.cancel();
					}
					mHandler.sendEmptyMessage(FAIL);

				}
				if (3 == item.getIntValue("payState")) {
					if (timer != null) {
						timer.cancel();
					}
					if (task != null) {
						task.cancel();
					}
					mHandler.sendEmptyMessage(SUCCESS);

				}

			}

		}

	}
}
