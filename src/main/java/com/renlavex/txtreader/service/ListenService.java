/*
 * Runs as a started foreground service that watches the system clipboard and turns qualifying
 * copies into read-aloud work. onStartCommand registers one clipboard listener and posts the
 * foreground notification; onDestroy unregisters it, stops playback and drops the notification.
 * The listener filters each copy by length and a one-second debounce, then sends web addresses to
 * urlCopyed and other text to preview. Each of those either queues a record while the player is
 * already playing or starts loading or reading at once. playBgMusic and stopPlayBgMusic share
 * mPlayer and mHandler with a watchdog runnable that ends playback an hour after the last copy.
 */
package com.renlavex.txtreader.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityMainTab;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.db.ReadRecordDao;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.LoadUrlContentManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.manager.NovelPreviewMananger;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.manager.StateNotifyManager;
import com.renlavex.txtreader.model.ModelReadRecord;
import com.renlavex.txtreader.model.ModelTxtBook;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;

/**
 * 应用监听服务
 */
public class ListenService extends Service {

    /**
     * Passed to every startForeground call, so each repeat of showNotification replaces the same
     * notification instead of adding one.
     */
    private static final int START_PLAY_NOTIFICATION_ID = 546;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while the service exists;
     * it lets other code reach the running instance.
     */
    public static ListenService mInstance;
    private ClipboardManager clipboardManager;
    private OnCopyListener copyListener;
    /**
     * Time of the last accepted copy, used only for the 1000 ms debounce in the clipboard
     * listener.
     */
    private long lastTime;
    /**
     * Time of the last accepted copy or playBgMusic call; the watchdog measures idleness from
     * here.
     */
    private long lastCopyTime;
    private RemoteViews contentView;
    private Notification notification;
    private Handler mHandler;
    /**
     * Watchdog that re-posts itself every 10 s. Once more than 3,600,000 ms (one hour) have passed
     * since lastCopyTime, it calls stopPlayBgMusic, which also removes it. Example: last copy at t
     * = 0 ms, so the check at 3,600,010 ms stops playback.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastCopyTime > 3600000) {
                stopPlayBgMusic();
            } else {
                mHandler.postDelayed(mRunnable, 10000);
            }
        }
    };

    /**
     * Both static helpers go through the application context, so they work without a service
     * instance; any exception from the platform call is printed and swallowed.
     */
    public static void startService() {
        try {
            MyApp.mInstance.startService(new Intent(MyApp.mInstance, ListenService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopService() {
        try {
            MyApp.mInstance.stopService(new Intent(MyApp.mInstance, ListenService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        copyListener = new OnCopyListener();
        // Created in onCreate, so the watchdog posts run on the thread that created the service.
        mHandler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Static flag that mirrors the lifecycle: true after any start command, false after
        // onDestroy.
        isServiceRunning = true;
        // Removing before adding keeps repeated start commands from registering the listener
        // twice, which would handle each copy twice.
        clipboardManager.removePrimaryClipChangedListener(copyListener);
        clipboardManager.addPrimaryClipChangedListener(copyListener);

        showNotification();
        // If the process is killed, the system does not recreate the service until it is
        // explicitly started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }

    @Override
    public void onDestroy() {
        isServiceRunning = false;
        clipboardManager.removePrimaryClipChangedListener(copyListener);
        // Also cancels the watchdog so it cannot fire after the service is gone.
        stopPlayBgMusic();

        // Passing true removes the notification as the service leaves the foreground.
        stopForeground(true);
        mInstance = null;
        super.onDestroy();
    }

    // 显示通知
    public void showNotification() {
        int sdkVeision = Build.VERSION.SDK_INT;

        // The Notification object is built once and reused; later calls only refresh its content
        // intent and custom view. On API 26+ the builder is given the channel id "copyControl",
        // which that level requires.
        if (notification == null) {
            Notification.Builder builder;
            if (sdkVeision >= 26) {
                builder = new Notification.Builder(MyApp.mInstance, "copyControl");
            } else {
                builder = new Notification.Builder(MyApp.mInstance);
            }

            // 创建一个Notification
            builder.setSmallIcon(R.drawable.logo_small);
            notification = builder.build();
        }
        // Tapping the notification opens the main tab activity, clearing any activities above it
        // in its task.
        Intent intent = new Intent(MyApp.mInstance, ActivityMainTab.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The app-name string resource id serves as the request code; FLAG_UPDATE_CURRENT makes a
        // matching existing PendingIntent take this intent's data.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyApp.mInstance, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;

        setNotificationSmall(notification);
        startForeground(START_PLAY_NOTIFICATION_ID, notification);
    }

    /**
     * Builds a fresh RemoteViews on every call and installs it as the notification's custom
     * content view. The play and pause buttons are hidden because this notification only reports
     * that copy listening is on.
     */
    private void setNotificationSmall(Notification notification) {
        contentView = new RemoteViews(MyApp.mInstance.getPackageName(), R.layout.view_notification);
        contentView.setTextViewText(R.id.text, "已启动文字复制监听服务");
        contentView.setTextViewText(R.id.title, MyApp.mInstance.getString(R.string.app_name));
        contentView.setImageViewBitmap(R.id.ivImage, BitmapFactory.decodeResource(MyApp.mInstance.getResources(), R.drawable.logo_small));
        contentView.setViewVisibility(R.id.btnPlay, View.GONE);
        contentView.setViewVisibility(R.id.btnPause, View.GONE);
        notification.contentView = contentView;
    }


    // 自定义监听复制内容改变接口
    private class OnCopyListener implements ClipboardManager.OnPrimaryClipChangedListener {
        @Override
        public void onPrimaryClipChanged() {
            // Re-fetches the clipboard manager if the field is null, so the listener never
            // dereferences a missing service.
            if (clipboardManager == null) {
                clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            }
            if (clipboardManager != null && clipboardManager.getPrimaryClip() != null) {
                // Only the last item of the primary clip is read; copies whose text is null are
                // ignored.
                int count = clipboardManager.getPrimaryClip().getItemCount();
                if (count > 0) {
                    CharSequence copyedStr = (clipboardManager.getPrimaryClip().getItemAt(count - 1).getText());
                    // Copies shorter than the configured word-count limit are dropped without
                    // updating either timestamp.
                    int wordCountLimit = BusinessUtil.getWordCountLimit();
                    if (copyedStr != null && copyedStr.length() >= wordCountLimit) {
                        long curTime = System.currentTimeMillis();
                        // Debounce: a copy within 1000 ms of the previous accepted one is ignored.
                        // Example: lastTime = 5000, so a copy at 5600 is dropped and one at 6000
                        // is accepted.
                        if (curTime - lastTime >= 1000) {
                            lastTime = curTime;
                            lastCopyTime = curTime;
                            String copyedText = copyedStr.toString();
                            if (BusinessUtil.isGetUrlContent()) {
                                if (copyedText.contains("今日头条】") && (copyedText.contains("http://") || copyedText.contains("https://"))) {
                                    copyedText = copyedText.substring(copyedText.indexOf("http"));
                                } else if (copyedText.contains("163.com") && copyedText.contains("newsapp") && (copyedText.contains("http://") || copyedText.contains("https://"))) {
                                    copyedText = copyedText.substring(copyedText.indexOf("http"));
                                }
                            }

                            // Only text that begins with a scheme, with URL fetching on, is loaded
                            // as a web page; anything else, including a URL while the option is
                            // off, is read as plain text.
                            if ((copyedText.startsWith("http://") || copyedText.startsWith("https://")) && BusinessUtil.isGetUrlContent()) {
                                urlCopyed(copyedText);
                            } else {
                                preview(copyedText);
                            }
                        }
                    }
                }
            }
        }
    }

    // 处理url
    private void urlCopyed(String url) {

        // Type 1 marks a URL record; preview uses type 0 for plain text.
        ModelReadRecord record = new ModelReadRecord();
        record.setUrl(url);
        record.setType(1);
        record.setTime(System.currentTimeMillis());

        // 判断是否开启了排队朗读
        if (BusinessUtil.isWaitRead() && NovelPreviewPlayerEngineManager.getInstance().getPlayState() == NovelPreviewPlayerEngineManager.PlayState.PLAYING) {
            // 加入队列
            record.setWait(1);
            // In queue mode the record is saved with wait = 1, any registered wait-list listener
            // is told, and the URL is loaded via loadWaitUrl rather than loadUrl, so current
            // playback is not interrupted.
            ReadRecordDao.getInstance().insertRecord(record);
            if (GlobalManager.getInstance().getReadWaitListener() != null) {
                GlobalManager.getInstance().getReadWaitListener().onChanged();
            }
            StateNotifyManager.getInstance().showNotifyDialog("已将复制的网址加入朗读队列");
            LoadUrlContentManager.getInstance().loadWaitUrl(record);
        } else {
            // 判断是否有网络连接
            if (!NetworkManager.checkNetworkAvailable(MyApp.mInstance)) {
                // With no network the record is not saved and nothing is loaded.
                StateNotifyManager.getInstance().showNotifyDialog("检测到当前没有网络,无法获取网页内容朗读!");
                return;
            } else {
                // The record is stored before loading starts.
                ReadRecordDao.getInstance().insertRecord(record);
                LoadUrlContentManager.getInstance().loadUrl(record);
            }
        }
    }


    // 文本朗读
    private void preview(String copyedStr) {
        // 字符串去除左右两边空白字符
        copyedStr = copyedStr.trim();

        // The short content is the trimmed text capped at 80 characters plus "...". Example: 100
        // characters give the first 80 plus "..." (83 in all), while exactly 80 are kept
        // unchanged.
        ModelReadRecord record = new ModelReadRecord();
        record.setContent(copyedStr);
        record.setTime(System.currentTimeMillis());
        if (copyedStr.length() > 80) {
            record.setShortContent(copyedStr.substring(0, 80) + "...");
        } else {
            record.setShortContent(copyedStr);
        }
        record.setType(0);

        // 判断是否开启了排队朗读
        if (BusinessUtil.isWaitRead() && NovelPreviewPlayerEngineManager.getInstance().getPlayState() == NovelPreviewPlayerEngineManager.PlayState.PLAYING) {
            // 加入队列
            record.setWait(1);
            // Queued text is only stored and announced; unlike the URL path nothing is loaded
            // here, and the method returns before the temp file is touched.
            ReadRecordDao.getInstance().insertRecord(record);
            if (GlobalManager.getInstance().getReadWaitListener() != null) {
                GlobalManager.getInstance().getReadWaitListener().onChanged();
            }
            StateNotifyManager.getInstance().showNotifyDialog("已将复制的文字加入朗读队列");
            return;
        }
        // This single fixed temp file is overwritten (append=false) in GBK by every non-queued
        // copy. A write failure is logged and reading does not start.
        String downloadPath = MyApp.mInstance.getDir("readingChapterContent", MODE_PRIVATE).getAbsolutePath() +
                File.separator + "novelPreviewTemp.txt";
        try {
            FileUtil.writeToFile(downloadPath, copyedStr, false, "GBK");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The temp file is wrapped as a book and read from position 0. Manual stop is cleared
        // first, and the record is stored only after reading has been started.
        ModelTxtBook book = new ModelTxtBook();
        book.setBookName("文字朗读神器");
        book.setDownloadPath(downloadPath);
        NovelPreviewPlayerEngineManager.getInstance().setManualStop(false);
        NovelPreviewMananger.getInstance().startReadBook(book, 0, false);
        ReadRecordDao.getInstance().insertRecord(record);
        StateNotifyManager.getInstance().showNotifyDialog(MethodsUtil.getStartSpeakPromptStr());
    }

    /**
     * Acts only on API 26+. It resets lastCopyTime and restarts the watchdog, so the one-hour
     * window counts from this call. It creates the looping zero-volume player on first use and
     * starts it only if it is not already playing; any failure is printed.
     */
    public void playBgMusic() {
        if (Build.VERSION.SDK_INT >= 26) {
            lastCopyTime = System.currentTimeMillis();
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 10000);
            try {
                if (mPlayer == null) {
                    mPlayer = MediaPlayer.create(MyApp.mInstance, R.raw.music2);
                    mPlayer.setLooping(true);
                    mPlayer.setVolume(0, 0);
                }
                if (!mPlayer.isPlaying()) {
                    mPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Acts only on API 26+: cancels the watchdog, then stops and releases the player and nulls it,
     * so the next playBgMusic builds a new one. Calling it with no player is harmless.
     */
    public void stopPlayBgMusic() {
        if (Build.VERSION.SDK_INT >= 26) {
            mHandler.removeCallbacks(mRunnable);
            try {
                if (mPlayer != null) {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Written only by onStartCommand and onDestroy.
     */
    public static boolean isServiceRunning;
    /**
     * Non-null only between a playBgMusic call on API 26+ and the next stopPlayBgMusic.
     */
    private MediaPlayer mPlayer;
}
