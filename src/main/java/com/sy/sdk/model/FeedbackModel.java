package com.sy.sdk.model;

import java.io.Serializable;

/**
 * Feedback question of the player (questin_list: id, title, status, modify_time, order_id)
 */
public class FeedbackModel implements Serializable {

	private static final long serialVersionUID = 4515425353126340280L;

	private int id;
	private String title;
	private int state;
	private String time;
	private String orderNum;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	/**
	 * Text of the state: 0 pending, 1 processing, 2 answered, 3 closed (no more replies).
	 */
	public String getStatus() {
		switch (state) {
		case 0:
			return "待处理";
		case 1:
			return "处理中";
		case 2:
			return "已回复";
		case 3:
			return "已关闭";
		default:
			return "";
		}
	}

	/**
	 * Name of the colour (in the resource APK) the state is shown in.
	 */
	public String getStateColorIdName() {
		switch (state) {
		case 0:
			return "red";
		case 1:
			return "theme";
		case 2:
			return "text";
		default:
			return "defult_text";
		}
	}
}
