/*
 * Read-only serializable record of one coin purchase: amount, coins received, order number,
 * payment method and recharge time.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelBuyCoinHistory implements Serializable {
    /**
     * Kept as a String, so the amount keeps whatever format it arrived in and is not used in
     * arithmetic here.
     */
    private String money;
    private int coinCount;
    private String out_trade_no;
    private String payWay;//weixin alipay
    private String rechargeTime;

    public String getMoney() {
        return money;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getRechargeTime() {
        return rechargeTime;
    }
}
