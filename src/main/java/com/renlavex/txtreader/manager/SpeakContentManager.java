/*
 * Reads text aloud by writing it to a temporary text file and passing that file to the novel
 * preview player as a one-file book; text arriving while the player is playing is queued instead.
 * speakNextStr takes the next queued text, keeping only the newest three. When the queue is empty
 * it waits ten seconds, fetches an answer for a fixed key on a worker thread and speaks that.
 */
package com.renlavex.txtreader.manager;

import android.content.Context;
import android.os.Handler;

import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.model.ModelTxtBook;
import com.renlavex.txtreader.service.MyAccessibility;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpeakContentManager {

    private static SpeakContentManager mInstance;
    private List<String> mContentArray = new ArrayList<>();
    /**
     * Bound to the looper of the thread that first calls getInstance; used for the delay and to
     * bring the fetched answer back to that thread.
     */
    private Handler mHandler = new Handler();

    private SpeakContentManager() {

    }

    public static SpeakContentManager getInstance() {
        if (mInstance == null) {
            synchronized (AccountManager.class) {
                mInstance = new SpeakContentManager();
            }
        }
        return mInstance;
    }

    public void speakStr(String str) {

        // Queued rather than interrupting current playback; speakNextStr takes it later.
        if(NovelPreviewPlayerEngineManager.getInstance().getPlayState() == NovelPreviewPlayerEngineManager.PlayState.PLAYING){
            mContentArray.add(str);
            return;
        }

        String cacheDir = MyApp.mInstance.getDir("readingChapterContent", Context.MODE_PRIVATE).getAbsolutePath();
        String txtPath = cacheDir + File.separator + "novelPreviewTemp.txt";
        try {
            // Overwrites the single temp file on each call. If writing fails, the error is
            // printed and playback does not start.
            FileUtil.writeToFile(txtPath, str, false, "GBK");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        ModelTxtBook txtBook = new ModelTxtBook();
        txtBook.setBookName("文字朗读神器");
        txtBook.setDownloadPath(txtPath);
        txtBook.setSinglePrompt(true);
        NovelPreviewPlayerEngineManager.getInstance().setManualStop(false);
        NovelPreviewMananger.getInstance().startReadBook(txtBook, 0, false);
    }

    public void speakNextStr(){
        if(mContentArray.size() == 0){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getAnswer runs off the handler thread, and its result is posted back so
                    // speakStr runs on the handler's thread.
                    new Thread() {
                        @Override
                        public void run() {
                            String key = "讲个笑话";
                            final String val = MyAccessibility.getAnswer(key);
                            LogUtil.writeLog("aaabbbc", "笑话 " + val);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    SpeakContentManager.getInstance().speakStr(val);
                                }
                            });
                        }
                    }.start();
                }
            }, 10000);
            return;
        }

        // Drops the oldest entries beyond three: with a, b, c, d, e queued, a and b are dropped, c
        // is spoken, and d and e wait.
        while(mContentArray.size() > 3){
            mContentArray.remove(0);
        }

        String str = mContentArray.get(0);
        mContentArray.remove(0);

        speakStr(str);
    }

}
