/*
 * Describes one gift entry: id, name, image URL, status text, a count and a current value. The
 * getters and setters store values as given, with no validation.
 */
package com.sy.sdk.model;

import java.io.Serializable;

/**
 * The explicit serialVersionUID means the runtime compares that fixed value, not one computed from
 * the fields, when reading serialized instances.
 */
public class GiftModel implements Serializable{
	/**
	 * 礼包实体类
	 */
	private static final long serialVersionUID = 4432045197123335721L;
	private int current;
	private String imageUrl;
	private int giftId;
	private String giftName;
	/**
	 * Status is a free-form String, and any text, including null, is stored unchanged.
	 */
	private String  statu;
	private int giftNum;
	public int getGiftNum() {
		return giftNum;
	}
	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}
	public String getStatu() {
		return statu;
	}
	public void setStatu(String statu) {
		this.statu = statu;
	}
	public int getCurrent() {
		return current;
	}
	public void setCurrent(int current) {
		this.current = current;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public int getGiftId() {
		return giftId;
	}
	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	

}
