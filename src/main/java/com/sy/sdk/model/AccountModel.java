/*
 * Holds one account of a phone number as the server returns it. uid can be set but has no getter
 * here, so it only travels with the object, for example when the object is serialized.
 */
package com.sy.sdk.model;

import java.io.Serializable;

/**
 * One account of a phone number (mobile_login_v2 list: sdk_uid, sdk_username, nick_name)
 */
public class AccountModel implements Serializable {

	private static final long serialVersionUID = 7483994781760050047L;

	private String uid;
	private String userName;
	private String nickName;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
