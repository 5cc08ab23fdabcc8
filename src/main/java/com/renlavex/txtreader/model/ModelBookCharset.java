/*
 * Holds one row of the TableBookCharset table through the ahibernate annotations. Each row pairs a
 * book file's path with a charset name, the time that charset was analysed, the file's
 * last-modified time and an int path hash. Every field has a plain getter and setter with no
 * checks, so any agreement between the path and its hash is left to callers.
 */
package com.renlavex.txtreader.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

/**
 * 书籍编码类型
 */
@Table(name = "TableBookCharset")
public class ModelBookCharset implements Serializable {
    /**
     * Pins the serialization id, so Java serialization does not derive one from the class shape.
     */
    private static final long serialVersionUID = 1633106128349776826L;
    @Id
    @Column(name = "id")
    private int id;
    @Column(name = "lastAnalyseTime")
    private String lastAnalyseTime;
    @Column(name = "charset")
    private String charset;
    @Column(name = "bookFilePath")
    private String bookFilePath;
    /**
     * Kept as a long, while lastAnalyseTime is stored as free text, so the two times are never
     * compared or parsed here.
     */
    @Column(name = "lastFileModifiedTime")
    private long lastFileModifiedTime;
    @Column(name = "pathHashCode")
    private int pathHashCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLastAnalyseTime() {
        return lastAnalyseTime;
    }

    public void setLastAnalyseTime(String lastAnalyseTime) {
        this.lastAnalyseTime = lastAnalyseTime;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public long getLastFileModifiedTime() {
        return lastFileModifiedTime;
    }

    public void setLastFileModifiedTime(long lastFileModifiedTime) {
        this.lastFileModifiedTime = lastFileModifiedTime;
    }

    public String getBookFilePath() {
        return bookFilePath;
    }

    public void setBookFilePath(String bookFilePath) {
        this.bookFilePath = bookFilePath;
    }

    public int getPathHashCode() {
        return pathHashCode;
    }

    public void setPathHashCode(int pathHashCode) {
        this.pathHashCode = pathHashCode;
    }
}
