/*
 * Pairs a book with an image URL; both have only getters, so values are filled elsewhere.
 */
package com.renlavex.readernovel.audio.model;

import java.io.Serializable;

public class ModelAudioPaoMaDeng implements Serializable {
    private ModelAudioBook book;
    private String imageUrl;

    public ModelAudioBook getBook() {
        return book;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
