/*
 * Serializable bean with three string properties (name, fileName and descp) behind plain getters
 * and setters. Nothing is validated, so any field may be null.
 */
package com.renlavex.txtreader.tts.ali;

import java.io.Serializable;

public class ModelSpeaker implements Serializable {
    private String name;
    private String fileName;
    private String descp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDescp() {
        return descp;
    }

    public void setDescp(String descp) {
        this.descp = descp;
    }
}
