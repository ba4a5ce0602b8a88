/*
 * Runs the SDK's startup requests as timer-driven polls. Each poll fires every 3 seconds after a
 * 3-second delay and stops on success or after a capped number of tries. InitThread first polls
 * the server address request (id 8). On success it polls init through UrlThread and a Handler
 * whose messages send the init request (id 10). DoInitThread polls the init request directly, and
 * InitGMThread polls GM permission. Timers and tasks are static, and the address and init polls
 * share the times counter, so every reset to 0 restarts the count. A successful init hands its
 * data to BTWANSDKPresenter and sets the init flag; failures reach initCallback.initDefeated(-1).
 */
package com.sy.sdk.ui.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sy.sdk.SYSdk;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.model.UrlThread;
import com.sy.sdk.presenter.BTWANSDKPresenter;
import com.sy.sdk.utls.ApkUtl;
import com.sy.sdk.utls.TelephoneUtl;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 进行初始化的线程池
 *
 */
@SuppressLint("DefaultLocale")
public class ThreadManager {
	private static ThreadManager instance;
	/**
	 * Shared by the address poll and by the init polls of InitThread and DoInitThread. Each
	 * success, and each error that gets reported, resets it to 0.
	 */
	private int times=0;//轮询的次数
	private int gmTimes=0;//GM权限初始化轮训的次数

	private ThreadPoolProxy shortPool;
	private ThreadPoolProxy longPool;
	private static Timer initTimer;
	private static TimerTask initTask;

	private static Timer gmTimer;
	private static TimerTask gmTask;

	private static Timer mapTimer;
	private static TimerTask mapTask;

	private ThreadManager() {}

	/**
	 * 单例模式
	 *
	 * @return 返回ThreadManager的instance
	 */
	public static ThreadManager getInstance() {
		if (instance == null) {
			instance = new ThreadManager();
		}
		return instance;
	}

	/**
	 * 初始化sdk的其余数据
	 *
	 * @param item 数据集合
	 */
	private void initData(Context context, ResultItem item) {
		// Hands only the response's "data" item to the presenter, which is built from the
		// configured app id and key.
		BTWANSDKPresenter.getInstance(context, BTSDKConstants.appId,BTSDKConstants.appKey).initSdkData(item.getItem("data"));
	}

	/**
	 *服务器地址初始化
	 */
	private synchronized void requestGetUrl(Context context, RequestCallback callback){
		// The 8 passed here is the id that InitThread.onSuccess and onError match for the address
		// request.
		HttpManager.getUrlMap(8, context, callback);
	}
	/**
	 * 请求sdk初始化接口
	 * @param callback
	 */
	private synchronized void requestInit(Context context,RequestCallback callback) {
		HttpManager.initRequestNoLoading(context,callback, BTSDKConstants.appId,  BTSDKConstants.channelId,""+ ApkUtl.getInstance(context).getVersionName(),
				TelephoneUtl.getImei(context), BTSDKConstants.appKey);
	}

	/**
	 * 取消sdk登录初始化
	 */
	public void cancleInit() {
		if (initTimer != null) {
			initTimer.cancel();
			// A cancelled Timer takes no more tasks: the next init polling starts a new one.
			initTimer = null;
		}
		if (initTask != null) {
			initTask.cancel();
		}
	}

	/**
	 * 取消gm权限初始化的轮询
	 */
	public void cancleGM() {
		if (gmTimer != null) {
			gmTimer.cancel();
		}
		if (gmTask != null) {
			gmTask.cancel();
		}
	}

	/**
	 * 取消进行地址初始化
	 */
	public void cancleMap() {
		// mapTimer stays non-null after this, so a later InitThread.run does not start the address
		// poll again.
		if (mapTimer != null) {
			mapTimer.cancel();
		}
		if (mapTask != null) {
			mapTask.cancel();
		}
	}

	/**
	 * 构建长线程
	 *
	 * @return 返回线程池代理
	 */
	public synchronized ThreadPoolProxy createLongPool() {
		// Each call builds a new proxy and replaces the stored one. The executor itself is created
		// only on the first execute.
		longPool = new ThreadPoolProxy(3, 3, 5000);
		return longPool;
	}

	/**
	 * 构建短线程
	 *
	 * @return 返回线程池代理
	 */
	public synchronized ThreadPoolProxy createShortPool() {
		shortPool = new ThreadPoolProxy(3, 3, 5000);
		return shortPool;
	}

	/**
	 * 线程池代理类
	 *
	 */
	public class ThreadPoolProxy {
		private ThreadPoolExecutor pool;
		private int corePoolSize;
		private int maximumPoolSize;
		private long time;

		/**
		 * 自定义构造方法
		 *
		 * @param corePoolSize    核心线程数
		 * @param maximumPoolSize 最大线程数
		 * @param time            毫秒
		 */
		public ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long time) {
			this.corePoolSize = corePoolSize;
			this.maximumPoolSize = maximumPoolSize;
			this.time = time;
		}

		/**
		 * 取消任务
		 *
		 * @param task Runnable
		 */
		public void cancle(Runnable task) {
			// There is nothing to remove before the first execute or after shutdown.
			// ThreadPoolExecutor.remove only drops a task that is still waiting in the queue.
			if (pool == null || pool.isShutdown() || pool.isTerminated()) {
				return;
			} else {
				pool.remove(task);
			}
		}

		/**
		 * 开启任务
		 *
		 * @param task Runnable
		 */
		public void execute(Runnable task) {
			if (pool == null) {
				// With the sizes used here (3 core and 3 max), at most 3 tasks run and 10 wait. A
				// 14th task submitted while those 13 are pending is rejected with
				// RejectedExecutionException.
				pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
						time, TimeUnit.MILLISECONDS,
						// 容量为10的任务队列
						new LinkedBlockingQueue<Runnable>(10));
			}
			pool.execute(task);
		}
	}

	/**
	 * 开始sdk初始化的进行线程
	 */
	public void startPollingDoInitThread(Activity context) {
		new DoInitThread(context).start();
	}

	/**
	 * 开始gm权限初始化的轮询线程
	 */

	public void startPollingGMInitThread(Context context){
		new InitGMThread(context).start();
	}

	/**
	 * 开始服务器地址初始化的轮询线程
	 */
	public void startPollingThread(Context context) {
		new InitThread(context).start();
	}

	private class InitGMThread extends Thread implements RequestCallback {
		private Context context;
		private SYSdk sySdk;

		public InitGMThread(Context context){
			this.context=context;
			sySdk=SYSdk.getInstance();
		}

		@Override
		public void onError(int id, String msg) {
			// Any error stops the polling at once and resets the counter.
			ThreadManager.this.gmTimes=0;
			cancleTimer();
			// GM init is not done, so a later init can still show the ball.
			BTSDKConstants.setGMInit(false);
		}

		/**
		 * 取消轮询
		 */
		private synchronized void cancleTimer(){
			if(gmTimer!=null){
				gmTimer.cancel();
			}
			if(gmTask!=null){
				gmTask.cancel();
			}
		}

		/**
		 * 显示gmBall
		 */
		private synchronized void showBall(){
			// onSuccess calls this before it sets the GM flag, so on the first success the check
			// passes whenever the user is logged in.
			if (BTSDKConstants.isLogin() && !BTSDKConstants.isGMInit()) {
				ViewManager.getInstance().showGMBall(context);
			}
		}

		@Override
		public void onSuccess(int id, ResultItem item) {
			ThreadManager.this.gmTimes=0;
			cancleTimer();
			// Only status 1 shows the ball and sets the flag. Any other status just logs the
			// message, and polling is already cancelled above.
			if(1==item.getIntValue("status")){
				if(!BTSDKConstants.isGMInit()){
					showBall();
					BTSDKConstants.setGMInit(true);

				}
			}else{
				Log.e("bisdk","gm权限初始化失败,原因是:"+item.getString("msg"));
			}
		}

		@Override
		public void run() {
			// Each run makes a new Timer. gmTimes counts ticks, so requests go out on ticks 1 to 9
			// (3 to 27 seconds), and tick 10 cancels the poll. The poll also stops once the GM
			// flag is set.
			gmTimer=new Timer();
			gmTask = new TimerTask() {
				@Override
				public void run() {
					ThreadManager.this.gmTimes++;
					if(BTSDKConstants.isGMInit() || ThreadManager.this.gmTimes>=10){
						cancleTimer();
					}else{
						// Reads the server ID from the current role info on every tick.
						HttpManager.initGM(2,InitGMThread.this.context,InitGMThread.this,sySdk.getRoleInfo().getServerID(), BTSDKConstants.getChannelId(),
								BTSDKConstants.appId, BTSDKConstants.appKey);
					}
				}
			};
			gmTimer.schedule(gmTask,3000,3000);
			// With no Runnable target, Thread.run does nothing, so this thread ends here and the
			// Timer's own thread carries the polling.
			super.run();
		}
	}

	private class InitThread extends Thread implements RequestCallback {
		Context context;

		public InitThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			// Starts the address poll only while mapTimer is null, so two calls cannot run two
			// address polls at once.
			if(mapTimer==null){
				Log.i("ThreadManager", "-----进入子线程");
				mapTimer = new Timer();
				mapTask = new TimerTask() {

					@Override
					public void run() {
						// Ticks do nothing once init is done. Otherwise times goes from 1 to 10,
						// one request per tick (up to 10 requests), and the 11th tick cancels.
						if(!BTSDKConstants.isInit()){
							times++;
							if (times > 10) {
								cancleMap();
							} else {
								requestGetUrl(context,InitThread.this);
							}
						}
					}
				};
				//每3s轮询一次
				mapTimer.schedule(mapTask,3000,3000);
			}
		}

		@SuppressLint("HandlerLeak")
		Handler requestInItHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				requestInit(context,InitThread.this);
				super.handleMessage(msg);
			}
		};

		private void startInitTask(final ResultItem resultItem) {
			if(initTimer==null){
				initTimer = new Timer();
				initTask = new TimerTask() {
					@Override
					public void run() {
						// Shares times with the address poll; onSuccess resets it to 0 before this
						// poll starts, so init gets its own 10 tries.
						times++;
						if (times > 10) {
							cancleInit();
						} else {
							new UrlThread(resultItem,requestInItHandler).start();
						}
					}
				};
				initTimer.schedule(initTask, 3000, 3000);

			}
		}
		@Override
		public void onError(int id, String msg) {
			if(!BTSDKConstants.isInit()){
				// Id 8 stops the address poll and id 10 stops the init poll. Either way the
				// failure is reported at once, unlike DoInitThread, which waits for the last try.
				switch (id) {
					case 8:
						cancleMap();
						break;
					case 10:
						cancleInit();
						break;
				}
				times = 0;
				CallbackManager.initCallback.initDefeated(-1);
			}
		}

		@Override
		public void onSuccess(int id, ResultItem item) {
			switch (id) {
				//服务器地址初始化
				case 8:
					//取消掉请求
					times = 0;
					cancleMap();
					// With status 1 the "data" item, which carries the addresses, is handed to the
					// init poll.
					if (1 == item.getIntValue("status")) {
						startInitTask(item.getItem("data"));
					} else {
						CallbackManager.initCallback.initDefeated(-1);
					}
					break;
				case 10:
					Log.i("ThreadManager", "-----请求初始化接口第" + times + "次返回onSuccess");
					times = 0;
					//取消掉请求
					cancleInit();
					// Once an earlier response has set the init flag, later successes are ignored.
					if (!BTSDKConstants.isInit()) {
						if (1 == item.getIntValue("status")) {
							initData(context,item);
							BTSDKConstants.setInit(true);
						} else {
							BTSDKConstants.setInit(false);
							CallbackManager.initCallback.initDefeated(-1);
						}
					}
					break;
			}
		}


	}

	private class DoInitThread extends Thread implements RequestCallback {
		private Activity context;

		public DoInitThread(Activity context) {
			this.context = context;
		}

		@Override
		public void run() {
			startInitTask();
			super.run();
		}

		@Override
		public void onError(int id, String msg) {
			 // An error is reported only once the 10th and last request has gone out. Earlier errors
			 // leave the polling running. The failure is delivered on the UI thread.
			 if (times >= 10) {
				cancleInit();
				times = 0;
				 context.runOnUiThread(new Runnable() {
					 @Override
					 public void run() {
						CallbackManager.initCallback.initDefeated(-1);
					 }
				 });
			}
		}

		@Override
		public void onSuccess(int id, ResultItem item) {
			Log.i("ThreadManager", "-----请求初始化接口第" + times + "次返回onSuccess");
			//取消掉请求
			times = 0;
			cancleInit();
			// initData runs on the callback's thread, while a failure is posted to the UI thread
			// below.
			if (!BTSDKConstants.isInit()) {
				if (1 == item.getIntValue("status")) {
					initData(context,item);
					BTSDKConstants.setInit(true);
				} else {
					BTSDKConstants.setInit(false);
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CallbackManager.initCallback.initDefeated(-1);
						}
					});
				}
			}
		}
		/**
		 * Requests go out on ticks 1 to 10 (3 to 30 seconds), and tick 11 cancels. The null check
		 * keeps a second DoInitThread from adding a second timer while one is polling.
		 */
		private void startInitTask() {
			if (initTimer == null) {
				initTimer = new Timer();
				initTask = new TimerTask() {
					@Override
					public void run() {
						times++;
						if (times > 10) {
							cancleInit();
						} else {
							requestInit(context, DoInitThread.this);
						}
					}
				};
				initTimer.schedule(initTask, 3000, 3000);
			}
		}
	}
}
