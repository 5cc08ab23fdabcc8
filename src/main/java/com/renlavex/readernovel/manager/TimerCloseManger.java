/*
 * Counts down a sleep timer in one-second ticks on a Handler. When it runs out, it pauses the
 * music player and stops both speech engines, marking them as manually stopped so they do not
 * resume by themselves. startTimer converts the minutes to milliseconds and posts timeRunnable at
 * once. Each tick subtracts delay, reposts itself while the remainder is not negative, and reports
 * the remainder to every registered OnTimerChange. Once the remainder is negative it sends a
 * message whose handler calls stopPlay. closeTimer cancels pending ticks and clears the running
 * state.
 */
package com.renlavex.readernovel.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 定时关闭播放
 */
public class TimerCloseManger {
    private static TimerCloseManger instance;

    private int minuteValue = 0;
    /**
     * Remaining milliseconds; it goes down by delay on each tick and ends at -delay when the timer
     * fires.
     */
    private long millisecond = 0;
    private int delay = 1000;
    private boolean isRunning = false;

    private TimerCloseManger(Context context){
    }

    public static TimerCloseManger getInstance(Context context){
        if(instance == null){
            instance = new TimerCloseManger(context);
        }
        return instance;
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that first calls
     * getInstance; that thread must have one.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            stopPlay();
        }
    };

    // 开启定时关闭计时
    public boolean startTimer(int minuteValue) {
        // The same minutes while running returns false and keeps the current countdown; a
        // different value restarts from full, e.g. running 30 then startTimer(15) gives 900000 ms.
        if(isRunning && this.minuteValue == minuteValue){
            return false;
        }else {
            this.minuteValue = minuteValue;
            // Multiplied as int, so values above about 35791 minutes overflow before widening to
            // long.
            this.millisecond = minuteValue*60*1000;

            // Removing a pending tick first keeps a restart from running two countdowns at once.
            mHandler.removeCallbacks(timeRunnable);
            mHandler.postDelayed(timeRunnable, 0);

            isRunning = true;

            return true;
        }
    }

    // 关闭定时计时
    public void closeTimer() {
        mHandler.removeCallbacks(timeRunnable);
        isRunning = false;
        minuteValue = 0;
    }

    private void stopPlay(){
        isRunning = false;
        minuteValue = 0;

        if(AudioPlayerManager.getInstance().getState() == AudioPlayerManager.PlayState.PLAYING){
            AudioPlayerManager.getInstance().pause();
        }
        if(PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PLAYING){
            GlobalManager.getInstance().releaseBgMusic();
            PlayerEngineManager.getInstance().stopSpeak(true);
            PlayerEngineManager.getInstance().setManualStop(true);
        }
        if(NovelPreviewPlayerEngineManager.getInstance().
                getPlayState() == NovelPreviewPlayerEngineManager.PlayState.PLAYING){
            GlobalManager.getInstance().releaseBgMusic();
            NovelPreviewPlayerEngineManager.getInstance().stopSpeak(true);
            NovelPreviewPlayerEngineManager.getInstance().setManualStop(true);
        }
    }

    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace for 1 minute: the first tick at 0 s leaves 59000, the tick at 59 s leaves 0
            // and still reposts, and the tick at 60 s leaves -1000 and sends the stop message.
            millisecond -= delay;
            if (millisecond >= 0){
                mHandler.postDelayed(timeRunnable,delay);
            }else {
                mHandler.sendEmptyMessage(0);
            }
            // Listeners are told on every tick, including the last one with a negative value;
            // closeTimer does not notify them.
            for(OnTimerChange onTimerChange : mOnTimerChanges){
                if(onTimerChange != null){
                    onTimerChange.onTimerChange(millisecond);
                }
            }
        }
    };

    public boolean isRunning() {
        return isRunning;
    }

    public int getMinuteValue() {
        return minuteValue;
    }

    /**
     * A set, so a listener added twice is told once; callers add and remove through
     * getOnTimerChanges.
     */
    private Set<OnTimerChange> mOnTimerChanges = new HashSet<>();

    public Set<OnTimerChange> getOnTimerChanges() {
        return mOnTimerChanges;
    }

    public interface OnTimerChange{
        void onTimerChange(long millisecond);
        void onCloseChapterPlayOver();
    }
}
