/*
 * Carries one purchase's amount, server, product, role and extension string, and applies the
 * configured recharge discount when the amount is set. setAmount reads the discount string from
 * BTSDKConstants at the moment it is called, so that value must be in place before the amount is
 * assigned. origPrice has no setter and is filled only on the discount path.
 */
package com.sy.sdk.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 支付信息
 *
 */
public class PayParams implements Serializable {

    private static final long serialVersionUID = -3217324350165037947L;

    /**
     * 支付金额
     */
    private float amount = 0;

    /**
     * 游戏服务器编号
     */
    private int serverID;

    /**
     * 游戏服务器名称
     */
    private String serverNAME;

    /**
     * 商品编号
     */
    private String productID;

    /**
     * 商品名称
     */
    private String productNAME;

    /**
     * 透传参数
     */
    private String extension;

    /**
     * 游戏角色编号
     */
    private String roleID;

    /**
     * 游戏角色名
     */
    private String roleNAME;

    /**
     * 支付原价
     */
    private float origPrice = 0;

    public float getAmount() {
        return amount;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Stays 0 unless setAmount applied a positive discount, and keeps the last such value if a
     * later call takes another path.
     */
    public float getOrigPrice() {
        return origPrice;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductNAME() {
        return productNAME;
    }

    public String getRoleID() {
        return roleID;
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

    public void setAmount(float amount) {

        // 优惠的系数
        float disCountTmp = 0;

        // 本次实际支付的金额
        float amountTmp;

        // 充值折扣
        String discount = BTSDKConstants.getDiscount();

        if (!TextUtils.isEmpty(discount)) {
            try {

                // The discount is given in tenths: "8" yields 0.8, so an amount of 100 is stored
                // as 80.00 with origPrice 100.
                disCountTmp = Float.valueOf(discount) / 10;

                // A zero or negative factor, for example from "0", stores the amount undiscounted
                // and leaves origPrice untouched.
                if (disCountTmp > 0) {
                    this.origPrice = amount;
                    amountTmp = amount * disCountTmp;
                    // The float is widened to double, rounded half up to two places and parsed
                    // back into a float: 9.99 with "8.5" gives 8.4915, stored as 8.49.
                    BigDecimal b = new BigDecimal(Float.valueOf(amountTmp)
                            .doubleValue());
                    this.amount = Float.valueOf(b.setScale(2,
                            BigDecimal.ROUND_HALF_UP).toString());
                }
                else {
                    this.amount = amount;
                }
            } catch (NumberFormatException e) {
                // A discount that is not a number, such as "abc", falls back to the full amount
                // with origPrice unchanged.
                this.amount = amount;
            }
        }
        else {
            this.amount = amount;
        }

    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductNAME(String productNAME) {
        this.productNAME = productNAME;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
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


}
