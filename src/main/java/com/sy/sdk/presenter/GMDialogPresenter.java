/*
 * Runs the GM dialog for the current role. It fetches the GM gears for the role's server, lists
 * them through GMAdapter, lets the user pick a gear and a prop with a quantity, and sends the prop
 * grant request. Gear data arrives in onSuccess, is turned into GearModel objects on a DataThread
 * and is applied on the handler. The handler also unlocks the prop picker and sets the send button
 * from the first gear's privilege. Selection lives in gear_id, prop_id and position, and the
 * callbacks onGmCheck and onPropCheck change it. onGmClick instead starts a GM payment for a gear.
 * onSuccess tells replies apart by type: 2 for gears, -1 for the grant, and 1 shows the pay
 * dialog.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sy.sdk.SYSdk;
import com.sy.sdk.able.GMCheckedCallback;
import com.sy.sdk.able.GMClickCallback;
import com.sy.sdk.able.PropCheckCallback;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.adapter.GMAdapter;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.GearModel;
import com.sy.sdk.model.PayParams;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.dialog.GMDialog;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ToastUtls;
import com.sy.sdk.view.GMView;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
public class GMDialogPresenter extends BasePrsenter implements GMClickCallback,RequestCallback,View.OnClickListener,GMCheckedCallback,PropCheckCallback
{
	   private GMView gmView;
	   private Context mContext;
	   private GMDialog dialog;
	   private GMAdapter adapter;
	   private ReflectResource resource;
	   /**
	    * Current selection. prop_id and prop_name may come preset from the constructor; gear_id is
	    * set from the gear data or by onGmCheck.
	    */
	   private String prop_name,prop_id,gear_id;
	   /**
	    * Filled by onGmClick and reused by the pay dialog opened in onSuccess for type 1.
	    */
	   private PayParams payParams=new PayParams();
	   /**
	    * The same list object is handed to GMAdapter, so refilling it and then calling
	    * notifyDataSetChanged updates the list view.
	    */
	   private ArrayList<GearModel>gearModels=new ArrayList<GearModel>();
	   /**
	    * Index of the selected gear in gearModels. It starts at 0, the gear the handler uses for
	    * the initial button state.
	    */
	   private int position=0;
	   
	   public GMDialogPresenter(Context mContext, GMView gmView,GMDialog dialog,String prop_id,String prop_name) 
	   {
		this.gmView = gmView;
		this.dialog=dialog;
		this.mContext=mContext;
		this.prop_id=prop_id;
		this.prop_name=prop_name;
		resource = ReflectResource.getInstance(mContext);
	   }
	
	   private TextView accountTV()
	   {
		   return gmView.accountTV();
	   }
	   private TextView serverTv()
	   {
		   return gmView.serverTv();
	   }
	   private ListView listView()
	   {
		   return gmView.listView();
	   }
	   private EditText numET()
	   {
		   return gmView.numET();
	   }
	   private TextView propsTv()
	   {
		   return gmView.propsTv();
	   }
	  
	   private  Button button()
	   {
		   return gmView.button();
	   }
	   public ImageView imageView()
	   {
		   return gmView.imageView();
	   }
	   public void init()
	   {
		   // The send button stays grey and unclickable until gears arrive and a gear with the
		   // privilege is selected.
		   button().setBackground(resource.getDrawable("shape_gray_radius"));
		   button().setClickable(false);
		   
		   HttpManager.initGM(2, mContext, this, SYSdk.getInstance().getRoleInfo().getServerID(), BTSDKConstants.getChannelId(), BTSDKConstants.appId, BTSDKConstants.appKey);
		   
		   accountTV().setText(SYSdk.getInstance().getRoleInfo().getUserNAME());
		   serverTv().setText(SYSdk.getInstance().getRoleInfo().getServerNAME());
		   adapter=new GMAdapter(mContext, gearModels);
		   listView().setAdapter(adapter);
		   adapter.setCallback(this);
		   adapter.setCheckedCallback(this);
		   // With a preset prop, the quantity defaults to 1; otherwise the user must pick a prop
		   // and type a count.
		   if (!TextUtils.isEmpty(prop_name)) {
			propsTv().setText(prop_name);
			numET().setText("1");
		  }
		   else 
		   {
		    propsTv().setText("请选择道具");
		    numET().setHint("请输入数量");
		   }
		   
		     
		   button().setOnClickListener(this);
		   
		   // The prop picker stays locked until the handler has filled gearModels, since its click
		   // reads the gear at position.
		   propsTv().setClickable(false);
		   propsTv().setFocusable(false);
		   propsTv().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				if (!gearModels.isEmpty())
				{
				   gear_id=gearModels.get(position).getId();
				   // The picker is opened for the selected gear's id and reports back through
				   // onPropCheck.
				   DialogUtl.showPropDialog(mContext, gear_id, GMDialogPresenter.this);
				}
				
			}
		});
		   
		   imageView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
			}
		});
	   }

	@SuppressLint("HandlerLeak")
	Handler handler=new Handler()
	{
		// Runs on the main thread with the gears DataThread built; the adapter's list changes only
		// here. The button is enabled only when the first gear has the privilege, matching the
		// gear_id DataThread preset.
		public void handleMessage(Message msg) 
		{
			gearModels.clear();
			gearModels.addAll((List<GearModel>) msg.obj);
			adapter.notifyDataSetChanged();
			String drawableName;
			if ((gearModels.get(0).isExsits_pri())) 
			{
				drawableName="shape_theme_radius";
			}
			else 
			{
				drawableName="shape_gray_radius";
			}
			
			propsTv().setClickable(true);
			propsTv().setFocusable(true);
			button().setBackground(resource.getDrawable(drawableName));
			button().setClickable(gearModels.get(0).isExsits_pri());
			
		};
	};
	 /**
	  * Builds the gears from the reply off the main thread and hands them to handler, which puts
	  * them into gearModels. The items must be non-empty because index 0 is read.
	  */
	 class DataThread extends Thread
	     {
	    	List<ResultItem> items;
	    	public DataThread(List<ResultItem> items)
	    	{
	    		this.items=items;
	    	}
	        @Override
	        public void run() 
	        {
	        	List<GearModel> models=new ArrayList<GearModel>();
	    		for(ResultItem resultItem:items)
	    		{
	    			GearModel gearModel=new GearModel();
	    			gearModel.setExsits_pri(resultItem.getBooleanValue("exsits_pri", 1));
	    			gearModel.setId(resultItem.getString("gear_id"));
	    			gearModel.setMoney(resultItem.getString("gear_money"));
	    			gearModel.setName(resultItem.getString("gear_name"));
	    			models.add(gearModel);
	    		}
	    		if (models.get(0).isExsits_pri()) {
	    			gear_id=models.get(0).getId();
				}
	    	    handler.obtainMessage(0, models).sendToTarget();
	    	   super.run();
	        } 
	     }
	@Override
	public void onClick(View arg0) 
	{
		
		
		// Checks run in order and stop at the first failure: the selected gear's privilege, then a
		// chosen prop, then a gear id, then a non-empty quantity.
		if (gearModels!=null&&!gearModels.isEmpty())
		{
		   if (!gearModels.get(position).isExsits_pri()) 
		   {
			ToastUtls.getInstance().showToast(mContext, "未开通该权限");
		   }
		   else 
		  {
			if (TextUtils.isEmpty(prop_id))
			{
				ToastUtls.getInstance().showToast(mContext,"请选择道具");
			}
			else if(TextUtils.isEmpty(gear_id)) 
			{
				ToastUtls.getInstance().showToast(mContext,"请选择GM权限档位");
			}
			else if(TextUtils.isEmpty(numET().getText().toString())) 
			{
				ToastUtls.getInstance().showToast(mContext,"请输入道具数量");
			}
			else 
			{
				// Type -1 routes the reply to the grant branch in onSuccess.
				HttpManager.send_prop(-1, mContext, this, BTSDKConstants.appId, BTSDKConstants.appKey, gear_id,prop_id, numET().getText().toString(),SYSdk.getInstance().getRoleInfo());
			}
		 }
		}
	}

	@Override
	public void onError(int type, String error) 
	{
		ToastUtls.getInstance().showToast(mContext, error);
	}

	@Override
	public void onGmCheck(GearModel model,int position) 
	{
		
		// A new gear clears the prop and the quantity, since the picker lists props per gear id
		// and the old choice may not belong to the new gear.
		prop_id="";
		propsTv().setText("请选择道具");
		numET().setText("");
		gear_id=model.getId();
		String drawableName;
		if (model.isExsits_pri()) 
		{
			drawableName="shape_theme_radius";
		}
		else 
		{
			drawableName="shape_gray_radius";
		}
		button().setBackground(resource.getDrawable(drawableName));
		button().setClickable(model.isExsits_pri());
		this.position=position;
		adapter.setStatus(position);
	}

	
	@SuppressLint("NewApi") @Override
	public void onGmClick(GearModel model) 
	{ 
		// The gear money must parse as an integer: "30" gives 30, while a value such as "30.5"
		// makes Integer.valueOf throw NumberFormatException.
		payParams.setAmount(Integer.valueOf(model.getMoney()));
		payParams.setProductID(model.getId());
		payParams.setProductNAME(model.getName());
		payParams.setRoleID(SYSdk.getInstance().getRoleInfo().getRoleID());
		payParams.setRoleNAME(SYSdk.getInstance().getRoleInfo().getRoleNAME());
		payParams.setServerID(SYSdk.getInstance().getRoleInfo().getServerID());
		payParams.setServerNAME(SYSdk.getInstance().getRoleInfo().getServerNAME());
		payParams.setExtension("gm支付");
		HttpManager.gmPay(mContext, payParams, this);
		// The dialog closes right after the request is sent; the reply is handled in onSuccess.
		dialog.dismiss();
	}

	@Override
	public void onSuccess(int type, ResultItem item) 
	{
		if (1 == item.getIntValue("status"))
		{
		    switch(type)
		    {
		    case -1:
		    	showToast(mContext, "道具发放成功");
		    	if (CallbackManager.gmSendPropCallback!=null)
		    	{
		    		// The callback receives the gear and prop just sent, together with the role.
		    		CallbackManager.gmSendPropCallback.onSendPropCallback(gear_id, prop_id, SYSdk.getInstance().getRoleInfo());
				}
		    	dialog.dismiss();
		    	break;
		    case 2:
		    	// DataThread and the handler read index 0, so an empty or missing list is skipped
		    	// here and the gears stay empty.
		    	if (item.getItems("data") != null && !item.getItems("data").isEmpty())
		    	{
			        new DataThread(item.getItems("data")).start();
		    	}
			break;
		    case 1:
		    	DialogUtl.showPayDialog(mContext, payParams, 2);
			    break;
		    default:
		    	break;
		    }
			
		}
		else 
		{
			ToastUtls.getInstance().showToast(mContext, item.getString("msg"));
		}
	}

	@Override
	public void onPropCheck(String props_id, String props_name) 
	{
		
		prop_id=props_id;
		propsTv().setText(props_name);
		
	}
}
