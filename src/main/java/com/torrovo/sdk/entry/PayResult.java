/*
 * Holds a completed payment's user id, open id, product id and name, amount, order id and
 * extension, and serialises them with toJson. Every string starts as "" and both numbers start at
 * 0, so toJson has a value for each key until a setter is given null.
 */
package com.torrovo.sdk.entry;

import org.json.JSONObject;

/**
 * @ClassName: PayResult
 * @Description: 支付结果
 *
 */
public class PayResult {

	/**
	 * A long starting at 0; toJson writes it as a JSON number.
	 */
	private long userId = 0;
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	private String openId = "";
	private String productId = "";
	private String productName = "";
	private String extension = "";
	private String orderId = "";
	private int amount = 0;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * Writes all seven fields under their own names. Returns "" instead of null if building fails,
	 * so callers always get a string.
	 */
	public String toJson(){
		String result = "";
		try {
			JSONObject object = new JSONObject();				
			object.put("userId", userId);
			object.put("openId", openId);
			object.put("productId", productId);
			object.put("productName", productName);
			object.put("amount", amount);
			object.put("orderId", orderId);
			object.put("extension", extension);
			result = object.toString();
			return result;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
