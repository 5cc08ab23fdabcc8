/*
 * Wraps the Alibaba NUI native speech engine as a MyTts implementation for reading text aloud. The
 * constructor copies model assets and then initializes the engine on a background thread. Every
 * public entry point first checks the mInitializing and mInitialized flags. startReadThread hands
 * text to the engine, whose callbacks push PCM chunks into an AudioPlayer and, when saving is on,
 * append them to a rolling PCM file that is converted to MP3. Every end of a reading step goes
 * through message 11 on mHandler to the listener's onSpeakOver, whether it comes from the player's
 * playOver, from empty text or from a failed start.
 */
package com.renlavex.txtreader.tts.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeTtsCallback;
import com.alibaba.idst.nui.NativeNui;
import com.google.gson.Gson;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.tts.MyTts;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class AliTts extends MyTts {
    private NativeNui nui_tts_instance;
    /**
     * Set true only after tts_initialize succeeds, and cleared by destroyTts. While it is false,
     * startReadThread asks TtsManager to reset the engine, and stop and destroyTts do nothing.
     */
    private volatile boolean mInitialized;
    /**
     * Raised before the init thread starts and lowered when initialize returns. Calls made in
     * between show a retry toast instead of reaching the engine.
     */
    private volatile boolean mInitializing;
    /**
     * Speaker name, read from preferences only in the constructor. It is joined onto mAssetPath as
     * tts/voices/<name> to pick the voice file.
     */
    private String mFontName;
    /**
     * Model directory returned after the target data dir is set to ali_tts. It is also passed to
     * the engine as its workspace.
     */
    private String mAssetPath;
    /**
     * Fed PCM by onTtsDataCallback. Its playOver callback is relayed as message 11, so the
     * listener hears about the end on the handler thread.
     */
    private AudioPlayer mAudioPlayer = new AudioPlayer(new AudioPlayerCallback() {
        @Override
        public void playStart() {

        }

        @Override
        public void playOver() {
            LogUtil.writeLog("alitts",getClass().getName() + "playOver");
            mHandler.sendEmptyMessage(11);
        }
    });

    /**
     * Replaced on each startReadThread call that gets past the init checks, so only the latest
     * caller is told when speech ends. A null listener simply drops the notification.
     */
    private MyTts.OnTtsListener listener;

    /**
     * Open stream for the current PCM dump when saving audio is enabled. outPathName is its
     * timestamp base name, shared by the .pcm and .mp3 paths; null means the next data chunk opens
     * a new file.
     */
    private FileOutputStream mOutputFile;
    private String outPathName;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs AliTts. Message 11 signals speech end and message 22 shows the bundle's msg
     * string as a long toast, which lets the init and engine threads reach the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    if (listener != null)
                        listener.onSpeakOver();
                    break;
                case 22:
                    Bundle data = msg.getData();
                    MethodsUtil.showLongToast(data.getString("msg"));
                    break;
            }
        }
    };


    /**
     * If the asset copy fails, the engine is never initialized and mInitialized stays false. Later
     * reads then trigger TtsManager.resetTts instead of speaking.
     */
    public AliTts() {

        if (mInitializing) {
            sendMsgToToast("正在初始化朗读引擎，请稍后再试");
            return;
        }
        mFontName = getSelectedSpeaker();
        nui_tts_instance = new NativeNui(Constants.ModeType.MODE_TTS);
        CommonUtils.setTargetDataDir("ali_tts");
        final String path = mAssetPath = CommonUtils.getModelPath(MyApp.mInstance);
        if (CommonUtils.copyTtsAssetsData(MyApp.mInstance)) {
            LogUtil.writeLog("alitts",getClass().getName() + " copy assets data done");
            // Set here on the calling thread, not only inside run, so a startReadThread arriving
            // before the thread is scheduled already sees the flag.
            mInitializing = true;
            new Thread() {
                @Override
                public void run() {
                    mInitializing = true;
                    // The return code is ignored. Success shows only as mInitialized becoming
                    // true, and failures appear as toasts from initialize or genInitParams.
                    AliTts.this.initialize(path);
                    mInitializing = false;
                }
            }.start();
        } else {
            LogUtil.writeLog("alitts",getClass().getName() + " copy assets failed");
            sendMsgToToast(" copy alitts assets failed");
        }

    }

    @Override
    public void startReadThread(String text, MyTts.OnTtsListener listener) {
        if (mInitializing) {
            sendMsgToToast("正在初始化朗读引擎，请稍后再试");
            return;
        }
        if (!mInitialized) {
            TtsManager.getInstance().resetTts();
            return;
        }
        this.listener = listener;
        // Blank or whitespace-only text still posts message 11, so the caller's onSpeakOver fires
        // and reading moves on instead of stalling.
        if (text == null || text.trim().length() == 0) {
            mHandler.sendEmptyMessage(11);
            return;
        }
        text = MethodsUtil.replacePolyphone(text);
        GlobalManager.getInstance().acquireWakeLock();
        GlobalManager.getInstance().startPLayBgMusic();
        int ret = nui_tts_instance.startTts("1", "", text);
        // A nonzero start result is logged with the engine's error_msg and treated as a finished
        // step by posting message 11.
        if (ret != 0) {
            String error_msg = nui_tts_instance.getparamTts("error_msg");
            LogUtil.writeLog("alitts",getClass().getName() + error_msg);
            mHandler.sendEmptyMessage(11);
        }


    }

    @Override
    public void stop() {
        if (mInitializing) {
            return;
        }
        if (!mInitialized) {
            return;
        }
        int ret = nui_tts_instance.cancelTts("");
        if (ret != 0) {
            LogUtil.writeLog("alitts","cancelTts failed, error:" + ret);
        }
        mAudioPlayer.stop();
    }

    /**
     * Stops playback before releasing the native engine and closes any open PCM dump. It then
     * clears mInitialized, so later reads go to TtsManager.resetTts; it is ignored while
     * initialization is still running.
     */
    public void destroyTts() {
        if (mInitializing) {
            return;
        }
        if (!mInitialized) {
            return;
        }
        mAudioPlayer.stop();
        int ret = nui_tts_instance.tts_release();
        if (ret != 0) {
            LogUtil.writeLog("alitts","tts_release failed, error:" + ret);
        }
        if (mOutputFile != null) {
            try {
                mOutputFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOutputFile = null;
            outPathName = null;
        }
        mInitialized = false;
    }


    @Override
    public void setSpeakSpeed(int speed) {
        if (speed <= 0)
            speed = 1;
        BusinessUtil.setSpeakSpeed(speed);
        String speedLevel = speed/20f+"";
        nui_tts_instance.setparamTts("speed_level", speedLevel);
    }

    @Override
    public void chooseSpeaker(Activity c) {
        Intent intent = new Intent(c, ActivitySelectSpeaker.class);
        c.startActivity(intent);
    }

    /**
     * Runs on the init thread. It registers the engine callbacks, then sets the voice file, sample
     * rate, volume, pitch and speed in that order. It returns 0, the failing engine code, or -1
     * when no init params could be built.
     */
    private int initialize(String path) {
        String params = genInitParams(path);
        if (params == null) {
            LogUtil.writeLog("alitts",getClass().getName() + "鉴权信息无效");
            return -1;
        }
        int ret = nui_tts_instance.tts_initialize(new INativeTtsCallback() {
            @Override
            public void onTtsEventCallback(INativeTtsCallback.TtsEvent event, String task_id, int ret) {
                LogUtil.writeLog("alitts",getClass().getName() + " event:" + event + " task id:" + task_id + " ret:" + ret);
                // START begins playback. END, CANCEL and ERROR all mark the player's input as
                // finished and, when saving is on, convert the current PCM dump to MP3; ERROR also
                // logs error_msg.
                if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_START) {
                    LogUtil.writeLog("alitts",getClass().getName() + " eventStart");
                    mAudioPlayer.play();
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_END
                        || event == INativeTtsCallback.TtsEvent.TTS_EVENT_CANCEL
                        || event == INativeTtsCallback.TtsEvent.TTS_EVENT_ERROR) {
                    LogUtil.writeLog("alitts",getClass().getName() + "eventEnd");
                    mAudioPlayer.setFinishSend(true);
                    // mOutputFile stays open and outPathName is unchanged here, so later chunks
                    // keep appending to the same PCM file.
                    if (BusinessUtil.saveAudio()) {
                        String filePathPCM = ConstantsUtil.OUT_MP3_DIR + "/" + outPathName + ".pcm";
                        String filePathMP3 = ConstantsUtil.OUT_MP3_DIR + "/" + outPathName + ".mp3";
                        try {
                            MethodsUtil.convertAudioFiles(filePathPCM, filePathMP3);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_ERROR) {
                        String error_msg = nui_tts_instance.getparamTts("error_msg");
                        LogUtil.writeLog("alitts",getClass().getName()
                                + "错误码:" + ret + " 错误信息:" + error_msg);
                    }
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_PAUSE) {
                    mAudioPlayer.pause();
                    LogUtil.writeLog("alitts",getClass().getName() + "eventPause");
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_RESUME) {
                    mAudioPlayer.play();
                }
            }

            @Override
            public void onTtsDataCallback(String info, int info_len, byte[] data) {
                if (info.length() > 0) {
                    LogUtil.writeLog("alitts",getClass().getName() + " info: " + info);
                }
                // Each chunk goes to the player first. Writing it to disk, when enabled, happens
                // afterwards.
                if (data.length > 0) {
                    mAudioPlayer.setAudioData(data);
                    LogUtil.writeLog("alitts",getClass().getName() + " write:" + data.length);
                    if (BusinessUtil.saveAudio()) {
                        // once the current PCM file exceeds 200 MB, convert it and start a new one
                        if (outPathName != null) {

                            String filePathPCM = ConstantsUtil.OUT_MP3_DIR + "/" + outPathName + ".pcm";
                            File file = new File(filePathPCM);
                            // The size check runs before writing. The chunk that pushes the file
                            // past 209,715,200 bytes (200 * 1024 * 1024) still lands in the old
                            // file, and the next chunk starts the new one; the old PCM is deleted
                            // once converted.
                            if (file.exists() && file.length() > 200 * 1024 * 1024) {
                                try {
                                    mOutputFile.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String filePathMP3 = ConstantsUtil.OUT_MP3_DIR + "/" + outPathName + ".mp3";
                                try {
                                    MethodsUtil.convertAudioFiles(filePathPCM, filePathMP3);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                FileUtil.deleteFile(filePathPCM);
                                outPathName = null;
                            }

                        }

                        if (outPathName == null) {
                            MethodsUtil.createDir(ConstantsUtil.OUT_MP3_DIR);

                            // Names have one-second resolution in yy-MM-dd HH:mm:ss form. The same
                            // base name is used later for the matching .mp3.
                            outPathName = MethodsUtil.formatTimeToString(Calendar.getInstance().getTimeInMillis(), "yy-MM-dd HH:mm:ss");
                            String filePathPCM = ConstantsUtil.OUT_MP3_DIR + "/" + outPathName + ".pcm";
                            try {
                                mOutputFile = new FileOutputStream(filePathPCM);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // Write failures are caught and printed, so they do not interrupt
                            // playback of the chunk already handed to the player.
                            mOutputFile.write(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onTtsVolCallback(int vol) {
                LogUtil.writeLog("alitts",getClass().getName() + "volume " + vol);
            }
        }, params, Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
        // On failure mInitialized stays false, and the code and engine error_msg are reported in
        // both the log and a toast.
        if (ret != 0) {
            String error_msg = nui_tts_instance.getparamTts("error_msg");
            LogUtil.writeLog("alitts",getClass().getName() + "初始化失败, 错误码:" + ret + " 错误信息:" + error_msg);
            sendMsgToToast("ali tts 初始化失败, 错误码:" + ret + " 错误信息:" + error_msg);
            return ret;
        }
        mInitialized = true;
        // The path is the model directory plus tts/voices/ and the saved speaker name, for example
        // <model>/tts/voices/aijia for the default speaker.
        String fontPath = mAssetPath + "/tts/voices/" + mFontName;
        int fontRet = nui_tts_instance.setparamTts("extend_font_name", fontPath);
        if (fontRet != 0) {
            String error_msg = nui_tts_instance.getparamTts("error_msg");
            LogUtil.writeLog("alitts",getClass().getName() + "初始化失败, 错误码:" + fontRet + " 错误信息:" + error_msg);
            sendMsgToToast("ali tts 初始化失败, 错误码:" + fontRet + " 错误信息:" + error_msg);
            return fontRet;
        }
        // The player rate follows the engine's model_sample_rate so PCM plays at the rate it was
        // produced. A null reading leaves the player's own rate.
        UpdateAudioPlayerSampleRate();
        nui_tts_instance.setparamTts("volume", "1.0");
        nui_tts_instance.setparamTts("pitch_level", "0");
        // Restores the stored speed with the same speed/20 mapping as setSpeakSpeed.
        String speedLevel = (BusinessUtil.getSpeakSpeed() / 20.0F) + "";
        nui_tts_instance.setparamTts("speed_level", speedLevel);
        MethodsUtil.clearPCMFile();
        return fontRet;

    }

    /**
     * Builds the engine's JSON init string from Auth.getTicket plus workspace and mode_type "0".
     * It returns null when the directory is missing or the ticket has no device_id, and "" when
     * JSON handling throws.
     */
    private String genInitParams(String path) {

        File tmp = new File(path);
        // Fails only when the path does not exist; an existing path passes whether or not it is a
        // directory.
        if (!(tmp.exists() || tmp.isDirectory())) {
            LogUtil.writeLog("alitts",getClass().getName() + "工作目录:" + path + " , 不存在, 会导致无法初始化");
            sendMsgToToast("alitts 工作目录:" + path + " , 不存在");
            return null;
        }

        try {
            JSONObject ticket = Auth.getTicket();
            if (ticket.getString("device_id") == null) {
                LogUtil.writeLog("alitts",getClass().getName() + ",未开通");
                sendMsgToToast("没有开通ali tts");
                return null;
            }
            ticket.put("workspace", path);
            ticket.put("mode_type", "0");
            return ticket.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void UpdateAudioPlayerSampleRate() {
        String rate = nui_tts_instance.getparamTts("model_sample_rate");
        if (rate != null) {
            mAudioPlayer.setSampleRate(Integer.parseInt(rate));
        }
    }

    /**
     * Lets callers check readiness without triggering the reset that startReadThread performs.
     */
    public boolean initialized() {
        return mInitialized;
    }

    /**
     * Also called from the init thread. Posting to mHandler moves the toast onto the handler's
     * thread.
     */
    private void sendMsgToToast(String msg) {
        Message message = new Message();
        message.what = 22;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }
    /**
     * Uses preference key AliTtsSpeaker, and returns "aijia" when nothing has been saved.
     */
    public static String getSelectedSpeaker(){
        return PreferencesUtil.getInstance(MyApp.mInstance).getString("AliTtsSpeaker","aijia");
    }
    public static void setSelectedSpeaker(String speaker){
        PreferencesUtil.getInstance(MyApp.mInstance).putString("AliTtsSpeaker",speaker);
    }
    /**
     * Returns stored purchase info only for a logged-in user with an openId. The saved string
     * passes through BusinessUtil.encodeKey with 10, is Base64-decoded as UTF-8 and is parsed with
     * Gson; any mismatch or exception yields null.
     */
    public static ModelBuyInfo getBuyInfo() {
        if(AccountManager.getInstance().getUserInfo()==null||AccountManager.getInstance().getUserInfo().getOpenId()==null){
            return null;
        }
        String buyInfoString = PreferencesUtil.getInstance(MyApp.mInstance).getString("aliTtsBuyInfo");
        if(buyInfoString.length()==0){
            return null;
        }
        buyInfoString = BusinessUtil.encodeKey(buyInfoString,10);
        try {
            String json = new String(Base64.decode(buyInfoString, Base64.DEFAULT), "utf-8");
            ModelBuyInfo info = new Gson().fromJson(json, ModelBuyInfo.class);
            // The stored device_id must equal the user's openId, and each Build field must match
            // this device. Info saved for another account or phone is therefore rejected.
            if(!checkEqual(AccountManager.getInstance().getUserInfo().getOpenId(),info.getDevice_id()))return null;
            if(!checkEqual(info.getManufacturer(),Build.MANUFACTURER))return null;
            if(!checkEqual(info.getBrand(),Build.BRAND))return null;
            if(!checkEqual(info.getModel(),Build.MODEL))return null;
            if(!checkEqual(info.getProduct(),Build.PRODUCT))return null;
            if(!checkEqual(info.getHardware(),Build.HARDWARE))return null;
            if(!checkEqual(info.getBoard(),Build.BOARD))return null;
            if(!checkEqual(info.getDevice(),Build.DEVICE))return null;
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null is treated as "", so checkEqual(null, "") is true while checkEqual(null, "x") is false.
     */
    public static boolean checkEqual(String str1,String str2){
        if (str1 == null) {
            str1 = "";
        }
        if(str2 == null){
            str2 = "";
        }
        if(str1.equals(str2)){
            return true;
        }
        return false;
    }

}
