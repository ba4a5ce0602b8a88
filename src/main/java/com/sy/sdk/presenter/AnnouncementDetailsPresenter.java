/*
 * Shows one announcement in full. initView requests its details by id, and onSuccess fills the
 * title, intro, content and time labels from the reply. The close icon and the back key both
 * reopen the announcement list and close this dialog. Request errors and non-success statuses are
 * shown only as toasts, and the labels keep whatever they held before.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.ui.dialog.AnnouncementDetailsDialog;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.BeanUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.AnnouncementDetailsView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 具体公告Presenter
 */
@SuppressLint("NewApi")
public class AnnouncementDetailsPresenter implements RequestCallback,
		DialogInterface.OnKeyListener {

	private AnnouncementDetailsDialog dialog;
	private Context mContext;
	private AnnouncementDetailsView view;
	/**
	 * Identifier sent with the detail request; it is set once in the constructor.
	 */
	private int announcementId;

	public AnnouncementDetailsPresenter(Context mContext,
			AnnouncementDetailsDialog dialog, AnnouncementDetailsView view,
			int announcementId) {
		super();
		this.mContext = mContext;
		this.dialog = dialog;
		this.view = view;
		this.announcementId = announcementId;
	}

	private ImageView closeView() {
		return view.closeView();
	}

	private TextView contentTv() {
		return view.contentTv();
	}

	/**
	 * 掩藏当前弹框
	 */
	private void dismiss() {
		// dialog is set to null after closing, so a second close from the icon or the back key
		// does nothing.
		if (dialog != null && !dialog.isHidden()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private TextView introTv() {
		return view.introTv();
	}

	@Override
	public void onError(int requestType, String erroMsg) {
		ToastUtls.getInstance().showToast(mContext, erroMsg);
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode,
			KeyEvent event) {
		// A released back press that is not repeating returns to the announcement list, like the
		// close icon; returning false leaves the key unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_UP) {
			DialogUtl.showAnnouncementDialog(mContext);
			dismiss();
		}
		return false;
	}

	@Override
	public void onSuccess(int requestType, ResultItem resultItem) {
		// With status 1 the fields are read from the top level of the reply; any other status only
		// shows msg.
		int status = resultItem.getIntValue("status");
		if (1 == status) {

			String titleText = resultItem.getString("title");
			String time = resultItem.getString("add_time");
			String introText = resultItem.getString("desc");
			String content = resultItem.getString("content");

			setView(titleText, time, introText, content);

		} else {
			ToastUtls.getInstance().showToast(mContext,
					resultItem.getString("msg"));
		}
	}

	/**
	 * 设置textview
	 */
	private void setView(String titleText, String time, String introText,
			String content) {
		titleTv().setText(titleText);
		introTv().setText(introText);
		contentTv().setText(content);
		if (!TextUtils.isEmpty(time)) {
			// add_time is in seconds and the formatter takes milliseconds, so 1500 becomes
			// 1,500,000 ms before it is formatted; an empty time is shown as it is.
			time = BeanUtl.formatDateMin(Long.valueOf(time) * 1000L);
		}
		timeTv().setText(time);
	}

	private TextView timeTv() {
		return view.timeTv();
	}

	private TextView titleTv() {
		return view.titleTv();
	}

	public void initView() {
		// Request code 1 is passed, but onSuccess does not check it, since this presenter sends
		// only this one request.
		HttpManager.noticeDetaile(1, mContext, this, BTSDKConstants.appId,
				announcementId, BTSDKConstants.appKey);
		/** 关闭 */
		RxView.clicks(closeView()).throttleFirst(1000, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void arg0) {
						DialogUtl.showAnnouncementDialog(mContext);
						dismiss();
					}
				});

		// Binds onKey, so the back key acts like the close icon.
		dialog.getDialog().setOnKeyListener(this);
	}

}
