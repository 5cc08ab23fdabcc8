/*
 * Holds two tag strings together as one item, one for each slot of a row.
 */
package com.renlavex.readernovel.model;

import java.io.Serializable;

public class ModelHotTag2 implements Serializable {
    private String tag1;
    private String tag2;

    public String getTag1() {
        return tag1;
    }

    public String getTag2() {
        return tag2;
    }
}
