/*
 * Holds one announcement row for the list adapter. time keeps the server's value in seconds, and
 * AnnouncementListViewAdapter multiplies it by 1000 before formatting and shows nothing when it is
 * 0 or less.
 */
package com.sy.sdk.model;

import java.io.Serializable;

/**
 * Announcement row (notice_list: id, title, add_time in seconds)
 */
public class AnnouncementModel implements Serializable {

	private static final long serialVersionUID = 3331348061909528031L;

	private int id;
	private String title;
	private long time;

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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
