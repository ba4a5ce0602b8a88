/*
 * Sends HTTP requests through one lazily built OkHttp client and delivers their outcome to a
 * RequestCallback on the main thread. getHttp, postHttp and postHttpNoLoading each enqueue an
 * asynchronous call with the same browser-like headers. OkHttp runs onFailure or onResponse on a
 * background thread, and these parse a 200 body through BeanUtl into a ResultItem or pick an error
 * text. They then post a SUCCESS or ERROR message carrying the caller's index to a fresh
 * UIHandler, which calls the listener. The static loadTimes counter for timeout retries is shared
 * by all requests, and only getHttp resets it.
 */
package com.sy.sdk.utls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.ResultItem;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtl {

	private static OkHttpClient client;
	private static UIHandler mHandler;

	/**
	 * Count of timeout retries so far, one value for every request in the process; getHttp sets it
	 * to 0, while the post methods start from whatever earlier requests left.
	 */
	private static int loadTimes;

	private static int maxLoadTimes = 3;

	/**
	 * Message codes telling UIHandler whether msg.obj holds a ResultItem (SUCCESS) or an error
	 * text (ERROR); msg.arg1 carries the caller's index in both cases.
	 */
	protected static final int SUCCESS = 18;
	protected static final int ERROR = 19;

	/**
	 * Builds the client on the first call with 10-second connect and read timeouts; later calls
	 * return that same instance whatever context is passed.
	 */
	public static OkHttpClient getClient(Context mContext) {

		if (client == null)
			client = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.readTimeout(10, TimeUnit.SECONDS)
					.build();
		return client;
	}

	/**
	 * Async GET; failures are only logged. A 200 saves the picture as SYSDK/advertisement.png on
	 * external storage.
	 */
	public static void loadImage(Context mContext,String url){
		OkHttpClient client = getClient(mContext);
		Request request = new Request.Builder().url(url).build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e("下载图片",e.toString());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.code() == HttpURLConnection.HTTP_OK){
					// mkdir creates only the SYSDK level, so the external storage root must
					// already exist.
					File dir = new File(Environment.getExternalStorageDirectory(),"SYSDK/");
					if (!dir.exists()){
						dir.mkdir();
					}
					File file = new File(dir,"advertisement.png");
					if (!file.exists()){
						file.createNewFile();
					}
					// The body stream is handed to FileUtl together with the target file; a
					// non-200 response writes nothing.
					FileUtl.inputstreamToFile(response.body().byteStream(), file);
				}
			}
		});
	}

	/**
	 * index is not sent to the server; it is echoed back as the first argument of onSuccess or
	 * onError so a caller can match replies to requests.
	 */
	public static void getHttp(Context mContext,int index,String url,final RequestCallback listener) {

		final OkHttpClient client = getClient(mContext);
		Request.Builder builder = new Request.Builder().url(url);

		builder.addHeader("Cache-Control", "max-age=0");
		builder.addHeader("Accept",
				"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		builder.addHeader("Accept-Charset", "utf-8, iso-8859-1, utf-16, *;q=0.7");
		builder.addHeader("Accept-Language", "zh-CN, en-US");
		builder.addHeader("X-Requested-With", "com.android.browser");

		Request request = builder.build();
		loadTimes = 0;
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, final IOException e) {

						Log.i("SYSDK", "request onFailure ");

						// The timeout path sends a copy of the call with this same callback until the
						// cap; any other failure reports "网络未连接".
						if (e instanceof SocketTimeoutException)
							if (loadTimes < maxLoadTimes) {
								// OkHttp lets a Call run only once, so the retry enqueues a clone
								// with this same callback. With maxLoadTimes 3, loadTimes goes 0,
								// 1, 2, 3 over three retries, and the fourth timeout takes the
								// else branch.
								loadTimes++;
								call.clone().enqueue(this);
							} else {
								if (listener != null) {
									// A new handler per message, bound to the main looper, so the
									// listener runs on the UI thread rather than on OkHttp's
									// worker thread.
									UIHandler mHandler = new UIHandler(listener);
									Message msg = new Message();
									msg.what = ERROR;
									msg.arg1 = index;
									msg.obj = "连接超时...";
									mHandler.sendMessage(msg);
								}
								e.printStackTrace();
							}
						else {
							if (listener != null) {
								UIHandler mHandler = new UIHandler(listener);
								Message msg = new Message();
								msg.what = ERROR;
								msg.arg1 = index;
								msg.obj = "网络未连接";
								if (mHandler != null)
									mHandler.sendMessage(msg);
							}
						}
					}

					@Override
					public void onResponse(Call call, Response response)
							throws IOException {
						// Only 200 and 404 produce a message; any other status leaves the listener
						// without a callback.
						if (response.code() == HttpURLConnection.HTTP_OK) {
							// When the caller is an Activity that is finishing, the body is not
							// read and the listener is not told.
							if (mContext != null
									&& mContext instanceof Activity
									&& ((Activity) mContext).isFinishing()) {
								Log.i("SYSDK",
										"activity is finish and request cancel ....");
								call.cancel();
							} else {
								// string() reads the whole body, which can be consumed only once.
								ResultItem item = BeanUtl
										.getResultItemByJson(response.body()
												.string());
								if (listener != null) {
									UIHandler mHandler = new UIHandler(listener);
									Message msg = new Message();
									msg.what = SUCCESS;
									msg.arg1 = index;
									msg.obj = item;
									mHandler.sendMessage(msg);
								} else
									Log.i("SYSDK", "callback is null ....");
							}
						}

						else if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
							if (listener != null) {
								UIHandler mHandler = new UIHandler(listener);
								Message msg = new Message();
								msg.what = ERROR;
								msg.arg1 = index;
								msg.obj = "未找到服务器...";
								mHandler.sendMessage(msg);
							}
						}
					}
				}

		);
	}

	/**
	 * Shows the loading dialog before enqueueing; both callbacks hide it first, so a timeout retry
	 * runs with no dialog showing. loadTimes is not reset here, so the retries left depend on
	 * earlier requests.
	 */
	public static void postHttp(Context mContext,int index,String url,RequestBody body,final RequestCallback listener) {

		DialogUtl.showLoading(mContext);
		final OkHttpClient client = getClient(mContext);
		Request.Builder builder = new Request.Builder().url(url).post(body);

		builder.addHeader("Cache-Control", "max-age=0");
		builder.addHeader("Accept",
				"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		builder.addHeader("Accept-Charset", "utf-8, iso-8859-1, utf-16, *;q=0.7");
		builder.addHeader("Accept-Language", "zh-CN, en-US");
		builder.addHeader("X-Requested-With", "com.android.browser");

		Request request = builder.build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, final IOException e) {
				DialogUtl.hideLoading();
				try {
					if (e instanceof SocketTimeoutException)
						if (loadTimes < maxLoadTimes) {
							loadTimes++;
							call.clone().enqueue(this);
						} else {
							if (listener != null) {
								UIHandler mHandler = new UIHandler(listener);
								Message msg = new Message();
								msg.what = ERROR;
								msg.arg1 = index;
								msg.obj = "连接超时...";
								mHandler.sendMessage(msg);
							}
							e.printStackTrace();
						}
					else {
						if (listener != null) {
							UIHandler mHandler = new UIHandler(listener);
							Message msg = new Message();
							msg.what = ERROR;
							msg.arg1 = index;
							msg.obj = "连接出错...";
							if (mHandler != null)
								mHandler.sendMessage(msg);
						}
					}
				} catch (NullPointerException exection) {
					if (listener != null) {
						UIHandler mHandler = new UIHandler(listener);
						Message msg = new Message();
						msg.what = ERROR;
						msg.arg1 = index;
						msg.obj = "连接出错...";
						mHandler.sendMessage(msg);
					}
				}

			}

			@Override
			public void onResponse(Call call,final Response response)
					throws IOException {
				DialogUtl.hideLoading();
					if (response.code() == HttpURLConnection.HTTP_OK) {
						ResultItem item = BeanUtl
								.getResultItemByJson(response.body().string());
						if (listener != null) {
							UIHandler mHandler = new UIHandler(listener);
							Message msg = new Message();
							msg.what = SUCCESS;
							msg.arg1 = index;
							msg.obj = item;
							mHandler.sendMessage(msg);
						}
					}
					// A separate if, not else. Like the 200 branch it sends through a handler of
					// its own.
					if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
						if (listener != null) {
							UIHandler mHandler = new UIHandler(listener);
							Message msg = new Message();
							msg.what = ERROR;
							msg.arg1 = index;
							msg.obj = "未找到服务器...";
							mHandler.sendMessage(msg);
						}
					}
			}
		});
	}

	/**
	 * Turns a SUCCESS or ERROR message into onSuccess or onError on the main looper, with msg.arg1
	 * as the index. ERROR calls toString on msg.obj, so every ERROR message must carry a text. Any
	 * other code goes to the superclass and reaches no listener method, and each handled message
	 * clears the static mHandler field.
	 */
	@SuppressLint("HandlerLeak")
	static class UIHandler extends Handler {

		private RequestCallback listener;

		public UIHandler(RequestCallback listener) {
			super(Looper.getMainLooper());
			this.listener = listener;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SUCCESS:
					if (listener != null)
						listener.onSuccess(msg.arg1,(ResultItem) msg.obj);
					else
						Log.i("SYSDK", "listener is null ....");
					break;

				case ERROR:
					if (listener != null)
						listener.onError(msg.arg1,msg.obj.toString());
					break;

				default:
					super.handleMessage(msg);
			}
			mHandler = null;
		}
	}

	/**
	 * Same as postHttp but without a loading dialog, and without its retry: a failure reaches
	 * onError once (see onFailure).
	 */
	public static void postHttpNoLoading(Context mContext,int index,String url,RequestBody body,final RequestCallback listener) {

		final OkHttpClient client = getClient(mContext);
		Request.Builder builder = new Request.Builder().url(url).post(body);

		builder.addHeader("Cache-Control", "max-age=0");
		builder.addHeader("Accept",
				"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		builder.addHeader("Accept-Charset", "utf-8, iso-8859-1, utf-16, *;q=0.7");
		builder.addHeader("Accept-Language", "zh-CN, en-US");
		builder.addHeader("X-Requested-With", "com.android.browser");

		Request request = builder.build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, final IOException e) {
				// A NullPointerException in this block is swallowed by the empty catch below,
				// leaving the listener without any callback.
				try {
					// The cause is compared with the class, so no timeout is retried here: every
					// failure reports "连接超时..." once, which callers such as the channel lookup
					// take as final.
					if (e != null && SocketTimeoutException.class.equals(e.getCause())) {
						if (loadTimes < maxLoadTimes) {
							loadTimes++;
							if (listener != null) {
								UIHandler mHandler = new UIHandler(listener);
								Message msg = new Message();
								msg.what = ERROR;
								msg.arg1 = index;
								msg.obj = "正在重新连接...";
								mHandler.sendMessage(msg);
							}
							call.enqueue(this);
						} else {
							if (listener != null) {
								UIHandler mHandler = new UIHandler(listener);
								Message msg = new Message();
								msg.what = ERROR;
								msg.arg1 = index;
								msg.obj = "连接超时...";
								mHandler.sendMessage(msg);
							}
						}
					} else {
						if (listener != null) {
							UIHandler mHandler = new UIHandler(listener);
							Message msg = new Message();
							msg.what = ERROR;
							msg.arg1 = index;
							msg.obj = "连接超时...";
							mHandler.sendMessage(msg);
						}
					}
				} catch (NullPointerException expection) {
				}

			}

			@Override
			public void onResponse(Call call,final Response response)
					throws IOException {
				// Without a listener the response is ignored entirely.
				if (listener != null) {
					UIHandler mHandler = new UIHandler(listener);
					Message msg = new Message();
					// msg.what starts at 0. A status other than 200 or 404 falls to default, and
					// the message is still sent, but UIHandler hands code 0 to its superclass. So
					// a 500, for example, reaches no listener method.
					switch (response.code()) {
					case HttpURLConnection.HTTP_OK:
						final String json = response.body().string();
						// A 200 with an empty body returns before anything is sent.
						if (!TextUtils.isEmpty(json)) {
							ResultItem item = BeanUtl.getResultItemByJson(json);
							msg.what = SUCCESS;
							msg.arg1 = index;
							msg.obj = item;
						} else
							return;
						break;
					case HttpURLConnection.HTTP_NOT_FOUND:
						mHandler = new UIHandler(listener);
						msg.what = ERROR;
						msg.arg1 = index;
						msg.obj = "未找到服务器...";
						break;
					default:
						break;
					}
					if (mHandler != null)
						mHandler.sendMessage(msg);
				}
			}
		});
	}
}
