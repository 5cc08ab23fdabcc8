/*
 * Read-only record of one purchased chapter: its id, title, price and purchase time. The time is
 * kept as a string, not a number.
 */
package com.renlavex.readernovel.model;

import java.io.Serializable;

public class ModelPurchasedChapter implements Serializable {
    private String chapterId;
    private String title;
    private int price;
    private String time;

    public String getChapterId() {
        return chapterId;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }
}
