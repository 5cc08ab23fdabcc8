/*
 * Maps one row of TableChapter through the ahibernate annotations, naming a chapter and recording
 * its start position and the id of the book it belongs to.
 */
package com.renlavex.txtreader.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "TableChapter")
public class ModelChapter implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "chapterId")
    private int chapterId;
    @Column(name = "chapterName")
    private String chapterName;
    @Column(name = "startPos")
    private int startPos;
    @Column(name = "bookId")
    private int bookId;

    public ModelChapter() {
    }

    /**
     * Builds a default chapter from a zero-based index. The id is the index itself and the name is
     * the one-based label: position 0 gives id 0 and name 第1节, and position 9 gives 第10节. startPos
     * and bookId stay 0 until they are set.
     */
    public ModelChapter(int position) {
        chapterId = position;
        chapterName = "第" + (position + 1) + "节";
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int nStartPos) {
        this.startPos = nStartPos;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }
}
