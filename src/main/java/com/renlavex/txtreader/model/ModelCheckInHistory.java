/*
 * Plain serializable record of one check-in, holding its time as text, a day count, the coin
 * amount for that entry and an account coin total.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelCheckInHistory implements Serializable {
    private static final long serialVersionUID = 3488367473673148681L;
    private String checkTime;
    private int days;
    private int coin;
    private double accountCoin;

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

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
     * Rounds accountCoin to one decimal in the default locale and drops a trailing .0, so 12.0 and
     * 11.96 both give 12 while 3.27 gives 3.3. With a comma decimal separator the suffix check
     * does not match, so 12,0 is returned as is.
     */
    public String getAccountCoinStr() {
        String coinStr = String.format("%.01f", accountCoin);
        if (coinStr.endsWith(".0")) {
            coinStr = coinStr.replace(".0", "");
        }
        return coinStr;
    }
}
