/*
 * Read-only line of recharge history with money, out_trade_no and time, all kept as strings, so
 * the amount is not parsed as a number here.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelRechargeHistory implements Serializable {
    private String money;
    private String out_trade_no;
    private String time;

    public String getMoney() {
        return money;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getTime() {
        return time;
    }
}
