/*
 * Row of the BookCache table that pairs a book id and book name with a chapter name and sort
 * value, plus a failure count and message, a price, a word count, an update time and an extra text
 * field. The class only carries values: nothing here checks, derives or increments them. Table and
 * column names come from the annotations.
 */
package com.renlavex.readernovel.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "BookCache")
public class ModelBookCache implements Serializable {
    /**
     * Primary key of the row, separate from bookId.
     */
    @Id
    @Column(name = "id")
    private int id;
    @Column(name = "bookId")
    private int bookId;
    /**
     * Plain int order value; nothing here keeps it unique within a book.
     */
    @Column(name = "sort")
    private int sort;
    /**
     * Starts at 0 and changes only through setFailedCount; failedMsg is stored alongside it as
     * text.
     */
    @Column(name = "failedCount")
    private int failedCount;
    /**
     * Stored under the column fromSite, while the field and its accessors are named from.
     */
    @Column(name = "fromSite")
    private int from;
    @Column(name = "chapterName")
    private String chapterName;
    @Column(name = "ext")
    private String ext;
    @Column(name = "updateTime")
    private long updateTime;
    @Column(name = "bookName")
    private String bookName;
    @Column(name = "failedMsg")
    private String failedMsg;
    /**
     * Price and word count are ints here, whereas ModelBook keeps its word count as text.
     */
    @Column(name = "price")
    private int price;
    @Column(name = "wordCount")
    private int wordCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getFailedMsg() {
        return failedMsg;
    }

    public void setFailedMsg(String failedMsg) {
        this.failedMsg = failedMsg;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }
}
