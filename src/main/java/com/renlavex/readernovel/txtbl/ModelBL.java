/*
 * Holds one book list as serializable data: title, description, keywords, a visibility flag,
 * counters, creation time, creator and its ModelBLBook entries. Only title, description, keywords,
 * visibility and collect count have setters here. The id, the comment, praise and book counts, the
 * creation time, the creator and the book entries can only be read through this class.
 */
package com.renlavex.readernovel.txtbl;

import com.renlavex.txtreader.model.ModelPlayer;

import java.io.Serializable;
import java.util.List;

public class ModelBL implements Serializable {
    private int id;
    private String title;
    private String descp;
    private String keywords;
    /**
     * Going by its comment, 1 marks the list as public; this class does not check or restrict the
     * value.
     */
    private int open;//1 公开
    private int collectCount;
    private int commentCount;
    private int praiseCount;
    /**
     * Stored apart from books, so nothing here keeps it equal to books.size().
     */
    private int bookCount;
    private String createTime;
    private ModelPlayer creator;
    private List<ModelBLBook> books;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescp() {
        return descp;
    }

    public void setDescp(String descp) {
        this.descp = descp;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public int getBookCount() {
        return bookCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public ModelPlayer getCreator() {
        return creator;
    }

    /**
     * Returns the field itself rather than a copy, so changes made to the returned list change
     * this object.
     */
    public List<ModelBLBook> getBooks() {
        return books;
    }
}
