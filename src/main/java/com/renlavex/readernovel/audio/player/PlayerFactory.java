/*
 * Maps a play type to an engine: BOOK, DOWNLOAD_BOOK and LOCAL_MUSIC_FILE each get a new
 * AudioBookPlayer, and any other type gets null.
 */
package com.renlavex.readernovel.audio.player;

public class PlayerFactory {
    public static AudioPlayer getPlayer(AudioPlayerManager.PlayType type){
        if(type == AudioPlayerManager.PlayType.BOOK || type == AudioPlayerManager.PlayType.DOWNLOAD_BOOK || type == AudioPlayerManager.PlayType.LOCAL_MUSIC_FILE){
            return new AudioBookPlayer();
        }
        return null;

    }
}
