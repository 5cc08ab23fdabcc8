/*
 * Plain serializable topic type made of an id, a name, separate write and read descriptions and a
 * word count. Each field has a getter and a setter that store values unchanged, and nothing here
 * bounds the word count or ties it to either description.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelTopicType implements Serializable {
    private static final long serialVersionUID = 494009002191139501L;
    private int id;
    private String name;
    private String writeDes;
    private String readDes;
    private int wordCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWriteDes() {
        return writeDes;
    }

    public void setWriteDes(String writeDes) {
        this.writeDes = writeDes;
    }

    public String getReadDes() {
        return readDes;
    }

    public void setReadDes(String readDes) {
        this.readDes = readDes;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }
}
