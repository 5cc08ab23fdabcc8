/*
 * Serializable entry that pairs a string id and display name with a click callback.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelFunction implements Serializable {
    private String id;
    private String name;
    private OnClickListener listener;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * One-method callback with no arguments. The stored listener is null until setListener is
     * called.
     */
    public interface OnClickListener {
        void onClicked();
    }
}
