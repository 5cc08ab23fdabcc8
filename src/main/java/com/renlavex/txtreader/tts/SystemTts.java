/*
 * Speaks text through Android's TextToSpeech, using the engine package stored in settings while it
 * is still installed and the default engine otherwise. startReadThread flushes any queued speech
 * and speaks the new text under a fixed utterance id. The progress listener installed in onInit
 * turns onDone into TTS_SPEAKOVER_MSG, which the Handler delivers to the caller's OnTtsListener.
 * stop() records its time, so an onDone arriving within 20 ms after it is dropped instead of being
 * reported. chooseSpeaker either reuses the RemoteTts voice dialog or sends the user to system
 * settings and offers to rebuild the engine through TtsManager.
 */
package com.renlavex.txtreader.tts;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.renlavex.readernovel.manager.PlayerEngineManager;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.HashMap;

public class SystemTts extends MyTts{

    /*系统tts*/
    private TextToSpeech mTTS;

    /**
     * Bound to the Looper of the constructing thread, so onSpeakOver and the delayed confirm
     * dialog run there rather than on the thread that calls onDone.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==TTS_SPEAKOVER_MSG) {
                if (listener!=null){
                    listener.onSpeakOver();
                }
            }
        }
    };

    private static final int TTS_SPEAKOVER_MSG=11;
    /**
     * Set by stop() and reset to 0 when onDone consumes it; 0 means no recent stop, because the
     * elapsed time then far exceeds 20 ms.
     */
    private long stopTime;
    private OnTtsListener listener;

    /**
     * Set by initListener once onInit runs with mTTS assigned; read through isInited.
     */
    private boolean inited;

    /**
     * A stored engine package that is no longer installed is cleared both here and in settings,
     * which falls back to the default engine. The rate is the stored speed divided by 20, so 20
     * gives the normal 1.0 and 30 gives 1.5.
     */
    public SystemTts() {
        LogUtil.writeLog("TTSUtil","tts start ");
        String engine = BusinessUtil.getSystemTtsEngine();
        if (engine.length()>0 && !MethodsUtil.checkAppInstalled(engine)){
            engine = "";
            BusinessUtil.setSystemTtsEngine("");
        }
        if(engine.length() == 0)
            mTTS = new TextToSpeech(MyApp.mInstance, initListener);
        else
            mTTS = new TextToSpeech(MyApp.mInstance, initListener, engine);
        LogUtil.writeLog("TTSUtil","tts new ");
        mTTS.setSpeechRate(BusinessUtil.getSpeakSpeed()/20f);
        LogUtil.writeLog("TTSUtil","tts speed ");
    }

    @Override
    public void startReadThread(String text, OnTtsListener listener) {
        this.listener=listener;

        // Blank text is reported as finished at once through the handler, so the caller moves on
        // without calling the engine.
        if (text == null || text.trim().length()==0) {
            mHandler.sendEmptyMessage(TTS_SPEAKOVER_MSG);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // With this older speak signature, UtteranceProgressListener callbacks are delivered only
        // when an utterance id is set; without it onDone never fires and no end notice is sent.
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "wxreader");

        text = MethodsUtil.replacePolyphone(text);

        GlobalManager.getInstance().acquireWakeLock();

        GlobalManager.getInstance().startPLayBgMusic();

        // QUEUE_FLUSH drops whatever is still queued or speaking, so only the newest passage
        // plays.
        mTTS.speak(text,TextToSpeech.QUEUE_FLUSH,params);
    }

    @Override
    public void stop() {
        // The time is recorded before stopping, so onDone can recognise a completion that follows
        // within 20 ms and skip it.
        stopTime=System.currentTimeMillis();
        mTTS.stop();
    }

    @Override
    public void setSpeakSpeed(int speed) {
        speed=speed<=0?1:speed;
        BusinessUtil.setSpeakSpeed(speed);
        // Same clamping as RemoteTts, mapped to a rate factor: 10 becomes 0.5, and 0 becomes 1,
        // which gives 0.05.
        mTTS.setSpeechRate(speed/20f);
    }

    @Override
    public void chooseSpeaker(final Activity activity) {
        // For the one engine package compared here, the RemoteTts voice dialog is shown instead of
        // this guide.
        if (BusinessUtil.getSystemTtsEngine().equals("com.iflytek.vflynote")){
            RemoteTts.promptChooseSpeaker(activity);
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
        View v = LayoutInflater.from(activity).inflate(R.layout.view_dialog_speaker_guide,null);
        int width= MethodsUtil.getScreenWidth()-(int)(MethodsUtil.getScreenDensity()*40);
        dialog.addContentView(v,new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);

        ScrollView scView= (ScrollView) v.findViewById(R.id.scView);
        // The scroll area is set to the screen height minus 200 dp; for example, 1920 px at
        // density 3 gives 1920 - 600 = 1320 px.
        scView.getLayoutParams().height=MethodsUtil.getScreenHeight()-(int)(MethodsUtil.getScreenDensity()*200);

        Button buttonOne = (Button) v.findViewById(R.id.buttonOne);
        Button buttonTwo = (Button) v.findViewById(R.id.buttonTwo);

        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                //停止播放
                if (PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PLAYING) {
                    PlayerEngineManager.getInstance().stopSpeak(true);
                    PlayerEngineManager.getInstance().setManualStop(true);
                }
                if (NovelPreviewPlayerEngineManager.getInstance().getPlayState() == NovelPreviewPlayerEngineManager.PlayState.PLAYING) {
                    NovelPreviewPlayerEngineManager.getInstance().stopSpeak(true);
                    NovelPreviewPlayerEngineManager.getInstance().setManualStop(true);
                }

                // startActivity throws when no activity handles the intent; the exception is only
                // printed, so neither the settings screen nor the confirm dialog appears.
                try {
                    Intent intent = new Intent(
                            Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    activity.startActivity(intent);

                    // Two seconds after the settings screen opens, a yes/no dialog offers to
                    // rebuild the engine through TtsManager.resetTts(); it is skipped when the
                    // activity is finishing.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //延迟弹出确认框
                            if (activity.isFinishing()) {
                                return;
                            }
                            DialogUtil.showTwoButtonDialog(activity, "提示",
                                    "\n朗读引擎和参数是否有修改?\n\n点'是'后,新设置才会生效", "是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            TtsManager.getInstance().resetTts();
                                        }
                                    }, "否", null, true);
                        }
                    }, 2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public TextToSpeech getTts(){
        return mTTS;
    }

    private TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {

        @Override
        public void onInit(int status) {
            // If mTTS has not been assigned yet, no progress listener is installed and inited
            // stays false.
            if (mTTS == null)
                return;
            inited = true;

            LogUtil.writeLog("TTSUtil","tts inited ");

            mTTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onDone(String utteranceId) {
                    // A completion within 20 ms of stop() is dropped once and stopTime is reset to
                    // 0, so later completions are reported normally. Example: a stop at 1000 and
                    // onDone at 1012 gives 12 < 20, so it is dropped; onDone at 1050 would be
                    // reported.
                    if (System.currentTimeMillis() - stopTime < 20) {
                        stopTime=0;
                        return;
                    }

                    // onDone may run on an engine thread; posting the message delivers the notice
                    // on the Handler's Looper instead of calling the listener directly.
                    mHandler.sendEmptyMessage(TTS_SPEAKOVER_MSG);
                }

                @Override
                public void onError(String utteranceId) {
                }

                @Override
                public void onStart(String utteranceId) {
                }
            });
        }
    };

    /**
     * After shutdown the TextToSpeech instance can no longer speak.
     */
    public void destroyTts(){
        if (mTTS != null)
            mTTS.shutdown();
    }

    public boolean isInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }
}
