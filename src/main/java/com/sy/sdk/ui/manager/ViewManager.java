/*
 * Shows and hides the GM ball and the suspension ball. Each widget is kept in a static field, and
 * its visible flag lives in BTSDKConstants, so a repeated show or hide does nothing. This class
 * registers itself as the suspension ball's click listener: a click opens the user center dialog
 * and hides the ball. Hiding the GM ball also clears the GM-init flag, which lets InitGMThread
 * show the ball again after a later successful poll.
 */
package com.sy.sdk.ui.manager;

import android.annotation.SuppressLint;
import android.content.Context;

import com.sy.sdk.able.OnSuspensionBallClickListener;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.ui.widget.GMBall;
import com.sy.sdk.ui.widget.SuspensionBall;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ScreenUtl;

/**
 * 管理GM球和悬浮球
 * 
 * 游戏用户中心视图
 */
@SuppressLint("ClickableViewAccessibility")
public class ViewManager implements OnSuspensionBallClickListener  {
	private static ViewManager instance;

	private static GMBall gmBall;
	private static SuspensionBall suspensionBall;

	/**
	 * 获取实例
	 * 
	 * @return ViewManager
	 */
	public static ViewManager getInstance() {
		if (instance == null) {
			instance = new ViewManager();
		}
		return instance;
	}

	/**
	 * 隐藏GM球
	 */
	public void hideGMBall() {
		// The flag, not the field, decides whether anything happens; the field is cleared so the
		// next show builds a new GMBall.
		if (BTSDKConstants.isShowGMBall()) {
			if (gmBall != null) {
				gmBall.hide();
			}
			gmBall = null;
			BTSDKConstants.setShowGMBall(false);

			BTSDKConstants.setGMInit(false);
		}
	}
	/**
	 * 隐藏悬浮球
	 */
	public void hideSuspensionBall() {
		if (BTSDKConstants.isShowBall()) {
			if(suspensionBall!=null){
				suspensionBall.hide();
				// Clearing the listener means the hidden ball no longer calls back into this
				// manager.
				suspensionBall.setOnSuspensionBallClickListener(null);
			}
			suspensionBall=null;
			BTSDKConstants.setShowBall(false);
		}
	}

	@Override
	public void onSuspensionBallClick(Context context) {
		DialogUtl.showUserCenterDialog(context);
		hideSuspensionBall();
	}

	/**
	 * 显示GM球
	 */
	public void showGMBall(Context context) {
		// A stored position of 0 counts as unset. For a 1080 x 1920 screen, integer math gives x =
		// 1080 * 2 / 3 = 720 and y = 1920 / 10 = 192.
		if (BTSDKConstants.getGmbX() == 0) {
			BTSDKConstants.setGmbX(ScreenUtl.getInstance(context).getScreenWidth() * 2 / 3);
		}
		if (BTSDKConstants.getGmbY() == 0) {
			BTSDKConstants.setGmbY(ScreenUtl.getInstance(context).getScreenHeight() / 10);
		}
		if (!BTSDKConstants.isShowGMBall()) {
			if(gmBall==null){
				gmBall=new GMBall(context);
			}
			gmBall.show(BTSDKConstants.getGmbX(), BTSDKConstants.getGmbY());
			BTSDKConstants.setShowGMBall(true);
		}
	}

	/**
	 * 显示悬浮球
	 */
	public void showSuspensionBall(Context context, int x, int y) {
		if (!BTSDKConstants.isShowBall()) {
			// Each show builds a new ball at the caller's coordinates, unlike showGMBall, which
			// uses stored ones.
			suspensionBall=new SuspensionBall(context);
			suspensionBall.setOnSuspensionBallClickListener(this);
			suspensionBall.show(x, y);
			BTSDKConstants.setShowBall(true);
		}
	}
}
