/*
 * Plain serializable record of one video reward, holding its time as text, the coin amount for
 * that entry and an account coin total.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelVideoRewardHistory implements Serializable {
    private static final long serialVersionUID = 3488367473673148681L;
    private String rewardTime;
    private int coin;
    private double accountCoin;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public double getAccountCoin() {
        return accountCoin;
    }

    public void setAccountCoin(double accountCoin) {
        this.accountCoin = accountCoin;
    }

    /**
     * Rounds accountCoin to one decimal in the default locale and drops a trailing .0, so 40.0
     * gives 40 and 39.74 gives 39.7. Under a comma decimal separator the trailing part is kept.
     */
    public String getAccountCoinStr() {
        String coinStr = String.format("%.01f", accountCoin);
        if (coinStr.endsWith(".0")) {
            coinStr = coinStr.replace(".0", "");
        }
        return coinStr;
    }

    public String getRewardTime() {
        return rewardTime;
    }

    public void setRewardTime(String checkTime) {
        this.rewardTime = checkTime;
    }
}
