/*
 * Mapped entity for one row of the "chapter" table through the ahibernate annotations; each
 * annotated field maps to the column named in its annotation. It also holds a server-side chapter
 * id and a purchase lock flag. Instances can be written and read through that mapping, or passed
 * along as Serializable.
 */
package com.renlavex.readernovel.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "chapter")
public class ModelOnlineChapter implements Serializable {
    /**
     * Primary key column "id". It is held under a local name to keep it apart from the server id
     * kept in nid.
     */
    @Id
    @Column(name = "id")
    private int localId;
    /**
     * Order value of the chapter, stored in the "sort" column.
     */
    @Column(name = "sort")
    private int sort;
    /**
     * Publish time in the "time" column, as a long; the unit is set by whatever writes it.
     */
    @Column(name = "time")
    private long publishTime;
    @Column(name = "chapter_name")
    private String chapter_name;
    @Column(name = "nid")
    private String nid;//服务端章节id
    @Column(name = "site")
    private String site;
    @Column(name = "ctype")
    private String ctype;
    /**
     * Chapter URL string kept in the "curl" column.
     */
    @Column(name = "curl")
    private String curl;
    /**
     * Price and word count are stored as plain ints; no unit or range is checked here.
     */
    @Column(name = "price")
    private int price;
    @Column(name = "wordCount")
    private int wordCount;
    @Column(name = "updateTime")
    private long updateTime;
    private int lock;//1 未购买

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getCurl() {
        return curl;
    }

    public void setCurl(String curl) {
        this.curl = curl;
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

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getLock() {
        return lock;
    }
}
