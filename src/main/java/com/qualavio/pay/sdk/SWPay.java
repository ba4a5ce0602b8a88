/*
 * Adapts a payment library to the ISW interface. The constructor takes the SYSWPay instance for
 * the activity and registers an activity callback that forwards destroy and permission results to
 * it. sw copies the order fields into a parameter object, starts the payment, and reports the
 * outcome through SDKManager.
 */
package com.qualavio.pay.sdk;

import android.app.Activity;

import com.sdk.p.utils.SYSWPay;
import com.sdk.p.utils.callback.SYSWPayCallback;
import com.sdk.p.utils.model.SYSWPayParameter;
import com.cydator.sdk.ActivityCallbackAdapter;
import com.cydator.sdk.ISW;
import com.cydator.sdk.PayParams;
import com.cydator.sdk.SDKManager;
import com.torrovo.sdk.log.Log;
import com.cydator.sdk.verify.SOrder;

public class SWPay implements ISW {

	private SYSWPay pay;

	public SWPay(Activity mActivity) {
		super();
		pay = SYSWPay.getInstance(mActivity);
		Log.d("SWPay", "init");
		// An exception while handling a permission result is reported as failure code 11, the same
		// code a failed payment uses.
		SDKManager.getInstance().setActivityCallback(new ActivityCallbackAdapter(){

			@Override
			public void onDestroy() {
				SWPay.this.pay.onDestroy();
			}

			@Override
			public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
				try {
					SWPay.this.pay.onRequestPermissionsResult(requestCode, permissions, grantResults);
				} catch (Exception e) {
					e.printStackTrace();
					SDKManager.getInstance().onResult(11, "pay failure.");
				}
			}

		});
	}

	@Override
	public boolean isSupportMethod(String name) {
		// Reports support for every method name.
		return true;
	}

	@Override
	public void sw(PayParams payParams, SOrder order) {
		try {
			SYSWPayParameter swPayParameter = new SYSWPayParameter();
			swPayParameter.setOrderID(payParams.getOrderID());
			swPayParameter.setMoney(payParams.getPrice());
			// A null role name or product description becomes an empty string; the order ID and
			// price pass through unchanged.
			swPayParameter.setRoleName(payParams.getRoleName() != null ? payParams.getRoleName() : "");
			swPayParameter.setProductDesc(payParams.getProductDesc() != null ? payParams.getProductDesc() : "");
			swPayParameter.setKey(order.getKey());
			Log.d("SYSWPay", "orderID: " + swPayParameter.getOrderID());
			Log.d("SYSWPay", "money: " + swPayParameter.getMoney());
			Log.d("SYSWPay", "roleName: " + swPayParameter.getRoleName());
			Log.d("SYSWPay", "productDesc: " + swPayParameter.getProductDesc());
			// The outcome is reported to SDKManager as code 10 on success and 11 on failure;
			// nothing is reported before the callback fires, unless the pay throws (11).
			pay.pay(order.getUrl(), swPayParameter, new SYSWPayCallback() {
				@Override
				public void onPaySuccess() {
					SDKManager.getInstance().onResult(10, "pay success.");
				}

				@Override
				public void onPayError() {
					SDKManager.getInstance().onResult(11, "pay failure.");
				}
			}, order.getExtension());
		} catch (Exception e) {
			e.printStackTrace();
			SDKManager.getInstance().onResult(11, "pay failure.");
		}
	}
}
