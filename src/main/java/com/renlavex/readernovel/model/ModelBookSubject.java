/*
 * Read-only subject entry with id, title, description and image URL. With no setters, its values
 * come only from filling the fields directly.
 */
package com.renlavex.readernovel.model;

import java.io.Serializable;

public class ModelBookSubject implements Serializable {
    private int id;
    private String title;
    private String description;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
