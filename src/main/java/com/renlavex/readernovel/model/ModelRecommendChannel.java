/*
 * One recommendation channel: an id, a title, a list of books, a channel type and display flags.
 * Id, title, books and hasMore can be changed here; channelType, resort and change are only read.
 */
package com.renlavex.readernovel.model;

import java.io.Serializable;
import java.util.List;

public class ModelRecommendChannel implements Serializable {
    private int id;
    private String title;
    /**
     * Book list shared by reference: setBooks stores the caller's list and getBooks returns that
     * same list.
     */
    private List<ModelBook> books;
    private int channelType;
    private String resort;//"0" 不打乱顺序
    /**
     * Has a setter, unlike change, so it can be updated after more books are loaded.
     */
    private boolean hasMore;
    private boolean change;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ModelBook> getBooks() {
        return books;
    }

    public void setBooks(List<ModelBook> books) {
        this.books = books;
    }

    public int getChannelType() {
        return channelType;
    }

    public String getResort() {
        return resort;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isChange() {
        return change;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
