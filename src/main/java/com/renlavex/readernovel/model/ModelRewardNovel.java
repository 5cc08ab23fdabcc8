/*
 * Read-only record of one reward or recharge event: coins, a content text, a device name, an
 * amount and a time. The amount and the time are kept as strings.
 */
package com.renlavex.readernovel.model;

import java.io.Serializable;

public class ModelRewardNovel implements Serializable {
    private int coin;
    private String content;
    private String deviceName;
    private String money;
    private String rechargeTime;

    public int getCoin() {
        return coin;
    }

    public String getContent() {
        return content;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMoney() {
        return money;
    }

    public String getRechargeTime() {
        return rechargeTime;
    }
}
