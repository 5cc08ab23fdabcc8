/*
 * Holds one audio chapter and maps its title, audio URL, order, duration, price and creation time,
 * with localId and id, to the audioChapter table. playCount and commentCount have no column
 * annotation. ModelDownloadFile copies most of these fields into a download row and builds a new
 * chapter back from them, but duration is not among them, so a rebuilt chapter has duration 0.
 */
package com.renlavex.readernovel.audio.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "audioChapter")
public class ModelAudioChapter implements Serializable {
    /**
     * localId is the annotated key; id is a separate column, so the two values can differ.
     */
    @Id
    @Column(name = "localId")
    private int localId;
    @Column(name = "id")
    private int id;
    @Column(name = "title")
    private String title;
    @Column(name = "audioUrl")
    private String audioUrl;
    @Column(name = "orderId")
    private int orderId;
    @Column(name = "duration")
    private int duration;//秒
    @Column(name = "price")
    private int price;//阅币
    @Column(name = "createTime")
    private String createTime;
    /**
     * playCount has only a getter, so it stays 0 unless filled from outside; commentCount can also
     * be set here.
     */
    private int playCount;
    private int commentCount;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
