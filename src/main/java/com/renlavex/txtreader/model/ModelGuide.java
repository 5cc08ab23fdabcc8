/*
 * Plain serializable pair for one guide page: an int image id and the prompt text that goes with
 * it, with no checks in either setter.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

/**
 * 引导页类
 */
public class ModelGuide implements Serializable {
    private int imgId;
    private String prompt;

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
