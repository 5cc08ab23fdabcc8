/*
 * Drives the full-screen audio-book player, showing and controlling whatever book and chapter the
 * shared AudioPlayerManager singleton currently holds. The screen registers a play-state listener
 * and a sleep-timer listener, and the player's callbacks redraw buttons, titles, progress and
 * comment counts through setViewValueByPlayState. Button taps go straight to the manager's play,
 * pause, seek and chapter methods, or open chapter-list, comment, download, detail and timer
 * screens with the current book. Bookshelf membership is read and written through BookDao.
 * Comments are posted through HttpAddAudioBookComment from a rating dialog. On first open, a
 * chapter-list request may replace the manager's chapters.
 */
package com.renlavex.readernovel.audio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityTimerClose;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.audio.download.ActivityChapterSelectDownload;
import com.renlavex.readernovel.audio.http.HttpAddAudioBookComment;
import com.renlavex.readernovel.audio.http.HttpGetAudioChapterList;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.audio.model.ModelAudioBookComment;
import com.renlavex.readernovel.audio.model.ModelAudioChapter;
import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.manager.TimerCloseManger;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.readernovel.util.PreferencesUtilAudioPromptFavorite;
import com.renlavex.readernovel.util.StringUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.jj.CpKpAdManager;
import com.renlavex.txtreader.jj.FlowCoAdManager;
import com.renlavex.txtreader.jj.FlowReaderAdManager;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * Gets all of its book and chapter data from AudioPlayerManager rather than from its launching
 * Intent. It also acts as the sleep-timer observer, so it can reset the clock icon when the
 * countdown ends.
 */
public class ActivityBookPlayer extends ActivityFrame implements TimerCloseManger.OnTimerChange {

    private Button btnPlay;
    private Button btnPause;
    private TextView tvPlayerList;
    private TextView tvInfo;
    private TextView tvTitle;
    private ImageView ivBack;
    private SeekBar sbPlayProgress;
    private TextView tvPlayProgress;
    private TextView tvDurationTime;
    private TextView tvAuthor;
    private Button btnPlayNext;
    private Button btnPlayPre;
    private ImageView ivPlayPre15;
    private ImageView ivPlayNext15;
    private ProgressBar progressBarLoading;
    private TextView tvComment;
    private TextView tvSubmitComment;
    private TextView tvDownload;
    private ImageView ivFavorite;
    private TextView tvPointer;
    private ImageView ivTimerClose;
    private TextView tvPlayingNow;
    private ImageView ivBookCover;
    /**
     * The comment upload in flight, or null once the progress dialog is cancelled. Callbacks
     * compare their task against it, so results from a cancelled or replaced upload are dropped.
     */
    private HttpAddAudioBookComment mAddBookComment;
    /**
     * Wall-clock time of the last successful comment post. It starts at 0, so the first submit
     * passes the 20-second throttle.
     */
    private long lastPublishTime;
    /**
     * Star rating from 1 to 5 chosen in the comment dialog. It is reset to 0 each time the dialog
     * opens, and 0 is what gets sent if no star is tapped.
     */
    private int score;
    /**
     * Time the banner ad was last shown successfully, used to space banner refreshes at least 60
     * seconds apart across resumes.
     */
    private long lastBannerAdTime;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.audio_activity_book_player);
    }

    @Override
    protected void initViews() {
        btnPlay = (Button) findViewById(R.id.btnPlay);
        btnPause = (Button) findViewById(R.id.btnPause);
        tvPlayerList = (TextView) findViewById(R.id.tvPlayerList);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        sbPlayProgress = (SeekBar) findViewById(R.id.sbPlayProgress);
        tvPlayProgress = (TextView) findViewById(R.id.tvPlayProgress);
        tvDurationTime = (TextView) findViewById(R.id.tvDurationTime);
        tvAuthor = (TextView) findViewById(R.id.tvAuthor);
        btnPlayNext = (Button) findViewById(R.id.btnPlayNext);
        btnPlayPre = (Button) findViewById(R.id.btnPlayPre);
        ivPlayPre15 = (ImageView) findViewById(R.id.ivPlayPre15);
        ivPlayNext15 = (ImageView) findViewById(R.id.ivPlayNext15);
        progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);
        tvComment = (TextView) findViewById(R.id.tvComment);
        tvSubmitComment = (TextView) findViewById(R.id.tvSubmitComment);
        tvDownload = (TextView) findViewById(R.id.tvDownload);
        ivFavorite = (ImageView) findViewById(R.id.ivFavorite);
        tvPointer = (TextView) findViewById(R.id.tvPointer);
        ivTimerClose = (ImageView) findViewById(R.id.ivTimerClose);
        tvPlayingNow = (TextView) findViewById(R.id.tvPlayingNow);
        ivBookCover = (ImageView) findViewById(R.id.ivBookCover);
    }

    @Override
    protected void setValuesForViews() {

        // Expects the manager to hold a book here, because its name, anchor and cover are read
        // without a null check. This method also runs on every onResume, so the manager's book can
        // change between visits and be picked up.
        ModelAudioBook audioSong =  AudioPlayerManager.getInstance().getBook();

        tvTitle.setText(audioSong.getName());
        tvAuthor.setText("主播:"+audioSong.getAnchor());

        MethodsUtil.setBookPlayerCoverImageView(audioSong.getCoverImage(),ivBookCover);

        // The audio book is wrapped as a ModelBook so that its bookshelf id can be looked up. The
        // heart icon reflects whether BookDao already stores it.
        ModelBook book = new ModelBook(audioSong);
        if (BookDao.getInstance().isExist(book.getBookId())) {
            ivFavorite.setImageResource(R.drawable.icon_player_favorite);
        } else {
            ivFavorite.setImageResource(R.drawable.icon_player_not_favorite);
        }

        // Syncs the play/pause/loading widgets to whatever state the player is in now, because the
        // listener only reports later changes.
        setViewValueByPlayState(AudioPlayerManager.getInstance().getState());

        if(TimerCloseManger.getInstance(mActivityFrame).isRunning()) {
            ivTimerClose.setImageResource(R.drawable.icon_player_clock_selected);
        } else {
            ivTimerClose.setImageResource(R.drawable.icon_player_clock);
        }

        // Local music files have no chapters, menu, anchor or cover, so those views are hidden.
        // The cover area's height is set to the screen density cast to int, which collapses it to
        // a few pixels.
        if(AudioPlayerManager.getInstance().getPlayType() == AudioPlayerManager.PlayType.LOCAL_MUSIC_FILE) {
            findViewById(R.id.rlMenu).setVisibility(View.INVISIBLE);
            findViewById(R.id.btnPlayPre).setVisibility(View.INVISIBLE);
            findViewById(R.id.btnPlayNext).setVisibility(View.INVISIBLE);
            findViewById(R.id.tvPlayingNow).setVisibility(View.INVISIBLE);
            findViewById(R.id.tvAuthor).setVisibility(View.INVISIBLE);
            findViewById(R.id.rlCover).setVisibility(View.INVISIBLE);
            findViewById(R.id.rlCover).getLayoutParams().height = (int)MethodsUtil.getScreenDensity();
        }
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setListeners() {
        // Pauses first, then swaps the buttons, then asks the full-screen ad manager to load and
        // show.
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayerManager.getInstance().pause();
                btnPause.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);
                CpKpAdManager.getInstance().loadAndShowCpAd();
            }
        });
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons are swapped before resuming. The ad is shown only when goOnPlay
                // reports true.
                btnPause.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.GONE);
                if(AudioPlayerManager.getInstance().goOnPlay()) {
                    CpKpAdManager.getInstance().loadAndShowCpAd();
                }
            }
        });
        tvPlayerList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelAudioBook audioSong = AudioPlayerManager.getInstance().getBook();
                if(audioSong != null){
                    Intent intent = new Intent(mActivityFrame,ActivityAudioChapterList.class);
                    intent.putExtra("book", audioSong);
                    startActivity(intent);
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no current chapter, the whole-book comment list opens. Otherwise the
                // chapter's comment list opens and receives both the book and the chapter.
                ModelAudioBook audioSong = AudioPlayerManager.getInstance().getBook();
                ModelAudioChapter chapter = AudioPlayerManager.getInstance().getChapter();
                if(chapter == null) {
                    Intent intent = new Intent(mActivityFrame,ActivityAudioBookComments.class);
                    intent.putExtra("book",audioSong);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivityFrame,ActivityAudioChapterComments.class);
                    intent.putExtra("book",audioSong);
                    intent.putExtra("chapter",chapter);
                    startActivity(intent);
                }
            }
        });
        tvSubmitComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });
        ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteBook();
            }
        });
        ivTimerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame,ActivityTimerClose.class));
            }
        });
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelAudioBook audioSong = AudioPlayerManager.getInstance().getBook();
                if(audioSong != null){
                    Intent intent = new Intent(mActivityFrame,ActivityChapterSelectDownload.class);
                    intent.putExtra("book", audioSong);
                    startActivity(intent);
                }
            }
        });
        sbPlayProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // The seek is applied only when the finger lifts, so dragging just moves the floating
            // time label without seeking repeatedly.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AudioPlayerManager.getInstance().seekProgress(seekBar.getProgress());
                tvPointer.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvPointer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the pointer. Progress set by playProgressChanged is
                // ignored here. The bar holds a percentage, so progress 25 with a duration of
                // 120000 labels the pointer with formatSongTime(30000).
                if(fromUser) {
                    // Positions the pointer before its text changes, so the centring uses the
                    // label's previous width.
                    updatePosition();
                    tvPointer.setText(StringUtil.formatSongTime(
                            (long)(progress / 100.0 * AudioPlayerManager.getInstance().getDuration())));
                }
            }
        });
        btnPlayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayerManager.getInstance().startPlayNextChapter();
            }
        });
        btnPlayPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayerManager.getInstance().startPlayPreChapter();
            }
        });
        ivPlayPre15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayerManager.getInstance().seekPre15();
            }
        });
        ivPlayNext15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayerManager.getInstance().seekNext15();
            }
        });
        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelAudioBook audioBook = AudioPlayerManager.getInstance().getBook();
                if(audioBook == null) {
                    return;
                }
                Intent intent = new Intent(mActivityFrame,ActivityAudioBookDetail.class);
                intent.putExtra(ActivityAudioBookDetail.BOOK, audioBook);
                startActivity(intent);
            }
        });
        // These registrations are paired with the removals in onDestroy. Without the removals, the
        // singletons would keep calling back into a destroyed activity.
        AudioPlayerManager.getInstance().getListeners().add(mListener);
        TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges().add(this);
    }

    /**
     * Callbacks from the player that keep the screen in step. The onInfo and buffering events are
     * received but ignored.
     */
    AudioPlayerManager.OnPlayStateListener mListener = new AudioPlayerManager.OnPlayStateListener() {
        @Override
        public void playStateChanged(AudioPlayerManager.PlayState state) {
            setViewValueByPlayState(state);
        }

        @Override
        public void playProgressChanged(long position, long duration) {
            tvPlayProgress.setText(StringUtil.formatSongTime(position));
            tvDurationTime.setText(StringUtil.formatSongTime(duration));
            // The zero check avoids dividing by zero before the duration is known. The position is
            // multiplied by 100 as a long before dividing, so position 30000 with duration 120000
            // gives progress 25.
            if(duration != 0) {
                int progress = (int) ((position * 100)/duration);
                sbPlayProgress.setProgress(progress);
            }
        }

        @Override
        public void onInfo(int what, int extra) {

        }

        @Override
        public void onBufferingUpdate(int percent) {

        }
    };

    @Override
    protected void initOver() {
        // Color.parseColor reads this as ARGB, so the alpha byte 0x33 makes the status bar tint
        // mostly transparent.
        BusinessUtil.setStatusBarColor(this, Color.parseColor("#334a94ff"));
        // Runs after the views are set up, so a fresh chapter list can reach the manager soon
        // after the player opens.
        checkHasNewChapters();
    }

    @Override
    public void onBackPressed() {
        // The back key leaves at once unless all of these hold: a book is loaded, it is not on the
        // shelf, this book has not been prompted before, and it is not a local file. Only then is
        // the add-to-shelf prompt shown.
        final ModelAudioBook audioBook = AudioPlayerManager.getInstance().getBook();
        if(audioBook == null) {
            super.onBackPressed();
            return;
        }
        final ModelBook book = new ModelBook(audioBook);
        if(BookDao.getInstance().isExist(book.getBookId())) {
            super.onBackPressed();
            return;
        }
        // The preference key is the book id as a string. It stays true once set, so each book is
        // prompted at most once.
        if(PreferencesUtilAudioPromptFavorite.getInstance(mActivityFrame).getBoolean(audioBook.getId()+"")) {
            super.onBackPressed();
            return;
        }
        if(AudioPlayerManager.getInstance().getPlayType() == AudioPlayerManager.PlayType.LOCAL_MUSIC_FILE) {
            super.onBackPressed();
            return;
        }
        // The flag is written before the dialog opens, so the prompt will not return for this book
        // whichever button is pressed or if the dialog is dismissed.
        PreferencesUtilAudioPromptFavorite.getInstance(mActivityFrame).putBoolean(audioBook.getId()+"",true);
        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "将本书添加到书架慢慢收听吧!", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stamping the last-read time before insertion gives the new shelf entry a current
                // timestamp. Both buttons close the player afterwards.
                book.setLastReadTime(System.currentTimeMillis());
                BookDao.getInstance().addBook(book);
                finish();
            }
        }, "不用了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, true);
    }

    /**
     * The callback is required by TimerCloseManger.OnTimerChange but does nothing here. The timer
     * icon is reset in onTimerChange instead.
     */
    @Override
    public void onCloseChapterPlayOver() {

    }

    /**
     * Toggles shelf membership. An existing book is removed through deleteHistory and the icon
     * turns off. Otherwise the book is added with the current time as its last-read time and the
     * icon turns on.
     */
    private void favoriteBook() {
        ModelAudioBook audioBook = AudioPlayerManager.getInstance().getBook();
        ModelBook book = new ModelBook(audioBook);
        if(BookDao.getInstance().isExist(book.getBookId())) {
            BookDao.getInstance().deleteHistory(book.getBookId());
            ivFavorite.setImageResource(R.drawable.icon_player_not_favorite);
            return;
        }
        book.setLastReadTime(System.currentTimeMillis());
        BookDao.getInstance().addBook(book);
        ivFavorite.setImageResource(R.drawable.icon_player_favorite);
    }

    /**
     * Sets the drag label's left margin to the thumb's x position, offset by 30 dp and centred by
     * subtracting half the label's width.
     */
    private void updatePosition() {
        // The progress-times-width step uses int division before the float density term is added.
        // For example, progress 50, bar width 600 px, density 2 and label width 80 give 300 + 60 -
        // 40 = 320.
        int progressX = (int) (sbPlayProgress.getProgress()*sbPlayProgress.getWidth()/100 + 30* MethodsUtil.getScreenDensity() - tvPointer.getWidth()/2);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvPointer.getLayoutParams();
        params.leftMargin = progressX;
        tvPointer.setLayoutParams(params);
    }

    /**
     * Maps a player state to widget visibility. The loading states use INVISIBLE rather than GONE,
     * so the buttons keep their space and the layout does not jump. Previous and next are left as
     * they were in those states.
     */
    private void setViewValueByPlayState(AudioPlayerManager.PlayState state) {
        if (state == AudioPlayerManager.PlayState.PLAYING) {
            btnPlayNext.setVisibility(View.VISIBLE);
            btnPlayPre.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.GONE);
            btnPause.setVisibility(View.VISIBLE);
            progressBarLoading.setVisibility(View.GONE);
            // The chapter title is shown only when both the chapter and its title exist. Otherwise
            // the previous status text stays.
            if(AudioPlayerManager.getInstance().getChapter() != null && AudioPlayerManager.getInstance().getChapter().getTitle() != null) {
                tvPlayingNow.setText("正在播放:"+AudioPlayerManager.getInstance().getChapter().getTitle());
            }
        } else if (state == AudioPlayerManager.PlayState.PAUSED) {
            btnPlayNext.setVisibility(View.VISIBLE);
            btnPlayPre.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.GONE);
            progressBarLoading.setVisibility(View.GONE);
        } else if (state == AudioPlayerManager.PlayState.GETTING_DATA) {
            tvPlayingNow.setText("正在获取数据");
            progressBarLoading.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.INVISIBLE);
            btnPause.setVisibility(View.INVISIBLE);
        } else if (state == AudioPlayerManager.PlayState.PREPARING) {
            tvPlayingNow.setText("正在准备");
            progressBarLoading.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.INVISIBLE);
            btnPause.setVisibility(View.INVISIBLE);
        } else if (state == AudioPlayerManager.PlayState.IDLE) {
            tvPlayingNow.setText("播放完毕");
            btnPlayNext.setVisibility(View.VISIBLE);
            btnPlayPre.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.GONE);
            progressBarLoading.setVisibility(View.GONE);
        }
        // Applied after the state switch, so for local files the chapter-skip buttons stay hidden
        // even when PLAYING or PAUSED would show them.
        if(AudioPlayerManager.getInstance().getPlayType() == AudioPlayerManager.PlayType.LOCAL_MUSIC_FILE) {
            btnPlayNext.setVisibility(View.INVISIBLE);
            btnPlayPre.setVisibility(View.INVISIBLE);
        }
        ModelAudioBook audioSong = AudioPlayerManager.getInstance().getBook();
        ModelAudioChapter chapter = AudioPlayerManager.getInstance().getChapter();
        if(audioSong != null){
            tvTitle.setText(audioSong.getName());
            tvAuthor.setText("主播:"+audioSong.getAnchor());
        }
        // A zero count shows the word label instead of a number. A successful chapter comment
        // later raises this count locally.
        if(chapter != null) {
            if(chapter.getCommentCount() == 0) {
                tvComment.setText("评论");
            } else {
                tvComment.setText(""+chapter.getCommentCount());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from both singletons, which outlive this screen.
        super.onDestroy();
        AudioPlayerManager.getInstance().getListeners().remove(mListener);
        TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges().remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes every view on each resume, because the book, chapter or timer may have changed
        // while another screen was on top.
        setValuesForViews();
        // When GlobalManager reports not expired, the ad slot is emptied and hidden, and no banner
        // is requested.
        if(!GlobalManager.getInstance().isExpired()) {
            ViewGroup adLayout = (ViewGroup) findViewById(R.id.llAd);
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
            return;
        }
        // Banners refresh at most once per 60000 ms. The timestamp moves only when doShow returns
        // 1, so a failed show is retried on the next resume.
        if(System.currentTimeMillis()-lastBannerAdTime > 60000) {
            ViewGroup adLayout = (ViewGroup) findViewById(R.id.llAd);
            adLayout.setVisibility(View.VISIBLE);
            adLayout.removeAllViews();
            // Local-file playback and book playback use different banner managers.
            if(AudioPlayerManager.getInstance().getPlayType() == AudioPlayerManager.PlayType.LOCAL_MUSIC_FILE) {
                int result = FlowCoAdManager.getInstance().doShow(adLayout);
                if(result == 1) {
                    lastBannerAdTime = System.currentTimeMillis();
                }
            } else {
                int result = FlowReaderAdManager.getInstance().doShow(adLayout);
                if(result == 1) {
                    lastBannerAdTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public void onTimerChange(long millis) {
        // Only the end of the countdown is handled here. A newly started timer is shown through
        // setValuesForViews on resume.
        if(millis <= 0) {
            ivTimerClose.setImageResource(R.drawable.icon_player_clock);
        }
    }

    /**
     * Builds the rating and comment dialog for the current chapter. It refuses with a toast when
     * nothing is loaded, because both the book id and the chapter id are needed.
     */
    private void showCommentDialog() {
        final ModelAudioChapter chapter = AudioPlayerManager.getInstance().getChapter();
        final ModelAudioBook audioBook = AudioPlayerManager.getInstance().getBook();
        if(audioBook == null || chapter == null) {
            MethodsUtil.showToast("没有在播放");
            return;
        }
        final int chapterId = chapter.getId();
        // Clears any rating left from an earlier dialog. The score field is shared by this
        // instance, and the star listeners write to it.
        score = 0;
        final Dialog dialog = new Dialog(mActivityFrame,R.style.dialog_2);
        final View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_comment, null);
        // Leaves 20 dp of margin on each side. For example, a 1080 px screen at density 3 gives a
        // 960 px wide dialog.
        int width = MethodsUtil.getScreenWidth()-((int)(MethodsUtil.getScreenDensity() * 40));
        dialog.addContentView(view,new ViewGroup.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(audioBook.getName());
        view.findViewById(R.id.llChapter).setVisibility(View.VISIBLE);
        final TextView tvChapter = (TextView) view.findViewById(R.id.tvChapter);
        final TextView tvWholeBook = (TextView) view.findViewById(R.id.tvWholeBook);
        // The chapter TextView's tag records the comment scope: "1" means this chapter, "0" means
        // the whole book. It starts at chapter scope.
        tvChapter.setTag("1");
        tvChapter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        tvWholeBook.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        final ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
        final ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
        final ImageView iv3 = (ImageView) view.findViewById(R.id.iv3);
        final ImageView iv4 = (ImageView) view.findViewById(R.id.iv4);
        final ImageView iv5 = (ImageView) view.findViewById(R.id.iv5);
        final TextView tvPrompt = (TextView) view.findViewById(R.id.tvPrompt);
        tvPrompt.setText("你想给这部作品打几分?");
        final EditText etComment = (EditText) view.findViewById(R.id.etComment);
        final TextView tvWordCount = (TextView) view.findViewById(R.id.tvWordCount);
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates the character counter shown against 1200 after each edit.
                tvWordCount.setText(etComment.getText().toString().length() +"／" +"1200");
            }
        });
        // Each star sets the score to its position and lights that many stars. The prompt text
        // grades on a ten-point scale, two points per star.
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = 1;
                iv1.setBackgroundResource(R.drawable.star_on);
                iv2.setBackgroundResource(R.drawable.star_off);
                iv3.setBackgroundResource(R.drawable.star_off);
                iv4.setBackgroundResource(R.drawable.star_off);
                iv5.setBackgroundResource(R.drawable.star_off);
                tvPrompt.setText("两分差评,太垃圾了");
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = 2;
                iv1.setBackgroundResource(R.drawable.star_on);
                iv2.setBackgroundResource(R.drawable.star_on);
                iv3.setBackgroundResource(R.drawable.star_off);
                iv4.setBackgroundResource(R.drawable.star_off);
                iv5.setBackgroundResource(R.drawable.star_off);
                tvPrompt.setText("四分中评,差强人意,不怎么好");
            }
        });
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = 3;
                iv1.setBackgroundResource(R.drawable.star_on);
                iv2.setBackgroundResource(R.drawable.star_on);
                iv3.setBackgroundResource(R.drawable.star_on);
                iv4.setBackgroundResource(R.drawable.star_off);
                iv5.setBackgroundResource(R.drawable.star_off);
                tvPrompt.setText("六分中评,还行,将就看");
            }
        });
        iv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = 4;
                iv1.setBackgroundResource(R.drawable.star_on);
                iv2.setBackgroundResource(R.drawable.star_on);
                iv3.setBackgroundResource(R.drawable.star_on);
                iv4.setBackgroundResource(R.drawable.star_on);
                iv5.setBackgroundResource(R.drawable.star_off);
                tvPrompt.setText("八分好评,不错,我喜欢");
            }
        });
        iv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = 5;
                iv1.setBackgroundResource(R.drawable.star_on);
                iv2.setBackgroundResource(R.drawable.star_on);
                iv3.setBackgroundResource(R.drawable.star_on);
                iv4.setBackgroundResource(R.drawable.star_on);
                iv5.setBackgroundResource(R.drawable.star_on);
                tvPrompt.setText("十分好评,非常好,极力点赞");
            }
        });

        tvChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvChapter.setTag("1");
                tvChapter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                tvWholeBook.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
            }
        });
        tvWholeBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvChapter.setTag("0");
                tvChapter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                tvWholeBook.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
            }
        });
        Button btnComment = (Button) view.findViewById(R.id.btnComment);
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: the 20-second throttle since the last success,
                // non-blank text, hiding the keyboard, then account binding. The request is sent
                // only if all pass.
                if(System.currentTimeMillis()-lastPublishTime < 20000) {
                    MethodsUtil.showCenterToast("不能评论得太频繁了!");
                    return;
                }
                String comment = etComment.getText().toString();
                if(comment.trim().length() == 0) {
                    MethodsUtil.showCenterToast("评论不能为空");
                    return;
                }
                MethodsUtil.hideKeybord(view);

                if(!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                // Cancelling the progress dialog nulls the task reference. The upload keeps
                // running, but its callbacks then fail the identity check and do nothing.
                showProgressDialog("正在发送数据", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mAddBookComment = null;
                    }
                });
                // A chapter id of 0 is sent for whole-book comments. The current chapter's id is
                // sent only when chapter scope is selected.
                int chapterIds = 0;
                if(tvChapter.getTag().equals("1")) {
                    chapterIds = chapterId;
                }
                mAddBookComment = HttpAddAudioBookComment.runTask(
                        audioBook.getId() + "", chapterIds, comment, score, new HttpRequestBaseTask.OnHttpRequestListener<ModelAudioBookComment>() {
                            @Override
                            public void responseSuccess(ModelAudioBookComment result) {

                            }

                            @Override
                            public void responseFailed(ModelHttpFailed failed, Object o) {
                                // Ignores failures from an upload that was cancelled or replaced.
                                // The finishing check then avoids showing dialogs on a closing
                                // activity.
                                if (o != mAddBookComment) {
                                    return;
                                }
                                if (isFinishing()) {
                                    return;
                                }
                                dismissProgressDialog();
                                // A failure dialog appears only when the failure carries a
                                // non-empty message. Otherwise the progress dialog just closes.
                                if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
                                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
                                }
                            }

                            @Override
                            public void responseException(Exception e, Object o) {
                                if (o != mAddBookComment) {
                                    return;
                                }
                                if (isFinishing()) {
                                    return;
                                }
                                dismissProgressDialog();
                                if (e != null) {
                                    // The message names only the exception's class, not its detail
                                    // text.
                                    String msg = "发布失败," + e.getClass();
                                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                                            msg, "知道了", null, true);
                                }
                            }

                            @Override
                            public void responseSuccess(ModelAudioBookComment result, HttpRequestBaseTask<ModelAudioBookComment> task) {
                                if (task != mAddBookComment) {
                                    return;
                                }
                                if (isFinishing()) {
                                    return;
                                }
                                dismissProgressDialog();
                                // Both the progress dialog and the comment dialog close. The
                                // success time is recorded here, so the throttle counts from the
                                // last accepted post.
                                dialog.dismiss();
                                MethodsUtil.showToast("评论成功");
                                lastPublishTime = System.currentTimeMillis();
                                // For chapter-scope comments, the chapter object's count is raised
                                // locally and shown, so the label updates without a reload.
                                if(tvChapter.getTag().equals("1")) {
                                    chapter.setCommentCount(chapter.getCommentCount()+1);
                                    tvComment.setText(""+chapter.getCommentCount());
                                }
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Fetches the current book's chapter list once, then hands it to the player. Local files, an
     * empty player and book ids already in the shared mRequestBookIds set are skipped.
     */
    private void checkHasNewChapters() {
        if(AudioPlayerManager.getInstance().getPlayType() == AudioPlayerManager.PlayType.LOCAL_MUSIC_FILE) {
            return;
        }
        ModelAudioBook book = AudioPlayerManager.getInstance().getBook();
        if(book == null) {
            return;
        }
        // The id is checked as a string, matching how the request stores it.
        if(HttpGetAudioChapterList.mRequestBookIds.contains(book.getId() + "")) {
            return;
        }
        HttpGetAudioChapterList.runTask(0, 10000, book.getId(), 0, true,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioChapter>>() {
                    @Override
                    public void responseSuccess(List<ModelAudioChapter> result) {

                    }

                    @Override
                    public void responseSuccess(List<ModelAudioChapter> result, HttpRequestBaseTask<List<ModelAudioChapter>> task) {
                        HttpGetAudioChapterList chapterListTask = (HttpGetAudioChapterList) task;
                        // The result is applied only if the player is still on the book the task
                        // asked for. If the user switched books meanwhile, the list is discarded.
                        // Failures and exceptions are ignored without any message.
                        if(AudioPlayerManager.getInstance().getBook().getId() == chapterListTask.getBookId()) {
                            AudioPlayerManager.getInstance().setChapters(result);
                        }
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object o) {

                    }

                    @Override
                    public void responseException(Exception ex, Object o) {

                    }
                });
    }
}
