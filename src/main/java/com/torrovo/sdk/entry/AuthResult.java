/*
 * Holds a login's result: a numeric user ID, open ID, token, extension and sub-channel ID, read
 * and written through plain accessors. The strings start as empty, the sub-channel as "0" and
 * userID as 0, so the getters return non-null values until a setter is given null.
 */
package com.torrovo.sdk.entry;

public class AuthResult {
    private long userID;
    private String openId = "";
    private String token = "";
    private String extension = "";
    private String subChannelId = "0";
    public String getExtension() {
        return extension;
    }
    public String getOpenId() {
        return openId;
    }
    public String getSubChannelId() {
        return subChannelId;
    }
    public String getToken() {
        return token;
    }
    public long getUserID() {
        return this.userID;
    }
    public void setExtension(String extension){
        this.extension = extension;
    }
    public void setOpenId(String openId) {
        this.openId = openId;
    }
    public void setSubChannelId(String subChannelId) {
        this.subChannelId = subChannelId;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setUserID(long userID) {
        this.userID = userID;
    }
}
