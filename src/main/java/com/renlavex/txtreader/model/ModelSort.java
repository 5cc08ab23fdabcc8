/*
 * Plain serializable holder pairing an int ad union id with two int prices, price and cPrice. Both
 * prices start at 0 and are replaced unchanged by their setters.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelSort implements Serializable {
    private int adUnion;//广告联盟
    private int price = 0;//广告联盟价格
    private int cPrice = 0;

    public int getAdUnion() {
        return adUnion;
    }

    public void setAdUnion(int adUnion) {
        this.adUnion = adUnion;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getCPrice() {
        return cPrice;
    }

    public void setCPrice(int cPrice) {
        this.cPrice = cPrice;
    }
}
