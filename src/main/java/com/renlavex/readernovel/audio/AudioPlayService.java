/*
 * Started service that hosts audio playback: on Android 8 and later it creates a silent,
 * low-importance notification channel, and each start command publishes the service through a
 * static field and fetches the AudioPlayerManager singleton.
 */
package com.renlavex.readernovel.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.renlavex.readernovel.audio.player.AudioPlayerManager;

public class AudioPlayService extends Service {

    /**
     * Set on each start command and cleared in onDestroy, so it is null before the first start and
     * after the service is destroyed.
     */
    public static AudioPlayService mInstance;
    private AudioPlayerManager audioPlayerManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound.
        return null;
    }


    @Override
    public void onCreate() {
        // AudioPlayerManager posts its foreground notification on this channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("audioControl", "听书控制", NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInstance = null;
    }

    public static long lastStartTime = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mInstance = AudioPlayService.this;
        audioPlayerManager = AudioPlayerManager.getInstance();
        // START_NOT_STICKY tells the system not to recreate the service after it is killed unless
        // new start intents arrive.
        return START_NOT_STICKY;
    }

    /**
     * Returns null until the first onStartCommand has run.
     */
    public AudioPlayerManager getAudioPlayerManager() {
        return audioPlayerManager;
    }

    public void setAudioPlayerManager(AudioPlayerManager audioPlayerManager) {
        this.audioPlayerManager = audioPlayerManager;
    }
}
