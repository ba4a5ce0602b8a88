/*
 * Holds the role and server data a game reports, tagged in dataType with one of the TYPE_
 * constants. Every field except dataType is a String. clear, which the constructor calls, resets
 * number-like fields to "0", names to "" and dataType to -1. parseJson builds a fresh instance and
 * overwrites ten fields from a JSONObject through JsonUtils, leaving the rest at their cleared
 * values. toString prints a subset of the fields for logging.
 */
package com.torrovo.sdk.entry;

import com.torrovo.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class GameRoleInfo {
	/**
	 * Values for dataType, 0 through 7; clear sets -1, which matches none of them, so an instance
	 * not yet tagged can be told apart.
	 */
	public static final int TYPE_USER_LOGIN = 0, TYPE_SELECT_SERVER = 1,
			TYPE_CREATE_ROLE = 2, TYPE_ENTER_GAME = 3, TYPE_LEVEL_UP = 4,
			TYPE_EXIT_GAME = 5, TYPE_PARTY_SYNC = 6, TYPE_FRIEND_SYNC = 7;

	public GameRoleInfo() {
		clear();
	}

	/**
	 * Reads only openId, roleId, roleCreateTime, roleLevel, vipLevel, serverId, serverName,
	 * partyName, gender and balance. dataType stays -1 and roleName stays "" unless set
	 * afterwards. What a missing key produces depends on JsonUtils.getJsonString.
	 */
	public static GameRoleInfo parseJson(JSONObject json) {
		GameRoleInfo info = new GameRoleInfo();
		info.openId = JsonUtils.getJsonString(json, "openId");
		info.roleId = JsonUtils.getJsonString(json, "roleId");
		info.roleCreateTime = JsonUtils.getJsonString(json, "roleCreateTime");
		info.roleLevel = JsonUtils.getJsonString(json, "roleLevel");
		info.vipLevel = JsonUtils.getJsonString(json, "vipLevel");
		info.serverId = JsonUtils.getJsonString(json, "serverId");
		info.serverName = JsonUtils.getJsonString(json, "serverName");
		info.partyName = JsonUtils.getJsonString(json, "partyName");
		info.gender = JsonUtils.getJsonString(json, "gender");
		info.balance = JsonUtils.getJsonString(json, "balance");

		return info;
	}

	/**
	 * Resets every field, including dataType, so one instance can be reused for another report.
	 */
	public void clear() {
		dataType = -1;
		userId = "0";
		openId = "";
		serverId = "0";
		serverName = "";
		roleId = "";
		roleName = "";
		roleLevel = "0";
		roleCreateTime = "0";
		extension = "";
		balance = "0";
		vipLevel = "0";
		professionId = "0";
		profession = "";
		gender = "0";
		power = "0";
		partyId = "0";
		partyName = "";
		partyRoleId = "0";
		partyRoleName = "";
		friendList = "";
	}

	public String getBalance() {
		return balance;
	}

	/**
	 * Returns -1 until setDataType is called, because clear sets it.
	 */
	public int getDataType() {
		return dataType;
	}

	public String getExtension() {
		return extension;
	}

	public String getFriendList() {
		return friendList;
	}

	public String getGender() {
		return gender;
	}

	public String getOpenId() {
		return openId;
	}

	public String getPartyId() {
		return partyId;
	}

	public String getPartyName() {
		return partyName;
	}

	public String getPartyRoleId() {
		return partyRoleId;
	}

	public String getPartyRoleName() {
		return partyRoleName;
	}

	public String getPower() {
		return power;
	}

	public String getProfession() {
		return profession;
	}

	// 游戏中职业信息
	public String getProfessionId() {
		return professionId;
	}

	public String getRoleCreateTime() {
		return roleCreateTime;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getUserId() {
		return userId;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	/**
	 * 设置游戏好友列表
	 *
	 * @param friendList
	 */
	public void setFriendList(String friendList) {
		this.friendList = friendList;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * 设置游戏帮派id
	 *
	 * @param partyId
	 *            帮派id
	 */
	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setPartyRoleId(String partyRoleId) {
		this.partyRoleId = partyRoleId;
	}

	public void setPartyRoleName(String partyRoleName) {
		this.partyRoleName = partyRoleName;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setProfessionId(String professionId) {
		this.professionId = professionId;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	/**
	 * @param roleId
	 *            角色id
	 */
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	// 上报游戏角色数据类型
	private int dataType;
	// userId in sdk side
	private String userId;
	// sdk-userId in sdk side
	private String openId;
	// serverId in game side
	private String serverId;
	// serverName in game side
	private String serverName;
	// roleId in game side
	private String roleId;
	// roleName in game side
	private String roleName;
	// roleLevel in game side
	private String roleLevel;
	/**
	 * Kept as a String defaulting to "0"; no unit or format is enforced here.
	 */
	private String roleCreateTime;
	// professionId in game side
	private String professionId;
	// profession in game side
	private String profession;
	// gender in game side
	private String gender;
	// 玩家战力
	private String power;
	/**
	 * Defaults to "0", while partyName defaults to "", following the id/name convention that clear
	 * uses throughout.
	 */
	private String partyId;
	private String partyName;
	// 帮派角色id
	private String partyRoleId;
	private String partyRoleName;
	private String balance;
	private String vipLevel;
	/**
	 * Free-form string written by setFriendList; no format is checked.
	 */
	private String friendList;
	/**
	 * Printed by toString but never read by parseJson.
	 */
	private String extension;

	/**
	 * Omits userId, professionId, profession, power, partyId, partyRoleId, partyRoleName and
	 * friendList, so the log line does not show everything the object holds.
	 */
	@Override
	public String toString() {
		return "RoleInfo Type=" + dataType + " [openId=" + openId + ", roleId="
				+ roleId + ", roleName=" + roleName + ", roleCreateTime="
				+ roleCreateTime + ", roleLevel=" + roleLevel + ", vipLevel="
				+ vipLevel + ", serverId=" + serverId + ", serverName="
				+ serverName + ", partyName=" + partyName + ", gender="
				+ gender + ", balance=" + balance + ", extension=" + extension
				+ "]";
	}
}
