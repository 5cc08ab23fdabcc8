/*
 * Web entry with a title and url, both settable, plus browser and x5 ints that have only getters
 * and so keep their loaded values.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelWeb implements Serializable {
    private String title;
    private String url;
    private int browser;//1 用外部浏览器打开
    private int x5;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getBrowser() {
        return browser;
    }

    public int getX5() {
        return x5;
    }
}
