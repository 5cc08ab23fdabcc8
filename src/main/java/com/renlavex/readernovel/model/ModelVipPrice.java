/*
 * One VIP price option: its type, a coin amount, a duration in months and days, and price,
 * discounted price and discount strings. Prices stay as strings, so no arithmetic is done on them
 * here.
 */
package com.renlavex.readernovel.model;

import java.io.Serializable;

public class ModelVipPrice implements Serializable {
    private String type;//pvip yvip tvip
    private int coin;
    /**
     * Month and day are kept as separate ints for the length of the option.
     */
    private int month;
    private int day;
    private String price;
    private String discountPrice;
    private String discount;

    public String getType() {
        return type;
    }

    public int getCoin() {
        return coin;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getDiscount() {
        return discount;
    }
}
