/*
 * Serializable bean describing a game role: server id and name, role id and name, level, money
 * count, VIP level, creation and level-up times, user name and an int dataType. It holds no logic;
 * unset ints read as 0 and unset strings as null.
 */
package com.sy.sdk.model;

import java.io.Serializable;

/**
 * 角色信息
 *
 */
public class RoleInfo implements Serializable {

    /**
     * A fixed serial version id keeps copies serialized by earlier builds readable after fields
     * are added.
     */
    private static final long serialVersionUID = -8369514575122178343L;

    /**
     * No dataType values are defined in this class; any int is accepted and returned unchanged.
     */
    private int dataType;

    private int serverID;

    private String serverNAME;

    private String roleID;

    private String roleNAME;

    private int roleLevel;

    private int moneyNum;

    /**
     * Held as a string, unlike the int roleLevel, so any text passes through without parsing.
     */
    private String vipLevel;

    /**
     * Both time fields are kept exactly as given; nothing here converts or validates them.
     */
    private String roleLevelUpTime;

    private String roleCreateTime;

    private String userNAME;

    public int getDataType() {
        return dataType;
    }


    public int getMoneyNum() {
        return moneyNum;
    }


    public String getRoleCreateTime() {
        return roleCreateTime;
    }


    public String getRoleID() {
        return roleID;
    }


    public int getRoleLevel() {
        return roleLevel;
    }


    public String getRoleLevelUpTime() {
        return roleLevelUpTime;
    }


    public String getRoleNAME() {
        return roleNAME;
    }


    public int getServerID() {
        return serverID;
    }


    public String getServerNAME() {
        return serverNAME;
    }


    public String getUserNAME() {
        return userNAME;
    }


    public String getVipLevel() {
        return vipLevel;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }


    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }


    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }


    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }


    public void setRoleLevelUpTime(String roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }


    public void setRoleNAME(String roleNAME) {
        this.roleNAME = roleNAME;
    }


    public void setServerID(int serverID) {
        this.serverID = serverID;
    }


    public void setServerNAME(String serverNAME) {
        this.serverNAME = serverNAME;
    }


    public void setUserNAME(String userNAME) {
        this.userNAME = userNAME;
    }


    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

}
