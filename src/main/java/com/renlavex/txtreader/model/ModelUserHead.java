/*
 * Read-only pair of an id and an image address for one user head image.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelUserHead implements Serializable {
    private int id;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
