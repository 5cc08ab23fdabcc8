/*
 * Read-only book category with an id and a name. subTypes holds the same type, so categories can
 * nest as a tree, and it stays null when nothing fills it.
 */
package com.renlavex.readernovel.model;

import java.io.Serializable;
import java.util.List;

public class ModelBookType implements Serializable {
    private int id;
    private String name;
    private List<ModelBookType> subTypes;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ModelBookType> getSubTypes() {
        return subTypes;
    }
}
