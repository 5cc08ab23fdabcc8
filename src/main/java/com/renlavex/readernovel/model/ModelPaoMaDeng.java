/*
 * Carousel item that pairs a book with the image URL shown for it. It exposes getters only.
 */
package com.renlavex.readernovel.model;

import java.io.Serializable;

public class ModelPaoMaDeng implements Serializable {
    private ModelBook book;
    private String imageUrl;

    public ModelBook getBook() {
        return book;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
