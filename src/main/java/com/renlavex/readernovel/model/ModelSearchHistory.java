/*
 * Mapped entity for the "TableSearchHistory" table: one row per saved search keyword, with its
 * primary key id and a long time value. Annotated fields map to the named columns through the
 * ahibernate annotations, so a renamed column must match the table.
 */
package com.renlavex.readernovel.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "TableSearchHistory")
public class ModelSearchHistory implements Serializable {
    @Id
    @Column(name = "id")
    private int id;
    @Column(name = "keyword")
    private String keyword;
    /**
     * Stored as a long so rows can be ordered by it numerically.
     */
    @Column(name = "time")
    private long time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
