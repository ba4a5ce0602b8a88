/*
 * Holds the details of one purchase request: the product, amount and quantity, the server and role
 * making it, the game's order number, extra info and notify URL, plus balance, VIP, rate and
 * currency name. Only amount and quantity are ints; the other values are kept as strings, with
 * number-like ones such as roleLevel, rate and balance defaulting to "0".
 */
package com.torrovo.sdk.entry;

public class PayInfo {
	/**
	 * Starts at 0, as quantity does; the class puts no range on either value.
	 */
	private int amount = 0;
	private int quantity = 0;
	private String productId = "";
	private String productName = "";
	/**
	 * Unlike the other strings, this has no initializer, so getProductDesc returns null until it
	 * is set.
	 */
	private String productDesc;
	private String serverId = "";
	private String serverName = "";
	private String roleId = "";
	private String roleName = "";
	private String roleLevel = "0";
	private String cpOrderNo = "";
	private String cpExtInfo = "";
	private String cpNotifyUrl = "";
	private String vip = "";
	private String rate = "0";
	private String balance = "0";
	private String moneyName = "";

	public int getAmount() {
		return amount;
	}

	// 玩家账户余额
	public String getBalance() {
		return balance;
	}

	public String getCpExtInfo() {
		return cpExtInfo;
	}

	public String getCpNotifyUrl() {
		return cpNotifyUrl;
	}

	public String getCpOrderNo() {
		return cpOrderNo;
	}

	public String getMoneyName() {
		return moneyName;
	}


	public String getProductDesc() {
		return productDesc;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public int getQuantity() {
		return quantity;
	}

	// 货币单位与元的比例值
	public String getRate() {
		return rate;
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

	// 玩家Vip等级
	public String getVip() {
		return vip;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * Writes the balance field that getBalance returns.
	 */
	public void setBlance(String balance) {
		this.balance = balance;
	}

	public void setCpExtInfo(String cpExtInfo) {
		this.cpExtInfo = cpExtInfo;
	}

	public void setCpNotifyUrl(String cpNotifyUrl) {
		this.cpNotifyUrl = cpNotifyUrl;
	}

	public void setCpOrderNo(String cpOrderNo) {
		this.cpOrderNo = cpOrderNo;
	}

	public void setMoneyName(String moneyName) {
		this.moneyName = moneyName;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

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

	public void setVip(String vip) {
		this.vip = vip;
	}

	/**
	 * Leaves out quantity, productDesc, vip, rate, balance and moneyName.
	 */
	@Override
	public String toString() {
		return "PayInfo [roleId=" + roleId + ", roleName=" + roleName
				+ ", roleLevel=" + roleLevel + ", productId=" + productId
				+ ", productName=" + productName + ", serverId=" + serverId
				+ ", serverName=" + serverName + ", cpOrderNo=" + cpOrderNo
				+ ", cpExtInfo=" + cpExtInfo + ", cpNotifyUrl=" + cpNotifyUrl
				+ ", amount=" + amount + "]";
	}
}
