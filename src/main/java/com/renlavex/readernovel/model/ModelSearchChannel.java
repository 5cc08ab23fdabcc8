/*
 * Search section made of a title and a list of keyword strings. The label flag selects how the
 * keys are treated; every field can be read and set.
 */
package com.renlavex.readernovel.model;

import java.io.Serializable;
import java.util.List;

public class ModelSearchChannel implements Serializable {
    private String title;
    private List<String> keys;
    private boolean label;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public boolean isLabel() {
        return label;
    }

    public void setLabel(boolean label) {
        this.label = label;
    }
}
