/*
 * Draws a draggable floating ball as its own application-level window, sized 60dp and shown over
 * the host activity through WindowManager. Dragging moves the window by changing the x and y of
 * the shared layout params, kept within the screen; on release, a ball past or near a side edge is
 * pushed half off-screen at once or after a delay, and its position is saved to BTSDKConstants.
 * Two handlers run the timers: one docks the ball after three seconds, the other dims it to 0.3
 * opacity after three seconds. Every touch cancels both timers and restores full opacity. After
 * hide the window manager is null, so show does nothing until init runs again.
 */
package com.sy.sdk.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sy.sdk.able.OnSuspensionBallClickListener;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.utls.ScreenUtl;

/**
 * 悬浮球
 *
 */
@SuppressLint("NewApi")
public class SuspensionBall extends View{
    /**
     * Message codes: NoALPHA and ALPHA go to alphaHandler, and TO_SIDE goes to handler.
     */
    private static final int NoALPHA = -2;
    private static final int ALPHA = -1;
    private static final int TO_SIDE = 2;
    private static final long HIDETIME = 3000;//半透明时间
    private WindowManager windowManager;
    private WindowManager.LayoutParams suspensionBallParams;
    /**
     * These start at 150 but init replaces them with 60dp in pixels before anything is measured or
     * shown.
     */
    public int width = 150;
    public int height = 150;
    public int screenWidth;
    public int screenHeight;
    private int paramX;
    /**
     * True while the ball is docked half off-screen; clicks are ignored in that state and only a
     * drag clears it.
     */
    private boolean isSide = false;//是否在边上
    private boolean isLeft = true;//是否在左边
    private boolean isHide = true;//是否隐藏

    private Paint buttonPaint;
    private Bitmap bitmap;
    private Rect rect;
    private ReflectResource resource;
    private OnSuspensionBallClickListener onSuspensionBallClickListener;
    private Context mContext;

    private ScreenUtl screenUtl;
    /**
     * tempX/tempY hold the press point for the tap test; startX/startY hold the last handled raw
     * position for drag deltas.
     */
    float tempX;
    float tempY;
    float startX;
    float startY;

    public SuspensionBall(Context context) {
        super(context);
        init(context);
    }
    
    /**
     * Drops pending dock and dim messages, so a queued timer cannot move or dim the ball during or
     * after a touch, a hide or a dock.
     */
    private void cancleTimer()
    {
    	if(handler != null && handler.hasMessages(TO_SIDE))
    	{
    		handler.removeMessages(TO_SIDE);
    	}
    	
    	if(alphaHandler != null && alphaHandler.hasMessages(TO_SIDE))
    	{
    		alphaHandler.removeMessages(TO_SIDE);
    	}
    	
    	if(alphaHandler != null && alphaHandler.hasMessages(ALPHA))
    	{
    		alphaHandler.removeMessages(ALPHA);
    	}
    }
    
    private void cancleViewAlpha()
    {
    	// Queued rather than applied directly, so opacity is restored on the next pass of the
    	// looper.
    	alphaHandler.sendEmptyMessage(NoALPHA);
    }
    
    private void setViewAlpha()
    {
    	alphaHandler.sendEmptyMessageDelayed(ALPHA, HIDETIME);
    }
    
    private void setTimer()
    {
    	handler.sendEmptyMessageDelayed(TO_SIDE, HIDETIME);
    }
    
    /**
     * Timers are cancelled first, and windowManager is nulled so that show and the dock handler
     * stop touching a removed window.
     */
    public void hide() {
    	cancleTimer();
        try {
            if (windowManager != null) {
                windowManager.removeViewImmediate(this);
                isHide = true;
                windowManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Called once by the constructor; calling it again only refreshes the window manager, screen
     * size, bitmap and listener, because the layout params are built once.
     */
    public void init(Context context)
    {
    	mContext = context;
    	 windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
         if (suspensionBallParams == null) {
             suspensionBallParams = new WindowManager.LayoutParams();
             suspensionBallParams.width = width;
             suspensionBallParams.height = height;
             suspensionBallParams.gravity = Gravity.START | Gravity.TOP;
             suspensionBallParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
             // Not focusable keeps key input with the activity, and NO_LIMITS lets the window sit
             // past the screen edge, which the negative x of a left dock needs.
             suspensionBallParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                     | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                     | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
             suspensionBallParams.format = PixelFormat.RGBA_8888;// 支持透明
         }

         screenUtl = ScreenUtl.getInstance(mContext);
         screenWidth = screenUtl.getScreenWidth();
         screenHeight = screenUtl.getScreenHeight();
         // The ball is 60dp square, e.g. 180 px at density 3. The window and the bitmap take exactly
         // this size, so onDraw copies it 1:1 through the same rect.
         width = screenUtl.dip2px(60);
         height = width;
         suspensionBallParams.width = width;
         suspensionBallParams.height = height;
         resource = ReflectResource.getInstance(context);
         buttonPaint = new Paint();
         Bitmap source = BitmapFactory.decodeResource(resource.getResource(),
         		resource.getDrawableId("ball"));
         // The bitmap is scaled to the window size, so rect covers both the source and the
         // destination.
         bitmap = Bitmap.createScaledBitmap(source, width, height, true);
         rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

         setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {

                 // A tap on a docked ball hits the left or right dock branch in ACTION_UP again,
                 // so isSide stays true and the tap is ignored until the ball is dragged.
                 if (!isSide) {
                     if (onSuspensionBallClickListener != null) {
                         onSuspensionBallClickListener.onSuspensionBallClick(mContext);
                     }
                 }
             }
         });
    }

    public boolean isHide() {
        return isHide;
    }

    /**
     * Built with no looper argument, so it runs on the thread that constructs the view.
     */
    Handler alphaHandler = new Handler()
    {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what)
			{
			case ALPHA:
				setAlpha(0.3f);
				break;
			case NoALPHA:
				setAlpha(1.0f);
				break;
			}
			invalidate();
		}
    	
    };
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TO_SIDE:
                    // Checked again because hide can run after the message was queued and nulls
                    // windowManager.
                    if (windowManager != null && suspensionBallParams != null) {
                        cancleTimer();
                        toSide();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Pulls the ball back inside the new bounds. For example, with a 180 px ball going to a
        // 1080 px width, an x of 2000 becomes 900, and a left-docked x of -90 becomes 0.
        screenWidth = screenUtl.getScreenWidth();
        screenHeight = screenUtl.getScreenHeight();
        if (suspensionBallParams.x < 0) {
            suspensionBallParams.x = 0;

        } else if (suspensionBallParams.x > screenWidth - width) {
            suspensionBallParams.x = screenWidth - width;
        }

        if (suspensionBallParams.y < 0) {
            suspensionBallParams.y = 0;

        } else if (suspensionBallParams.y > screenHeight - width) {
            suspensionBallParams.y = screenHeight - height;
        }
        windowManager.updateViewLayout(this, suspensionBallParams);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDraw(Canvas canvas) {
      
        // The same rect is used for source and destination, so the bitmap is drawn 1:1 at the view
        // origin.
        canvas.drawBitmap(bitmap, rect, rect, buttonPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs; the view is always width by height.
        setMeasuredDimension(width, height);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Any touch, including a tap, stops the pending dock and dim and makes the ball opaque
    	// again.
    	cancleTimer();
    	cancleViewAlpha();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                // The press point stays fixed for the whole gesture, unlike startX/startY, which
                // move with each handled MOVE.
                tempX = event.getRawX();
                tempY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (windowManager != null) {
                    // The delta is taken from the last handled MOVE, not from the press. For
                    // example, startX 500 and rawX 520 give +20.
                    float offsetX = event.getRawX() - startX;
                    float offsetY = event.getRawY() - startY;

                    int[] location = new int[2];
                    getLocationOnScreen(location);
                    int locationX = location[0];
                    int locationY = location[1];

                    // Moves are applied only while the finger's raw X is strictly between 0 and
                    // screenWidth; other moves leave startX/startY unchanged, so the skipped
                    // distance is added on the next handled move.
                    if (event.getRawX() > 0 && event.getRawX() < screenWidth) {//移动的时候做一个临界值：
                        isSide = false;
                        if (locationX < 0) {
                            suspensionBallParams.x = 0;

                        } else if (locationX > screenWidth - width) {
                            suspensionBallParams.x = screenWidth - width;

                        } else {
                            // The compound assignment narrows the float to int, so fractional
                            // offsets are dropped toward zero.
                            suspensionBallParams.x += offsetX;
                        }

                        if (locationY < 0) {
                            suspensionBallParams.y = 0;

                        } else if (locationY > screenHeight - width) {
                            suspensionBallParams.y = screenHeight - height;

                        } else {
                            suspensionBallParams.y += offsetY;
                        }
                        windowManager.updateViewLayout(this, suspensionBallParams);
                        startX = event.getRawX();
                        startY = event.getRawY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                float endX = event.getRawX();
                float endY = event.getRawY();
                int[] locationUP = new int[2];
                getLocationOnScreen(locationUP);
                int locationUpX = locationUP[0];
                int locationUpY = locationUP[1];

                // With a 1080 px screen and a 180 px ball: x below 0 docks left at once; 0 to 19
                // docks left after 3 s; above 900 docks right at once; 881 to 900 docks right
                // after 3 s; any other x stays put.
                if (locationUpX < 0) {
                    isLeft = true;
                    toSide();

                } else if (locationUpX >= 0 && locationUpX < 20) {
                    isLeft = true;
                    if (!isSide) {
                        setTimer();
                    }

                } else if (locationUpX > screenWidth - width) {
                    isLeft = false;
                    toSide();

                } else if (locationUpX > screenWidth - width - 20) {
                    isLeft = false;
                    if (!isSide) {
                        setTimer();
                    }
                }

                if (locationUpY < 0) {
                    suspensionBallParams.y = 0;

                } else if (locationUpY > screenHeight - width) {
                    suspensionBallParams.y = screenHeight - height;

                } else {

                    // Adds only the vertical distance since the last handled MOVE, because startY
                    // was reset there.
                    suspensionBallParams.y += endY - startY;
                }
                // The saved x can be a docked value such as -90 for a left dock.
                BTSDKConstants.setBallX(suspensionBallParams.x);
                BTSDKConstants.setBallY(suspensionBallParams.y);
                setViewAlpha();
                // ACTION_UP is consumed when the finger moved more than 6 px on either axis. Only a
                // touch that stays within 6 px on both axes reaches super and can fire the click
                // listener.
                if (Math.abs(endX - tempX) > 6 || Math.abs(endY - tempY) > 6) {
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnSuspensionBallClickListener(OnSuspensionBallClickListener onSuspensionBallClickListener) {
        this.onSuspensionBallClickListener = onSuspensionBallClickListener;
    }

    public void show(int x, int y) {
        try {
            // mContext must be an Activity. A failed cast or addView is caught and logged, and
            // isHide stays true.
            if (!((Activity) mContext).isFinishing()) {
            	Log.i("ball", "show");
                if (windowManager != null && suspensionBallParams != null) {
                	suspensionBallParams.x = x;
                	suspensionBallParams.y = y;
                    windowManager.addView(this, suspensionBallParams);
                    isHide = false;
                    setViewAlpha();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves half the ball on screen. For width 180, a left dock sets x to -90, and a right dock
     * on a 1080 px screen sets x to 990. isSide is set only when the activity is not finishing; an
     * IllegalArgumentException from updateViewLayout is logged.
     */
    public void toSide() {
        try {
            if (!((Activity) mContext).isFinishing()) {
                if (isLeft) {
                    paramX = -width / 2;
                    suspensionBallParams.x = paramX;
                    windowManager.updateViewLayout(this, suspensionBallParams);
                } else {
                    paramX = screenWidth - width / 2;
                    suspensionBallParams.x = paramX;
                    windowManager.updateViewLayout(this, suspensionBallParams);
                }
                isSide = true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
