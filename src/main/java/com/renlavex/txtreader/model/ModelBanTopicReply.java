/*
 * Serializable pair of a topic id and an int type. GlobalManager keeps a shared list of these in
 * banTopicReplyIds.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelBanTopicReply implements Serializable {
    private int topicId;
    private int type;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
