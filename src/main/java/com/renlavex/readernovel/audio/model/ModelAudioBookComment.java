/*
 * Holds one comment record with its text, device, publish time, score and praise and reply counts;
 * there are only getters, so the fields are filled outside this class.
 */
package com.renlavex.readernovel.audio.model;

import java.io.Serializable;

public class ModelAudioBookComment implements Serializable {
    private String comment;
    private String device;
    private String publishTime;
    private int score;
    private int praiseCount;
    private int replyCount;

    public String getComment() {
        return comment;
    }

    public String getDevice() {
        return device;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getScore() {
        return score;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public int getReplyCount() {
        return replyCount;
    }
}
