/*
 * Shows one audio book's detail page: cover, author, narrator, status, score, synopsis, hot
 * comments, and actions to play, download, favorite, or open the chapter list, the full comments
 * or the linked text book. The book comes in as an intent extra and is drawn by setValuesForViews.
 * updateBookDetail then fetches a fresh copy through HttpGetAudioBookDetailById, replaces mBook
 * and redraws with setValuesForViews. mHotComments is shared with the comment adapter and is
 * refilled in place. When the player holds no book or a different one, a play-history banner from
 * PlayHistoryDao offers to resume and hides itself after 20 seconds.
 */
package com.renlavex.readernovel.audio;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.audio.download.ActivityChapterSelectDownload;
import com.renlavex.readernovel.audio.http.HttpGetAudioBookDetailById;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.audio.model.ModelAudioBookComment;
import com.renlavex.readernovel.audio.model.ModelPlayHistory;
import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.readernovel.control.MyListView;
import com.renlavex.readernovel.control.RateControl;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.StringUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityAudioBookDetail extends ActivityFrame {
    /**
     * Intent extra key for the ModelAudioBook; the outgoing intents below use the literal "book",
     * which has the same value.
     */
    public static String BOOK = "book";
    /**
     * Intent extra key for an optional serialized list of hot comments; a missing extra becomes an
     * empty list.
     */
    public static String HOT_COMMENT = "hotComment";
    private ModelAudioBook mBook;
    /**
     * The same list instance is given to adapterComment, so refreshes must change its contents
     * rather than reassign the field.
     */
    private List<ModelAudioBookComment> mHotComments;
    private MyListView listViewComment;

    private ImageView ivPlay;

    private AdapterAudioBookCommentsList adapterComment;
    private ScrollView llScrollView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvInfo;
    private ImageView ivBookCover;
    private ImageView ivVipNovelFlag;
    private TextView tvAuthor;
    private TextView tvAnchor;
    private TextView tvState;
    private TextView tvBookName;
    private TextView tvLastUpdateTime;
    private TextView tvGotoAllComment;
    private TextView btnStartRead;
    private TextView btnDownload;
    private TextView btnAddToShelf;
    private TextView btnTxtBook;
    private ProgressBar pbLoading;
    private LinearLayout llMenu;
    private TextView tvMenuChapterCount;
    private TextView tvDisplay;
    /**
     * First four synopsis lines, with the fourth possibly shortened, built by checkContentLen; it
     * stays empty when the synopsis fits in four lines.
     */
    private String mShortInfo = "";
    private RateControl rateControl;
    private TextView tvScore;
    private View playRecord;
    private View llPlayRecord;
    private ImageView ivContinuePlay;
    private View ivClosePlayRecord;
    private TextView tvRecordChapter;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.audio_activity_book_detail);
    }

    @Override
    protected void initValues() {
        // mBook must be non-null here: setValuesForViews and the listeners dereference it without
        // checks.
        mBook = (ModelAudioBook) getIntent().getSerializableExtra(BOOK);
        mHotComments = (List<ModelAudioBookComment>) getIntent().getSerializableExtra(HOT_COMMENT);
        // An empty list lets the adapter and the later clear/addAll work without null checks.
        if (mHotComments == null) {
            mHotComments = new ArrayList<ModelAudioBookComment>();
        }
        adapterComment = new AdapterAudioBookCommentsList(mHotComments, mActivityFrame);
    }

    @Override
    protected void initViews() {
        ivPlay= findViewById(R.id.ivPlay);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        llScrollView = (ScrollView) findViewById(R.id.llScrollView);
        ivBookCover = (ImageView) findViewById(R.id.ivBookCover);
        ivVipNovelFlag = (ImageView) findViewById(R.id.ivVipNovelFlag);
        tvAuthor = (TextView) findViewById(R.id.tvAuthor);
        tvAnchor = (TextView) findViewById(R.id.tvAnchor);
        tvState = (TextView) findViewById(R.id.tvState);
        rateControl = (RateControl) findViewById(R.id.rateControl);
        tvScore = (TextView) findViewById(R.id.tvScore);
        tvBookName = (TextView) findViewById(R.id.tvBookName);
        tvLastUpdateTime = (TextView) findViewById(R.id.tvLastUpdateTime);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvDisplay = (TextView) findViewById(R.id.tvDisplay);
        listViewComment = (MyListView) findViewById(R.id.listView);
        llMenu = (LinearLayout) findViewById(R.id.llMenu);
        tvMenuChapterCount = (TextView) findViewById(R.id.tvMenuChapterCount);
        tvGotoAllComment = (TextView) findViewById(R.id.tvGotoAllComment);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        btnStartRead = (TextView) findViewById(R.id.btnStartRead);
        btnDownload = (TextView) findViewById(R.id.btnDownload);
        btnAddToShelf = (TextView) findViewById(R.id.btnAddToShelf);
        btnTxtBook = (TextView) findViewById(R.id.btnTxtBook);

        playRecord = findViewById(R.id.playRecord);
        llPlayRecord =  findViewById(R.id.llPlayRecord);
        ivContinuePlay = (ImageView) findViewById(R.id.ivContinuePlay);
        ivClosePlayRecord = findViewById(R.id.ivClosePlayRecord);
        tvRecordChapter = (TextView) findViewById(R.id.tvRecordChapter);
    }

    @Override
    protected void setValuesForViews() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        MethodsUtil.setBookCoverImage(mBook.getName(), mBook.getCoverImage(), ivBookCover);
        tvBookName.setText(mBook.getName());
        tvAuthor.setText("作者: " + mBook.getAuthor());
        tvAnchor.setText("主播: " + mBook.getAnchor());
        // getEnd() == 1 shows "完结" (finished); any other value shows "连载" (ongoing). A full-width
        // space separates it from the chapter count.
        String state = mBook.getEnd() == 1 ? "完结" : "连载";
        tvState.setText(state + "　" + mBook.getChapterCount() + "章");

        tvLastUpdateTime.setText("更新于" + MethodsUtil.formatTimeToString(mBook.getUpdateTime()));
        // The synopsis is filled only while tvInfo is empty. When this method runs again after a
        // refresh, tvInfo already holds text, so the fetched overview is not applied and the
        // truncation is not recomputed.
        if (tvInfo.getText().toString().length() == 0) {
            tvInfo.setText(mBook.getOverView());
            checkContentLen();
        }
        // The average score is doubled. For 4.3 the rating control gets (int) 8.6 = 8, and the
        // label reads "8.6分".
        rateControl.setScore((int) (mBook.getAvScore()*2));
        tvScore.setText(String.format("%.1f分", mBook.getAvScore() * 2));
        tvMenuChapterCount.setText("共" + mBook.getChapterCount() + "章 >");
        // The audio book is wrapped as a ModelBook so the bookshelf BookDao can be queried by its
        // bookId. The button label then records whether the book is on the shelf.
        ModelBook book  = new ModelBook(mBook);
        if (BookDao.getInstance().isExist(book.getBookId())) {
            btnAddToShelf.setText("取消收藏");
        } else {
            btnAddToShelf.setText("收 藏");
        }
        // The text-book button appears only for a positive linked id; zero or negative means there
        // is no text edition.
        if (mBook.getTxtBookId() <= 0) {
            btnTxtBook.setVisibility(View.GONE);
        } else {
            btnTxtBook.setVisibility(View.VISIBLE);
        }
        // getVipFree() 1 shows the VIP flag, 2 shows the purchase flag, and any other value hides
        // the flag.
        if (mBook.getVipFree() == 1) {
            ivVipNovelFlag.setVisibility(View.VISIBLE);
            ivVipNovelFlag.setImageResource(R.drawable.icon_vip_novel_flag);
        } else if (mBook.getVipFree() == 2) {
            ivVipNovelFlag.setVisibility(View.VISIBLE);
            ivVipNovelFlag.setImageResource(R.drawable.icon_buy_novel_flag);
        } else {
            ivVipNovelFlag.setVisibility(View.GONE);
        }
        // Alpha 50 out of 255 makes the play-record background mostly transparent.
        llPlayRecord.getBackground().setAlpha(50);
    }

    @Override
    protected void setListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateBookDetail();
            }
        });

        // The toggle keeps its state only in its own label. "展开全部" (show all) shows the full
        // overview, and anything else restores mShortInfo.
        tvDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvDisplay.getText().equals("展开全部")) {
                    tvInfo.setText(mBook.getOverView());
                    tvDisplay.setText("收 起");
                } else {
                    tvInfo.setText("" + mShortInfo);
                    tvDisplay.setText("展开全部");
                }
            }
        });

        listViewComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        tvGotoAllComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivityFrame, ActivityAudioBookComments.class);
                intent.putExtra("book", mBook);
                startActivity(intent);
            }
        });

        llMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chapter list is opened with forceUpdate set to true.
                Intent intent = new Intent(mActivityFrame, ActivityAudioChapterList.class);
                intent.putExtra("book", mBook);
                intent.putExtra("forceUpdate", true);
                startActivity(intent);
            }
        });

        ivBookCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        btnStartRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusinessUtil.playAudioBook(mBook, mActivityFrame);
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivityFrame, ActivityChapterSelectDownload.class);
                intent.putExtra("book", mBook);
                startActivity(intent);
            }
        });

        // The current label decides add or remove. The label flips before the DAO check, so a book
        // already on the shelf just returns after the flip without being added twice.
        btnAddToShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModelBook book = new ModelBook(mBook);
                if (btnAddToShelf.getText().toString().equals("收 藏")) {
                    btnAddToShelf.setText("取消收藏");
                    if (BookDao.getInstance().isExist(book.getBookId())) {
                        return;
                    }
                    // The new shelf entry is stamped with the current time as its last read time.
                    book.setLastReadTime(System.currentTimeMillis());
                    BookDao.getInstance().addBook(book);
                } else {
                    btnAddToShelf.setText("收 藏");
                    // Removing calls deleteHistory with the same bookId that isExist and addBook
                    // use.
                    BookDao.getInstance().deleteHistory(book.getBookId());
                }
            }
        });

        btnTxtBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusinessUtil.requestBookInfo(mActivityFrame, mBook.getTxtBookId());
            }
        });

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusinessUtil.playAudioBook(mBook, mActivityFrame);
            }
        });
        // A listener, even an empty one, makes the banner clickable on Android, so taps on it are
        // consumed instead of reaching the views beneath it.
        playRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Starts playback, then hides the banner, because the user has acted on it.
        ivContinuePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusinessUtil.playAudioBook(mBook, mActivityFrame);
                playRecord.setVisibility(View.GONE);
            }
        });
        ivClosePlayRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playRecord.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void setAdapters() {
        listViewComment.setAdapter(adapterComment);
    }

    @Override
    protected void initOver() {
        // The resume banner is offered only when the player holds no book or a book with a
        // different id. It is hidden after 20 * 1000 ms through mHandler, and the hide is harmless
        // if it is already gone.
        if (AudioPlayerManager.getInstance().getBook() == null || AudioPlayerManager.getInstance().getBook().getId() != mBook.getId()) {
            getHistory();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playRecord.setVisibility(View.GONE);
                }
            }, 20 * 1000);
        }
        // The detail refresh runs whether or not the banner was offered.
        updateBookDetail();

        LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
        // Adds a banner ad to llAd with the "Detail" placement label.
        GdtUtil.addBanner(mActivityFrame, llAd, null, "Detail", false);
    }

    private void getHistory() {
        // Looks up the play history by book id; with no history the banner stays in its layout
        // state. The text is the chapter title, "--", then the position formatted by
        // StringUtil.formatSongTime.
        ModelPlayHistory history = PlayHistoryDao.getInstance().getHistory(mBook.getId());
        if (history != null) {
            String info = history.getLastPlayChapterTitle() + "--" + StringUtil.formatSongTime(history.getLastPlayPos());
            tvRecordChapter.setText(info);
            playRecord.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Guards against overlapping requests, for example a pull-to-refresh while the initial load is
     * still running. It is set before the request and cleared in responseSuccess (task form),
     * responseFailed and responseException.
     */
    private boolean isRequestingBookDetail = false;
    private void updateBookDetail() {
        if (isRequestingBookDetail) {
            return;
        }
        isRequestingBookDetail = true;
        HttpGetAudioBookDetailById.runTask(mBook.getId(), false, new HttpRequestBaseTask.OnHttpRequestListener<ModelAudioBook>() {
            @Override
            public void responseSuccess(ModelAudioBook model, HttpRequestBaseTask<ModelAudioBook> task) {
                // If the activity is finishing, the result is dropped before any view is touched.
                if (isFinishing()) {
                    return;
                }
                // The hot comments come from the task object, not the model, so the task is cast
                // to read them.
                HttpGetAudioBookDetailById http = (HttpGetAudioBookDetailById) task;
                // The list is refilled in place because adapterComment holds this same instance.
                mHotComments.clear();
                mHotComments.addAll(http.getHotComment()) ;
                adapterComment.notifyDataSetChanged();
                pbLoading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                isRequestingBookDetail = false;

                // The scroll reset is posted so it runs on a later main-thread message, after the
                // refreshed list has been laid out, and the page opens at the top.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        llScrollView.scrollTo(0, 0);
                    }
                });
                // A null model keeps the current book. Otherwise the fetched book replaces it and
                // every field is redrawn, including the shelf label and flags.
                if (model != null) {
                    mBook = model;
                    setValuesForViews();
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed model, Object other) {
                if (isFinishing()) {
                    return;
                }
                // Both failure paths undo the loading state and clear the guard so a later swipe
                // can retry.
                pbLoading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                isRequestingBookDetail = false;
            }

            @Override
            public void responseSuccess(ModelAudioBook model) {

            }

            @Override
            public void responseException(Exception e, Object other) {
                if (isFinishing()) {
                    return;
                }
                pbLoading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                isRequestingBookDetail = false;
            }
        });
    }

    private void checkContentLen() {
        // Posted because getLineCount and getLayout are valid only after tvInfo has been laid out
        // with the new text.
        tvInfo.post(new Runnable() {
            @Override
            public void run() {
                mShortInfo = "";
                if (tvInfo.getLineCount() > 4) {
                    for (int k = 0; k < 4; k++) {
                        int lineStart = tvInfo.getLayout().getLineStart(k);
                        int lineEnd = tvInfo.getLayout().getLineEnd(k);
                        String line = tvInfo.getText().toString().substring(lineStart, lineEnd);

                        // The fourth line loses a trailing newline, and if it is still longer than
                        // 14 characters, its last 7 are replaced by "...". For example, a
                        // 20-character line becomes 13 characters plus "...".
                        if (k == 3) {
                            if (line.endsWith("\n")) {
                                line = line.substring(0, line.length() - 1);
                            }
                            int maxWordCount = 14;
                            if (line.length() > maxWordCount) {
                                line = line.substring(0, line.length() - 7) + "...";
                            }
                        }

                        mShortInfo += line;
                    }
                    // The shortened text replaces the full one, and the show-all toggle appears;
                    // shorter synopses leave the toggle as the layout defines it.
                    tvInfo.setText(mShortInfo);
                    tvDisplay.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
