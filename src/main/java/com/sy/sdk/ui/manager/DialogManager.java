/*
 * Tracks open dialogs in a static map keyed by class name, so at most one dialog per class is
 * held. destroy and reset both dismiss whatever is still showing, hide the GM ball and the
 * suspension ball through ViewManager, and drop the map and the singleton. destroy also clears
 * BTSDKConstants and swallows every exception. reset lets exceptions through and ends by calling
 * the exit callback's logout. Because both clear instance, the next getInstance builds a new
 * DialogManager, whose constructor recreates the map.
 */
package com.sy.sdk.ui.manager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DialogFragment;

import com.sy.sdk.model.BTSDKConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 管理AlertDialog和DialogFragment
 */
@SuppressLint("NewApi")
public class DialogManager {
	public static DialogManager instance;

	private static HashMap<String, Object> dialogArray = new HashMap<String, Object>();

	/**
	 * 构造方法
	 */
	public DialogManager() {
		// destroy and reset set the static map to null; this rebuilds it when getInstance next
		// creates an instance.
		if (dialogArray == null) {
			dialogArray = new HashMap<String, Object>();
		}
	}

	/**
	 * 获得实例
	 * 
	 * @return
	 */
	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	/**
	 * 添加DialogFragment和AlertDialog
	 * 
	 * @param dialog
	 */
	public void addManager(Object dialog) {
		// Two dialogs of the same class share a key, so adding the second replaces the first, and
		// only the latest one is dismissed later.
		dialogArray.put(dialog.getClass().getName(), dialog);
	}

	/**
	 * 销毁公开接口
	 */
	public void destroy() {
		try {
			// Looping over a copy of the keys means a dismiss that calls removeDialog during the
			// loop cannot disturb the iteration.
			List<String> names = new ArrayList<String>(dialogArray.keySet());
			for (String name : names) {
				Object obj = dialogArray.get(name);
				if(obj==null){
					continue;
				}
				if (obj instanceof AlertDialog) {
					AlertDialog dialog = (AlertDialog) obj;
					if (dialog != null && dialog.isShowing()) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							// e.g. once the activity has saved its state: the cleanup below still runs
						}
					}
				} else if (obj instanceof DialogFragment) {
					DialogFragment dialog = (DialogFragment) obj;
					// Only a fragment that is attached and visible is dismissed here.
					if (dialog != null && dialog.isAdded() && !dialog.isHidden()) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							// e.g. once the activity has saved its state: the cleanup below still runs
						}
					}
				}
			}
			ViewManager manager=ViewManager.getInstance();
			manager.hideGMBall();
			manager.hideSuspensionBall();
			// Until a new instance is built, calling addManager, removeDialog or reset through an
			// old reference meets a null map.
			dialogArray = null;
			instance = null;
			BTSDKConstants.destroy();
			System.gc();
		} catch (Exception e) {
		}
	}

	/**
	 * 移除弹窗
	 * 
	 * @param dialog
	 */
	public void removeDialog(Object dialog) {
		dialogArray.remove(dialog.getClass().getName());
	}

	/**
	 * 销毁DialogFragment和AlertDialog
	 */
	public void reset() {
		List<String> names = new ArrayList<String>(dialogArray.keySet());
		for (String name : names) {
			Object obj = dialogArray.get(name);
			if(obj==null){
				continue;
			}
			if (obj instanceof AlertDialog) {
				AlertDialog dialog = (AlertDialog) obj;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} else if (obj instanceof DialogFragment) {
				DialogFragment dialog = (DialogFragment) obj;
				// Unlike destroy, this checks only isHidden, not isAdded.
				if (dialog != null && !dialog.isHidden()) {
					dialog.dismiss();
				}
			}
		}
		ViewManager manager=ViewManager.getInstance();
		manager.hideGMBall();
		manager.hideSuspensionBall();
		dialogArray = null;
		instance = null;
		// The game is told to log out only after every dialog and both balls are gone.
		if (CallbackManager.exitCallback != null) {
			CallbackManager.exitCallback.logout();
		}
	}
	
}
