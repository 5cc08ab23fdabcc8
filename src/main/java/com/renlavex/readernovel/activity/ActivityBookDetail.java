/*
 * Shows one book's detail screen and drives everything a reader can do from it. The book passed in
 * the intent is drawn at once, then refreshed from the server by updateBookDetail, which swaps in
 * a new mBook, the comment and book lists and the free-reading countdown. setValuesForViews is the
 * single redraw routine: the refresh, the one-second countdown runnable and the first pass all
 * call it, so it must tolerate being run many times. Shelf state lives in BookDao and is read back
 * from the collect button's label. A bottom ad loads from one of two SDKs once the user scrolls
 * near the end, and onDestroy releases it.
 */
package com.renlavex.readernovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.renlavex.readernovel.adapter.AdapterBookCommentsList;
import com.renlavex.readernovel.adapter.AdapterSimilarBookGrid;
import com.renlavex.readernovel.asynctask.HttpAddCollectCount;
import com.renlavex.readernovel.asynctask.HttpAddDownloadCount;
import com.renlavex.readernovel.asynctask.HttpGetChapterList;
import com.renlavex.readernovel.asynctask.HttpGetNovelDetailById1;
import com.renlavex.readernovel.asynctask.HttpGetSimilarBooks;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.MyGridView;
import com.renlavex.readernovel.control.MyListView;
import com.renlavex.readernovel.control.RateControl;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.db.OnlineBookChapterManager;
import com.renlavex.readernovel.manager.BookCacheManager;
import com.renlavex.readernovel.manager.OnlineReadContentManager;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelBookComment;
import com.renlavex.readernovel.model.ModelOnlineChapter;
import com.renlavex.readernovel.txtbl.ActivityBLHasBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.manager.RecommendDataManager;
import com.renlavex.txtreader.manager.TTAdManagerHolder;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Screen hooks from ActivityFrame fill this activity. initValues must set mBook and the three
 * lists before setValuesForViews or setAdapters touch them, and initViews must find every view
 * before any listener or redraw uses it.
 */
public class ActivityBookDetail extends ActivityFrame {
    /**
     * Intent extra keys. BOOK is required, because initValues dereferences the ModelBook read
     * under it. Every other key may be absent and falls back to an empty or false value.
     */
    public static String BOOK = "book";
    public static String FROM_RECOMMEND_POS = "fromRecommendPos";
    public static String FROM_READER = "fromReader";//从阅读页面进入
    public static String FROM_REMOTE_CALL = "fromRemoteCall";//从远程调用进入
    public static String BOOK_USER_ID = "bookUserId";
    public static String HOT_COMMENT = "hotComment";
    public static String OTHERS_BOOKS = "othersBooks";
    public static String SIMILAR_BOOKS = "similarBooks";
    private ProgressBar pbLoading;
    private MyGridView gridViewOtherBook;
    private AdapterSimilarBookGrid adapterOtherBook;
    private ImageView ivBookCover, ivSignFlag, ivVipNovelFlag;
    private ImageView ivMore;
    private ImageView ivShare;//分享
    private TextView tvBookName;
    private TextView tvAuthor;
    private TextView tvType;
    private RateControl rateControl;
    private TextView tvScore;
    private TextView tvWordCount;
    private TextView tvVipDiscount;//VIP折扣
    private View llRewardCoin;//打赏的金币礼物
    private TextView tvRecommendTicket;
    private TextView tvReadCount;
    private TextView tvCollectCount;
    private TextView tvRewardCoin;//赞助金币
    private TextView tvInfo;
    private TextView tvDisplay;
    private ScrollView llScrollView;
    private LinearLayout llSubDetail;
    private LinearLayout llTags;
    private MyListView listViewComment;
    private AdapterBookCommentsList adapterComment;
    private TextView tvGotoAllComment;
    private LinearLayout llMenu;
    private TextView tvMenuChapterCount;
    /**
     * Counted down once per second by mTimeFreeRunnable and clamped at zero. Any value above zero
     * switches the VIP line to the free-reading countdown.
     */
    private int timeFree;//限时免费时长，秒

    private TextView btnStartRead;
    private TextView btnDownload;
    private TextView btnAddToShelf;//收藏
    private TextView btnReward;//打赏
    private TextView btnAudio;//听书

    /**
     * Replaced by the server copy when the detail request succeeds. Later redraws and clicks then
     * use that newer object.
     */
    private ModelBook mBook;//从别的界面过来的书
    /**
     * Fixed from the intent book in initValues and never reassigned, so detail requests and cache
     * clearing keep targeting the original id even after mBook is swapped.
     */
    private int mBookId;
    private boolean fromReader;//从阅读界面进来的
    private boolean fromRemoteCall;//从远程调用进来
    private String fromRecommendPos;//从哪个推荐位进来

    private LinearLayout llBookList;//包含本书的书单

    private ProgressBar pbLoadingSimilarBook;
    private TextView tvChangeSimilarBook;
    private AdapterSimilarBookGrid adapterSimilarBook;
    private MyGridView gridViewSimilarBook;

    /**
     * Only a value of zero or less from the intent makes initOver fetch details. A successful
     * fetch overwrites it with the server's value.
     */
    private int bookUserId;//上传书用户id
    /**
     * Guards updateBookDetail so a pull-to-refresh during an in-flight request is ignored. Each
     * response path resets it.
     */
    private boolean isRequestingBookDetail;
    /**
     * These three lists are the same objects the adapters were built with. Refreshes must clear
     * and refill them in place, never reassign them, or the grids would keep showing stale data.
     */
    private List<ModelBookComment> mHotComments;//热门评论
    private List<ModelBook> mOtherBooks;//同作者其他书
    private List<ModelBook> mSimilarBooks;//同类型类似的书
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Holds the first four laid-out lines of the summary, built by checkContentLen. It is shown
     * while the summary is collapsed.
     */
    private String mShortInfo = "";

    /**
     * One countdown tick. It decrements timeFree and redraws, and setValuesForViews posts the next
     * tick while time remains, which forms a self-scheduling loop.
     */
    private Runnable mTimeFreeRunnable;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_book_detail);
    }

    @Override
    protected void initValues() {
        // A missing BOOK extra throws here, so every caller must supply a ModelBook.
        mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
        mBookId = mBook.getBookId();
        fromRecommendPos = getIntent().getStringExtra(FROM_RECOMMEND_POS);
        if (fromRecommendPos == null) {
            fromRecommendPos = "";
        }
        fromReader = getIntent().getBooleanExtra(FROM_READER, false);
        fromRemoteCall = getIntent().getBooleanExtra(FROM_REMOTE_CALL, false);
        bookUserId = getIntent().getIntExtra(BOOK_USER_ID, 0);
        mHotComments = (List<ModelBookComment>) getIntent().getSerializableExtra(HOT_COMMENT);
        mOtherBooks = (List<ModelBook>) getIntent().getSerializableExtra(OTHERS_BOOKS);
        mSimilarBooks = (List<ModelBook>) getIntent().getSerializableExtra(SIMILAR_BOOKS);

        // Null lists are replaced before the adapters are built, so the adapters and later
        // clear/addAll calls never see null.
        if (mHotComments == null) {
            mHotComments = new ArrayList<>();
        }
        adapterComment = new AdapterBookCommentsList(mHotComments, mActivityFrame);
        if (mOtherBooks == null) {
            mOtherBooks = new ArrayList<>();
        }
        adapterOtherBook = new AdapterSimilarBookGrid(mOtherBooks, mActivityFrame);
        if (mSimilarBooks == null) {
            mSimilarBooks = new ArrayList<>();
        }
        adapterSimilarBook = new AdapterSimilarBookGrid(mSimilarBooks, mActivityFrame);

        mTimeFreeRunnable = new Runnable() {
            @Override
            public void run() {
                // Clamping keeps a late tick from pushing the counter negative. Once it reaches
                // zero, setValuesForViews stops reposting and shows the VIP text instead.
                timeFree--;
                if (timeFree < 0) {
                    timeFree = 0;
                }
                setValuesForViews();
            }
        };
    }

    @Override
    protected void initViews() {
        ivMore = (ImageView) findViewById(R.id.ivMore);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        llScrollView = (ScrollView) findViewById(R.id.llScrollView);
        llSubDetail = (LinearLayout) findViewById(R.id.llSubDetail);
        ivSignFlag = (ImageView) findViewById(R.id.ivSignFlag);
        ivVipNovelFlag = (ImageView) findViewById(R.id.ivVipNovelFlag);
        ivBookCover = (ImageView) findViewById(R.id.ivBookCover);
        tvAuthor = (TextView) findViewById(R.id.tvAuthor);
        tvType = (TextView) findViewById(R.id.tvType);
        rateControl = (RateControl) findViewById(R.id.rateControl);
        tvScore = (TextView) findViewById(R.id.tvScore);
        tvBookName = (TextView) findViewById(R.id.tvBookName);
        tvWordCount = (TextView) findViewById(R.id.tvWordCount);
        tvVipDiscount = (TextView) findViewById(R.id.tvVipDiscount);
        llRewardCoin = findViewById(R.id.llRewardCoin);
        tvRecommendTicket = (TextView) findViewById(R.id.tvRecommendTicket);
        tvReadCount = (TextView) findViewById(R.id.tvReadCount);
        tvRewardCoin = (TextView) findViewById(R.id.tvRewardCoin);
        tvCollectCount = (TextView) findViewById(R.id.tvCollectCount);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvDisplay = (TextView) findViewById(R.id.tvDisplay);
        llTags = (LinearLayout) findViewById(R.id.llTags);
        listViewComment = (MyListView) findViewById(R.id.listView);
        gridViewOtherBook = (MyGridView) findViewById(R.id.gridViewOtherBook);
        gridViewSimilarBook = (MyGridView) findViewById(R.id.gridViewSimilarBook);
        llMenu = (LinearLayout) findViewById(R.id.llMenu);
        tvMenuChapterCount = (TextView) findViewById(R.id.tvMenuChapterCount);
        llBookList = (LinearLayout) findViewById(R.id.llBookList);
        pbLoadingSimilarBook = (ProgressBar) findViewById(R.id.pbLoadingSimilarBook);
        tvChangeSimilarBook = (TextView) findViewById(R.id.tvChangeSimilarBook);
        tvGotoAllComment = (TextView) findViewById(R.id.tvGotoAllComment);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        btnStartRead = (TextView) findViewById(R.id.btnStartRead);
        btnDownload = (TextView) findViewById(R.id.btnDownload);
        btnAddToShelf = (TextView) findViewById(R.id.btnAddToShelf);
        btnReward = (TextView) findViewById(R.id.btnReward);
        btnAudio = (TextView) findViewById(R.id.btnAudio);
        // The divider is kept in a field because setValuesForViews shows it together with the
        // audio button.
        ivBottomLine4 = findViewById(R.id.ivBottomLine4);
    }

    /**
     * Divider shown next to the audio button only when the book has an audio book id.
     */
    private View ivBottomLine4;

    @Override
    protected void setValuesForViews() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Everything below reads only mBook and timeFree, so rerunning this method after either
        // changes redraws the whole header.
        MethodsUtil.setBookCoverImage(mBook.getBookName(), mBook.getBookCover(), ivBookCover);

        tvBookName.setText(mBook.getBookName());
        tvAuthor.setText(mBook.getAuthor());
        tvType.setText(mBook.getTypeName());
        if (mBook.getVipFree() == 1) {
            ivVipNovelFlag.setVisibility(View.VISIBLE);
        } else {
            ivVipNovelFlag.setVisibility(View.GONE);
        }
        String status;
        if (mBook.getEnd() == 1) {
            status = "已完本";
        } else {
            status = "连载中";
        }
        // Integer.valueOf parses the word count string. Counts of 100000 or more are shown in
        // units of ten thousand with integer division, so 123456 displays as 12.
        int wordCount = Integer.valueOf(mBook.getWordCount());//字数
        if (wordCount < 100000) {
            tvWordCount.setText(status + " • " + "共" + wordCount + "字");
        } else {
            tvWordCount.setText(status + " • " + "共" + wordCount / 10000 + "万字");
        }
        // Only ever sets the sign flag visible, never hides it, so a redraw with an unsigned book
        // leaves an earlier flag showing.
        if (mBook.getSigned() == 1 && !fromRemoteCall) {
            ivSignFlag.setVisibility(View.VISIBLE);
        }

        // Below 10000 the raw number is shown. From 10000 up it is divided by 10000 with one
        // decimal, so 12345 becomes 1.2 followed by the ten-thousand unit. The three blocks below
        // use the same rule.
        if (mBook.getRecommendTicket() < 10000) {
            tvRecommendTicket.setText(mBook.getRecommendTicket() + "");
        } else {
            tvRecommendTicket.setText(String.format("%.1f万", mBook.getRecommendTicket() / 10000.0));
        }
        if (mBook.getReadCount() < 10000) {
            tvReadCount.setText(mBook.getReadCount() + "");
        } else {
            tvReadCount.setText(String.format("%.1f万", mBook.getReadCount() / 10000.0));
        }
        if (mBook.getCollectCount() < 10000) {
            tvCollectCount.setText(mBook.getCollectCount() + "");
        } else {
            tvCollectCount.setText(String.format("%.1f万", mBook.getCollectCount() / 10000.0));
        }
        if (mBook.getTotalRewardCoin() < 10000) {
            tvRewardCoin.setText(mBook.getTotalRewardCoin() + "");
        } else {
            tvRewardCoin.setText(String.format("%.1f万", mBook.getTotalRewardCoin() / 10000.0));
        }

        // The summary is written only while the text view is empty, that is on the first pass.
        // Later redraws leave the current collapsed or expanded text alone.
        if (tvInfo.getText().toString().length() == 0) {
            tvInfo.setText(mBook.getAllInfo());
            checkContentLen();
        }

        setTags();

        // The stored score is doubled for display. An average of 4.3 shows as 8.6, and the rate
        // control receives the truncated int 8.
        rateControl.setScore((int) (2 * mBook.getAverageScore()));
        tvScore.setText(String.format("%.1f分　%d人评分",
                2 * mBook.getAverageScore(),
                mBook.getScoreCount()));

        String menuStr = MethodsUtil.formatTimeToString(mBook.getUpdateTime())
                + "更新";
        menuStr += " • " + "共" + mBook.getChapterCount() + "章";
        tvMenuChapterCount.setText(menuStr);

        // The collect button's label doubles as the shelf state. The click handler compares
        // against these exact strings, so both places must change together.
        if (BookDao.getInstance().isExist(mBook.getBookId())) {
            btnAddToShelf.setText("取消收藏");
        } else {
            btnAddToShelf.setText("收 藏");
        }


        // While free time remains, any pending tick is removed before a new one is posted. Because
        // every redraw passes through here, this keeps exactly one tick pending and the countdown
        // at one step per second.
        if (timeFree > 0) {
            tvVipDiscount.setText("限时免费阅读，" + getTimeFreeStr());
            mHandler.removeCallbacks(mTimeFreeRunnable);
            mHandler.postDelayed(mTimeFreeRunnable, 1000);

        } else {
            // Only vipFree values 0, 1 and 2 set text. Any other value leaves whatever the line
            // showed before.
            if (mBook.getVipFree() == 1) {
                tvVipDiscount.setText("开通读书会员，会员书免费读 >");
            } else if (mBook.getVipFree() == 2) {
                tvVipDiscount.setText("开通读书会员，立享8折购书 >");
            } else if (mBook.getVipFree() == 0) {
                tvVipDiscount.setText("免费畅读");
            }
        }

        // The audio button and its divider are only made visible, never hidden again by a later
        // redraw.
        if (mBook.getAudioBookId() != null && mBook.getAudioBookId().length() > 0) {
            btnAudio.setVisibility(View.VISIBLE);
            ivBottomLine4.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateBookDetail();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBook();
            }
        });

        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreOpDialog();
            }
        });

        // Toggles between the full summary and mShortInfo, using the link's own label to know the
        // current state.
        tvDisplay.setOnClickListener(new View.OnClickListener() {//展开全部
            @Override
            public void onClick(View v) {
                if (tvDisplay.getText().equals("展开全部")) {
                    tvInfo.setText(mBook.getAllInfo());
                    tvDisplay.setText("收 起");
                } else {
                    tvInfo.setText(mShortInfo + "");
                    tvDisplay.setText("展开全部");
                }
            }
        });

        listViewComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击评论
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Guards against a position past the comment list, for example a footer row or a
                // list that has just been cleared.
                if (i >= mHotComments.size()) {
                    return;
                }
                ModelBookComment comment = mHotComments.get(i);
                Intent intent = new Intent(mActivityFrame, ActivityReplyComment.class);
                intent.putExtra("book", mBook);
                intent.putExtra("comment", comment);
                startActivity(intent);
            }
        });

        tvGotoAllComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivityFrame, ActivityBookComments.class);
                intent.putExtra("book", mBook);
                startActivity(intent);
            }
        });

        llMenu.setOnClickListener(new View.OnClickListener() {//目录
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivityFrame, ActivityOnlineChapterList.class);
                intent.putExtra("book", mBook);
                startActivity(intent);
            }
        });

        // Opens another detail screen for the tapped book. The list is read at tap time, so it
        // reflects the latest refresh.
        gridViewOtherBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {//同作者其他书点击
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                intent.putExtra(ActivityBookDetail.BOOK, mOtherBooks.get(i));
                startActivity(intent);
            }
        });

        llRewardCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        tvVipDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A vipFree of 0 shows the free-reading label, which has no VIP page to open.
                if (mBook.getVipFree() == 0) {
                    return;
                }
                BusinessUtil.gotoVipCenter(mActivityFrame, 2);
            }
        });

        tvChangeSimilarBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSimilarBooks();
            }
        });

        btnStartRead.setOnClickListener(new View.OnClickListener() {//开始阅读
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityOnlineBookReader.class);
                // If the book is already on the shelf, the stored copy is passed with
                // fromBookShelf set. Otherwise the detail copy goes to the reader.
                ModelBook book = BookDao.getInstance().getBook(mBook.getBookId());
                if (book != null) {
                    intent.putExtra("book", book);
                    intent.putExtra("fromBookShelf", true);
                    intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, fromRecommendPos);
                    startActivity(intent);
                } else {
                    intent.putExtra("book", mBook);
                    intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, fromRecommendPos);
                    startActivity(intent);
                }
                RecommendDataManager.getInstance().addRecommendData(
                        mBook.getBookId(), fromRecommendPos, 0, 1, 0);
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mkdirs may fail silently, so existence is checked afterwards and the download is
                // refused if the cache directory still does not exist.
                File file = new File(ConstantsUtil.CACHE_BOOK_DIR);
                file.mkdirs();
                if (!file.exists()) {
                    MethodsUtil.showToast("请检查内存卡或缓存目录是否存在");
                    return;
                }

                // The chapter list request does the actual queuing. The download count is reported
                // to the server right away, without waiting for that request to finish.
                requestChapterList();
                HttpAddDownloadCount.runTask(mBook.getBookId(), null);
            }
        });

        btnAddToShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is flipped first. If the book is already stored, the method returns
                // without adding it again or reporting another collect.
                if (btnAddToShelf.getText().toString().equals("收 藏")) {
                    btnAddToShelf.setText("取消收藏");

                    if (BookDao.getInstance().isExist(mBook.getBookId())) {
                        return;
                    }

                    ModelBook curBook = OnlineReadContentManager.getInstance().getCurBook();
                    // When the reader's current book has the same id, that object is stored
                    // instead of mBook. Otherwise mBook gets the current time as its last read
                    // time before being stored.
                    if (curBook != null && curBook.getBookId() == mBook.getBookId()) {
                        BookDao.getInstance().addBook(curBook);
                    } else {
                        mBook.setLastReadTime(System.currentTimeMillis());
                        BookDao.getInstance().addBook(mBook);
                    }

                    HttpAddCollectCount.runTask(mBook.getBookId(), null);
                    RecommendDataManager.getInstance().addRecommendData(
                            mBook.getBookId(), fromRecommendPos, 0, 0, 1);

                } else {
                    btnAddToShelf.setText("收 藏");
                    // Un-collecting removes the book through deleteHistory. Cached chapters are
                    // left for onBackPressed or the clear dialog to remove.
                    BookDao.getInstance().deleteHistory(mBook.getBookId());
                }
            }
        });

        btnReward.setOnClickListener(new View.OnClickListener() {//打赏
            @Override
            public void onClick(View v) {
                BusinessUtil.showRewardDialog(mActivityFrame, mBook, true);
            }
        });

        gridViewSimilarBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {//其他类似书点击
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                intent.putExtra(ActivityBookDetail.BOOK, mSimilarBooks.get(i));
                startActivity(intent);
            }
        });

        // Sets the same share action as the earlier listener on this view. This later assignment
        // is the one that stays.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBook();
            }
        });

        btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessUtil.requestAudioBookInfo(mActivityFrame, mBook.getAudioBookId());
            }
        });

        // View.setOnScrollChangeListener exists only from API 23, so on older systems the bottom
        // ad is never triggered.
        if (BusinessUtil.getSdkInt() >= 23) {
            // 滚动监听需要6.0及以上
            llScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View scrollView, int i, int i1, int i2, int i3) {
                    // The trigger point is the content height minus one screen minus 100dp.
                    // Content 4000px tall on a 1920px screen at density 3 gives 4000 - 1920 - 300
                    // = 1780, so the ad starts loading once the scroll offset reaches 1780.
                    int checkHeight = (int)(llSubDetail.getHeight() - MethodsUtil.getScreenHeight() - 100 * MethodsUtil.getScreenDensity());
                    // A height of zero means the content is not laid out yet. bottomAdLoaded makes
                    // the load happen at most once per screen.
                    if (llSubDetail.getHeight() > 0 && i1 >= checkHeight && !bottomAdLoaded) {
                        // 已滑到接近底部，开始显示底部广告
                        bottomAdLoaded = true;
                        loadBottomAd();
                    }
                }
            });
        }

        llBookList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityBLHasBook.class);
                intent.putExtra("book", mBook);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setAdapters() {
        listViewComment.setAdapter(adapterComment);
        gridViewOtherBook.setAdapter(adapterOtherBook);
        gridViewSimilarBook.setAdapter(adapterSimilarBook);
    }

    @Override
    protected void initOver() {
        LinearLayout llAdBanner = (LinearLayout) findViewById(R.id.llAd);
        GdtUtil.addBanner(mActivityFrame, llAdBanner, null, "Detail", false);

        // The detail request runs only when the intent carried no positive book user id. Otherwise
        // the spinner is hidden and the intent data is shown as it is.
        if (bookUserId <= 0) {
            updateBookDetail();
        } else {
            pbLoading.setVisibility(View.GONE);
        }
    }

    private void updateBookDetail() {
        if (isRequestingBookDetail) {
            return;
        }
        isRequestingBookDetail = true;
        // Fetches by mBookId. The single-argument responseSuccess is left empty because this code
        // relies on the overload that also receives the task.
        HttpGetNovelDetailById1.runTask(mBookId, 1, false, new HttpRequestBaseTask.OnHttpRequestListener<ModelBook>() {
            @Override
            public void responseSuccess(ModelBook ret) {

            }

            @Override
            public void responseSuccess(ModelBook ret, HttpRequestBaseTask<ModelBook> task) {
                // Responses arriving after the screen has started finishing are dropped, so no
                // view is touched on a closing activity.
                if (isFinishing()) {
                    return;
                }
                // The extra payloads (user id, comments, other books, similar books, free time)
                // are read from the concrete task rather than from ret.
                HttpGetNovelDetailById1 task1 = (HttpGetNovelDetailById1) task;
                bookUserId = task1.getBookUserId();
                // Lists are refilled in place because each adapter holds a reference to its list.
                mHotComments.clear();
                mHotComments.addAll(task1.getHotComment());
                adapterComment.setBook(mBook);
                adapterComment.notifyDataSetChanged();
                mOtherBooks.clear();
                mOtherBooks.addAll(task1.getOthersBooks());
                adapterOtherBook.notifyDataSetChanged();
                mSimilarBooks.clear();
                mSimilarBooks.addAll(task1.getSimilarBooks());
                adapterSimilarBook.notifyDataSetChanged();
                pbLoading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                isRequestingBookDetail = false;

                // timeFree is set before the redraw below, so a positive value starts the
                // countdown in that same setValuesForViews call.
                timeFree = task1.getTimeFree();

                // The scroll reset is posted so it runs after the refreshed lists have changed the
                // content height.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        llScrollView.scrollTo(0, 0);
                    }
                });
                // A null book leaves the old mBook and skips the redraw, but the lists and
                // timeFree above are still applied.
                if (ret != null) {
                    mBook = ret;
                    setValuesForViews();
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed fail, Object obj) {
                if (isFinishing()) {
                    return;
                }
                pbLoading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                isRequestingBookDetail = false;
            }

            @Override
            public void responseException(Exception e, Object obj) {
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
        // Posting to the view defers the work until after layout, when getLineCount and getLayout
        // have real values.
        tvInfo.post(new Runnable() {
            @Override
            public void run() {
                mShortInfo = "";
                // Only summaries longer than four lines are shortened. Shorter ones keep the full
                // text, and the expand link stays hidden.
                if (tvInfo.getLineCount() > 4) {//前四行
                    for (int i = 0; i < 4; i++) {
                        int lineStart = tvInfo.getLayout().getLineStart(i);
                        int lineEnd = tvInfo.getLayout().getLineEnd(i);
                        String line = tvInfo.getText().toString().substring(lineStart, lineEnd);
                        // The fourth line loses its trailing newline. If it is still over 14
                        // characters, its last 7 are replaced with an ellipsis, so a 20-character
                        // line becomes 13 characters plus "...".
                        if (i == 3) {//第四行
                            if (line.endsWith("\n")) {
                                line = line.substring(0, line.length() - 1);
                            }
                            if (line.length() > 14) {
                                line = line.substring(0, line.length() - 7) + "...";
                            }
                        }
                        mShortInfo += line;
                    }
                    tvInfo.setText(mShortInfo);
                    tvDisplay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //请求章节列表
    private void requestChapterList() {
        // The progress dialog is dismissed on every outcome before the finishing check, so it
        // never outlives the request.
        showProgressDialog("正在获取目录列表...", null);
        HttpGetChapterList.runTask(mBook.getBookId(), false, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelOnlineChapter>>() {
            @Override
            public void responseSuccess(List<ModelOnlineChapter> ret) {

            }

            @Override
            public void responseSuccess(List<ModelOnlineChapter> chapterList, HttpRequestBaseTask<List<ModelOnlineChapter>> task) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }

                // A null or empty list counts as a failure and queues nothing.
                if (chapterList == null || chapterList.size() == 0) {
                    MethodsUtil.showToast("获取目录列表失败");
                    return;
                }

                // Downloading also shelves the book, using the same current-book preference as the
                // collect button, and updates the button label to match.
                if (!BookDao.getInstance().isExist(mBook.getBookId())) {

                    ModelBook curBook = OnlineReadContentManager.getInstance().getCurBook();
                    if (curBook != null && curBook.getBookId() == mBook.getBookId()) {
                        BookDao.getInstance().addBook(curBook);
                    } else {
                        mBook.setLastReadTime(System.currentTimeMillis());
                        BookDao.getInstance().addBook(mBook);
                    }

                    btnAddToShelf.setText("取消收藏");
                    HttpAddCollectCount.runTask(mBook.getBookId(), null);
                }

                // The fetched list replaces the stored chapters before they are handed to the
                // cache manager.
                OnlineBookChapterManager.getInstance().getBookChapterDao(mBook.getBookId()).resetChapters(chapterList);

                //添加到缓存管理器
                BookCacheManager.getInstance().addChapterToCache(mBook, chapterList);
                MethodsUtil.showToast("已加入缓存队列");
            }

            @Override
            public void responseFailed(ModelHttpFailed fail, Object obj) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                MethodsUtil.showToast("获取目录列表失败");
            }

            @Override
            public void responseException(Exception e, Object obj) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                MethodsUtil.showToast("获取目录列表失败");
            }
        });
    }

    //设置标签
    private void setTags() {
        llTags.removeAllViews();
        // Null or empty tags hide the row. The row was cleared just above, so tags left over from
        // an earlier book are gone either way.
        if (mBook.getTags() == null || mBook.getTags().length() <= 0) {
            llTags.setVisibility(View.GONE);
            return;
        }

        llTags.setVisibility(View.VISIBLE);

        // Tags are comma separated and trimmed, and blank pieces are skipped, so "a, ,b" yields
        // the two tags a and b.
        String[] tags = mBook.getTags().split(",");
        for (String tag : tags) {
            tag = tag.trim();
            if (tag.length() == 0) {
                continue;
            }

            TextView tvTag = new TextView(mActivityFrame);
            tvTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvTag.setTextColor(Color.parseColor("#888888"));
            tvTag.setText(tag);
            tvTag.setBackgroundResource(R.drawable.label_bg);
            // Padding and margin are given in dp and converted with the screen density, for
            // example 10dp becomes 30px at density 3.
            tvTag.setPadding(
                    (int) (10 * MethodsUtil.getScreenDensity()),
                    (int) (7 * MethodsUtil.getScreenDensity()),
                    (int) (10 * MethodsUtil.getScreenDensity()),
                    (int) (7 * MethodsUtil.getScreenDensity())
            );
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.rightMargin = (int) (5 * MethodsUtil.getScreenDensity());
            llTags.addView(tvTag, params);

            tvTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//点击标签
                    Intent intent = new Intent(mActivityFrame, ActivityTagBooksList.class);
                    // The tag text is read back from the tapped view, so each listener needs no
                    // captured variable.
                    intent.putExtra("tag", ((TextView) v).getText().toString());
                    startActivity(intent);
                }
            });
        }
    }

    private void showMoreOpDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_book_detail_more_op, null);
        // The dialog spans the screen width minus 40dp, giving 20dp on each side.
        int dialogWidth = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
        dialog.addContentView(view, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);

        TextView tvClear = (TextView) view.findViewById(R.id.tvClear);
        tvClear.setOnClickListener(new View.OnClickListener() {//清理
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
                        "\n你确定要清理本书缓存的数据吗?\n", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing removes both the chapter database and the cache
                                // directory for mBookId. The book's shelf entry is left in place.
                                OnlineBookChapterManager.getInstance().removeChapterDb(mBookId);
                                FileUtil.delFileByRuntime(ConstantsUtil.CACHE_BOOK_DIR + mBookId);
                                MethodsUtil.showToast("已清理");
                            }
                        }, "取消", null, true);
            }
        });

        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //换一批类似的书
    private void changeSimilarBooks() {
        // The change link is hidden while the request runs. Every outcome restores it, except a
        // response that arrives after the screen starts finishing.
        tvChangeSimilarBook.setVisibility(View.GONE);
        pbLoadingSimilarBook.setVisibility(View.VISIBLE);
        HttpGetSimilarBooks.runTask(mBook.getBookId(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
            @Override
            public void responseSuccess(List<ModelBook> ret) {

            }

            @Override
            public void responseSuccess(List<ModelBook> ret, HttpRequestBaseTask<List<ModelBook>> task) {
                if (isFinishing()) {
                    return;
                }
                // Refilled in place so the adapter, which holds this list, sees the new books.
                mSimilarBooks.clear();
                mSimilarBooks.addAll(ret);
                adapterSimilarBook.notifyDataSetChanged();
                tvChangeSimilarBook.setVisibility(View.VISIBLE);
                pbLoadingSimilarBook.setVisibility(View.GONE);
            }

            @Override
            public void responseFailed(ModelHttpFailed fail, Object obj) {
                if (isFinishing()) {
                    return;
                }
                tvChangeSimilarBook.setVisibility(View.VISIBLE);
                pbLoadingSimilarBook.setVisibility(View.GONE);
            }

            @Override
            public void responseException(Exception e, Object obj) {
                if (isFinishing()) {
                    return;
                }
                tvChangeSimilarBook.setVisibility(View.VISIBLE);
                pbLoadingSimilarBook.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving a book that is not on the shelf deletes its chapter database and cached files.
        // Opening from the reader skips this.
        if (!fromReader && !BookDao.getInstance().isExist(mBook.getBookId())) {
            OnlineBookChapterManager.getInstance().removeChapterDb(mBook.getBookId());
            FileUtil.delFileByRuntime(ConstantsUtil.CACHE_BOOK_DIR + mBook.getBookId());
        }
    }

    private void shareBook() {
        String appName = getResources().getString(R.string.app_name);

        String downloadStr = "http://a.app.qq.com/o/simple.jsp?pkgname=com.renlavex.txtreader";


        // The share text combines the book name, the app name, the download address and the full
        // summary.
        String shareStr = "刚看了本小说《" + mBook.getBookName() + "》还不错,下载[" + appName
                + "]阅读最新章节,下载地址:" + downloadStr + "，" + mBook.getAllInfo();
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/*");
        textIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        textIntent.putExtra(Intent.EXTRA_TEXT, shareStr);
        // Calling startActivity with FLAG_ACTIVITY_NEW_TASK opens the chooser in a separate task.
        textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(textIntent, getTitle()));
    }

    /**
     * Splits timeFree seconds into hours, minutes and seconds. For 3725 seconds: 3725 / 3600 = 1
     * hour, 125 / 60 = 2 minutes, 3725 % 60 = 5 seconds.
     */
    public String getTimeFreeStr() {
        int hour = timeFree / 3600;
        int minute = timeFree % 3600 / 60;
        int second = timeFree % 60;

        String ret = "";
        ret += hour + "时";
        ret += minute + "分";
        ret += second + "秒";
        return ret;
    }

    /**
     * The GDT ad view and loader, and the TT ad and loader. A non-null loader also stops a second
     * load of the same kind.
     */
    private NativeExpressADView nativeExpressADView;
    private NativeExpressAD nativeExpressAD;
    private TTNativeExpressAd ttAd;
    private TTAdNative ttAdNative;
    private LinearLayout llAdBottom;//底部广告
    /**
     * Set by the scroll listener before loadBottomAd runs, so the load is attempted at most once
     * even if loadBottomAd returns early.
     */
    private boolean bottomAdLoaded;

    private void loadBottomAd() {//显示底部广告
        // Any one of these four conditions stops the bottom ad from loading.
        if (GlobalManager.getInstance().isAppAudit() ||
                !NetworkManager.checkNetworkAvailable(mActivityFrame) ||
                !GlobalManager.getInstance().isExpired() ||
                GdtUtil.isPardon()) {
            return;
        }

        // 控制广点通和头条的广告流量
        String flowGdt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowGdt");
        String flowTt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowTt");
        // Each weight defaults to 1 when its config value is missing or not a number, so an empty
        // config gives each SDK an even chance.
        int flowGdtInt = 1;
        int flowTtInt = 1;
        try {
            flowGdtInt = Integer.valueOf(flowGdt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            flowTtInt = Integer.valueOf(flowTt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.writeLog("GdtUtil", "flowGdtInt=" + flowGdtInt);
        LogUtil.writeLog("GdtUtil", "flowTtInt=" + flowTtInt);
        int flowSum = flowGdtInt + flowTtInt;
        // When both weights are 0, no ad is shown.
        if (flowSum == 0) {
            return;
        }

        // nextInt(flowSum) is spread evenly over 0..flowSum-1, and values below flowTtInt choose
        // TT. With flowGdt 3 and flowTt 1, TT is picked for 0 only, one time in four.
        if (new Random().nextInt(flowSum) < flowTtInt) {
            loadTtBottomAd();
        } else {
            loadGdtBottomAd();
        }
    }

    //显示广点通底部广告
    private void loadGdtBottomAd() {
        // Skips loading when a GDT loader already exists or a TT ad is already held.
        if (nativeExpressAD != null || ttAd != null) {
            return;
        }

        MyApp.mInstance.initGDT(true);
        // This local lookup of the container is separate from the llAdBottom field, which only the
        // TT path assigns.
        final LinearLayout llAdBottom = (LinearLayout) findViewById(R.id.llAdBottom);

        int width = -1;
        int height = -2;
        // The GDT loader is kept in a field, which both marks a load as started and keeps the
        // loader referenced while the request runs.
        nativeExpressAD = new NativeExpressAD(this, new ADSize(width, height),
                "YOUR_GDT_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {//请求成功，将调用回调函数
                // The ad can arrive after the screen has closed, so it is released unused.
                if (isFinishing()) {
                    // Ads that arrive after the screen starts finishing are destroyed rather than
                    // attached.
                    if (adList != null) for (NativeExpressADView view : adList) view.destroy();
                    return;
                }
                if (adList != null && adList.size() > 0) {
                    LogUtil.writeLog("GdtUtil", "gdt onADLoaded " + adList.size());

                    // A previously attached GDT view is destroyed before it is replaced.
                    if (nativeExpressADView != null) {
                        nativeExpressADView.destroy();
                    }

                    // One ad is picked at random from up to two returned.
                    int index = new Random().nextInt(adList.size());
                    nativeExpressADView = adList.get(index);
                    // Pattern type 2, marked as video in the code, gets a media listener whose
                    // callbacks all do nothing.
                    if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {//视频广告
                        nativeExpressADView.setMediaListener(new NativeExpressMediaListener() {
                            @Override
                            public void onVideoInit(NativeExpressADView nativeExpressADView) {

                            }

                            @Override
                            public void onVideoLoading(NativeExpressADView nativeExpressADView) {

                            }

                            @Override
                            public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

                            }

                            @Override
                            public void onVideoStart(NativeExpressADView nativeExpressADView) {

                            }

                            @Override
                            public void onVideoPause(NativeExpressADView nativeExpressADView) {

                            }

                            @Override
                            public void onVideoComplete(NativeExpressADView nativeExpressADView) {

                            }

                            @Override
                            public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {

                            }

                            @Override
                            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

                            }

                            @Override
                            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

                            }

                            @Override
                            public void onVideoCached(NativeExpressADView nativeExpressADView) {

                            }
                        });
                    }

                    // render is called before the view is added. The container is emptied first so
                    // only one ad shows.
                    nativeExpressADView.render();
                    if (llAdBottom.getChildCount() > 0) {
                        llAdBottom.removeAllViews();
                    }
                    llAdBottom.addView(nativeExpressADView);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {//广告展示
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {//广告点击
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onNoAD(AdError adError) {
            }
        });

        // 请求2条广告
        nativeExpressAD.loadAD(2);
    }

    //加载头条底部广告
    private void loadTtBottomAd() {
        // Skips loading when a GDT loader exists or a TT loader was already created.
        if (nativeExpressAD != null || ttAdNative != null) {
            return;
        }

        // The field must be set here because the render and dislike callbacks in bindAdListener
        // use it.
        llAdBottom = (LinearLayout) findViewById(R.id.llAdBottom);
        MyApp.mInstance.initTT(true);

        //屏幕宽度换算为dp
        int dpWidth = (int) (MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setExpressViewAcceptedSize(dpWidth, (int)(dpWidth / 1.78))
                .setImageAcceptedSize(640, 320)
                .build();
        ttAdNative = TTAdManagerHolder.get().createAdNative(mActivityFrame);
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                llAdBottom.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // The ad can arrive after the screen has closed, so it is released unused.
                if (isFinishing()) {
                    // Ads that arrive after the screen starts finishing are destroyed unused.
                    if (list != null) for (TTNativeExpressAd ad : list) ad.destroy();
                    return;
                }
                if (list == null || list.size() == 0) {
                    return;
                }
                // One of up to two returned ads is kept in ttAd, so onDestroy can release it. It
                // only appears once rendering succeeds.
                int index = new Random().nextInt(list.size());
                ttAd = list.get(index);
                bindAdListener(ttAd);
                ttAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        // The ad view reaches the screen only in onRenderSuccess, which replaces the container's
        // children and makes the container visible.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {

            }

            @Override
            public void onAdShow(View view, int i) {

            }

            @Override
            public void onRenderFail(View view, String s, int i) {

            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                llAdBottom.removeAllViews();
                llAdBottom.addView(view);
                llAdBottom.setVisibility(View.VISIBLE);
            }
        });

        // Uses the ttAd field, not the ad parameter. The only caller passes ttAd, so both refer to
        // the same ad.
        ttAd.setDislikeCallback(mActivityFrame, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                // Choosing a dislike reason removes the ad and collapses the container.
                llAdBottom.removeAllViews();
                llAdBottom.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });

        // Only download-type ads get a download listener. All of its callbacks are empty.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD){//仅下载类广告设置下载监听
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {

            }

            @Override
            public void onInstalled(String s, String s1) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Both ad objects are destroyed here. This covers ads attached to the screen, while ads
        // arriving later are handled by the finishing checks in the load callbacks.
        super.onDestroy();
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }

        if (ttAd != null) {
            ttAd.destroy();
        }
    }
}
