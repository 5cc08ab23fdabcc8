/*
 * One saved reading record, mapped by the ahibernate annotations to the readRecord table, with one
 * column per field and id as the key. It holds a time, full and short content, a type code, a wait
 * flag, a url, tags and an orderId. Every field can be read and written through plain accessors.
 */
package com.renlavex.txtreader.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

/**
 * The names in these annotations are the stored table and column names, so renaming one no longer
 * matches rows already saved under the old name.
 */
@Table(name = "readRecord")
public class ModelReadRecord implements Serializable {
    @Id
    @Column(name = "id")
    private int id;
    @Column(name = "time")
    private long time;
    @Column(name = "content")
    private String content;
    @Column(name = "shortContent")
    private String shortContent;
    @Column(name = "type")
    private int type;//0 文字 1 网址
    @Column(name = "wait")
    private int wait;//1 排队朗读
    @Column(name = "url")
    private String url;
    @Column(name = "tags")
    private String tags;
    @Column(name = "orderId")
    private int orderId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWait() {
        return wait;
    }

    public void setWait(int wait) {
        this.wait = wait;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
