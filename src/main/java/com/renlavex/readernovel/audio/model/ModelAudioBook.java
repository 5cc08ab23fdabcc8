/*
 * Holds one audiobook's details and maps part of them, through the table and column annotations,
 * to same-named columns of the audioBook table. Six fields carry no column annotation; five of
 * those have only getters, so code in this class never assigns them, and lastChapterTitle alone
 * among them has a setter. Instances are Serializable, so every field type added here must stay
 * serializable.
 */
package com.renlavex.readernovel.audio.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "audioBook")
public class ModelAudioBook implements Serializable {
    /**
     * The annotated key is localId, not id; id is stored as an ordinary column next to it, and the
     * setters let callers set either one independently.
     */
    @Id
    @Column(name = "localId")
    private int localId;
    @Column(name = "id")
    private int id;
    @Column(name = "txtBookId")
    private int txtBookId;//对应的小说id
    @Column(name = "chapterCount")
    private int chapterCount;
    @Column(name = "name")
    private String name;
    @Column(name = "author")
    private String author;
    @Column(name = "anchor")
    private String anchor;//主播
    @Column(name = "coverImage")
    private String coverImage;
    @Column(name = "overView")
    private String overView;
    /**
     * end, avScore, updateTime, vipFree and typeName stay at 0, 0f or null unless something
     * outside this class fills them.
     */
    private int end;//1 完结
    private float avScore;
    private String updateTime;
    private int vipFree;//1 会员免费 2 付费
    private String typeName;
    private String lastChapterTitle;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTxtBookId() {
        return txtBookId;
    }

    public void setTxtBookId(int txtBookId) {
        this.txtBookId = txtBookId;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getOverView() {
        return overView;
    }

    public void setOverView(String overView) {
        this.overView = overView;
    }

    public int getEnd() {
        return end;
    }

    public float getAvScore() {
        return avScore;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getVipFree() {
        return vipFree;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getLastChapterTitle() {
        return lastChapterTitle;
    }

    /**
     * The only non-column field with a setter, so callers can change the last chapter title after
     * the book object is built.
     */
    public void setLastChapterTitle(String lastChapterTitle) {
        this.lastChapterTitle = lastChapterTitle;
    }
}
