/*
 * An immutable holder of the userID, username and token that SDKManager builds from the server's
 * verify reply. pay reads its userID for the order form.
 */
package com.cydator.sdk.verify;

/**
 * The login as the SDK's server verified it.
 */
public class UToken {
	private String userID;
	private String username;
	private String token;

	public UToken(String userID, String username, String token) {
		this.userID = userID;
		this.username = username;
		this.token = token;
	}

	public String getUserID() {
		return userID;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}
}
