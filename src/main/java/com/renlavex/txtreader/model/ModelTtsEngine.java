/*
 * Mutable description of a text-to-speech engine: the platform's TextToSpeech.EngineInfo, an int
 * engine type, a detail text and a download address.
 */
package com.renlavex.txtreader.model;

import android.speech.tts.TextToSpeech;

import java.io.Serializable;

public class ModelTtsEngine implements Serializable {
    private TextToSpeech.EngineInfo engineInfo;
    private int ttsType;
    private String detail;
    private String downloadUrl;

    public TextToSpeech.EngineInfo getEngineInfo() {
        return engineInfo;
    }

    public void setEngineInfo(TextToSpeech.EngineInfo engineInfo) {
        this.engineInfo = engineInfo;
    }

    public int getTtsType() {
        return ttsType;
    }

    public void setTtsType(int ttsType) {
        this.ttsType = ttsType;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * TtsManager.promptDownloadEngine treats a null or empty value here as no address and opens
     * the app market instead.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
