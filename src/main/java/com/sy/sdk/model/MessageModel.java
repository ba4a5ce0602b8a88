/*
 * Serializable holder for one message's text, integer type and time string, whose time getter
 * turns a seconds timestamp into display text through BeanUtl.
 */
package com.sy.sdk.model;

import android.text.TextUtils;

import com.sy.sdk.utls.BeanUtl;

import java.io.Serializable;

/**
 * Message Model
 */

public class MessageModel implements Serializable {

    private static final long serialVersionUID = -6509611168740715498L;

    /**
     * 消息内容
     */
    private String message;

    /**
     * 消息类型
     */
    private int type;

    /**
     * 时间
     */
    private String messageTime;


    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(int type) {
        this.type = type;
    }

	// 将秒级时间戳格式化，无法解析时返回原值
	public String getMessageTime() {
		if (!TextUtils.isEmpty(messageTime)) {
			try {
				// Seconds are scaled to milliseconds before formatting, so "1600000000" becomes
				// 1600000000000; a value such as "abc" throws NumberFormatException and comes back
				// as stored.
				return BeanUtl.formatDateSec(Long.valueOf(messageTime) * 1000);
			} catch (NumberFormatException e) {
				return messageTime;
			}
		}
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}
	/**
	 * Returns the stored string without any parsing, unlike getMessageTime.
	 */
	public String getTime() {
		return this.messageTime;
	}
}
