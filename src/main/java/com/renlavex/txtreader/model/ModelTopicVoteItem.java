/*
 * One vote option with an id, text and a count; only the count has a setter.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelTopicVoteItem implements Serializable {
    private int id;
    private String content;
    private int count;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
