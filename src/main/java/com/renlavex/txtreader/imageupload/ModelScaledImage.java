/*
 * Serializable holder pairing an image path with a width and height, with plain getters and
 * setters and no checks, so it can be passed as a serializable extra.
 */
package com.renlavex.txtreader.imageupload;

import java.io.Serializable;

public class ModelScaledImage implements Serializable {
    private String imgPath;
    private int imgWidth;
    private int imgHeight;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }
}
