/*
 * Holds an open ID, token and extension from a login, each starting as "", with the extension
 * written through setExentsion.
 */
package com.torrovo.sdk.entry;

public class LoginResult {
	private String openId = "";
	private String token = "";
	private String extension = "";

	public String getExtension() {
		return extension;
	}

	public String getOpenId() {
		return openId;
	}

	public String getToken() {
		return token;
	}

	public void setExentsion(String extension) {
		this.extension = extension;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
