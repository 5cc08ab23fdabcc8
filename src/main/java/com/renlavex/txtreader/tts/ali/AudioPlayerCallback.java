/*
 * Hooks for playback start and end; AliTts acts only on playOver.
 */
package com.renlavex.txtreader.tts.ali;

public interface AudioPlayerCallback {
    public void playStart();
    public void playOver();
}
