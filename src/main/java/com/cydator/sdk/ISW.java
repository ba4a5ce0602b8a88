package com.cydator.sdk;

import com.cydator.sdk.verify.SOrder;

/**
 * Web pay plugin: takes the order when the server's order has its switch set.
 */
public interface ISW {

	boolean isSupportMethod(String methodName);

	void sw(PayParams params, SOrder order);
}
