/*
 * Draft of a post, stored through the ahibernate annotations in the topicDraft table. It holds
 * only an id key and the draft text, and both can be read and written.
 */
package com.renlavex.txtreader.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "topicDraft")
public class ModelTopicDraft implements Serializable {
    @Id
    @Column(name = "id")
    private int id;
    @Column(name = "content")
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
