/*
 * Speaks text through the speech SDK's synthesizer, set to the "local" engine type, and reports
 * each finished passage to the listener given to startReadThread by way of a Handler. The SDK
 * callbacks in MySynthesizerListener drive a watchdog: onSpeakBegin and onSpeakResumed arm
 * CheckTimeOutRunnable, and progress callbacks refresh lastProgressTime. If five seconds pass
 * without progress, the watchdog stops speech and reports the end itself. Completions count
 * failures, and after ten failed completions in a row startReadThread stops both players and
 * returns without speaking. promptChooseSpeaker is static so SystemTts can show the same voice
 * dialog.
 */
package com.renlavex.txtreader.tts;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.renlavex.readernovel.manager.PlayerEngineManager;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.util.MethodsUtil;

public class RemoteTts extends MyTts{

    /**
     * Static, so constructing another RemoteTts replaces the synthesizer every instance uses, and
     * destroyTts on any instance destroys that shared one.
     */
    private static SpeechSynthesizer mTts;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs RemoteTts; onSpeakOver and the watchdog run there, whatever thread the SDK calls
     * back on.
     */
    private Handler mHandler=new SpeakOverHandler();
    private class SpeakOverHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==SPEAK_OVER_MSG) {
                if (listener!=null){
                    listener.onSpeakOver();
                }
            }
        }
    }

    /**
     * Time of the last sign of life from the synthesizer (begin, resume, progress or completion);
     * the watchdog measures the silence from this value.
     */
    private long lastProgressTime;
    private static final int TIME_OUT=5000;
    private Runnable mCheckTimeOutRunnable=new CheckTimeOutRunnable();
    /**
     * When it fires and progress was seen less than TIME_OUT ms ago, it re-posts itself for
     * another full TIME_OUT; otherwise it stops speech and sends the end notice. Example: armed at
     * 0, progress at 3000, fires at 5000: 2000 < 5000, so it checks again at 10000; with no more
     * progress, 7000 ≥ 5000 and the passage is ended.
     */
    private class CheckTimeOutRunnable implements Runnable{
        @Override
        public void run() {
            if (System.currentTimeMillis()-lastProgressTime<TIME_OUT){
                // Removing first leaves only one pending copy of the watchdog in the queue.
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this,TIME_OUT);
            }else{
                mTts.stopSpeaking();

                mHandler.sendEmptyMessage(SPEAK_OVER_MSG);
            }
        }
    }

    private boolean initSuccess;
    private MyTts.OnTtsListener listener;
    private static final int SPEAK_OVER_MSG=6452957;

    /**
     * Creates the SDK utility once if it is missing, then a new synthesizer. mTtsInitListener is
     * already set here because field initializers run before the constructor body, even though it
     * is declared further down.
     */
    public RemoteTts() {
        if( null == SpeechUtility.getUtility() ){
            SpeechUtility.createUtility(MyApp.mInstance, "appid=YOUR_APP_ID");
        }
        mTts = SpeechSynthesizer.createSynthesizer(MyApp.mInstance, mTtsInitListener);
        mTts.setParameter("engine_type", "local");
        mTts.setParameter("request_audio_focus", "true");//申请音频焦点
    }

    /**
     * A successful completion sets it back to zero, so it counts consecutive failed completions,
     * including those with the code that suppresses the end notice.
     */
    private int mErrorCount = 0;//播放失败的次数

    @Override
    public void startReadThread(String text, MyTts.OnTtsListener onTtsListener) {
        listener = onTtsListener;

        // After ten failed completions in a row, reading is shut down: initSuccess is cleared, any
        // playing book or preview player is stopped and marked as a manual stop, and no end notice
        // is sent.
        if (mErrorCount >= 10) {
            initSuccess = false;

            //停止播放
            if (PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PLAYING) {
                PlayerEngineManager.getInstance().stopSpeak(true);
                PlayerEngineManager.getInstance().setManualStop(true);
            }
            if (NovelPreviewPlayerEngineManager.getInstance().getPlayState() == NovelPreviewPlayerEngineManager.PlayState.PLAYING) {
                NovelPreviewPlayerEngineManager.getInstance().stopSpeak(true);
                NovelPreviewPlayerEngineManager.getInstance().setManualStop(true);
            }
            return;
        }

        // Empty or blank text is reported as finished at once through the handler, so the caller
        // can advance to the next passage without calling the synthesizer.
        if (text == null || text.trim().length() == 0) {
            mHandler.sendEmptyMessage(SPEAK_OVER_MSG);
            return;
        }

        text = MethodsUtil.replacePolyphone(text);

        // Keeps the device awake and starts background music before synthesis; the watchdog is
        // armed later, in onSpeakBegin, not here.
        GlobalManager.getInstance().acquireWakeLock();

        GlobalManager.getInstance().startPLayBgMusic();


        // Returns at once; the end arrives later from onCompleted or from the watchdog as
        // SPEAK_OVER_MSG.
        mTts.startSpeaking(text,  mTtsListener);
    }

    @Override
    public void stop() {
        // Disarming the watchdog first keeps a pending check from reporting a passage end after an
        // explicit stop.
        mHandler.removeCallbacks(mCheckTimeOutRunnable);
        mTts.stopSpeaking();
    }

    @Override
    public void setSpeakSpeed(int speed) {
        // Speeds at or below zero become 1 before being stored, and the SDK gets twice the stored
        // value as a string. For example, 25 is stored and sent as "50", while 0 or -3 is stored
        // as 1 and sent as "2".
        speed=speed<=0?1:speed;
        BusinessUtil.setSpeakSpeed(speed);
        mTts.setParameter("speed",  speed*2+"");
    }

    @Override
    public void chooseSpeaker(Activity activity) {
        promptChooseSpeaker(activity);
    }

    /**
     * On code 0, the stored speed is applied and initSuccess is set, but only when the speech
     * service check passes; otherwise initSuccess stays false. On any other code, the watchdog is
     * disarmed and the code is shown in a toast.
     */
    private class MyInitListener implements InitListener {
        @Override
        public void onInit(int code) {
            if (code == 0) {
                if (!checkServiceInstalled()){
                    return;
                }

                int speed=BusinessUtil.getSpeakSpeed();
                setSpeakSpeed(speed);

                initSuccess=true;
            } else {
                mHandler.removeCallbacks(mCheckTimeOutRunnable);

                MethodsUtil.showToast("语记朗读引擎初始化失败,错误码:"+code);
            }
        }
    }

    private class MySynthesizerListener implements SynthesizerListener {

        @Override
        public void onCompleted(SpeechError error) {
            // Any error counts toward the limit of ten checked in startReadThread; a clean
            // completion clears the count.
            if (error == null) {
                mErrorCount = 0;
            } else {
                mErrorCount++;
            }

            // Disarming here keeps a still-pending watchdog from sending a second end notice for a
            // passage that already finished.
            mHandler.removeCallbacks(mCheckTimeOutRunnable);
            lastProgressTime=System.currentTimeMillis();

            if (error != null && error.getErrorCode() == 20017){
                //错误码20017时不通知播放结束
                return;
            }

            mHandler.sendEmptyMessage(SPEAK_OVER_MSG);
        }


        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }

        @Override
        public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
        }

        @Override
        public void onSpeakBegin() {
            // Each begin replaces any pending watchdog and starts a fresh TIME_OUT window from
            // now.
            mHandler.removeCallbacks(mCheckTimeOutRunnable);
            lastProgressTime=System.currentTimeMillis();
            mHandler.postDelayed(mCheckTimeOutRunnable,TIME_OUT);
        }

        @Override
        public void onSpeakPaused() {
            // Paused speech makes no progress, so the watchdog is disarmed to keep it from ending
            // a paused passage; onSpeakResumed arms it again.
            mHandler.removeCallbacks(mCheckTimeOutRunnable);
        }

        @Override
        public void onSpeakProgress(int arg0, int arg1, int arg2) {
            //每次播放进度返回，更新时间
            lastProgressTime=System.currentTimeMillis();
        }

        @Override
        public void onSpeakResumed() {
            lastProgressTime=System.currentTimeMillis();
            mHandler.removeCallbacks(mCheckTimeOutRunnable);
            mHandler.postDelayed(mCheckTimeOutRunnable,TIME_OUT);
        }
    }

    /**
     * Both listeners are set before the constructor body runs; createSynthesizer receives
     * mTtsInitListener and startSpeaking receives mTtsListener.
     */
    private InitListener mTtsInitListener=new MyInitListener();
    private SynthesizerListener mTtsListener=new MySynthesizerListener();

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public void setInitSuccess(boolean initSuccess) {
        this.initSuccess = initSuccess;
    }

    public void destroyTts() {
        mTts.destroy();
    }

    /**
     * Without the speech service, it only shows a toast. Otherwise it shows a dialog that a touch
     * outside does not close, sized to the screen width minus 40 dp; for example, 1080 px at
     * density 3 gives 1080 - 120 = 960 px.
     */
    public static void promptChooseSpeaker(final Activity activity){
        if (!checkServiceInstalled()){
            MethodsUtil.showToast("下载安装\"讯飞语记\"才能选择发音人");
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
        View v = LayoutInflater.from(activity).inflate(R.layout.view_dialog_show_choose_speaker,null);
        int width= MethodsUtil.getScreenWidth()-(int)(MethodsUtil.getScreenDensity()*40);
        dialog.addContentView(v,new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);

        Button btn1= (Button) v.findViewById(R.id.btn1);
        // Playback is stopped and marked manual before the other app is opened, so neither the
        // book player nor the preview player keeps speaking while the user is away.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //停止播放
                if (PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PLAYING) {
                    PlayerEngineManager.getInstance().stopSpeak(true);
                    PlayerEngineManager.getInstance().setManualStop(true);
                }
                if (NovelPreviewPlayerEngineManager.getInstance().getPlayState() == NovelPreviewPlayerEngineManager.PlayState.PLAYING) {
                    NovelPreviewPlayerEngineManager.getInstance().stopSpeak(true);
                    NovelPreviewPlayerEngineManager.getInstance().setManualStop(true);
                }

                MethodsUtil.openApp(MyApp.mInstance, "com.iflytek.vflynote");
            }
        });
        Button btn2= (Button) v.findViewById(R.id.btn2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the SDK's engine settings page for the "tts" engine.
                SpeechUtility.getUtility().openEngineSettings("tts");
            }
        });
        Button btn3= (Button) v.findViewById(R.id.btn3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Creates the SDK utility if missing and returns false when it still cannot be obtained;
     * otherwise it returns what the utility reports about whether the speech service is installed.
     */
    public static boolean checkServiceInstalled() {
        if( null == SpeechUtility.getUtility() ){
            SpeechUtility.createUtility(MyApp.mInstance, "appid=YOUR_APP_ID");
        }
        if( null != SpeechUtility.getUtility() ){
            return SpeechUtility.getUtility().checkServiceInstalled();
        }
        return false;
    }
}
