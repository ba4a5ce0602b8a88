/*
 * Carries one role report from the game to the user plugin's submitExtraData as plain fields with
 * getters and setters. The caller's dataType tells a create report from an enter or a level-up
 * report.
 */
package com.cydator.sdk;

/**
 * Role data the game reports (dataType 2 create, 3 enter, 4 level up).
 */
public class UserExtraData {
	private int dataType;
	private int serverID;
	private String serverName;
	private String roleID;
	private String roleName;
	/**
	 * A String here, while PayParams keeps the level as an int; the example game converts it with
	 * String.valueOf.
	 */
	private String roleLevel;
	private long roleCreateTime;
	/**
	 * The example game fills both time fields in seconds, with currentTimeMillis divided by 1000
	 * for the level-up time.
	 */
	private long roleLevelUpTime;
	/**
	 * The example game never sets this, so it stays 0 there.
	 */
	private int moneyNum;
	private String vip;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public long getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public long getRoleLevelUpTime() {
		return roleLevelUpTime;
	}

	public void setRoleLevelUpTime(long roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
	}

	public int getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}
}
