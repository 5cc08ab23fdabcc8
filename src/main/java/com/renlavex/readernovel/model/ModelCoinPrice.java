/*
 * Price option that pairs an amount in yuan with the total coins received, and splits that total
 * into bought and bonus coins.
 */
package com.renlavex.readernovel.model;

import java.io.Serializable;

public class ModelCoinPrice implements Serializable {
    private int money;//元
    private int coin;//到账阅币,含赠送

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    /**
     * Bought coins are 100 per yuan, and whatever coin exceeds that is the bonus. Money 6 with
     * coin 660 gives 600 bought and 60 sent; a coin below money*100 gives a negative bonus.
     */
    public int getBuyCoin() {
        return money * 100;
    }

    public int getSendCoin() {
        return coin - money * 100;
    }
}
