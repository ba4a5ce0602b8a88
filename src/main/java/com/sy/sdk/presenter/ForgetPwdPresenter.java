/*
 * First step of password recovery. It checks that the typed phone number is non-empty and passes
 * BeanUtl.checkIsMobile after trimming, then asks the server whether the number exists. On a
 * positive answer it opens the next-step dialog with that number and dismisses this one. initView
 * wires the back and next clicks and the Back key; both back routes return to the login dialog.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.ui.dialog.ForgetPwdDialog;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.BeanUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.ForgetPwdView;

import rx.functions.Action1;

@SuppressLint("NewApi")
public class ForgetPwdPresenter implements RequestCallback,DialogInterface.OnKeyListener
{
        private Context mContext;
	
	    private ForgetPwdView forgetPwdView;
	    
		private ForgetPwdDialog dialog;
		

		public ForgetPwdPresenter(Context mContext, ForgetPwdView forgetPwdView,ForgetPwdDialog dialog) 
		{
			this.mContext = mContext;
			this.forgetPwdView = forgetPwdView;
			this.dialog=dialog;
		}
         private TextView backTv()
         {
        	 return forgetPwdView.backTv();
         }
         private TextView nextTv()
         {
        	 return forgetPwdView.nextTv();
         }
         private EditText phoneEdit()
         {
        	 return forgetPwdView.phoneEdit();
         }
         
		public void initView() {

			
		    //监听返回对话框的点击
			RxView.clicks(backTv()).subscribe(new Action1<Void>()
			{
				
				@Override
				public void call(Void arg0) 
				{
					    DialogUtl.showLoginDialog(mContext,"Login");
					    dismiss();
				}
			});
			
			//点击下一步
			RxView.clicks(nextTv()).subscribe(new Action1<Void>()
			{

				@Override
				public void call(Void arg0) 
				{
				  // The empty check runs on the untrimmed text, so input of only spaces passes it
				  // and is left to checkIsMobile after trimming.
				  String phone=phoneEdit().getText().toString();
				  if (TextUtils.isEmpty(phone)) 
				  {
					ToastUtls.getInstance().showToast(mContext, "请输入手机号码");
				  }
				  else 
				  {
					phone = phone.trim();
					if (!BeanUtl.checkIsMobile(phone)) 
					{
						ToastUtls.getInstance().showToast(mContext, "请输入正确的手机号码");
					}
					else 
					{
						// Request type 1. onSuccess does not check the type, since this is the
						// only request this presenter sends.
						HttpManager.exist(1, mContext, ForgetPwdPresenter.this, BTSDKConstants.appId, phone,BTSDKConstants.appKey);
					}
				}
				}
			});
			
			dialog.getDialog().setOnKeyListener(this);
			
			phoneEdit().setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
		private void dismiss()
		  {
			if (dialog != null && !dialog.isHidden()) {
			    dialog.dismiss();
			}
		  }
		@Override
		public void onError(int type, String error) 
		{
			ToastUtls.getInstance().showToast(mContext, error);
		}

		@Override
		public void onSuccess(int type, ResultItem item) {
			
			if (1 == item.getIntValue("status")) 
			{
			   // is_exsists must equal 1; any other value is treated as an unknown number.
			   if (1!=item.getIntValue("is_exsists")) {
				  ToastUtls.getInstance().showToast(mContext, "手机号不存在");
				}
			   else 
			   {
				    // The number is read again from the field when the reply arrives, so edits
				    // made while the request was pending are what gets passed on.
				    DialogUtl.showForgetPwdNextDialog(mContext,phoneEdit().getText().toString().trim());
					dismiss();
			   }
			}
			else 
			{
				ToastUtls.getInstance().showToast(mContext,item.getString("msg"));
			}
		}
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		{
			
			   if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP)
			   { 
				   DialogUtl.showLoginDialog(mContext,"Login");
				   dismiss();
			   }
			// Returning false lets the dialog's default Back handling run as well.
			return false;
		}

}
