/*
 * Row of the ChapterReadRecord table holding a chapter id and its own primary key. Nothing here
 * stops two rows from sharing a chapterId.
 */
package com.renlavex.readernovel.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "ChapterReadRecord")
public class ModelChapterRecord implements Serializable {
    /**
     * Primary key of the row, separate from chapterId.
     */
    @Id
    @Column(name = "id")
    private int id;
    @Column(name = "chapterId")
    private int chapterId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }
}
