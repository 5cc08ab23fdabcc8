/*
 * Mutable image entry with an image address plus its width and height as ints, each settable on
 * its own with no checks.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelTopicImage implements Serializable {
    private String image;
    private int width;
    private int height;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
