/*
 * Drives SDK initialization: it fetches the interface address map, then resolves a channel id and
 * hands it to the subclass through onGetChannelIdSuccess. getChannelId starts the chain, and a
 * good map response runs a UrlThread with this as its callback. onUrlResult either reuses the
 * stored channel id or tries the clipboard, then the network, then the bundled XML config. A
 * failed map request or XML step reports initDefeated(-2) on the UI thread. Work runs on
 * short-lived threads, so the subclass callback can arrive off the UI thread.
 */
package com.sy.sdk.biz;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sy.sdk.able.OnGetChannelCallback;
import com.sy.sdk.able.OnGetUrlMapSuccessCallback;
import com.sy.sdk.able.OnUrlResultCallback;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.model.SdkConfig;
import com.sy.sdk.model.UrlThread;
import com.sy.sdk.resloader.ReadConfig;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.EncryptionUtils;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * sdk初始化逻辑
 * 
 * 
 */
public abstract class SYSdkBiz implements OnUrlResultCallback,
		OnGetUrlMapSuccessCallback {
	private static final String TAG = "SYSDK";
	/**
	 * GETURL and GETCHANNELID tag HTTP requests, while CLIPBOARD, NETWORK and XML tell the channel
	 * callback which source reported.
	 */
	private static final int GETURL = 2;
	private static final int GETCHANNELID = 3;
	private static final int CLIPBOARD = 4;
	private static final int NETWORK = 5;
	private static final int XML = 6;

	/**
	 * Static, so all instances share the activity from the most recently constructed one.
	 */
	private static Activity activity;

	private String appId;

	public SYSdkBiz(Activity acti, String appid) {
		activity = acti;
		appId = appid;

	}

	/**
	 * Routes the channel lookup: it validates each success and, on failure, passes control to the
	 * next source.
	 */
	private OnGetChannelCallback callback = new OnGetChannelCallback() {

		@Override
		public void onGetChannelSuccess(int where, String str) {
			Log.i(TAG, "onGetChannelSuccess str is " + str);
			switch (where) {
			case XML:
				onGetChannelIdSuccess(str);
				break;
			default:
				String s = EncryptionUtils.decryptBASE64(str);
				Log.i(TAG, "onGetChannelSuccess decryptBASE64 str is " + s);
				// An empty decoded value, or a raw value of "0", counts as no channel and moves on
				// to the next source. The "0" test checks the raw text, not the decoded one.
				if (TextUtils.isEmpty(s) || TextUtils.equals("0", str)) {
					goToWhere(where);
				} else {
					// The decoded text must split on underscores into exactly three parts, with
					// the first equal to the free-sub key. For example, that key, 42 and any third
					// part give channel id "42"; two or four parts fall through.
					String[] arry = s.split("_");
					if (arry != null && arry.length == 3
							&& TextUtils.equals(arry[0], BTSDKConstants.getFREESUBKEY())) {
						onGetChannelIdSuccess(arry[1]);
					} else {
						goToWhere(where);
					}
				}
				break;
			}

		}

		// Only NETWORK and CLIPBOARD have a next source; any other code does nothing here.
		private void goToWhere(int where) {
			if (where == NETWORK) {
				getChannelFromXml(activity, callback, appId);
			} else if (where == CLIPBOARD) {
				getChannelFromNetwork(activity, callback);
			}

		}

		@Override
		public void onGetChannelError(int where) {
			// XML is the last source, so its error ends initialization with a failure callback.
			switch (where) {
			case XML:
				doCallbackError();
				break;
			case NETWORK:
				getChannelFromXml(activity, callback, appId);
				break;
			case CLIPBOARD:
				getChannelFromNetwork(activity, callback);
				break;
			default:
				break;
			}
		}
	};

	private void doCallbackError() {

		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					CallbackManager.initCallback.initDefeated(-2);

				}
			});

		}

	}

	private void getChannelFromClipboard(final Activity context,
			final OnGetChannelCallback callback) {
		// The clipboard service is fetched on the UI thread, and the clip is read on a separate
		// worker thread that also drives the callback.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final ClipboardManager cm = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				new Thread() {
					public void run() {
						String str = "";
						ClipData clip = cm.getPrimaryClip();
						if (clip != null && clip.getItemCount() > 0) {
							CharSequence text = clip.getItemAt(0).getText();
							if (text != null) {
								str = text.toString();
							}
							Log.i(TAG, "from clipboard get channelId  is "
									+ str);

						}
						if (callback != null) {
							// An empty clipboard becomes a CLIPBOARD error, which leads to the
							// network. Text equal to the sub-packaged marker skips the network and
							// reads the XML config directly.
							if (TextUtils.isEmpty(str)) {
								callback.onGetChannelError(CLIPBOARD);

							} else if (TextUtils.equals(str, BTSDKConstants.getSUBPACKAGED())) {
								getChannelFromXml(context, callback, appId);
							} else {
								callback.onGetChannelSuccess(CLIPBOARD, str);
							}

						}

						super.run();
					};
				}.start();

			}
		});

	}

	private void getChannelFromNetwork(final Activity activity,
			final OnGetChannelCallback callback) {
		new Thread() {
			public void run() {
				HttpManager.getChannelId(GETCHANNELID, activity,
						new RequestCallback() {

							@Override
							public void onError(int id, String response) {
								if (callback != null) {
									callback.onGetChannelError(NETWORK);
								}

							}

							@Override
							public void onSuccess(int id, ResultItem item) {
								if (callback != null) {
									// Only status 1 counts as success, and a data value equal to
									// the sub-packaged marker redirects to the XML config. Any
									// other status is a NETWORK error.
									if (1 == item.getIntValue("status")) {
										String channelId = item.getString("data");
										Log.i(TAG,
												"from network get channelId  is "
														+ channelId);
										if (TextUtils.equals(channelId, BTSDKConstants.getSUBPACKAGED())) {
											getChannelFromXml(activity,
													callback, appId);
										} else {
											callback.onGetChannelSuccess(
													NETWORK, channelId);
										}

									} else {
										callback.onGetChannelError(NETWORK);
									}

								}

							}
						});
				super.run();
			};
		}.start();
	}

	private void getChannelFromXml(final Activity activity,
			final OnGetChannelCallback callback, final String appId) {
		new Thread() {
			public void run() {
				// With a null callback the thread does nothing. A null config or a parser failure
				// reports an XML error, while a found id is passed on without decoding.
				if (callback != null) {
					try {
						SdkConfig config = ReadConfig.initConfigModle(activity,
								appId);
						if (config == null) {
							callback.onGetChannelError(XML);

						} else {
							String id = config.getChannelID();
							Log.i(TAG, "from xml get channelId  is " + id);
							callback.onGetChannelSuccess(XML, id);
						}

					} catch (ParserConfigurationException e) {
						callback.onGetChannelError(XML);
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
						callback.onGetChannelError(XML);
					}
					super.run();
				}

			}
		}.start();

	}

	private void getUrlMap(final Activity context,
			final OnGetUrlMapSuccessCallback onGetUrlMapSuccessCallback) {
		new Thread() {
			public void run() {

				HttpManager.getUrlMap(GETURL, context, new RequestCallback() {

					@Override
					public void onError(int id, String response) {
						Log.i(TAG, "获取接口地址时网络出错...");
						context.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								CallbackManager.initCallback.initDefeated(-2);

							}
						});

					}

					@Override
					public void onSuccess(int id, ResultItem item) {
						// A status other than 1 fails initialization. With status 1, only the
						// GETURL request id forwards the "data" item.
						if (1 == item.getIntValue("status")) {
							switch (id) {
							case GETURL:
								ResultItem data = item.getItem("data");
								if (onGetUrlMapSuccessCallback != null) {
									onGetUrlMapSuccessCallback
											.onGetUrlMapSuccess(data);
								}
								break;

							default:
								break;
							}
						} else {
							Log.i(TAG, "获取接口地址时返回出错...");
							context.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									CallbackManager.initCallback
											.initDefeated(-2);

								}
							});

						}
					}
				});
				super.run();
			};
		}.start();

	}

	public void getChannelId() {
		getUrlMap(activity, this);
	}

	public abstract void onGetChannelIdSuccess(String id);

	@Override
	public void onGetUrlMapSuccess(ResultItem item) {
		new UrlThread(item, this).start();
	}

	@Override
	public void onUrlResult() {
		// A stored id that is empty or "0" starts the clipboard lookup; otherwise the stored id is
		// reused directly.
		if (TextUtils.isEmpty(BtWanSharedPreferencesUtl.getInstance()
				.getChannelId())
				|| TextUtils.equals("0", BtWanSharedPreferencesUtl.getInstance()
						.getChannelId())) {
			getChannelFromClipboard(activity, callback);

		} else {
			onGetChannelIdSuccess(BtWanSharedPreferencesUtl.getInstance()
					.getChannelId());
		}
	}

}
