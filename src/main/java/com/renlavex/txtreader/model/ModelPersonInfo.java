/*
 * Mutable name and detail pair for one piece of personal information, with plain getters and
 * setters.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelPersonInfo implements Serializable {
    private String name;
    private String detail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
