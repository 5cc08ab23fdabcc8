/*
 * Serializable holder for one chapter's payment details: chapter id, a float price, a
 * needs-payment flag and an audio URL. Each value has a plain getter and setter, and nothing is
 * checked.
 */
package com.renlavex.readernovel.audio.model;

import java.io.Serializable;

public class ModelChapterPayInfo implements Serializable {
    /**
     * A fixed serialization version, so stored instances stay readable while the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String audioUrl;
    private int chapterId;
    private float chapterPrice;
    private boolean needPay;

    public boolean isNeedPay() {
        return needPay;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public float getChapterPrice() {
        return chapterPrice;
    }

    public void setChapterPrice(float chapterPrice) {
        this.chapterPrice = chapterPrice;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }
}
