/*
 * Serializable order data for one payment: order ID, callback key, amount, role name and an
 * optional product description. SYSWPay.pay requires it and passes it to the pay dialog. Strings
 * default to empty and the amount to 0. toString reports the fields by calling their getters
 * through reflection.
 */
package com.sdk.p.utils.model;

import android.support.annotation.NonNull;

import com.sdk.p.utils.util.BeanUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 充值Dto 基础对象 非业务
 */
public class SYSWPayParameter implements Serializable {

	/** 商品名称 */
	private String productDesc = "";


	@NonNull
	private String orderID = "";

	/** 回调标识 */
	@NonNull
	private String key = "";

	/** 充值金额 */
	private float money = 0.0f;

	/** 角色名称 */
	@NonNull
	private String roleName = "";

	public SYSWPayParameter() {
		super();
	}

	/**
	 * 游戏支付
	 * @param orderID 商户订单号
	 * @param key 回调标识
	 * @param money 钱
	 * @param roleName 角色名称
	 */
	public SYSWPayParameter(String orderID,String key,float money,String roleName) {
		super();
		this.orderID = orderID;
		this.key = key;
		this.money = money;
		this.roleName = roleName;
	}

	/**
	 * Same as the four-argument form but also sets the product description, which otherwise stays
	 * an empty string.
	 */
	public SYSWPayParameter(String orderID,
							String key,
							float money,
							String roleName,
							String productDesc) {
		super();
		this.orderID = orderID;
		this.key = key;
		this.money = money;
		this.roleName = roleName;
		this.productDesc = productDesc;
	}

	/**
	 * 获得 回调标识
	 */
	public @NonNull String getKey() {
		return key;
	}

	public float getMoney() {
		return money;
	}

	public @NonNull String getOrderID() {
		return orderID;
	}


	public String getProductDesc() {
		return productDesc;
	}

	public @NonNull String getRoleName() {
		return roleName;
	}

	/**
	 * 设置 回调标识
	 */
	public void setKey(@NonNull String key) {
		this.key = key;
	}


	public void setMoney(float money) {
		this.money = money;
	}


	public void setOrderID(@NonNull String orderID) {
		this.orderID = orderID;
	}


	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setRoleName(@NonNull String roleName) {
		this.roleName = roleName;
	}

	@Override
	public String toString() {
		// Each declared field is read through the public method named "get" +
		// BeanUtils.toUpperCaseFirstOne(name). Any field without such a method is logged and left
		// out of the map.
		Field[] fields = this.getClass().getDeclaredFields();
		Map<String,Object> values = new HashMap<String,Object>(fields.length);
		for (Field field : fields) {
			String name = field.getName();
			try {
				values.put(name,this.getClass().getMethod("get"+BeanUtils.toUpperCaseFirstOne(name)).invoke(this));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		// Entries appear in HashMap order, not declaration order.
		return values.toString();
	}

}
