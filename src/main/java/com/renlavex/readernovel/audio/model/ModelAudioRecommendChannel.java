/*
 * Groups a titled list of books with hasMore and change flags; only books has a setter, so callers
 * can swap the list while id, title and flags keep the values filled elsewhere.
 */
package com.renlavex.readernovel.audio.model;

import java.io.Serializable;
import java.util.List;

public class ModelAudioRecommendChannel implements Serializable {
    private int id;
    private String title;
    private List<ModelAudioBook> books;
    private boolean hasMore;
    private boolean change;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<ModelAudioBook> getBooks() {
        return books;
    }

    public void setBooks(List<ModelAudioBook> books) {
        this.books = books;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isChange() {
        return change;
    }
}
