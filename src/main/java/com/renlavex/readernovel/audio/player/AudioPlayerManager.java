/*
 * Plays audiobook chapters and local audio files through one shared player and keeps a media
 * notification and the registered listeners in step with it. A chapter start first stops other
 * audio and tears down the old player. It then plays a decoded downloaded copy if one exists;
 * otherwise it checks the network, fetches a chapter URL if the chapter has none, and reaches
 * doPlay. doPlay builds a player, takes audio focus and, for http or https sources, a WiFi lock.
 * It prepares asynchronously, then starts playback and a one-second timer that reports progress
 * and saves play history. Each change of mPlayState is followed by notifyPlayStateChanged, which
 * also rebuilds the foreground notification. Completion and errors both move on to the next
 * chapter in the list, and releasePlayer is the shared teardown.
 */
package com.renlavex.readernovel.audio.player;

import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.audio.ActivityBookPlayer;
import com.renlavex.readernovel.audio.AudioPlayService;
import com.renlavex.readernovel.audio.PlayCountDao;
import com.renlavex.readernovel.audio.PlayHistoryDao;
import com.renlavex.readernovel.audio.download.DownloadManager;
import com.renlavex.readernovel.audio.http.HttpAddPlayCount;
import com.renlavex.readernovel.audio.http.HttpGetAudioUrl;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.audio.model.ModelAudioChapter;
import com.renlavex.readernovel.audio.model.ModelPlayCount;
import com.renlavex.readernovel.audio.model.ModelPlayHistory;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.manager.AsyncImageLoadManager;
import com.renlavex.readernovel.manager.PlayerEngineManager;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityCheckIn;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.jj.CpKpAdManager;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.receiver.NotificationClickReceiver;
import com.renlavex.txtreader.util.BitmapUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton with no locking around its fields. The Handler made in the constructor posts to the
 * looper of the thread that first calls getInstance, so timeRunnable and the delayed dialog
 * runnables run on that thread.
 */
public class AudioPlayerManager {
    /**
     * Created lazily by getInstance and never cleared.
     */
    private static AudioPlayerManager mInstance = null;
    /**
     * Both showNotification and the cover-image callbacks pass this id to startForeground, so each
     * call replaces the same notification.
     */
    private static final int START_PLAY_NOTIFICATION_ID = 2;
    /**
     * Fresh player for each doPlay. releasePlayer and the error listener set it to null, and the
     * seek, duration and progress methods check for that. After completion it stays non-null, so
     * goOnPlay can start it again.
     */
    private AudioPlayer mAudioPlayer;
    /**
     * Set by the "don't ask again" button of the mobile-network dialog. Once true, checkNetwork
     * goes straight to playback on non-WiFi networks for the rest of this object's life, since the
     * flag is only held in memory.
     */
    private boolean notPromptMobileNetwork = false;
    private ModelAudioBook mBook;
    private ModelAudioChapter mChapter;
    /**
     * Chapter order used by startPlayPreChapter and startPlayNextChapter, which match the current
     * chapter by id.
     */
    private List<ModelAudioChapter> mChapters;
    private AudioFocusHelper mAudioFocusHelper = null;
    private PlayState mPlayState = PlayState.IDLE;
    /**
     * Chooses the player in PlayerFactory. LOCAL_MUSIC_FILE also switches doPlay to a file
     * descriptor and turns off play history and play counts.
     */
    private PlayType mPlayType;
    /**
     * Start offset for the next prepared player. onPrepared applies it once and then zeroes it,
     * and releasePlayer also zeroes it, so a later play starts at the beginning.
     */
    private long mSeekTo = 0;
    private Handler mHandler = null;
    /**
     * One-second loop: it pushes position and duration to every non-null listener, saves history,
     * then reposts itself. It keeps running until stopTimeRunnable removes it, and savePlayHistory
     * writes nothing unless the player is actually playing.
     */
    private final Runnable timeRunnable = new Runnable() {
        public void run() {
            for (AudioPlayerManager.OnPlayStateListener listener : AudioPlayerManager.this.mListeners) {
                if (listener != null && AudioPlayerManager.this.mAudioPlayer != null) {
                    listener.playProgressChanged(AudioPlayerManager.this.mAudioPlayer.getCurrentPosition(), AudioPlayerManager.this.mAudioPlayer.getDuration());
                }
            }
            AudioPlayerManager.this.savePlayHistory(AudioPlayerManager.this.mBook);
            AudioPlayerManager.this.mHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Live list handed out by getListeners. Callers register by adding to it, and null entries are
     * skipped on each state change and timer tick.
     */
    private List<OnPlayStateListener> mListeners = null;
    /**
     * Full-mode WiFi lock. It is held only while a network stream is active, so the radio stays up
     * with the screen off.
     */
    private WifiManager.WifiLock mWifiLock;
    /**
     * Recorded by doPlay from the source scheme so goOnPlay knows whether to take the WiFi lock
     * again on resume.
     */
    private boolean mStreaming = false;
    /**
     * Built once on the first showNotification and reused. Its content views and tap intent are
     * replaced on every call.
     */
    private Notification notification;
    private RemoteViews bigContentView;
    private RemoteViews contentView;

    /**
     * Pauses playback on a transient audio-focus loss and resumes it when focus returns, but only
     * when the pause came from the focus loss itself.
     */
    private class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
        private final AudioManager mAudioManager;
        /**
         * True only between a focus-loss pause and the next gain, goOnPlay or releasePlayer.
         * pause() reads it to decide whether to keep focus.
         */
        private boolean isAudioFocusPause = false;

        public AudioFocusHelper(Context context) {
            this.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        /**
         * Registers the media receiver through GlobalManager, then asks for permanent focus on the
         * music stream. Returns true only when the request is granted.
         */
        public boolean requestFocus() {
            GlobalManager.getInstance().registerMediaReceiver();
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        public boolean abandonFocus() {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.mAudioManager.abandonAudioFocus(this);
        }

        /**
         * Handles only AUDIOFOCUS_LOSS_TRANSIENT and AUDIOFOCUS_GAIN. Permanent loss and the
         * ducking variants fall through without action.
         */
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (AudioPlayerManager.this.mAudioPlayer != null && AudioPlayerManager.this.mAudioPlayer.isPlaying()) {
                    // A transient loss within 5000 ms of the last ad display is ignored and
                    // playback continues. For example, with an ad shown at t, a loss at t+3000
                    // does not pause, but a loss at t+6000 pauses and sets the flag.
                    if (System.currentTimeMillis() - CpKpAdManager.getInstance().getLastShowAdTime() > 5000) {
                        this.isAudioFocusPause = true;
                        AudioPlayerManager.this.pause();
                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && AudioPlayerManager.this.mAudioPlayer != null && this.isAudioFocusPause) {
                this.isAudioFocusPause = false;
                AudioPlayerManager.this.goOnPlay();
            }
        }
    }

    /**
     * Usual flow: IDLE, then GETTING_DATA while a chapter URL is requested, PREPARING during async
     * prepare, then PLAYING, which toggles with PAUSED. Release, error or completion sets it back
     * to IDLE.
     */
    public enum PlayState {
        IDLE,
        GETTING_DATA,
        PREPARING,
        PLAYING,
        PAUSED
    }

    /**
     * This class calls playStateChanged with the new state and playProgressChanged with the
     * player's current position and duration.
     */
    public interface OnPlayStateListener {
        void onBufferingUpdate(int percent);

        void onInfo(int what, int extra);

        void playProgressChanged(long position, long duration);

        void playStateChanged(PlayState playState);
    }

    /**
     * Passed unchanged to PlayerFactory. Within this class only LOCAL_MUSIC_FILE is tested: it
     * changes how the source is opened and skips history and play counts.
     */
    public enum PlayType {
        BOOK,
        RADIO,
        VIDEO,
        DOWNLOAD_BOOK,
        LOCAL_MUSIC_FILE
    }

    /**
     * Uses the application context for the focus helper and the WiFi service, so the singleton
     * holds no activity.
     */
    private AudioPlayerManager() {
        this.mAudioFocusHelper = new AudioFocusHelper(MyApp.mInstance);
        this.mListeners = new ArrayList<>();
        this.mHandler = new Handler();
        this.mWifiLock = ((WifiManager) MyApp.mInstance.getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "audioLock");
    }

    /**
     * Double-checked creation: the second null check inside the class lock stops two threads that
     * both saw null from making two instances.
     */
    public static AudioPlayerManager getInstance() {
        if (mInstance == null) {
            synchronized (AudioPlayerManager.class) {
                if (mInstance == null) {
                    mInstance = new AudioPlayerManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Informs the listeners first, then rebuilds the notification. showNotification does nothing
     * until a book and a chapter are set.
     */
    private void notifyPlayStateChanged() {
        for (OnPlayStateListener listener : this.mListeners) {
            if (listener != null) {
                listener.playStateChanged(this.mPlayState);
            }
        }
        showNotification();
    }

    /**
     * Writes only while the player reports isPlaying and the type is not a local file. The call
     * made by releasePlayer after a pause therefore keeps the position saved by the last timer
     * tick. It loads the existing history row by book id or starts a new one, then overwrites
     * every field with the current chapter and position.
     */
    private void savePlayHistory(ModelAudioBook book) {
        if (book != null && this.mAudioPlayer != null && this.mAudioPlayer.isPlaying() && this.mPlayType != PlayType.LOCAL_MUSIC_FILE) {
            ModelPlayHistory history = PlayHistoryDao.getInstance().getHistory(book.getId());
            if (history == null) {
                history = new ModelPlayHistory();
            }
            history.setBookId(book.getId());
            history.setLastPlayChapterOrderId(this.mChapter.getOrderId());
            history.setLastPlayChapterId(this.mChapter.getId());
            history.setLastPlayPos(this.mAudioPlayer.getCurrentPosition());
            history.setLastPlayChapterTitle(this.mChapter.getTitle());
            history.setLastPlayChapterUrl(this.mChapter.getAudioUrl());
            history.setLastPlayTime(System.currentTimeMillis());
            PlayHistoryDao.getInstance().updateHistory(history);
            // The shelf entry for an audio book is looked up under the negated id, e.g. audio book
            // 57 maps to shelf book -57. Its last-read time and chapter name are updated only if
            // that row exists.
            ModelBook audioBook = BookDao.getInstance().getBook(0 - this.mBook.getId());
            if (audioBook != null) {
                audioBook.setLastReadTime(System.currentTimeMillis());
                audioBook.setLastReadChapterName(this.mChapter.getTitle());
                BookDao.getInstance().updateBook(audioBook);
            }
        }
    }

    /**
     * Restarts playback at the beginning of the given chapter, keeping the current book, chapter
     * list and play type. Used by next, previous and goOnPlay.
     */
    public void startPlay(ModelAudioChapter chapter) {
        startPlay(this.mBook, chapter, this.mChapters, this.mPlayType, 0);
    }

    /**
     * Unlike the chapter start, this does not stop background music or the other engines. It
     * leaves mChapter and mChapters as they were and passes the path straight to doPlay.
     */
    public void startPlayLocal(ModelAudioBook book, String filePath) {
        releasePlayer();
        this.mPlayType = PlayType.LOCAL_MUSIC_FILE;
        this.mBook = book;
        doPlay(filePath);
    }

    /**
     * The order matters. Other audio engines are stopped and the old player is released, which
     * saves its history under the old book and chapter, before the fields are overwritten with the
     * new ones. seedTo is held in mSeekTo until onPrepared.
     */
    public void startPlay(ModelAudioBook book, ModelAudioChapter chapter, List<ModelAudioChapter> chapters, PlayType playType, long seedTo) {
        GlobalManager.getInstance().releaseBgMusic();
        PlayerEngineManager.getInstance().stopIfPlaying(true);
        NovelPreviewPlayerEngineManager.getInstance().stopIfPlaying(true);
        releasePlayer();
        this.mBook = book;
        this.mChapter = chapter;
        this.mChapters = chapters;
        this.mPlayType = playType;
        this.mSeekTo = seedTo;
        // A downloaded chapter counts only if the path is non-empty and the file has a size above
        // zero. It is decoded into audioTemp/temp.mp3 in private storage, and every local play
        // reuses that one temp file. If decoding fails, it falls through to the network path.
        String path = DownloadManager.getInstance().getDownloadedChapterAudioPath(book.getId(), chapter);
        if (path.length() > 0 && FileUtil.getFileSize(path) > 0) {
            String decodeFile = MyApp.mInstance.getDir("audioTemp", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "temp.mp3";
            if (FileUtil.decodeAudioFile(path, decodeFile)) {
                doPlay(decodeFile);
                return;
            }
        }
        // Reached when there is no usable download. Playback then depends on the network check and
        // possibly on a URL request.
        checkNetwork();
    }

    /**
     * A URL already stored on the chapter is decoded through BusinessUtil and played directly. A
     * missing or empty one triggers a request, whose success stores the raw URL on the chapter, so
     * replaying the same chapter skips the request.
     */
    private void checkPlayPermission() {
        String audioUrl = this.mChapter.getAudioUrl();
        if (audioUrl == null || audioUrl.length() <= 0) {
            getAudioUrl(this.mChapter);
        } else {
            doPlay(BusinessUtil.decodeAudioUrl(audioUrl));
        }
    }

    /**
     * WiFi goes straight on. No network shows a notice and releases the player. Any other network
     * asks the user unless notPromptMobileNetwork is set.
     */
    private void checkNetwork() {
        if (NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkManager.NetworkState.WIFI) {
            checkPlayPermission();
        } else if (NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkManager.NetworkState.NULL) {
            // The dialog is posted 500 ms later. If there is no live top activity by then, the
            // player is released rather than left waiting.
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    ActivityFrame activity = BusinessUtil.getTopActivity();
                    if (activity == null || activity.isFinishing()) {
                        AudioPlayerManager.this.releasePlayer();
                        return;
                    }
                    // Dismissing the notice releases the player, so state ends as IDLE.
                    DialogUtil.showOneButtonDialog(activity, "提示", "请检测网络设置", "知道了", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AudioPlayerManager.this.releasePlayer();
                        }
                    }, true);
                }
            }, 500);
        } else if (this.notPromptMobileNetwork) {
            checkPlayPermission();
        } else {
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    ActivityFrame activity = BusinessUtil.getTopActivity();
                    if (activity == null || activity.isFinishing()) {
                        AudioPlayerManager.this.releasePlayer();
                        return;
                    }
                    // The first button continues this once, the second also sets
                    // notPromptMobileNetwork before continuing, and the third releases the player.
                    DialogUtil.showThreeButtonDialog(activity, "提示", "当前网络为非WIFI网络，如果继续听书将会造成流量费用，是否继续？", "确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AudioPlayerManager.this.checkPlayPermission();
                        }
                    }, "确定,不再提示", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AudioPlayerManager.this.notPromptMobileNetwork = true;
                            AudioPlayerManager.this.checkPlayPermission();
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AudioPlayerManager.this.releasePlayer();
                        }
                    }, true);
                }
            }, 500);
        }
    }

    /**
     * Walks the list from the end. The item after the current chapter in that walk, which is the
     * one at the lower index, becomes the target. With ids [10, 11, 12] and current 11: i=2 skips,
     * i=1 matches, i=0 returns 10. If the current chapter is first or not in the list, a toast is
     * shown instead. This needs mChapter to be non-null.
     */
    public void startPlayPreChapter() {
        if (this.mChapters == null) {
            return;
        }
        ModelAudioChapter ret = null;
        boolean find = false;
        for (int i = this.mChapters.size() - 1; i >= 0; i--) {
            ModelAudioChapter chapter = this.mChapters.get(i);
            if (find) {
                ret = chapter;
                break;
            } else if (chapter.getId() == this.mChapter.getId()) {
                find = true;
            }
        }
        if (ret == null) {
            MethodsUtil.showToast("没有了");
        } else {
            startPlay(ret);
        }
    }

    /**
     * Forward counterpart of startPlayPreChapter. With ids [10, 11, 12] and current 12, the loop
     * ends without a target and a toast is shown. With no list, it returns silently, which also
     * ends the auto-advance after completion or error.
     */
    public void startPlayNextChapter() {
        if (this.mChapters != null) {
            ModelAudioChapter ret = null;
            boolean find = false;
            Iterator<ModelAudioChapter> iterator = this.mChapters.iterator();
            while (iterator.hasNext()) {
                ModelAudioChapter chapter = iterator.next();
                if (find) {
                    ret = chapter;
                    break;
                } else if (chapter.getId() == this.mChapter.getId()) {
                    find = true;
                }
            }
            if (ret == null) {
                MethodsUtil.showToast("没有了");
            } else {
                startPlay(ret);
            }
        }
    }

    /**
     * Replaces the list used for next and previous without touching the current chapter or the
     * player.
     */
    public void setChapters(List<ModelAudioChapter> chapters) {
        this.mChapters = chapters;
    }

    /**
     * Requests a URL when the chapter is free (price 0 or less) or a user is logged in. Otherwise
     * it only prompts for login after 500 ms and leaves mPlayState unchanged.
     */
    private void getAudioUrl(ModelAudioChapter chapter) {
        if (chapter.getPrice() <= 0 || AccountManager.getInstance().getUserInfo() != null) {
            // Captured so that a purchase retry from the dialog below asks again for this same
            // chapter, even if mChapter has changed meanwhile.
            final ModelAudioChapter modelAudioChapter = chapter;
            this.mPlayState = PlayState.GETTING_DATA;
            notifyPlayStateChanged();
            HttpGetAudioUrl.runTask(chapter.getId(), this.mBook.getId(), 1, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                // Request errors return the state to IDLE and show the exception message only if a
                // live top activity exists.
                public void responseException(Exception exception, Object tag) {
                    AudioPlayerManager.this.mPlayState = PlayState.IDLE;
                    AudioPlayerManager.this.notifyPlayStateChanged();
                    ActivityFrame activity = BusinessUtil.getTopActivity();
                    if (activity != null && !activity.isFinishing()) {
                        DialogUtil.showOneButtonDialog(activity, "提示", "" + exception.getMessage(), "知道了", null, true);
                    }
                }

                // On a server refusal, the second activity from the top is used when the top one
                // is missing or finishing. With neither available, or with a null message, only
                // the state reset happens.
                public void responseFailed(ModelHttpFailed modelHttpFailed, Object tag) {
                    AudioPlayerManager.this.mPlayState = PlayState.IDLE;
                    AudioPlayerManager.this.notifyPlayStateChanged();
                    ActivityFrame activity = BusinessUtil.getTopActivity();
                    if (activity == null || activity.isFinishing()) {
                        activity = BusinessUtil.getSecondTopActivity();
                    }
                    if (activity != null && !activity.isFinishing()) {
                        final ActivityFrame activity2;
                        String val = modelHttpFailed.getValue();
                        if (val != null) {
                            // A message that mentions the required coins, or says the coin balance
                            // is too low, gets the custom purchase dialog below. Any other refusal
                            // text is shown in a plain one-button dialog.
                            if ((val.contains("需要") && val.contains("阅币")) || val.contains("阅币余额不足")) {
                                activity2 = activity;
                                final Dialog dialog = new Dialog(activity, R.style.dialog_1);
                                View view = LayoutInflater.from(activity).inflate(R.layout.audio_view_dialog_buy_chapter_prompt, null);
                                int width = MethodsUtil.getScreenWidth();
                                // The dialog width is the screen width minus 40 dp; at 1080 px and
                                // density 3 that is 1080 - 120 = 960 px.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - ((int) (MethodsUtil.getScreenDensity() * 40.0f)), LinearLayout.LayoutParams.WRAP_CONTENT);
                                dialog.addContentView(view, params);
                                dialog.setCanceledOnTouchOutside(false);
                                TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
                                final TextView tvAutoBuy = (TextView) view.findViewById(R.id.tvAutoBuy);
                                tvAutoBuy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selector, 0, 0, 0);
                                Button btnBuyCoin = (Button) view.findViewById(R.id.btnBuyCoin);
                                Button btnBuyChapter = (Button) view.findViewById(R.id.btnBuyChapter);
                                Button btnVip = (Button) view.findViewById(R.id.btnVip);
                                final Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
                                ImageView ivLine2 = (ImageView) view.findViewById(R.id.ivLine2);
                                // The low-balance text is tested first. That branch shows the
                                // buy-coin button and relabels the cancel button as a coin-claim
                                // action. The other branch shows the buy-chapter button and keeps
                                // a plain cancel.
                                if (val.contains("阅币余额不足")) {
                                    btnBuyCoin.setVisibility(View.VISIBLE);
                                    btnCancel.setText("领取阅币");
                                } else if (val.contains("需要") && val.contains("阅币")) {
                                    btnBuyChapter.setVisibility(View.VISIBLE);
                                    btnCancel.setText("取消");
                                }
                                // The membership button and its divider appear in addition to the
                                // buttons above whenever the message mentions joining the audio
                                // membership.
                                if (val.contains("加入听书会员")) {
                                    btnVip.setVisibility(View.VISIBLE);
                                    ivLine2.setVisibility(View.VISIBLE);
                                }
                                tvMessage.setText("\n" + val + "\n");
                                tvAutoBuy.setText("播放时自动购买后续章节");
                                // The checkbox starts from the stored per-book auto-buy setting.
                                // Each tap flips it and stores the new value at once, without
                                // waiting for a button.
                                tvAutoBuy.setSelected(BusinessUtil.isAutoBuyAudio(AudioPlayerManager.this.mBook.getId()));
                                tvAutoBuy.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        tvAutoBuy.setSelected(!tvAutoBuy.isSelected());
                                        BusinessUtil.setAutoBuyAudio(AudioPlayerManager.this.mBook, tvAutoBuy.isSelected());
                                    }
                                });
                                btnBuyCoin.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        BusinessUtil.showBuyCoinDialog(activity2);
                                    }
                                });
                                // Dismisses the dialog, stores the buyAudioChapterOnce preference
                                // as true, and repeats the URL request for the captured chapter.
                                btnBuyChapter.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("buyAudioChapterOnce", true);
                                        AudioPlayerManager.this.getAudioUrl(modelAudioChapter);
                                    }
                                });
                                final ActivityFrame activityFrame = activity2;
                                btnVip.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        BusinessUtil.gotoVipCenter(activityFrame, 3);
                                    }
                                });
                                // Behaviour follows the label set above. The plain cancel label
                                // just dismisses. The coin-claim label asks for login when no
                                // account is bound, otherwise it closes the dialog and opens the
                                // check-in screen.
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        if (btnCancel.getText().toString().equals("取消")) {
                                            dialog.dismiss();
                                        } else if (!BusinessUtil.isBindAccount()) {
                                            AccountManager.promptLogin(activity2);
                                        } else {
                                            dialog.dismiss();
                                            activity2.startActivity(new Intent(activity2, ActivityCheckIn.class));
                                        }
                                    }
                                });
                                dialog.show();
                            } else {
                                DialogUtil.showOneButtonDialog(activity, "提示", modelHttpFailed.getValue() + "", "知道了", null, true);
                            }
                        }
                    }
                }

                // A response is used only if it is for the chapter that is still current. If the
                // user switched chapters during the request, the late URL is dropped. A non-empty
                // ext message is shown as a toast, with a hint on how to cancel auto-buy when that
                // is on.
                public void responseSuccess(String url, HttpRequestBaseTask<String> task) {
                    HttpGetAudioUrl audioUrlTask = (HttpGetAudioUrl) task;
                    if (audioUrlTask.getChapterId() == AudioPlayerManager.this.mChapter.getId()) {
                        String ext = audioUrlTask.getExt();
                        if (ext != null && ext.length() > 0) {
                            if (!BusinessUtil.isAutoBuyAudio(AudioPlayerManager.this.mBook.getId())) {
                                MethodsUtil.showToast(ext);
                            } else {
                                MethodsUtil.showToast(ext + ",可到'我的->购买的书'里取消自动购买本书章节");
                            }
                        }
                        AudioPlayerManager.this.mChapter.setAudioUrl(url);
                        AudioPlayerManager.this.doPlay(BusinessUtil.decodeAudioUrl(url));
                    }
                }

                public void responseSuccess(String result) {
                }
            });
            return;
        }
        // Paid chapter with no logged-in user: only a login prompt, posted 500 ms later and shown
        // only if a live top activity exists.
        this.mHandler.postDelayed(new Runnable() {
            public void run() {
                ActivityFrame activity = BusinessUtil.getTopActivity();
                if (activity != null && !activity.isFinishing()) {
                    AccountManager.promptLogin(activity);
                }
            }
        }, 500);
    }

    /**
     * Sets up and starts async preparation of a new player for the given source, then records a
     * first play count for non-local chapters.
     */
    private void doPlay(String dataSrouce) {
        try {
            // A new player is made for the current play type, replacing whatever the field held.
            this.mAudioPlayer = PlayerFactory.getPlayer(this.mPlayType);
            if (this.mAudioFocusHelper != null) {
                this.mAudioFocusHelper.requestFocus();
            }
            // Local files are opened read-only and passed as a file descriptor. The file must stay
            // open only for the setDataSource call, so the finally block closes it straight after,
            // including when setDataSource throws.
            if (this.mPlayType == PlayType.LOCAL_MUSIC_FILE) {
                File file = new File(dataSrouce);
                RandomAccessFile raf = new RandomAccessFile(file, "r");
                try {
                    this.mAudioPlayer.setDataSource(raf.getFD());
                } finally {
                    raf.close();
                }
            } else {
                this.mAudioPlayer.setDataSource(dataSrouce);
            }
            // The WiFi lock is taken only for network streams; releasePlayer, pause and completion
            // drop it, and goOnPlay takes it again.
            this.mStreaming = dataSrouce.startsWith("http://") || dataSrouce.startsWith("https://");
            if (this.mStreaming) {
                this.mWifiLock.acquire();
            }
            // Preparation is asynchronous. Playback actually begins in onPrepared, and until then
            // the state is PREPARING, which shows the loading spinner in the notification.
            this.mAudioPlayer.prepareAsync();
            this.mPlayState = PlayState.PREPARING;
            notifyPlayStateChanged();
            this.mAudioPlayer.setOnPreparedListener(new AudioPlayer.OnPreparedListener() {
                // Starts the player, applies any pending start offset once, starts the one-second
                // timer and reports PLAYING.
                public void onPrepared() {
                    AudioPlayerManager.this.mAudioPlayer.start();
                    if (AudioPlayerManager.this.mSeekTo > 0) {
                        AudioPlayerManager.this.seekTime(AudioPlayerManager.this.mSeekTo);
                        AudioPlayerManager.this.mSeekTo = 0;
                    }
                    AudioPlayerManager.this.startTimeRunnable();
                    AudioPlayerManager.this.mPlayState = PlayState.PLAYING;
                    AudioPlayerManager.this.notifyPlayStateChanged();
                }
            });
            this.mAudioPlayer.setOnBufferingUpdateListener(new AudioPlayer.OnBufferingUpdateListener() {
                // Buffering progress is only written to the log; listeners' onBufferingUpdate is
                // not called from here.
                public void onBufferingUpdate(int percent) {
                    LogUtil.writeLog("setOnBufferingUpdateListener", "setOnBufferingUpdateListener onBufferingUpdate " + percent);
                }
            });
            this.mAudioPlayer.setOnErrorListener(new AudioPlayer.OnErrorListener() {
                // Treats any playback error as the end of the chapter. It clears the notification,
                // reports IDLE, releases and nulls the player, fully tears down through
                // releasePlayer, then tries the next chapter. It returns true to mark the error as
                // handled.
                public boolean onError(int what, int extra) {
                    AudioPlayerManager.this.cancelNotification();
                    AudioPlayerManager.this.mPlayState = PlayState.IDLE;
                    AudioPlayerManager.this.notifyPlayStateChanged();
                    if (AudioPlayerManager.this.mAudioPlayer != null) {
                        AudioPlayerManager.this.mAudioPlayer.release();
                        AudioPlayerManager.this.mAudioPlayer = null;
                    }
                    AudioPlayerManager.this.stopTimeRunnable();
                    AudioPlayerManager.this.releasePlayer();
                    AudioPlayerManager.this.startPlayNextChapter();
                    return true;
                }
            });
            this.mAudioPlayer.setOnCompletionListener(new AudioPlayer.OnCompletionListener() {
                public void onCompletion() {
                    // Reports IDLE and stops the timer before advancing, so the finished chapter's
                    // history is not overwritten by further ticks.
                    AudioPlayerManager.this.cancelNotification();
                    AudioPlayerManager.this.mPlayState = PlayState.IDLE;
                    AudioPlayerManager.this.notifyPlayStateChanged();
                    AudioPlayerManager.this.stopTimeRunnable();
                    // The finished player is kept so play starts it again; focus and the WiFi
                    // lock are dropped until then.
                    AudioPlayerManager.this.mAudioFocusHelper.abandonFocus();
                    if (AudioPlayerManager.this.mWifiLock.isHeld()) {
                        AudioPlayerManager.this.mWifiLock.release();
                    }
                    // If no next chapter exists, a toast appears and the finished player remains
                    // for goOnPlay.
                    AudioPlayerManager.this.startPlayNextChapter();
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            releasePlayer();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
            releasePlayer();
        } catch (IOException e3) {
            e3.printStackTrace();
            releasePlayer();
        }
        // For chapter plays, the first play of a chapter id finds no stored count. It stores one
        // with upload 0 and sends it through HttpAddPlayCount. Later plays of the same chapter
        // find the row and send nothing.
        if (this.mPlayType != PlayType.LOCAL_MUSIC_FILE) {
            ModelPlayCount playCount = PlayCountDao.getInstance().getObject(this.mChapter.getId());
            if (playCount == null) {
                playCount = new ModelPlayCount();
                playCount.setChapterId(this.mChapter.getId());
                playCount.setBookId(this.mBook.getId());
                playCount.setUpload(0);
                PlayCountDao.getInstance().updateObject(playCount);
                HttpAddPlayCount.runTask(playCount, null);
            }
        }
    }

    /**
     * Passes the position unchanged to the player. Without a player, the call is ignored.
     */
    public void seekTime(long time) {
        if (this.mAudioPlayer != null) {
            this.mAudioPlayer.seekTo(time);
        }
    }

    /**
     * Resumes the existing player or, failing that, restarts the current chapter from the
     * beginning. It returns true only in the resume case.
     */
    public boolean goOnPlay() {
        GlobalManager.getInstance().releaseBgMusic();
        PlayerEngineManager.getInstance().stopIfPlaying(true);
        NovelPreviewPlayerEngineManager.getInstance().stopIfPlaying(true);
        // Focus is abandoned and then requested again, so the helper gets fresh focus even if it
        // still held it from before a pause.
        this.mAudioFocusHelper.abandonFocus();
        if (this.mAudioPlayer != null) {
            // Clearing the flag before requesting focus means a later transient loss is judged
            // afresh rather than treated as a leftover from an earlier pause.
            this.mAudioFocusHelper.isAudioFocusPause = false;
            this.mAudioFocusHelper.requestFocus();
            if (this.mStreaming && !this.mWifiLock.isHeld()) {
                this.mWifiLock.acquire();
            }
            this.mAudioPlayer.start();
            startTimeRunnable();
            this.mPlayState = PlayState.PLAYING;
            notifyPlayStateChanged();
            return true;
        }
        // With no player but a known book and chapter, playback restarts through startPlay at
        // offset 0 and false is returned. With no book or chapter, it returns false and does
        // nothing.
        if (!(this.mBook == null || this.mChapter == null)) {
            startPlay(this.mChapter);
        }
        return false;
    }

    /**
     * Common teardown. History is saved first, while the player may still report isPlaying,
     * because savePlayHistory skips stopped players. The book, chapter and chapter list are kept,
     * so goOnPlay can restart the same chapter.
     */
    public void releasePlayer() {
        savePlayHistory(this.mBook);
        this.mPlayState = PlayState.IDLE;
        this.mSeekTo = 0;
        notifyPlayStateChanged();
        stopTimeRunnable();
        cancelNotification();
        this.mAudioFocusHelper.abandonFocus();
        this.mAudioFocusHelper.isAudioFocusPause = false;
        if (this.mAudioPlayer != null) {
            this.mAudioPlayer.release();
            this.mAudioPlayer = null;
        }
        if (this.mWifiLock.isHeld()) {
            this.mWifiLock.release();
        }
    }

    public void pause() {
        stopTimeRunnable();
        // When the focus helper caused this pause, focus is kept so the later AUDIOFOCUS_GAIN
        // still reaches onAudioFocusChange and resumes playback.
        if (!this.mAudioFocusHelper.isAudioFocusPause) {
            this.mAudioFocusHelper.abandonFocus();
        }
        // The timer is dropped on every call, and audio focus unless a transient focus loss
        // caused the pause, but the state only changes from PLAYING to PAUSED.
        if (this.mAudioPlayer != null && this.mPlayState == PlayState.PLAYING) {
            this.mAudioPlayer.pause();
            this.mPlayState = PlayState.PAUSED;
            notifyPlayStateChanged();
        }
        if (this.mWifiLock.isHeld()) {
            this.mWifiLock.release();
        }
    }

    /**
     * Maps a 0–100 percentage to a position by multiplying before dividing, which keeps integer
     * precision. For example, 25 with duration 200000 gives 25*200000/100 = 50000. Listeners get
     * the new position at once instead of waiting for the next timer tick.
     */
    public void seekProgress(long progress) {
        if (this.mAudioPlayer != null) {
            this.mAudioPlayer.seekTo(progress * this.mAudioPlayer.getDuration() / 100);
            for (OnPlayStateListener listener : this.mListeners) {
                if (!(listener == null || this.mAudioPlayer == null)) {
                    listener.playProgressChanged(this.mAudioPlayer.getCurrentPosition(), this.mAudioPlayer.getDuration());
                }
            }
        }
    }

    /**
     * Returns 0 when no player exists, e.g. after releasePlayer or an error.
     */
    public long getDuration() {
        if (this.mAudioPlayer != null) {
            return this.mAudioPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Moves back 15000 from the current position, e.g. 40000 becomes 25000, then pushes the new
     * position to listeners straight away.
     */
    public void seekPre15() {
        if (this.mAudioPlayer != null) {
            this.mAudioPlayer.seekTo(this.mAudioPlayer.getCurrentPosition() - 15000L);
            for (OnPlayStateListener listener : this.mListeners) {
                if (!(listener == null || this.mAudioPlayer == null)) {
                    listener.playProgressChanged(this.mAudioPlayer.getCurrentPosition(), this.mAudioPlayer.getDuration());
                }
            }
        }
    }

    /**
     * Moves ahead 15000 from the current position, e.g. 40000 becomes 55000, and reports it
     * straight away.
     */
    public void seekNext15() {
        if (this.mAudioPlayer != null) {
            this.mAudioPlayer.seekTo(this.mAudioPlayer.getCurrentPosition() + 15000L);
            for (OnPlayStateListener listener : this.mListeners) {
                if (!(listener == null || this.mAudioPlayer == null)) {
                    listener.playProgressChanged(this.mAudioPlayer.getCurrentPosition(), this.mAudioPlayer.getDuration());
                }
            }
        }
    }

    /**
     * Does nothing until a book and a chapter are set. The notification object is built once, on
     * the audioControl channel for API 26 and later. Each call then replaces its tap intent and
     * both content views to match the current state.
     */
    public void showNotification() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (this.mBook != null && this.mChapter != null) {
            if (this.notification == null) {
                Notification.Builder builder;
                if (sdkVersion >= 26) {
                    builder = new Notification.Builder(MyApp.mInstance, "audioControl");
                } else {
                    builder = new Notification.Builder(MyApp.mInstance);
                }
                builder.setSmallIcon(R.drawable.logo_small);
                this.notification = builder.build();
            }
            Intent notificationIntent = new Intent(MyApp.mInstance, ActivityBookPlayer.class);
            // NEW_TASK | CLEAR_TOP, so tapping the notification opens the player from outside an
            // activity and reuses an existing one.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and refresh it. The
            // request code is just the fixed integer id of the app-name string resource.
            this.notification.contentIntent = PendingIntent.getActivity(MyApp.mInstance, com.renlavex.txtreader.R.string.app_name, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            try {
                this.notification.priority = Notification.PRIORITY_MAX;
            } catch (Exception e) {
                e.printStackTrace();
            }
            setNotificationBig(this.notification);
            setNotificationSmall(this.notification);
            // The service is started when no instance exists, or when more than 5000 ms have
            // passed since the last start. With an instance started 2 s ago, it is not started
            // again. Because starting a service is asynchronous, the first call may find no
            // instance and skip startForeground, and a later call posts it.
            if (AudioPlayService.mInstance == null || System.currentTimeMillis() - AudioPlayService.lastStartTime > 5000) {
                AudioPlayService.lastStartTime = System.currentTimeMillis();
                MethodsUtil.startAudioPlayService();
            }
            if (AudioPlayService.mInstance != null) {
                AudioPlayService.mInstance.startForeground(START_PLAY_NOTIFICATION_ID, this.notification);
            }
        }
    }

    private void cancelNotification() {
    }

    /**
     * Inflates a fresh expanded layout on every call. Its five buttons each broadcast to
     * NotificationClickReceiver. They all use request code 0 but different actions, so Android
     * keeps them as five distinct PendingIntents.
     */
    private void setNotificationBig(Notification notification) {
        String contentText = "正在播放:" + this.mChapter.getTitle();
        this.bigContentView = new RemoteViews(MyApp.mInstance.getPackageName(), R.layout.audio_view_notification_big);
        Intent btnPauseClickAudio = new Intent(MyApp.mInstance, NotificationClickReceiver.class);
        btnPauseClickAudio.setAction("notificationClickPauseAudio");
        PendingIntent pendingIntentPause = PendingIntent.getBroadcast(MyApp.mInstance, 0, btnPauseClickAudio, PendingIntent.FLAG_IMMUTABLE);
        this.bigContentView.setOnClickPendingIntent(R.id.btnPause, pendingIntentPause);
        Intent btnPlayClickAudio = new Intent(MyApp.mInstance, NotificationClickReceiver.class);
        btnPlayClickAudio.setAction("notificationClickPlayAudio");
        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(MyApp.mInstance, 0, btnPlayClickAudio, PendingIntent.FLAG_IMMUTABLE);
        this.bigContentView.setOnClickPendingIntent(R.id.btnPlay, pendingIntentPlay);
        Intent btnNextClickAudio = new Intent(MyApp.mInstance, NotificationClickReceiver.class);
        btnNextClickAudio.setAction("notificationClickNextAudio");
        PendingIntent pendingIntentNext = PendingIntent.getBroadcast(MyApp.mInstance, 0, btnNextClickAudio, PendingIntent.FLAG_IMMUTABLE);
        this.bigContentView.setOnClickPendingIntent(R.id.btnPlayNext, pendingIntentNext);
        Intent btnPreClickAudio = new Intent(MyApp.mInstance, NotificationClickReceiver.class);
        btnPreClickAudio.setAction("notificationClickPreAudio");
        PendingIntent pendingIntentPre = PendingIntent.getBroadcast(MyApp.mInstance, 0, btnPreClickAudio, PendingIntent.FLAG_IMMUTABLE);
        this.bigContentView.setOnClickPendingIntent(R.id.btnPlayPre, pendingIntentPre);
        Intent btnCloseClickAudio = new Intent(MyApp.mInstance, NotificationClickReceiver.class);
        btnCloseClickAudio.setAction("notificationClickCloseAudio");
        PendingIntent pendingIntentClose = PendingIntent.getBroadcast(MyApp.mInstance, 0, btnCloseClickAudio, PendingIntent.FLAG_IMMUTABLE);
        this.bigContentView.setOnClickPendingIntent(R.id.btnClose, pendingIntentClose);
        this.bigContentView.setTextViewText(R.id.tvDetail, contentText);
        this.bigContentView.setTextViewText(R.id.tvTitle, this.mBook.getName());
        String imgUrl = this.mBook.getCoverImage();
        if (imgUrl == null || imgUrl.length() <= 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(MyApp.mInstance.getResources(), R.drawable.default_audio_cover);
            this.bigContentView.setImageViewBitmap(R.id.ivBookCover, bitmap);
        } else {
            // loadBitmap returns a bitmap already available or null, and then calls back once the
            // image loads. The callback scales it to 60 dp tall, e.g. 180 px at density 3, sets it
            // on whatever views the field holds at that moment, and reposts the notification.
            Bitmap coverBitmap = AsyncImageLoadManager.getInstance().loadBitmap(imgUrl, new AsyncImageLoadManager.ImageCallback() {
                public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                    int newHeight = (int) ((MethodsUtil.getScreenDensity() * 60.0f));
                    AudioPlayerManager.this.bigContentView.setImageViewBitmap(R.id.ivBookCover, BitmapUtil.getFixedHeightBitmap(imageBitmap, newHeight));
                    if (AudioPlayService.mInstance != null && AudioPlayerManager.this.notification != null) {
                        AudioPlayService.mInstance.startForeground(START_PLAY_NOTIFICATION_ID, AudioPlayerManager.this.notification);
                    }
                }
            });
            // Until the real cover is available, the default cover fills the slot.
            if (coverBitmap == null) {
                Bitmap defBitmap = BitmapFactory.decodeResource(MyApp.mInstance.getResources(), R.drawable.default_audio_cover);
                this.bigContentView.setImageViewBitmap(R.id.ivBookCover, defBitmap);
            } else {
                int newHeight = (int) ((MethodsUtil.getScreenDensity() * 60.0f));
                this.bigContentView.setImageViewBitmap(R.id.ivBookCover, BitmapUtil.getFixedHeightBitmap(coverBitmap, newHeight));
            }
        }
        // While data is being fetched or prepared, only the spinner
        // shows; in IDLE, play, pause and spinner are all hidden.
        if (this.mPlayState == PlayState.PLAYING) {
            this.bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
            this.bigContentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
            this.bigContentView.setViewVisibility(R.id.progressBarLoading, View.GONE);
            this.bigContentView.setViewVisibility(R.id.btnPlayNext, View.VISIBLE);
            this.bigContentView.setViewVisibility(R.id.btnPlayPre, View.VISIBLE);
        } else if (this.mPlayState == PlayState.PAUSED) {
            this.bigContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            this.bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
            this.bigContentView.setViewVisibility(R.id.progressBarLoading, View.GONE);
            this.bigContentView.setViewVisibility(R.id.btnPlayNext, View.VISIBLE);
            this.bigContentView.setViewVisibility(R.id.btnPlayPre, View.VISIBLE);
        } else if (this.mPlayState == PlayState.GETTING_DATA || this.mPlayState == PlayState.PREPARING) {
            this.bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
            this.bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
            this.bigContentView.setViewVisibility(R.id.progressBarLoading, View.VISIBLE);
        } else {
            this.bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
            this.bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
            this.bigContentView.setViewVisibility(R.id.progressBarLoading, View.GONE);
        }
        notification.bigContentView = this.bigContentView;
    }

    /**
     * Compact counterpart of setNotificationBig. Only the play and pause buttons are wired, and
     * the cover is scaled to 30 dp tall, e.g. 90 px at density 3.
     */
    private void setNotificationSmall(Notification notification) {
        String contentText = "正在播放:" + this.mChapter.getTitle();
        this.contentView = new RemoteViews(MyApp.mInstance.getPackageName(), R.layout.audio_view_notification);
        Intent btnPauseClickAudio = new Intent(MyApp.mInstance, NotificationClickReceiver.class);
        btnPauseClickAudio.setAction("notificationClickPauseAudio");
        PendingIntent pendingIntentPause = PendingIntent.getBroadcast(MyApp.mInstance, 0, btnPauseClickAudio, PendingIntent.FLAG_IMMUTABLE);
        this.contentView.setOnClickPendingIntent(R.id.btnPause, pendingIntentPause);
        Intent btnPlayClickAudio = new Intent(MyApp.mInstance, NotificationClickReceiver.class);
        btnPlayClickAudio.setAction("notificationClickPlayAudio");
        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(MyApp.mInstance, 0, btnPlayClickAudio, PendingIntent.FLAG_IMMUTABLE);
        this.contentView.setOnClickPendingIntent(R.id.btnPlay, pendingIntentPlay);
        this.contentView.setTextViewText(com.renlavex.txtreader.R.id.text, contentText);
        this.contentView.setTextViewText(com.renlavex.txtreader.R.id.title, this.mBook.getName());
        String imgUrl = this.mBook.getCoverImage();
        if (imgUrl == null || imgUrl.length() <= 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(MyApp.mInstance.getResources(), R.drawable.default_audio_cover);
            this.contentView.setImageViewBitmap(R.id.ivBookCover, bitmap);
        } else {
            Bitmap coverBitmap = AsyncImageLoadManager.getInstance().loadBitmap(imgUrl, new AsyncImageLoadManager.ImageCallback() {
                public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                    int newHeight = (int) ((MethodsUtil.getScreenDensity() * 30.0f));
                    AudioPlayerManager.this.contentView.setImageViewBitmap(R.id.ivBookCover, BitmapUtil.getFixedHeightBitmap(imageBitmap, newHeight));
                    if (AudioPlayService.mInstance != null && AudioPlayerManager.this.notification != null) {
                        AudioPlayService.mInstance.startForeground(START_PLAY_NOTIFICATION_ID, AudioPlayerManager.this.notification);
                    }
                }
            });
            if (coverBitmap == null) {
                Bitmap defBitmap = BitmapFactory.decodeResource(MyApp.mInstance.getResources(), R.drawable.default_audio_cover);
                this.contentView.setImageViewBitmap(R.id.ivBookCover, defBitmap);
            } else {
                int newHeight = (int) ((MethodsUtil.getScreenDensity() * 30.0f));
                this.contentView.setImageViewBitmap(R.id.ivBookCover, BitmapUtil.getFixedHeightBitmap(coverBitmap, newHeight));
            }
        }
        // Same state-to-button mapping as the expanded view, without the next and previous
        // buttons.
        if (this.mPlayState == PlayState.PLAYING) {
            this.contentView.setViewVisibility(R.id.btnPlay, View.GONE);
            this.contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
            this.contentView.setViewVisibility(R.id.progressBarLoading, View.GONE);
        } else if (this.mPlayState == PlayState.PAUSED) {
            this.contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            this.contentView.setViewVisibility(R.id.btnPause, View.GONE);
            this.contentView.setViewVisibility(R.id.progressBarLoading, View.GONE);
        } else if (this.mPlayState == PlayState.GETTING_DATA || this.mPlayState == PlayState.PREPARING) {
            this.contentView.setViewVisibility(R.id.btnPlay, View.GONE);
            this.contentView.setViewVisibility(R.id.btnPause, View.GONE);
            this.contentView.setViewVisibility(R.id.progressBarLoading, View.VISIBLE);
        } else {
            this.contentView.setViewVisibility(R.id.btnPlay, View.GONE);
            this.contentView.setViewVisibility(R.id.btnPause, View.GONE);
            this.contentView.setViewVisibility(R.id.progressBarLoading, View.GONE);
        }
        notification.contentView = this.contentView;
    }

    /**
     * Removing any pending run before posting stops repeated starts from stacking two loops. The
     * first tick runs at once rather than one second later.
     */
    private void startTimeRunnable() {
        this.mHandler.removeCallbacks(this.timeRunnable);
        this.mHandler.post(this.timeRunnable);
    }

    /**
     * Removes the pending tick, so progress reports and history saves stop until startTimeRunnable
     * runs again.
     */
    private void stopTimeRunnable() {
        this.mHandler.removeCallbacks(this.timeRunnable);
    }

    public ModelAudioBook getBook() {
        return this.mBook;
    }

    public ModelAudioChapter getChapter() {
        return this.mChapter;
    }

    public PlayState getState() {
        return this.mPlayState;
    }

    public PlayType getPlayType() {
        return this.mPlayType;
    }

    /**
     * Returns the live list rather than a copy, so adding or removing listeners here changes who
     * receives the next notification.
     */
    public List<OnPlayStateListener> getListeners() {
        return this.mListeners;
    }
}
