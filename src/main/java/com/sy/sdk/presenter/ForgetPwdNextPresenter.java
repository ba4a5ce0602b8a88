/*
 * Drives the second step of password recovery: it requests an SMS code for the phone passed in,
 * runs a 60-second resend countdown on the code button, verifies the typed code and, on success,
 * opens the new-password dialog with the returned token and id. initView must be called once to
 * send the first request, start the countdown and wire the clicks. Replies come back through
 * onSuccess and onError, which tell the two requests apart by the type argument, GETCODE or
 * VERIFY. Leaving by the back text or the Back key dismisses the dialog and stops the countdown.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.dialog.ForgetPwdNextDialog;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.ForgetPwdNextView;

import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

@SuppressLint({"HandlerLeak", "NewApi"})
public class ForgetPwdNextPresenter implements RequestCallback, DialogInterface.OnKeyListener
{
	private Context mContext;
 
	
	private ForgetPwdNextView nextView;
	private ForgetPwdNextDialog dialog;
	// Request types passed to HttpManager and echoed back as the type in onSuccess, where they
	// pick the branch.
	private static final int GETCODE=0;
	private static final int VERIFY=1;
	private String phoneNum;
	
	private ReflectResource resource;
	
	public ForgetPwdNextPresenter(Context mContext, ForgetPwdNextView nextView,ForgetPwdNextDialog dialog,String phoneNum) {
		
		this.dialog=dialog;
		this.mContext = mContext;
		this.nextView = nextView;
	    this.phoneNum=phoneNum;
	    resource = ReflectResource.getInstance(mContext);
	}
	private TextView getCodeTv()
	{
		return nextView.getCodeTv();
	}
     private TextView phoneTextView()
     {
    	 return nextView.phoneTextView();
     }
     private EditText codeEt()
     {
    	 return nextView.codeEt();
     }
     private TextView findNowTv()
     {
    	 return nextView.findNowTv();
     }
     private TextView backTv()
     {
    	 return nextView.backTv();
     }
	  
    private TimerTask task;
    private Timer timer;
    // Seconds left. Each tick decrements it, and cancleTimer puts it back to 60, so every
    // countdown starts from 60.
    int time=60;
    // Only post is used. The posted runnables run on the looper of the thread that built the
    // presenter, so view updates are made there, not on the Timer thread.
    Handler handler=new Handler()
    {
    	public void handleMessage(Message msg) 
    	{
    		
    	};
    };
    // Restarts the countdown. Cancelling first keeps a single Timer ticking, since a second one
    // would decrement time twice per second.
    private void startTimer()
    {
    	//取消上一次的
    	cancleTimer();
    	// Not clickable from the start, so no second request goes out before the first tick.
    	getCodeTv().setClickable(false);
    	timer=new Timer();
    	task=new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread. The value is captured before posting, so each runnable
				// shows the count of its own tick; for example, the first tick, after one second,
				// shows "(59)".
				final int left=--time;
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						
						// After 60 ticks, left reaches 0 and cancleTimer makes the button
						// clickable again with its original text.
						if (left<=0) {
							
							cancleTimer();
						}
						else
						{
							getCodeTv().setClickable(false);
							getCodeTv().setText("("+left+")"+"重新获取");
							getCodeTv().setBackground(resource.getDrawable("shape_gray_radius"));
						}
						
					}
				});
			}
		};
		timer.schedule(task, 1000, 1000);
    	
    }
    // Also called from dismiss, so no tick keeps changing the views after the dialog is gone.
    private void cancleTimer()
    {
    	if (timer!=null) {
			timer.cancel();
		}
    	if (task!=null) {
			task.cancel();
		}
    	timer=null;
    	task=null;
    	time=60;
    	getCodeTv().setClickable(true);
    	getCodeTv().setText("获取验证码");
    	getCodeTv().setBackground(resource.getDrawable("shape_theme_radius"));
    }
	public void initView() 
	{
		//开始请求验证码和开始倒计时
		HttpManager.getCode(GETCODE, 4, mContext, this, BTSDKConstants.appId, phoneNum, BTSDKConstants.appKey);
		startTimer();
		phoneTextView().setText(resource.getString("bind_phone")+":"+phoneNum);
		
		//重新获取验证码
		RxView.clicks(getCodeTv()).subscribe(new Action1<Void>()
		{

			@Override
			public void call(Void arg0) 
			{
			   // Resend is skipped when no phone number was passed in.
			   if (!TextUtils.isEmpty(phoneNum)) 
			   {
				startTimer();
				HttpManager.getCode(GETCODE, 4, mContext, ForgetPwdNextPresenter.this, BTSDKConstants.appId, phoneNum, BTSDKConstants.appKey);
			   }
			}
		});
		
		//验证验证码
		RxView.clicks(findNowTv()).subscribe(new Action1<Void>() 
        {

			@Override
			public void call(Void arg0) 
			{
			String code=codeEt().getText().toString();
		    // An empty code only shows a toast; no request is sent.
		    if (TextUtils.isEmpty(code)) 
		    {
				ToastUtls.getInstance().showToast(mContext, "请输入验证码");
			}
		    else 
			{
				HttpManager.verifyPhone(VERIFY, mContext, ForgetPwdNextPresenter.this, BTSDKConstants.appId, phoneNum, BTSDKConstants.appKey, code);
			}
			}
        });
		
		//点击返回
		RxView.clicks(backTv()).subscribe(new Action1<Void>()
		{
			
			@Override
			public void call(Void arg0) 
			{
                DialogUtl.showLoginDialog(mContext,"Login");
                dismiss();
			}
		});
		
		dialog.getDialog().setOnKeyListener(this);
		
		codeEt().setImeOptions(EditorInfo.IME_ACTION_DONE);
	}
	// Does nothing when the dialog is null or already hidden, so a second call has no effect.
	private void dismiss()
	  {
		if (dialog != null && !dialog.isHidden()) {
			cancleTimer();
		    dialog.dismiss();
		}
	  }
	
	@Override
	public void onError(int type, String error) {
		ToastUtls.getInstance().showToast(mContext, error);
	}
	
	@SuppressLint("NewApi") @Override
	public void onSuccess(int type, ResultItem item) 
	{
		// Any status other than 1 shows the server's msg text, for both request types.
		if (1 == item.getIntValue("status"))
		{
			switch(type)
			{
			case VERIFY:
				
			    // On verify success, the data item must carry token and id, which the new-password
			    // dialog needs.
			    ResultItem dataItem = item.getItem("data");
				String token=dataItem.getString("token");
				String id=dataItem.getString("id");
				DialogUtl.showSubmitPwdDialog(mContext, token, id);
				dismiss();
				
				break;
			case GETCODE:
				ToastUtls.getInstance().showToast(mContext, "验证码发送成功,请注意查收");
				break;
				default:
					break;
			}
			
		}
		else
		{
			ToastUtls.getInstance().showToast(mContext,item.getString("msg"));
		}
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		
		   // Acts only on the first release of Back, so a held or repeated key does not open the
		   // forget-password dialog more than once.
		   if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP)
		  { 
			   //回退到忘记密码界面
			   DialogUtl.showForgetPwdDialog(mContext);
			   dismiss();
		   
		  }
		// Returning false leaves the key event unconsumed, so the dialog's default handling still
		// runs.
		return false;
	}

}
