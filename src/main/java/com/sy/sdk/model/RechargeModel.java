/*
 * Holds one recharge record. amount and time stay as the server's text, while orderid and state
 * are ints. gameName comes from the app name rather than from the record itself. gameName and
 * orderid have setters but no getters here.
 */
package com.sy.sdk.model;

import java.io.Serializable;

/**
 * Recharge record (user_pay_list: money, orderid, status, create_time; app_name)
 */
public class RechargeModel implements Serializable {

	private static final long serialVersionUID = 331588387885403143L;

	private String amount;
	private String gameName;
	private int orderid;
	private int state;
	private String time;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
