/*
 * Runs an advertisement dialog that comes before the end of SDK initialisation. initView loads the
 * ad image and opens the ad target in a browser when the image is tapped. Tapping the text label
 * or releasing the back key finishes initialisation: it tells the host through the init callback,
 * sets the global init flag and closes the dialog. The jump target is normalised on each tap
 * before it goes into an ACTION_VIEW intent.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.ui.dialog.AdvertisementDialog;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.utls.ImageLoaderUtl;
import com.sy.sdk.view.AdvertisementView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 广告的Presenter
 */
@SuppressLint("NewApi")
public class AdvertisementPresenter implements DialogInterface.OnKeyListener {
	private Context mContext;
	private AdvertisementDialog dialog;
	private String imgPath; /* 图片地址 */
	private AdvertisementView view;
	/**
	 * Target opened on image taps; the tap handler rewrites it in place, so later taps see the
	 * normalised value.
	 */
	private String drumpUrl;

	public AdvertisementPresenter(Context mContext, AdvertisementView view,
			AdvertisementDialog dialog, String imgPath, String drumpUrl) {
		super();
		this.dialog = dialog;
		this.imgPath = imgPath;
		this.mContext = mContext;
		this.view = view;
		this.drumpUrl = drumpUrl;
	}

	/**
	 * 掩藏当前弹框
	 */
	private void dismiss() {
		// dialog is set to null after closing, so later calls do nothing.
		if (dialog != null && !dialog.isHidden()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private ImageView imageView() {
		return view.imageView();
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode,
			KeyEvent event) {
		// Only a released back key that is not repeating finishes initialisation, just as tapping
		// the text label does; returning false leaves the key unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_UP) {
			CallbackManager.initCallback.initSucceed();
			BTSDKConstants.setInit(true);
			dismiss();
		}
		return false;
	}

	private TextView textView() {
		return view.textView();
	}

	public void initView() {

		// The image is loaded from imgPath by the shared loader before any click handlers are
		// bound.
		ImageLoaderUtl.loadImgae(mContext, imageView(), imgPath);

		RxView.clicks(textView()).throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void arg0) {
						CallbackManager.initCallback.initSucceed();
						BTSDKConstants.setInit(true);
						dismiss();
					}
				});

		dialog.getDialog().setOnKeyListener(this);

		RxView.clicks(imageView()).throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void arg0) {
						Intent intent = new Intent();
						if (!drumpUrl.contains("http://")
								&& !drumpUrl.contains("https://")) {
							drumpUrl = "http://" + drumpUrl;
						}
						drumpUrl = drumpUrl.replaceAll(" ", "");
						intent.setData(Uri.parse(drumpUrl));
						// ACTION_VIEW with the BROWSABLE category asks the system for an app that
						// can open the link.
						intent.setAction("android.intent.action.VIEW");
						intent.addCategory("android.intent.category.BROWSABLE");
						mContext.startActivity(intent);
					}
				});
	}
}
