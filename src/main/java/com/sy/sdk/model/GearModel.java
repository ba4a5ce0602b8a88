/*
 * Holds one GM gear for the GM dialog. money stays as text and is parsed to an int only when the
 * gear is paid for. exsits_pri is true when the server sent 1 and decides whether the send button
 * is enabled. check can be set but has no getter here.
 */
package com.sy.sdk.model;

import java.io.Serializable;

/**
 * GM gear (gm_init: gear_id, gear_money, gear_name, exsits_pri)
 */
public class GearModel implements Serializable {

	private static final long serialVersionUID = 4456221739165787396L;

	private String id;
	private String money;
	private String name;
	private boolean exsits_pri;
	private boolean check;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isExsits_pri() {
		return exsits_pri;
	}

	public void setExsits_pri(boolean exsits_pri) {
		this.exsits_pri = exsits_pri;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
