/*
 * Abstract speech engine the reader drives: speak a text with an end callback, stop, set speed,
 * pick a voice, and release the engine.
 */
package com.renlavex.txtreader.tts;

import android.app.Activity;

public abstract class MyTts {

    public abstract void startReadThread(String speakText, OnTtsListener onTtsListener);

    public abstract void stop();

    public abstract void setSpeakSpeed(int speed);

    public abstract void chooseSpeaker(Activity activity);

    public abstract void destroyTts();

    public interface OnTtsListener{
        public void onSpeakOver();
    }
}
