/*
 * Shows a small draggable image floating over the app as its own window, added straight to the
 * WindowManager. init scales the "gm_ball" drawable to 60×20 dp and builds the window params.
 * show() and hide() add and remove the window and record its visibility in BTSDKConstants. Touches
 * move the window by raw-coordinate deltas kept inside the screen; a release stores the position,
 * and a tap that moved 6 px or less falls through to the click listener, which opens the GM
 * dialog. Three seconds after show or release a Timer fades the view to 0.8 alpha, and any touch
 * restores full opacity.
 */
package com.sy.sdk.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ScreenUtl;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "InlinedApi", "ClickableViewAccessibility", "HandlerLeak", "NewApi" })
public class GMBall extends View{

	private WindowManager windowManager;
	private WindowManager.LayoutParams gmBallParams;
	private Context mContext;
	private Paint ballPaint;
	private Bitmap bitmap;
	private Rect rect;// 控制图片
	private ReflectResource resource;
	private ScreenUtl screenUtl;
	// Screen size used to keep the window on screen; refreshed on configuration change.
	public int screenWidth = 0;
	public int screenHeight = 0;
	private boolean isShow = false;
	private float startX, startY, tempX, tempY;

	private Timer timer;
	private TimerTask timerTask;
	private final static int ALPHA = -1;
	private final static int NOALPHA = -2;

	// Placeholder sizes; init replaces both with 60 dp and 20 dp in pixels.
	public int width = 150;
	public int height = 50;
	public GMBall(Context context) {
		super(context);
		init(context);
	}

	public GMBall(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GMBall(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		// 初始化信息
		mContext = context;
		windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// 屏幕信息
		screenUtl = ScreenUtl.getInstance(mContext);
		screenWidth = screenUtl.getScreenWidth();
		screenHeight = screenUtl.getScreenHeight();
		width = screenUtl.dip2px(60);
		height = screenUtl.dip2px(20);
		//资源获取
		resource = ReflectResource.getInstance(context);
		ballPaint = new Paint();
		// Scaled to exactly width × height so that rect covers the whole view.
		bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resource.getResource(), resource.getDrawableId("gm_ball")),
				width, height, true);
		rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		if (gmBallParams == null) {
			gmBallParams = new WindowManager.LayoutParams();
			gmBallParams.width = width;
			gmBallParams.height = height;
			gmBallParams.gravity = Gravity.START | Gravity.TOP;
			gmBallParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			// FLAG_NOT_FOCUSABLE leaves key input to the window underneath; FLAG_LAYOUT_NO_LIMITS
			// lets the window extend past the screen edges.
			gmBallParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			gmBallParams.format = PixelFormat.RGBA_8888;
			// Start position, for example x = 720 and y = 192 on a 1080×1920 screen; show()
			// overwrites both.
			gmBallParams.x = screenWidth * 2 / 3;
			gmBallParams.y = screenHeight / 10;
		}
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtl.showGMDialog(mContext, "","");
			}
		});
	}


	// ALPHA replaces any pending fade with a new one three seconds out; any other code restores
	// opacity at once. Both go through alphaHandler because the timer thread must not change the
	// view.
	private void setViewAlpha(int code) {
		if (ALPHA == code) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
			timer = new Timer();
			
			timerTask = new TimerTask(){
				public void run() {
					alphaHandler.sendEmptyMessage(ALPHA);
				}
			};
			timer.schedule(timerTask, 3000);
		} else {
			alphaHandler.sendEmptyMessage(NOALPHA);
		}
	}

	Handler alphaHandler = new Handler(){

		public void handleMessage(android.os.Message msg) {

			if (ALPHA == msg.what) {
				GMBall.this.setAlpha(0.8f);
			} else {
				GMBall.this.setAlpha(1f);
			}
			GMBall.this.invalidate();
			super.handleMessage(msg);
		}

	};

	public void hide() {
		if (null != windowManager && isShow) {
			windowManager.removeViewImmediate(this);
			isShow = false;
		}
		BTSDKConstants.setShowGMBall(false);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		screenWidth = screenUtl.getScreenWidth();
		screenHeight = screenUtl.getScreenHeight();

		// Pulls the window back inside the new bounds after rotation; e.g. y = 1500 on a screen
		// now 1080 high becomes 1080 − height.
		if (gmBallParams.x < 0) {
			gmBallParams.x = 0;
		} else if (gmBallParams.x > screenWidth - width) {
			gmBallParams.x = screenWidth - width;
		}
		if (gmBallParams.y < 0) {
			gmBallParams.y = 0;
		} else if (gmBallParams.y > screenHeight - height) {
			gmBallParams.y = screenHeight - height;
		}
		windowManager.updateViewLayout(this, gmBallParams);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Source and destination are the same rect, so the bitmap is drawn unscaled at the view's
		// origin.
		canvas.drawBitmap(bitmap, rect, rect, ballPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always takes the bitmap's size, whatever the parent's measure specs.
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event restores full opacity, so the ball stays opaque while held.
		setViewAlpha(NOALPHA);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// startX/startY are the reference for the next move and reset after each move;
			// tempX/tempY keep the press point for the tap test.
			startX = event.getRawX();
			startY = event.getRawY();
			
			tempX = event.getRawX();
			tempY = event.getRawY();

			break;
		case MotionEvent.ACTION_UP:

			float x2 = event.getRawX();
			float y2 = event.getRawY();

			setViewAlpha(ALPHA);

			BTSDKConstants.setGmbX(gmBallParams.x);
			BTSDKConstants.setGmbY(gmBallParams.y);
			// 拖动距离超过阈值时不触发点击
			if (Math.abs(x2 - tempX) > 6 || Math.abs(y2 - tempY) > 6) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (windowManager != null) {
				float dx = event.getRawX() - startX;
				float dy = event.getRawY() - startY;
				
				int[] location = new int[2];
				// The view's on-screen position is checked before moving; once it is past an edge,
				// it snaps to that edge instead of taking the delta.
				getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				
				// The window moves only while the finger stays horizontally on screen.
				if (event.getRawX() > 0 && event.getRawX() < screenWidth) {
					if (x < 0) {
						gmBallParams.x = 0;
					} else if (x > screenWidth - width) {
						gmBallParams.x = screenWidth - width;
					} else {
						// Compound assignment truncates to int, e.g. x = 100 with dx = 3.7 gives
						// 103.
						gmBallParams.x += dx;
					}
					if (y < 0) {
						gmBallParams.y = 0;
					} else if (y > screenHeight - height) {
						gmBallParams.y = screenHeight - height;
					} else {
						gmBallParams.y += dy;
					}
					update();
					// Resetting the reference makes each move apply only the distance since the
					// last event.
					startX = event.getRawX();
					startY = event.getRawY();
				}
			} 
			break;
		}
		return super.onTouchEvent(event);
	}

	// Adds the window only once; calling again while shown leaves the position unchanged but still
	// records the ball as shown.
	public void show(int left, int top) {
		if (null != windowManager && !isShow) {
			isShow = true;
			gmBallParams.x = left;
			gmBallParams.y = top;
			windowManager.addView(this, gmBallParams);
			setViewAlpha(ALPHA);
		}
		BTSDKConstants.setShowGMBall(true);
	}

	// Does nothing unless the window is currently added.
	public void update() {
		if (null != windowManager && isShow) {
			windowManager.updateViewLayout(this, gmBallParams);
		}
	}

}
