/*
 * Drives the version-update prompt. initView attaches a throttled click to the update button,
 * which opens the downloading dialog with the update URL and mandatory flag and then closes this
 * prompt. For an optional update it also attaches a throttled click to the skip button, which
 * shows an advertisement dialog when the stored preferences ask for one and otherwise reports init
 * success, then closes the prompt. For a mandatory update the skip button only gets a gray
 * background and no click handler, so updating is the only way forward.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.dialog.UpdateDialog;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.view.UpdateView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 
 * 对比版本号 界面的业务逻辑
 */
@SuppressLint("NewApi")
public class UpdatePresenter {

	private UpdateView view;
	private Context mContext;
	private ReflectResource resource;
	private UpdateDialog dialog;
    private BtWanSharedPreferencesUtl preferencesUtl;
	/**
	 * 是否是强制更新 
	 */
	private boolean isMandatory;
	/**
	 * 下载更新的URL
	 */
	private String updateUrl;

	public UpdatePresenter(UpdateView view, Context mContext,
			UpdateDialog dialog, boolean isMandatory, String updateUrl) {
		this.mContext = mContext;
		this.dialog = dialog;
		this.isMandatory = isMandatory;
		this.view = view;
		this.updateUrl = updateUrl;
		resource = ReflectResource.getInstance(mContext);
		preferencesUtl=BtWanSharedPreferencesUtl.getInstance();
	}

	/**
	 * 界面消失
	 */
	private void dismiss() {
		// The reference is cleared after dismissal, so a click that arrives later does nothing
		// here. A dialog that is already hidden is neither dismissed nor cleared.
		if (dialog != null) {
			if (!dialog.isHidden()) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	private TextView noUpdateTv() {
		return view.noUpdateTv();
	}

	private TextView updateTv() {
		return view.updateTv();
	}

	@SuppressLint("NewApi")
	public void initView() {
	  //更新界面更新点击事件
		RxView.clicks(updateTv())
				.throttleFirst(1000, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {
					@Override
					public void call(Void v) {
					  //更新按钮业务逻辑
						  DialogUtl.showUpdatingDialog(mContext, updateUrl,
		                          isMandatory);
						  dismiss();
					}
				});
		if (isMandatory) {
			noUpdateTv().setBackground(resource.getDrawable("shape_gray_radius"));
		} else {
			//更新界面暂不点击事件
			RxView.clicks(noUpdateTv())
					.throttleFirst(1000, TimeUnit.MILLISECONDS)
					.subscribe(new Action1<Void>() {
						@Override
						public void call(Void v) {
							//需要显示广告时显示广告界面，否则回调初始化成功
							if (preferencesUtl.getShowAd()) {
							    DialogUtl.showAdvertisementDialog(mContext,preferencesUtl.getAdUrl(),preferencesUtl.getAdDumpUrl());
							}else {
							    CallbackManager.initCallback.initSucceed();
							}
							dismiss();
						}
					});
		}
	}
}
