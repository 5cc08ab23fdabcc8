/*
 * Runs the screen for reading an online book page by page, with read-aloud, display settings and a
 * purchase panel for locked chapters. OnlineReadContentManager fetches the chapter list and
 * chapter text and reports each step through readStateChanged, which redraws tvContent, the bottom
 * bar and the error or paywall views. PlayerEngineManager and TtsManager handle speech, and their
 * state comes back through playStateChanged. Touches on the page and on the operations overlay
 * rlOp go to one GestureDetector, and the page mode setting decides whether a tap turns the page
 * or opens the overlay. initViews must bind every view before setValuesForViews, setListeners and
 * initOver use them. The static instance, mBook, mChapter and the settings stored through
 * BusinessUtil are shared across all of these steps.
 */
package com.renlavex.readernovel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterSpeakerList;
import com.renlavex.readernovel.asynctask.HttpAddCollectCount;
import com.renlavex.readernovel.asynctask.HttpAddReadCount;
import com.renlavex.readernovel.asynctask.HttpGetNovelDetailById;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.manager.LocalReadContentMananger;
import com.renlavex.readernovel.manager.OnlineReadContentManager;
import com.renlavex.readernovel.manager.PlayerEngineManager;
import com.renlavex.readernovel.manager.TimerCloseManger;
import com.renlavex.readernovel.manager.WebListManager;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelChapterContentError;
import com.renlavex.txtreader.model.ModelFunction;
import com.renlavex.readernovel.model.ModelOnlineChapter;
import com.renlavex.txtreader.model.ModelReadMode;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.activity.ActivityMyCoin;
import com.renlavex.txtreader.activity.ActivitySetBgMusic;
import com.renlavex.txtreader.activity.ActivitySetPolyphone;
import com.renlavex.txtreader.activity.ActivitySetTts;
import com.renlavex.txtreader.activity.ActivityWeb;
import com.renlavex.txtreader.activity.ActivityWebX5;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.jj.CpKpAdManager;
import com.renlavex.txtreader.jj.VideoReaderAd;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.manager.RecommendDataManager;
import com.renlavex.txtreader.model.ModelWeb;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.NotchUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is its own gesture and touch listener. It also listens to the close timer, the
 * online read manager and account binding, and setListeners registers it with all three.
 */
public class ActivityOnlineBookReader extends ActivityFrame implements GestureDetector.OnGestureListener, View.OnTouchListener, TimerCloseManger.OnTimerChange, OnlineReadContentManager.OnReadStateListener, AccountManager.OnBindListener {
    /**
     * Intent extra keys. initValues reads BOOK and CHAPTER from the launching intent, and
     * onActivityResult reads CHAPTER_SORT and START_POS from the chapter menu's result.
     */
    public static final String BOOK = "book";
    public static final String CHAPTER = "chapter";
    public static final String CHAPTER_SORT = "chapterSort";
    public static final String START_POS = "startPos";
    /**
     * Holds the running reader. initValues sets it, and onDestroy clears it only while it still
     * points to the activity being destroyed.
     */
    public static ActivityOnlineBookReader instance;
    /**
     * Request codes that onActivityResult dispatches on: the chapter menu, the custom reader
     * colour screen and the highlight colour screen.
     */
    public static final int REQUEST_CODE_SELECT_CHAPTER = 17;
    public static final int REQUEST_CODE_READ_MODE = 18;
    public static final int REQUEST_CODE_HIGHLIGHT_COLOR = 19;
    /**
     * Boolean extra. When it is true, updateBookInfo refreshes book details from the server one
     * second after start.
     */
    public static final String FROM_BOOK_SHELF="fromBookShelf";
    /**
     * Extra key whose value is passed to RecommendDataManager when the user adds the book to the
     * shelf on leaving.
     */
    public static String FROM_RECOMMEND_POS="fromRecommendPos";
    /**
     * initValues never leaves this null; a missing extra becomes an empty string.
     */
    private String fromRecommendPos;
    /**
     * The rewarded-video loader for the current free-chapter attempt. Each tap on btnFreeCoin
     * destroys the previous one first, and onDestroy destroys the last one.
     */
    private VideoReaderAd mVideoReaderAd;
    private boolean fromBookShelf;
    /**
     * Slide-out animations played on the snapshot in flPageTemp. The left and top ones go with the
     * next page, the right and bottom ones with the previous page.
     */
    private Animation mAnimationLeft, mAnimationRight, mAnimationTop, mAnimationBottom;
    private ImageView ivBack;
    private TextView tvMenu, tvContent, tvTimer, tvSetting, tvBookMark;
    private TextView tvLineSpacing, tvReadingHighlight;
    private TextView tvSystemBright, tvPause, tvAlwaysBright, tvFontSize, tvRewardEnd, tvMoreEnd, tvCommentEnd, tvShareEnd;
    private TextView tvAutoBuy, tvOldWholePrice, tvWholePrice, tvOldPrice, tvChapterPrice, tvPrompt, tvErrorMsg;
    private TextView tvPlay, tvReward, tvPageAnimationTop, tvCalLineHeight;
    private TextView tvVolumePage, tvPageAnimation, tvSetAutoBuy, tvAutoRead, tvFreeMode, tvFullScreen, tvNotHideOp, tvPromptAd;
    private TextView tvBottomPercent, tvBottomTime, tvBottomChapterName;
    /**
     * Copies of the bottom bar texts inside flPageTemp. pageAnimation fills them so the outgoing
     * snapshot looks like the live page.
     */
    private TextView tvBottomPercentTemp, tvBottomTimeTemp, tvBottomChapterNameTemp;
    private Button btnFontDown, btnFontAdd, btnLineSpacingDown, btnLineSpacingAdd, btnInfo, btnLogin, btnSetSpeaker, btnSetEngine, btnPageMode,btnSetBgMusic,btnPolyphone;
    private LinearLayout llReadMode, llBottom, llBottomBanner, llAd;
    private View llOp, llSetting, llBuyChapter, llBuyWhole, llReward;
    /**
     * flPage holds the live page and flPageTemp the overlay copy that animates away.
     * BusinessUtil.setReaderBg is given both so their backgrounds match.
     */
    private FrameLayout flPage,flPageTemp;
    private View flOldPrice;
    private View llHead;
    private RelativeLayout rlError;
    private View rlOp;
    /**
     * sbBrightness progress equals the brightness minus 10, so progress 0 maps to brightness 10.
     */
    private SeekBar sbBrightness, sbSpeakSpeed;//设置朗读语速
    /**
     * Receives the old page text during a page-turn animation. It gets the same size, spacing and
     * colour as tvContent.
     */
    private TextView tvContentTemp;
    private ModelBook mBook;
    private GestureDetector mGestureDetector;
    /**
     * The view that received the latest touch, set in onTouch. onSingleTapUp and onFling compare
     * it with tvContent and rlOp to tell a page gesture from a tap on the overlay.
     */
    private View mTouchingView;
    /**
     * True while the settings panel opened by tvSetting is showing. onBackPressed closes the panel
     * before anything else, and a tap or fling on the overlay clears the flag.
     */
    private boolean isShowSettingView;
    /**
     * The chapter requested by the intent. Null means no specific chapter, and initOver then may
     * resume the manager's session. Retry and buy paths reset it to the manager's current chapter
     * before restarting.
     */
    private ModelOnlineChapter mChapter;
    /**
     * The read mode presets, built once by addReadMode; the null check there stops a second build.
     */
    private List<ModelReadMode> modes;
    private Button btnBuyVip, btnBuyCoin,btnFreeCoin,btnFreeStyle;
    private ModelWeb mCurWeb;

    /**
     * Lays the window out into the display cutout and applies the same system UI flag (true) that
     * is used whenever the overlay is hidden.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotchUtil.setFullScreenWindowLayoutInDisplayCutout(getWindow());
        MethodsUtil.setSystemUiVisibility(this,true);
    }

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_online_book_reader);
    }

    /**
     * If a local text book is still active in LocalReadContentMananger, its speech is stopped, its
     * bookmark saved and its data reset before this reader takes over playback. onNewIntent calls
     * this again, so each new intent reloads the book, chapter and origin extras.
     */
    @Override
    protected void initValues() {
        if (LocalReadContentMananger.getInstance().getCurBook() != null) {
            PlayerEngineManager.getInstance().stopSpeak(true);
            LocalReadContentMananger.getInstance().saveBookMark(1);
            LocalReadContentMananger.getInstance().resetAllData();
        }
        mAnimationLeft = AnimationUtils.loadAnimation(mActivityFrame, R.anim.reader_slide_out_from_left);
        mAnimationRight = AnimationUtils.loadAnimation(mActivityFrame, R.anim.reader_slide_out_from_right);
        mAnimationTop = AnimationUtils.loadAnimation(mActivityFrame, R.anim.reader_slide_out_from_top);
        mAnimationBottom = AnimationUtils.loadAnimation(mActivityFrame, R.anim.reader_slide_out_from_bottom);
        // The activity is both the context and the listener here; onTouch feeds the events in.
        mGestureDetector = new GestureDetector(this);
        instance = this;
        mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
        // With no book extra, the reader falls back to the manager's current book. mBook can still
        // be null, which the later hooks check before using it.
        if(mBook==null){
            mBook = OnlineReadContentManager.getInstance().getCurBook();
        }
        // May be null; initOver then resumes the manager's current state instead of starting a
        // fresh read, as long as the manager holds the same book.
        mChapter = (ModelOnlineChapter) getIntent().getSerializableExtra(CHAPTER);
        fromBookShelf=getIntent().getBooleanExtra(FROM_BOOK_SHELF,false);
        fromRecommendPos=getIntent().getStringExtra(FROM_RECOMMEND_POS);
        if(fromRecommendPos==null){
            fromRecommendPos="";
        }
    }

    /**
     * Binds every view the other methods use. It has to run before setValuesForViews, setListeners
     * and initOver, because all of them dereference these fields.
     */
    @Override
    protected void initViews() {
        flPage = (FrameLayout) findViewById(R.id.flPage);
        flPageTemp = (FrameLayout) findViewById(R.id.flPageTemp);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvCalLineHeight = (TextView) findViewById(R.id.tvCalLineHeight);
        tvContentTemp = (TextView) findViewById(R.id.tvContentTemp);

        rlOp = findViewById(R.id.rlOp);
        llOp = findViewById(R.id.llOp);
        rlError = (RelativeLayout) findViewById(R.id.rlError);
        tvErrorMsg = (TextView) findViewById(R.id.tvErrorMsg);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        llBuyChapter = findViewById(R.id.llBuyChapter);
        tvChapterPrice = (TextView) findViewById(R.id.tvChapterPrice);
        tvOldPrice = (TextView) findViewById(R.id.tvOldPrice);
        flOldPrice = findViewById(R.id.flOldPrice);
        llBuyWhole = findViewById(R.id.llBuyWhole);
        tvWholePrice = (TextView) findViewById(R.id.tvWholePrice);
        tvAutoBuy = (TextView) findViewById(R.id.tvAutoBuy);
        tvOldWholePrice = (TextView) findViewById(R.id.tvOldWholePrice);
        btnBuyVip= (Button) findViewById(R.id.btnBuyVip);
        btnBuyCoin= (Button) findViewById(R.id.btnBuyCoin);
        btnFreeCoin= (Button) findViewById(R.id.btnFreeCoin);
        btnFreeStyle= (Button) findViewById(R.id.btnFreeStyle);
        tvPrompt= (TextView) findViewById(R.id.tvPrompt);

        llHead = findViewById(R.id.llHead);
        llSetting = findViewById(R.id.llSetting);

        llReadMode = (LinearLayout) findViewById(R.id.llReadMode);

        tvSetting = (TextView) findViewById(R.id.tvSetting);
        tvBookMark = (TextView) findViewById(R.id.tvBookMark);
        tvMenu = (TextView) findViewById(R.id.tvMenu);
        tvReward = (TextView) findViewById(R.id.tvReward);
        tvPlay = (TextView) findViewById(R.id.tvPlay);
        tvTimer = (TextView) findViewById(R.id.tvTimer);
        tvPause = (TextView) findViewById(R.id.tvPause);
        tvReadingHighlight=(TextView)findViewById(R.id.tvReadingHighlight);
        btnInfo = (Button) findViewById(R.id.btnInfo);

        btnFontDown = (Button) findViewById(R.id.btnFontDown);
        btnFontAdd = (Button) findViewById(R.id.btnFontAdd);
        tvFontSize = (TextView) findViewById(R.id.tvFontSize);
        btnLineSpacingAdd = (Button) findViewById(R.id.btnLineSpacingAdd);
        btnLineSpacingDown = (Button) findViewById(R.id.btnLineSpacingDown);
        tvLineSpacing = (TextView) findViewById(R.id.tvLineSpacing);

        sbSpeakSpeed = (SeekBar) findViewById(R.id.sbSpeakSpeed);
        sbBrightness = (SeekBar) findViewById(R.id.sbBrightness);
        tvSystemBright = (TextView) findViewById(R.id.tvSystemBright);
        tvAlwaysBright = (TextView) findViewById(R.id.tvAlwaysBright);
        btnSetSpeaker = (Button) findViewById(R.id.btnSetSpeaker);
        btnSetEngine = (Button) findViewById(R.id.btnSetEngine);
        btnSetBgMusic=(Button)findViewById(R.id.btnSetBgMusic);
        btnPolyphone=(Button)findViewById(R.id.btnPolyphone);
        tvFullScreen = (TextView) findViewById(R.id.tvFullScreen);
        tvSetAutoBuy = (TextView) findViewById(R.id.tvSetAutoBuy);
        tvFreeMode = (TextView) findViewById(R.id.tvFreeMode);
        tvVolumePage = (TextView) findViewById(R.id.tvVolumePage);
        tvPageAnimation = (TextView) findViewById(R.id.tvPageAnimation);
        tvPageAnimationTop = (TextView) findViewById(R.id.tvPageAnimationTop);
        tvAutoRead = (TextView) findViewById(R.id.tvAutoRead);
        tvNotHideOp = (TextView) findViewById(R.id.tvNotHideOp);
        btnPageMode = (Button) findViewById(R.id.btnPageMode);
        ivBack = (ImageView) findViewById(R.id.ivBack);

        tvBottomPercent = (TextView) findViewById(R.id.tvBottomPercent);
        tvBottomPercentTemp = (TextView) findViewById(R.id.tvBottomPercentTemp);
        tvBottomTime = (TextView) findViewById(R.id.tvBottomTime);
        tvBottomTimeTemp = (TextView) findViewById(R.id.tvBottomTimeTemp);
        tvBottomChapterName = (TextView) findViewById(R.id.tvBottomBookName);
        tvBottomChapterNameTemp = (TextView) findViewById(R.id.tvBottomBookNameTemp);

        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        // Must stay after the bottom bar text views are bound, because addReadMode sets their
        // colours for the current mode.
        addReadMode();
        llBottomBanner = (LinearLayout) findViewById(R.id.llBottomBanner);
        llAd = (LinearLayout) findViewById(R.id.llAd);
        tvPromptAd = (TextView) findViewById(R.id.tvPromptAd);

        llReward = findViewById(R.id.llReward);
        tvRewardEnd = (TextView) findViewById(R.id.tvRewardEnd);
        tvMoreEnd = (TextView) findViewById(R.id.tvMoreEnd);
        tvCommentEnd = (TextView) findViewById(R.id.tvCommentEnd);
        tvShareEnd = (TextView) findViewById(R.id.tvShareEnd);
    }

    @Override
    protected void setAdapters() {

    }

    /**
     * Applies the stored typography and toggle settings to the views. A checkbox drawable on the
     * left of each option shows whether that option is on. It shows a toast and stops when no book
     * is known.
     */
    protected void setValuesForViews1() {
        if(mBook==null){
            MethodsUtil.showToast("发生错误,请重启应用");
            return;
        }
        tvTitle.setText(mBook.getBookName());

        // tvContent, tvCalLineHeight and tvContentTemp must share size and spacing. calLineHeight
        // measures lines on tvCalLineHeight, and pageAnimation shows tvContentTemp in place of the
        // page.
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) BusinessUtil.getFontSize());
        tvCalLineHeight.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) BusinessUtil.getFontSize());
        tvContentTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) BusinessUtil.getFontSize());
        // Extra line spacing is stored in dp units and converted with the screen density. For
        // example, spacing 8 on a density-3 screen adds 24 px per line, with a multiplier of 1.
        tvContent.setLineSpacing(MethodsUtil.getScreenDensity() * BusinessUtil.getLineSpacing(), 1);
        tvCalLineHeight.setLineSpacing(MethodsUtil.getScreenDensity() * BusinessUtil.getLineSpacing(), 1);
        tvContentTemp.setLineSpacing(MethodsUtil.getScreenDensity() * BusinessUtil.getLineSpacing(), 1);
        // A placeholder that stays until readStateChanged draws the first real state.
        tvContent.setText("\n正在加载数据,请稍候...");
        rlError.setVisibility(View.GONE);

        tvFontSize.setText("" + BusinessUtil.getFontSize());
        tvLineSpacing.setText("" + BusinessUtil.getLineSpacing());
        sbSpeakSpeed.setProgress(BusinessUtil.getSpeakSpeed());
        //自动朗读
        if (BusinessUtil.isAutoRead()) {
            tvAutoRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        } else {
            tvAutoRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }

        if (BusinessUtil.isFullScreen()) {
            tvFullScreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        } else {
            tvFullScreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }

        if (BusinessUtil.isVolumePage()) {
            tvVolumePage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        } else {
            tvVolumePage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }

        if (BusinessUtil.isPageAnimation()) {
            tvPageAnimation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        } else {
            tvPageAnimation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }

        if (BusinessUtil.isPageAnimationTop()) {
            tvPageAnimationTop.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        } else {
            tvPageAnimationTop.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }

        if (BusinessUtil.isNotHideOp()) {
            tvNotHideOp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        } else {
            tvNotHideOp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }

        if (BusinessUtil.isReadingHighlight()) {
            tvReadingHighlight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        } else {
            tvReadingHighlight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }

        //常亮设置
        if (BusinessUtil.isAlwaysBright()) {
            // Applies keep-screen-on to the window as well as drawing the checkbox, so the saved
            // setting takes effect on entry.
            setAlwaysBright(mActivityFrame, true);
            tvAlwaysBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        } else {
            setAlwaysBright(mActivityFrame, false);
            tvAlwaysBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }

        tvRewardEnd.setVisibility(View.GONE);

        // Auto-buy is stored per book, so it is looked up with the book id.
        if (BusinessUtil.isAutoBuy(mBook.getBookId())) {
            tvSetAutoBuy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        } else {
            tvSetAutoBuy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }

        if (BusinessUtil.isFreeMode()) {
            tvFreeMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        } else {
            tvFreeMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }

        // The free mode option is shown only when the online config value "mfmode" equals "1". The
        // value's equals method is called directly, so the config lookup must not return null.
        if(!OnlineConfigManager.getConfigParams(MyApp.mInstance,"mfmode").equals("1")){
            tvFreeMode.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the parts that other screens can change (clock, close timer and brightness).
     * onResume also calls it, for example after returning from ActivityTimerClose.
     */
    protected void setValuesForViews2() {
        if(mBook==null){
            MethodsUtil.showToast("发生错误,请重启应用");
            return;
        }
        //时间
        updateTime();
        //定时器
        if (TimerCloseManger.getInstance(mActivityFrame).isRunning()) {
            tvTimer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.player_icon_clock_enable, 0, 0);
        } else {
            tvTimer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.player_icon_clock, 0, 0);
        }

        //设置亮度
        int brightness = GlobalManager.getInstance().getBrightness();
        // A stored brightness of 0 means "follow the system". The system value is then read only
        // to position the seekbar, and the window keeps its default brightness.
        if (brightness == 0) {
            //取不到系统亮度为0
            brightness = getSystemBrightness(mActivityFrame);
            tvSystemBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        } else {
            setBrightness(mActivityFrame, brightness);
            tvSystemBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }
        // Seekbar offset: a brightness of 128 shows as progress 118. The seekbar listener ignores
        // this call because it is not from the user.
        sbBrightness.setProgress(brightness - 10);
    }

    @Override
    protected void setValuesForViews() {
        // Split in two so onResume can refresh only the second half without reapplying typography.
        setValuesForViews1();
        setValuesForViews2();
    }

    @Override
    protected void setListeners() {
        // Both the page text and the overlay feed the same gesture detector; onTouch records which
        // one was touched.
        tvContent.setOnTouchListener(this);
        rlOp.setOnTouchListener(this);

        tvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chapter menu cannot open while the chapter list is still being fetched.
                if(OnlineReadContentManager.getInstance().getReadState()== OnlineReadContentManager.ReadState.GET_CHAPTER_LIST){
                    MethodsUtil.showToast("目录获取中,请稍后再试");
                    return;
                }
                if(mBook==null){
                    MethodsUtil.showToast("系统错误,请重启应用后再试");
                    return;
                }
                Intent intent = new Intent(mActivityFrame, ActivityOnlineBookMenu.class);
                intent.putExtra("book", mBook);
                startActivityForResult(intent, REQUEST_CODE_SELECT_CHAPTER);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivityTimerClose.class));
            }
        });

        tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the overlay's header for the settings panel. The flag makes the back key
                // close the panel first.
                isShowSettingView = true;
                llHead.setVisibility(View.GONE);
                llSetting.setVisibility(View.VISIBLE);
                llReward.setVisibility(View.GONE);
            }
        });

        // Setting a listener makes the panel clickable. Taps inside it are then used up there
        // instead of reaching the gesture handling on rlOp, which would close the overlay.
        llOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        llSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Font size runs from 12 to 38 sp in steps of 2. The limit check happens before the
        // change, so 14 goes to 12, and only the next tap at 12 disables the button. The opposite
        // button is enabled again on each successful step.
        btnFontDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int fontSize = BusinessUtil.getFontSize();
                if (fontSize <= 12) {
                    btnFontDown.setEnabled(false);
                    return;
                }
                fontSize = fontSize - 2;
                btnFontAdd.setEnabled(true);
                resetFontSize(fontSize);
            }
        });

        // Mirror of the decrease handler: 36 goes to 38, and the tap after that disables the
        // button.
        btnFontAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int fontSize = BusinessUtil.getFontSize();
                if (fontSize >= 38) {
                    btnFontAdd.setEnabled(false);
                    return;
                }
                fontSize = fontSize + 2;
                btnFontDown.setEnabled(true);
                resetFontSize(fontSize);
            }
        });

        // Line spacing runs from 5 to 20 in steps of 1, with the same "disable on the tap after
        // the limit" rule as the font size.
        btnLineSpacingDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int lineSpacing = BusinessUtil.getLineSpacing();
                if (lineSpacing <= 5) {
                    btnLineSpacingDown.setEnabled(false);
                    return;
                }
                lineSpacing = lineSpacing - 1;
                btnLineSpacingAdd.setEnabled(true);
                resetLineSpacing(lineSpacing);
            }
        });

        btnLineSpacingAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int lineSpacing = BusinessUtil.getLineSpacing();
                if (lineSpacing >= 20) {
                    btnLineSpacingAdd.setEnabled(false);
                    return;
                }
                btnLineSpacingDown.setEnabled(true);
                lineSpacing = lineSpacing + 1;
                resetLineSpacing(lineSpacing);
            }
        });

        // Speech stops when dragging starts. The new speed is applied only when the finger lifts,
        // and then reading resumes through the manager.
        sbSpeakSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                PlayerEngineManager.getInstance().stopSpeak(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //真正开始选择不同语速
                TtsManager.getInstance().getTts().setSpeakSpeed(sbSpeakSpeed.getProgress());
                OnlineReadContentManager.getInstance().resumeSpeak();
            }
        });

        // Each toggle below follows one pattern: read the stored flag, invert it, redraw the
        // checkbox and store the new value.
        tvAutoRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean autoRead = BusinessUtil.isAutoRead();
                autoRead = !autoRead;
                if (autoRead) {
                    tvAutoRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                } else {
                    tvAutoRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }
                BusinessUtil.setAutoRead(autoRead);
            }
        });

        // The highlight flag is stored both in preferences and in GlobalManager. The current read
        // state is then replayed so the page is drawn again with or without the highlight.
        tvReadingHighlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isReadingHighlight = BusinessUtil.isReadingHighlight();
                isReadingHighlight = !isReadingHighlight;
                if (isReadingHighlight) {
                    tvReadingHighlight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                } else {
                    tvReadingHighlight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }
                BusinessUtil.setReadingHighlight(isReadingHighlight);
                GlobalManager.getInstance().setReadingHighlight(isReadingHighlight);
                readStateChanged(OnlineReadContentManager.getInstance().getReadState());
            }
        });

        // When a custom brightness is active, the window reverts to BRIGHTNESS_OVERRIDE_NONE and 0
        // is stored to mean "system". Otherwise the seekbar value plus 10 is applied and stored.
        tvSystemBright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalManager.getInstance().getBrightness() != 0) {
                    WindowManager.LayoutParams lp = mActivityFrame.getWindow().getAttributes();
                    lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                    mActivityFrame.getWindow().setAttributes(lp);
                    GlobalManager.getInstance().setBrightness(0);
                    tvSystemBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                } else {
                    int brightness = sbBrightness.getProgress() + 10;
                    GlobalManager.getInstance().setBrightness(brightness);
                    setBrightness(mActivityFrame, brightness);
                    tvSystemBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }
            }
        });

        // Keep-screen-on is a window flag, so it is applied at once as well as saved.
        tvAlwaysBright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAlwaysBright = BusinessUtil.isAlwaysBright();
                isAlwaysBright = !isAlwaysBright;
                BusinessUtil.setAlwaysBright(isAlwaysBright);
                setAlwaysBright(mActivityFrame, isAlwaysBright);
                if (isAlwaysBright) {
                    tvAlwaysBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                } else {
                    tvAlwaysBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }
            }
        });

        // Tapping the bottom bar opens the overlay on its main panel and shows the system UI. Page
        // mode 3 relies on this as its only way into the menu.
        llBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlOp.setVisibility(View.VISIBLE);
                llHead.setVisibility(View.VISIBLE);
                llSetting.setVisibility(View.GONE);
                llOp.setVisibility(View.VISIBLE);
                MethodsUtil.setSystemUiVisibility(mActivityFrame, false);
            }
        });

        // setFullScreen changes the window and also re-paginates, because the usable height
        // changes.
        tvFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isFullScreen = BusinessUtil.isFullScreen();
                isFullScreen = !isFullScreen;
                if (isFullScreen) {
                    tvFullScreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                } else {
                    tvFullScreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }
                BusinessUtil.setFullScreen(isFullScreen);
                setFullScreen(isFullScreen);
            }
        });

        btnPageMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPageModeDialog();
            }
        });

        // A confirmation dialog comes first; only the positive button saves the bookmark through
        // the online manager.
        tvBookMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n你是否要将当前页添加到书签?\n添加到书签后请到目录中进行查看\n",
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OnlineReadContentManager.getInstance().saveBookMark(0);
                            }
                        }, "取消", null, true);
            }
        });

        // Reacts only to user drags, so the setProgress call in setValuesForViews2 does not
        // override the system choice. Progress 90 gives brightness 100, which is 100/255 ≈ 0.39 of
        // full, and clears the system checkbox.
        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int brightness = progress + 10;
                    setBrightness(mActivityFrame, brightness);
                    GlobalManager.getInstance().setBrightness(brightness);
                    tvSystemBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Opens book details with FROM_READER set, so that screen knows it was opened from the
        // reader.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                intent.putExtra(ActivityBookDetail.BOOK, mBook);
                intent.putExtra(ActivityBookDetail.FROM_READER, true);
                startActivity(intent);
            }
        });

        // btnRight comes from the base frame; here it opens the book's comments.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityBookComments.class);
                intent.putExtra("book", mBook);
                startActivity(intent);
            }
        });

        tvReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessUtil.showRewardDialog(mActivityFrame,mBook,true);
            }
        });

        // Playback needs an installed TTS engine (otherwise the user is prompted to set one) and a
        // successfully loaded chapter. The manual-stop flag is cleared before resuming so the
        // player may continue, and an ad request follows every start.
        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalManager.getInstance().setPlayingSinglePrompt(false);
                if (!TtsManager.getInstance().isTtsInstalled(mActivityFrame)) {
                    TtsManager.getInstance().promptSetEngine(mActivityFrame);
                    return;
                }
                if(OnlineReadContentManager.getInstance().getReadState()!= OnlineReadContentManager.ReadState.LOAD_CHAPTER_CONTENT_SUCCESS){
                    MethodsUtil.showToast("请章节内容加载成功后再试!");
                    return;
                }
                PlayerEngineManager.getInstance().setManualStop(false);
                OnlineReadContentManager.getInstance().resumeSpeak();
                CpKpAdManager.getInstance().loadAndShowCpAd();
            }
        });

        // Stopping also releases the background music. Setting manual stop marks the pause as the
        // user's choice.
        tvPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalManager.getInstance().releaseBgMusic();
                PlayerEngineManager.getInstance().stopSpeak(true);
                PlayerEngineManager.getInstance().setManualStop(true);
                CpKpAdManager.getInstance().loadAndShowCpAd();
            }
        });

        // The overlay is reset to its main panel before leaving, so the settings panel is not what
        // the user sees on return.
        btnSetEngine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlOp.setVisibility(View.VISIBLE);
                llHead.setVisibility(View.VISIBLE);
                llSetting.setVisibility(View.GONE);
                llOp.setVisibility(View.VISIBLE);
                Intent intent = new Intent(mActivityFrame, ActivitySetTts.class);
                startActivity(intent);
            }
        });

        btnSetSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlOp.setVisibility(View.VISIBLE);
                llHead.setVisibility(View.VISIBLE);
                llSetting.setVisibility(View.GONE);
                llOp.setVisibility(View.VISIBLE);
                TtsManager.getInstance().getTts().chooseSpeaker(mActivityFrame);
            }
        });

        tvRewardEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessUtil.showRewardDialog(mActivityFrame,mBook,true);
            }
        });

        // The action depends on the label text. Two fixed labels go to the app store or the coin
        // screen. Otherwise mCurWeb is opened. With browser set to 1, an external VIEW intent is
        // tried first; if that throws, the code falls through to the in-app pages, where the X5
        // flag picks ActivityWebX5 over ActivityWeb.
        tvMoreEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvMoreEnd.getText().toString().equals("写小说")) {
                    BusinessUtil.jumpToAppStore(mActivityFrame, "com.renlavex.writenovel");
                } else if(tvMoreEnd.getText().toString().equals("领阅币")){
                    showEarnCoinDialog();
                }else{
                    if (mCurWeb != null) {
                        if(mCurWeb.getBrowser()==1){
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(mCurWeb.getUrl());
                                intent.setData(content_url);
                                startActivity(intent);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if(mCurWeb.getX5()==1){
                            Intent intent = new Intent(mActivityFrame, ActivityWebX5.class);
                            intent.putExtra("web", mCurWeb);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(mActivityFrame, ActivityWeb.class);
                            intent.putExtra("web", mCurWeb);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        tvCommentEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityBookComments.class);
                intent.putExtra("book", mBook);
                startActivity(intent);
            }
        });

        tvShareEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBook();
            }
        });

        tvVolumePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVolumePage = BusinessUtil.isVolumePage();
                isVolumePage = !isVolumePage;
                if (isVolumePage) {
                    tvVolumePage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                } else {
                    tvVolumePage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }
                BusinessUtil.setVolumePage(isVolumePage);
            }
        });

        tvPageAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isPageAnimation = BusinessUtil.isPageAnimation();
                isPageAnimation = !isPageAnimation;
                if (isPageAnimation) {
                    tvPageAnimation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                } else {
                    tvPageAnimation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }
                BusinessUtil.setPageAnimation(isPageAnimation);
            }
        });

        tvPageAnimationTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isPageAnimationTop = BusinessUtil.isPageAnimationTop();
                isPageAnimationTop = !isPageAnimationTop;
                if (isPageAnimationTop) {
                    tvPageAnimationTop.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                } else {
                    tvPageAnimationTop.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }
                BusinessUtil.setPageAnimationTop(isPageAnimationTop);
            }
        });

        // The result is handled under REQUEST_CODE_HIGHLIGHT_COLOR, which redraws the current
        // state with the new colour.
        findViewById(R.id.btnLightColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(mActivityFrame,ActivitySelfDefineHighlightColor.class),REQUEST_CODE_HIGHLIGHT_COLOR);
            }
        });

        btnPolyphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivityFrame,ActivitySetPolyphone.class));
            }
        });

        btnSetBgMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivityFrame, ActivitySetBgMusic.class);
                startActivity(intent);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountManager.promptLogin(mActivityFrame);
            }
        });

        // Buying needs a bound account, otherwise login is prompted. A one-time preference flag is
        // written before the current chapter is restarted through the manager, so the flag is
        // already set when startReadBook runs.
        llBuyChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                //设置本章购买
                PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("buyChapterOnce",true);
                mChapter=OnlineReadContentManager.getInstance().getCurChapter();
                OnlineReadContentManager.getInstance().startReadBook(mBook, mChapter);
            }
        });

        // Same as buying a chapter, but with the whole-book flag.
        llBuyWhole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                //设置本书购买
                PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("buyWholeBookOnce",true);
                mChapter=OnlineReadContentManager.getInstance().getCurChapter();
                OnlineReadContentManager.getInstance().startReadBook(mBook, mChapter);
            }
        });

        btnBuyCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusinessUtil.showBuyCoinDialog(mActivityFrame);
            }
        });

        // Unlocks the chapter through a rewarded video. Each callback does nothing once the
        // activity is finishing. A reward dismisses the progress dialog and asks the manager for
        // the chapter through the ad path. No ad, or a close that is not a skip, shows an
        // explanatory dialog. Cancelling the progress dialog marks the current loader as
        // cancelled.
        btnFreeCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获得激励视频免费看本章
                if (mVideoReaderAd != null) {
                    mVideoReaderAd.destroy();
                }
                mVideoReaderAd = new VideoReaderAd(new VideoReaderAd.VideoAdListener() {
                    @Override
                    public void rewardSuccess(String rewardName, String rewardAmount) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        //获得奖励后调用免费阅读本章接口
                        OnlineReadContentManager.getInstance().requestChapterContentByAd("default","default");
                    }

                    @Override
                    public void noAd() {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "没有获取到广告,你可以试试其它方式", "知道了", null, true);
                    }

                    @Override
                    public void loadSuccess() {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void close(boolean isSkipAd) {
                        if (isFinishing()) {
                            return;
                        }
                        if(isSkipAd){
                            return;
                        }
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "做完广告中的任务才能获得激励免费阅读本章", "知道了", null, true);
                    }
                });
                mVideoReaderAd.loadAd(mActivityFrame);
                showProgressDialog("正在获取广告。。。",new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if(mVideoReaderAd!=null){
                            mVideoReaderAd.setCancel(true);
                        }
                    }
                });
            }
        });

        // Switches to free mode, stops all audio and marks the stop as manual, then reloads the
        // current chapter under the new mode.
        btnFreeStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //免费模式
                BusinessUtil.setFreeMode(true);
                GlobalManager.getInstance().releaseBgMusic();
                PlayerEngineManager.getInstance().stopSpeak(true);
                PlayerEngineManager.getInstance().setManualStop(true);
                mChapter=OnlineReadContentManager.getInstance().getCurChapter();
                OnlineReadContentManager.getInstance().startReadBook(mBook, mChapter);
            }
        });

        // Switching free mode on also stops audio. Both directions then reload the current chapter
        // so its content follows the new mode.
        tvFreeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(BusinessUtil.isFreeMode()){
                    BusinessUtil.setFreeMode(false);
                    tvFreeMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }else{
                    BusinessUtil.setFreeMode(true);
                    tvFreeMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                    GlobalManager.getInstance().releaseBgMusic();
                    PlayerEngineManager.getInstance().stopSpeak(true);
                    PlayerEngineManager.getInstance().setManualStop(true);
                }
                mChapter=OnlineReadContentManager.getInstance().getCurChapter();
                OnlineReadContentManager.getInstance().startReadBook(mBook, mChapter);
            }
        });

        btnBuyVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusinessUtil.gotoVipCenter(mActivityFrame, 2);
            }
        });

        // Retry works only in the two failed states and restarts the manager's current chapter.
        tvErrorMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnlineReadContentManager.ReadState readState = OnlineReadContentManager.getInstance().getReadState();
                if(readState== OnlineReadContentManager.ReadState.GET_CHAPTER_LIST_FAILED||readState== OnlineReadContentManager.ReadState.GET_CHAPTER_CONTENT_FAILED){
                    //失败后点击重试,默认请求当前章
                    mChapter=OnlineReadContentManager.getInstance().getCurChapter();
                    OnlineReadContentManager.getInstance().startReadBook(mBook, mChapter);
                }
            }
        });

        // The paywall's auto-buy toggle and the settings checkbox show one stored per-book flag.
        // Each handler writes the flag and then redraws the other view from storage.
        tvAutoBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvAutoBuy.setSelected(!tvAutoBuy.isSelected());
                BusinessUtil.setAutoBuy(mBook,tvAutoBuy.isSelected());
                if(BusinessUtil.isAutoBuy(mBook.getBookId())){
                    tvSetAutoBuy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                }else{
                    tvSetAutoBuy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }
            }
        });

        tvSetAutoBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusinessUtil.setAutoBuy(mBook,!BusinessUtil.isAutoBuy(mBook.getBookId()));
                if(BusinessUtil.isAutoBuy(mBook.getBookId())){
                    tvSetAutoBuy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                }else{
                    tvSetAutoBuy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }
                tvAutoBuy.setSelected(BusinessUtil.isAutoBuy(mBook.getBookId()));
            }
        });

        // Tapping the ad prompt opens the overlay only when it is hidden and the "keep operations
        // visible" option is off.
        tvPromptAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BusinessUtil.isNotHideOp() && rlOp.getVisibility() == View.GONE) {
                    rlOp.setVisibility(View.VISIBLE);
                    llHead.setVisibility(View.VISIBLE);
                    llSetting.setVisibility(View.GONE);
                    llOp.setVisibility(View.VISIBLE);
                }
            }
        });

        // Registrations that onDestroy removes. setListeners is not rerun by onNewIntent, so each
        // listener is added once per activity.
        TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges().add(this);
        OnlineReadContentManager.getInstance().getListeners().add(this);
        AccountManager.getInstance().getBindListeners().add(this);
    }

    /**
     * Stops with a toast when no book is known. Otherwise it starts the per-minute clock and shows
     * the one-time guide. It then either resumes the manager's session or starts a fresh read.
     * After a second it refreshes book info, and it counts the read and starts the web list
     * request.
     */
    @Override
    protected void initOver() {
        if (mBook == null) {
            MethodsUtil.showToast("发生错误,请重启应用");
            return;
        }
        mHandler.post(mTimeRunnable);
        showUsePrompt();
        //如果是从后台恢复
        ModelBook curBook = OnlineReadContentManager.getInstance().getCurBook();
        // Resume case: the intent named no chapter and the manager already holds this book id.
        // Replaying the current read and play states redraws the screen without fetching again.
        if (mChapter == null && curBook != null && curBook.getBookId() == mBook.getBookId()) {
            readStateChanged(OnlineReadContentManager.getInstance().getReadState());
            playStateChanged(PlayerEngineManager.getInstance().getPlayState());
        } else {
            // Fresh start: speech stops, and after 500 ms the text view is handed to the manager,
            // lines are measured and reading starts. The delay lets tvContent be laid out first,
            // since calLineHeight divides its height.
            PlayerEngineManager.getInstance().stopSpeak(false);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Speech may start on its own only when auto-read is on, free mode is off and
                    // a TTS engine is installed. Every other case marks playback as manually
                    // stopped.
                    if(BusinessUtil.isAutoRead()&&!BusinessUtil.isFreeMode()){
                        if( TtsManager.getInstance().isTtsInstalled(mActivityFrame)){
                            PlayerEngineManager.getInstance().setManualStop(false);
                        }else{
                            PlayerEngineManager.getInstance().setManualStop(true);
                        }
                    }else{
                        PlayerEngineManager.getInstance().setManualStop(true);
                    }
                    OnlineReadContentManager.getInstance().setTextView(tvContent);
                    calLineHeight();
                    OnlineReadContentManager.getInstance().startReadBook(mBook, mChapter);
                }
            }, 500);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateBookInfo();
            }
        }, 1000);
        // 阅读记录+1
        HttpAddReadCount.runTask(mBook.getBookId(), null);
        WebListManager.getInstance().startRequest();
    }

    /**
     * Refreshes clock, timer icon and brightness. After a failure it also retries, but only for
     * this book: the intent's chapter must be null or the same object as the manager's current
     * chapter, and the error's book id must be set and match. For example, book id 1024 must match
     * the string "1024".
     */
    @Override
    public void onResume() {
        super.onResume();
        setValuesForViews2();
        OnlineReadContentManager.ReadState readState = OnlineReadContentManager.getInstance().getReadState();
        if (readState == OnlineReadContentManager.ReadState.GET_CHAPTER_LIST_FAILED || readState == OnlineReadContentManager.ReadState.GET_CHAPTER_CONTENT_FAILED) {
            if (mChapter != null && mChapter != OnlineReadContentManager.getInstance().getCurChapter()) {
                return;
            }
            ModelChapterContentError error = OnlineReadContentManager.getInstance().getChapterContentError();
            if(error.getBookId()==null){
                return;
            }
            if (!error.getBookId().equals(""+mBook.getBookId())) {
                return;
            }
            mChapter = OnlineReadContentManager.getInstance().getCurChapter();
            OnlineReadContentManager.getInstance().startReadBook(mBook, mChapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reuses this activity for a new book or chapter. The intent is replaced, the extras are
     * re-read and the views refreshed. The clock callback is removed before initOver posts it
     * again, so only one per-minute chain runs.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        initValues();
        setValuesForViews();
        mHandler.removeCallbacks(mTimeRunnable);
        initOver();
    }

    /**
     * Undoes the registrations made in setListeners and frees the ad loader. The static instance
     * is cleared only if no newer reader has replaced it.
     */
    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mTimeRunnable);
        OnlineReadContentManager.getInstance().getListeners().remove(this);
        TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges().remove(this);
        AccountManager.getInstance().getBindListeners().remove(this);
        if(mVideoReaderAd!=null){
            mVideoReaderAd.destroy();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chapter picked from the menu arrives as a sort number (default 1) and a start offset
        // (default 0). Speech stops before the manager moves, so reading never continues over the
        // old chapter.
        if (requestCode == REQUEST_CODE_SELECT_CHAPTER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int chapterSort = data.getIntExtra(CHAPTER_SORT, 1);
                int startPos = data.getIntExtra(START_POS, 0);
                PlayerEngineManager.getInstance().stopSpeak(true);
                OnlineReadContentManager.getInstance().changeChapter(chapterSort, startPos);
            }
        } else if (requestCode == REQUEST_CODE_READ_MODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Marks child 0, the custom-colour icon, selected and every other child
                // unselected. The cast failure is caught for any child that is not an ImageView.
                int count = llReadMode.getChildCount();
                for (int i = 0; i < count; i++) {
                    try {
                        ImageView imageView = (ImageView) llReadMode.getChildAt(i);
                        if (i == 0) {
                            imageView.setSelected(true);
                        } else {
                            imageView.setSelected(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Custom colours come from BusinessUtil's custom text colour rather than a preset,
                // and are applied to the live views and their animation copies.
                BusinessUtil.setReaderBg(flPage,flPageTemp);
                tvContent.setTextColor(BusinessUtil.getSelfReadTextColor());
                tvContentTemp.setTextColor(BusinessUtil.getSelfReadTextColor());
                tvBottomChapterName.setTextColor(BusinessUtil.getSelfReadTextColor());
                tvBottomChapterNameTemp.setTextColor(BusinessUtil.getSelfReadTextColor());
                tvBottomPercent.setTextColor(BusinessUtil.getSelfReadTextColor());
                tvBottomPercentTemp.setTextColor(BusinessUtil.getSelfReadTextColor());
                tvBottomTime.setTextColor(BusinessUtil.getSelfReadTextColor());
                tvBottomTimeTemp.setTextColor(BusinessUtil.getSelfReadTextColor());
            }
        }else if(requestCode==REQUEST_CODE_HIGHLIGHT_COLOR){
            try {
                readStateChanged(OnlineReadContentManager.getInstance().getReadState());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the colour preset icons once, in display order 7, 2, 0, 3, 6, 1, 4, 5. Tapping preset
     * 7 opens the custom colour screen instead of applying colours. Tapping any other preset
     * stores it, selects only that icon, and recolours the page and its animation copies. The
     * preset matching the stored mode is selected and applied while the icons are built.
     */
    private void addReadMode() {
        if (modes != null) {
            return;
        }
        modes = new ArrayList<>();
        ModelReadMode modelTemp;
        modelTemp = new ModelReadMode();
        modelTemp.setSettingIcon(R.drawable.commonsetting_bg_7);
        modelTemp.setBgColor(BusinessUtil.getPlayerBgColor(7));
        modelTemp.setTextColor(BusinessUtil.getPlayerTextColor(7));
        modelTemp.setMode(7);
        modes.add(modelTemp);

        modelTemp = new ModelReadMode();
        modelTemp.setSettingIcon(R.drawable.commonsetting_bg_2);
        modelTemp.setBgColor(BusinessUtil.getPlayerBgColor(2));
        modelTemp.setTextColor(BusinessUtil.getPlayerTextColor(2));
        modelTemp.setMode(2);
        modes.add(modelTemp);

        modelTemp = new ModelReadMode();
        modelTemp.setSettingIcon(R.drawable.commonsetting_bg_0);
        modelTemp.setBgColor(BusinessUtil.getPlayerBgColor(0));
        modelTemp.setTextColor(BusinessUtil.getPlayerTextColor(0));
        modelTemp.setMode(0);
        modes.add(modelTemp);

        modelTemp = new ModelReadMode();
        modelTemp.setSettingIcon(R.drawable.commonsetting_bg_3);
        modelTemp.setBgColor(BusinessUtil.getPlayerBgColor(3));
        modelTemp.setTextColor(BusinessUtil.getPlayerTextColor(3));
        modelTemp.setMode(3);
        modes.add(modelTemp);

        modelTemp = new ModelReadMode();
        modelTemp.setSettingIcon(R.drawable.commonsetting_bg_6);
        modelTemp.setBgColor(BusinessUtil.getPlayerBgColor(6));
        modelTemp.setTextColor(BusinessUtil.getPlayerTextColor(6));
        modelTemp.setMode(6);
        modes.add(modelTemp);

        modelTemp = new ModelReadMode();
        modelTemp.setSettingIcon(R.drawable.commonsetting_bg_1);
        modelTemp.setBgColor(BusinessUtil.getPlayerBgColor(1));
        modelTemp.setTextColor(BusinessUtil.getPlayerTextColor(1));
        modelTemp.setMode(1);
        modes.add(modelTemp);

        modelTemp = new ModelReadMode();
        modelTemp.setSettingIcon(R.drawable.commonsetting_bg_4);
        modelTemp.setBgColor(BusinessUtil.getPlayerBgColor(4));
        modelTemp.setTextColor(BusinessUtil.getPlayerTextColor(4));
        modelTemp.setMode(4);
        modes.add(modelTemp);

        modelTemp = new ModelReadMode();
        modelTemp.setSettingIcon(R.drawable.commonsetting_bg_5);
        modelTemp.setBgColor(BusinessUtil.getPlayerBgColor(5));
        modelTemp.setTextColor(BusinessUtil.getPlayerTextColor(5));
        modelTemp.setMode(5);
        modes.add(modelTemp);

        // Each icon is 34 dp square with a 10 dp right margin, so 68 px plus 20 px on a density-2
        // screen.
        int imgSize = (int) (34 * MethodsUtil.getScreenDensity());
        int curMode = BusinessUtil.getReadMode();
        for (final ModelReadMode model : modes) {
            ImageView imageView = new ImageView(mActivityFrame);
            imageView.setBackgroundResource(model.getSettingIcon());
            imageView.setImageResource(R.drawable.btn_read_mode_bg_selector);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgSize, imgSize);
            params.rightMargin = (int) (MethodsUtil.getScreenDensity() * 10);
            llReadMode.addView(imageView, params);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.getMode() == 7) {
                        startActivityForResult(new Intent(mActivityFrame, ActivitySelfDefineReaderColor.class), REQUEST_CODE_READ_MODE);
                        return;
                    }
                    BusinessUtil.setReadMode(model.getMode());
                    // Every icon is deselected first so exactly one stays selected after a tap.
                    int count = llReadMode.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = llReadMode.getChildAt(i);
                        view.setSelected(false);
                    }
                    v.setSelected(true);
                    BusinessUtil.setReaderBg(flPage,flPageTemp);
                    tvContent.setTextColor(model.getTextColor());
                    tvContentTemp.setTextColor(model.getTextColor());
                    tvBottomChapterName.setTextColor(model.getTextColor());
                    tvBottomChapterNameTemp.setTextColor(model.getTextColor());
                    tvBottomPercent.setTextColor(model.getTextColor());
                    tvBottomPercentTemp.setTextColor(model.getTextColor());
                    tvBottomTime.setTextColor(model.getTextColor());
                    tvBottomTimeTemp.setTextColor(model.getTextColor());
                }
            });
            if (model.getMode() == curMode) {
                BusinessUtil.setReaderBg(flPage,flPageTemp);
                tvContent.setTextColor(model.getTextColor());
                tvContentTemp.setTextColor(model.getTextColor());
                tvBottomChapterName.setTextColor(model.getTextColor());
                tvBottomChapterNameTemp.setTextColor(model.getTextColor());
                tvBottomPercent.setTextColor(model.getTextColor());
                tvBottomPercentTemp.setTextColor(model.getTextColor());
                tvBottomTime.setTextColor(model.getTextColor());
                tvBottomTimeTemp.setTextColor(model.getTextColor());
                imageView.setSelected(true);
            }
        }

        // Row width is 50 dp per preset plus 60 dp. With eight presets that is 460 dp, which is
        // 920 px at density 2.
        int llReadModeWidth = (int) (50 * MethodsUtil.getScreenDensity()) * modes.size() + (int) (60 * MethodsUtil.getScreenDensity());
        llReadMode.getLayoutParams().width = llReadModeWidth;
    }

    /**
     * Maps a 0–255 brightness to the window's 0–1 scale and affects only that activity's window.
     * For example, 51 gives 0.2.
     */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Returns 0 when the system setting cannot be read, which is the same value GlobalManager uses
     * to mean "follow the system".
     */
    public static int getSystemBrightness(Activity mActivity) {
        int systemBrightness = 0;
        ContentResolver contentResolver = mActivity.getContentResolver();
        try {
            systemBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    public static void setAlwaysBright(Activity mActivity, boolean isAlwaysBright) {
        if (isAlwaysBright) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // 开启计时器
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(this, 1 * 60 * 1000);
            updateTime();
        }
    };

    /**
     * Back first closes an open settings panel. If the current book has database id 0 and is not
     * stored under its book id, the user is asked whether to add it to the shelf. Both answers
     * finish through superOnBackPressed. "Yes" also stamps the last read time, saves the book,
     * counts the collection and records the recommendation position.
     */
    @Override
    public void onBackPressed() {
        if (isShowSettingView) {
            isShowSettingView = false;
            llSetting.setVisibility(View.GONE);
            rlOp.setVisibility(View.GONE);
            MethodsUtil.setSystemUiVisibility(mActivityFrame,true);
            return;
        }
        final ModelBook curReading = OnlineReadContentManager.getInstance().getCurBook();
        if (curReading != null && curReading.getDbId() == 0 && !BookDao.getInstance().isExist(curReading.getBookId())) {
            DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n是否将此书添加到书架?\n",
                    "是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            curReading.setLastReadTime(System.currentTimeMillis());
                            BookDao.getInstance().addBook(curReading);
                            //加入到书架+1
                            HttpAddCollectCount.runTask(curReading.getBookId(),null);
                            //记录推荐数据
                            RecommendDataManager.getInstance().addRecommendData(curReading.getBookId(), fromRecommendPos,0,0, 1);
                            superOnBackPressed();
                        }
                    },
                    "否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            superOnBackPressed();
                        }
                    }, true);
            return;
        }
        superOnBackPressed();
    }

    /**
     * Lets the dialog listeners reach the base back handling, since the override above would
     * otherwise intercept it.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * While volume keys turn pages, their key-ups are consumed as well, matching the consumed
     * key-downs.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            if (BusinessUtil.isVolumePage()) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The menu key opens the overlay only if it is hidden; otherwise the key goes to the base
     * class. With volume paging on, volume down turns to the next page and volume up to the
     * previous page, using each mode's default animation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (rlOp.getVisibility() == View.GONE) {
                rlOp.setVisibility(View.VISIBLE);
                llHead.setVisibility(View.VISIBLE);
                llSetting.setVisibility(View.GONE);
                llOp.setVisibility(View.VISIBLE);
                MethodsUtil.setSystemUiVisibility(mActivityFrame,false);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (BusinessUtil.isVolumePage()) {
                nextPage(null);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (BusinessUtil.isVolumePage()) {
                prePage(null);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Records which view was touched before the detector runs. Because onDown returns true, the
     * detector claims each gesture, so the rest of its events, such as taps and flings, keep
     * arriving here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mTouchingView = v;
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Always returns false. In failed or ad states, a tap on the overlay hides it, and a tap in
     * the top or bottom 30% of the screen shows it. On a 2000 px screen that is below 600 or above
     * 1400. Otherwise a tap on the overlay closes it, and page taps follow the stored page mode.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        OnlineReadContentManager.ReadState readState = OnlineReadContentManager.getInstance().getReadState();
        if (readState == OnlineReadContentManager.ReadState.GET_CHAPTER_CONTENT_FAILED
                || readState == OnlineReadContentManager.ReadState.GET_CHAPTER_LIST_FAILED
                || readState == OnlineReadContentManager.ReadState.SHOW_AD) {
            if (mTouchingView == rlOp) {
                rlOp.setVisibility(View.GONE);
                MethodsUtil.setSystemUiVisibility(mActivityFrame,true);
                return false;
            }
            if (e.getRawY() < MethodsUtil.getScreenHeight() * 0.3 || e.getRawY() > MethodsUtil.getScreenHeight() * 0.7) {
                if (rlOp.getVisibility() == View.VISIBLE) {
                    return false;
                }
                rlOp.setVisibility(View.VISIBLE);
                MethodsUtil.setSystemUiVisibility(mActivityFrame,false);
            }
            return false;
        }
        if (mTouchingView == rlOp) {
            isShowSettingView = false;
            rlOp.setVisibility(View.GONE);
            llSetting.setVisibility(View.GONE);
            MethodsUtil.setSystemUiVisibility(mActivityFrame,true);
            return false;
        }
        // Page mode values match the list positions in showPageModeDialog. Mode 0 opens the menu
        // from the bottom 30%, mode 1 from the top 30%, mode 2 uses top for previous, bottom for
        // next and the middle for the menu, mode 3 always turns forward and mode 4 always opens
        // the menu. Mode 5 matches no branch, so taps do nothing.
        int pageMode = BusinessUtil.getPageMode();
        if(pageMode==0){
            if(e.getRawY() > MethodsUtil.getScreenHeight() * 0.7){
                rlOp.setVisibility(View.VISIBLE);
                llHead.setVisibility(View.VISIBLE);
                llSetting.setVisibility(View.GONE);
                llOp.setVisibility(View.VISIBLE);
                MethodsUtil.setSystemUiVisibility(mActivityFrame,false);
            }else{
                nextPage(null);
            }
        }else if(pageMode==1){
            if(e.getRawY() < MethodsUtil.getScreenHeight() * 0.3){
                rlOp.setVisibility(View.VISIBLE);
                llHead.setVisibility(View.VISIBLE);
                llSetting.setVisibility(View.GONE);
                llOp.setVisibility(View.VISIBLE);
                MethodsUtil.setSystemUiVisibility(mActivityFrame,false);
            }else{
                nextPage(null);
            }
        }else if(pageMode==2){
            if(e.getRawY() < MethodsUtil.getScreenHeight() * 0.3){
                prePage(null);
            }else if(e.getRawY() > MethodsUtil.getScreenHeight() * 0.7){
                nextPage(null);
            }else{
                rlOp.setVisibility(View.VISIBLE);
                llHead.setVisibility(View.VISIBLE);
                llSetting.setVisibility(View.GONE);
                llOp.setVisibility(View.VISIBLE);
                MethodsUtil.setSystemUiVisibility(mActivityFrame,false);
            }
        }else if(pageMode==3){
            nextPage(null);
        }else if(pageMode==4){
            rlOp.setVisibility(View.VISIBLE);
            llHead.setVisibility(View.VISIBLE);
            llSetting.setVisibility(View.GONE);
            llOp.setVisibility(View.VISIBLE);
            MethodsUtil.setSystemUiVisibility(mActivityFrame,false);
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Direction comes from start minus end. If the horizontal distance is larger, more than 20
     * turns forward and less than −10 turns back. For example, a finger moving from x=500 to x=300
     * gives 200 and a forward slide. Vertical flings use the same thresholds with the top and
     * bottom animations, and equal distances do nothing. A fling on the overlay closes it.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (mTouchingView == tvContent) {
            float x = e1.getX() - e2.getX();
            float y = e1.getY() - e2.getY();
            if (Math.abs(x) > Math.abs(y)) {
                if (x > 20) { // 左滑
                    nextPage(mAnimationLeft);
                } else if (x < -10) { // 右滑
                    prePage(mAnimationRight);
                }
            } else if (Math.abs(x) < Math.abs(y)) {
                if (y > 20) { // 上滑
                    nextPage(mAnimationTop);
                } else if (y < -10) { // 下滑
                    prePage(mAnimationBottom);
                }
            }
        } else if (mTouchingView == rlOp) {
            isShowSettingView = false;
            rlOp.setVisibility(View.GONE);
            MethodsUtil.setSystemUiVisibility(mActivityFrame,true);
        }
        return false;
    }

    /**
     * Clock shown in the bottom bar as 24-hour hours and minutes.
     */
    private void updateTime() {
        String time = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "HH:mm");
        tvBottomTime.setText(time);
    }

    /**
     * Paging is allowed only while content is loaded, an ad is showing or the content request
     * failed. The animation runs only if the manager reports a next page, and it defaults to the
     * top or left slide depending on the setting. It starts before the manager moves, so the
     * snapshot holds the old page. The manager is asked to move even when no next page is
     * reported.
     */
    private void nextPage(Animation animation) {
        if (OnlineReadContentManager.getInstance().getReadState() != OnlineReadContentManager.ReadState.LOAD_CHAPTER_CONTENT_SUCCESS
                && OnlineReadContentManager.getInstance().getReadState() != OnlineReadContentManager.ReadState.SHOW_AD
                && OnlineReadContentManager.getInstance().getReadState() != OnlineReadContentManager.ReadState.GET_CHAPTER_CONTENT_FAILED) {
            return;
        }
        if (OnlineReadContentManager.getInstance().canPageNext()) {
            //开始翻页动画
            if (BusinessUtil.isPageAnimation()) {
                if (animation == null) {
                    if (BusinessUtil.isPageAnimationTop()) {
                        animation = mAnimationTop;
                    } else {
                        animation = mAnimationLeft;
                    }
                }
                pageAnimation(animation);
            }
        }
        PlayerEngineManager.getInstance().stopSpeak(true);
        OnlineReadContentManager.getInstance().nextPage(true,false);
    }

    /**
     * Mirror of nextPage, using canPageUp and defaulting to the bottom or right slide.
     */
    private void prePage(Animation animation) {
        if (OnlineReadContentManager.getInstance().getReadState() != OnlineReadContentManager.ReadState.LOAD_CHAPTER_CONTENT_SUCCESS
                && OnlineReadContentManager.getInstance().getReadState() != OnlineReadContentManager.ReadState.SHOW_AD
                && OnlineReadContentManager.getInstance().getReadState() != OnlineReadContentManager.ReadState.GET_CHAPTER_CONTENT_FAILED) {
            return;
        }
        if (OnlineReadContentManager.getInstance().canPageUp()) {
            //开始翻页动画
            if (BusinessUtil.isPageAnimation()) {
                if (animation == null) {
                    if (BusinessUtil.isPageAnimationTop()) {
                        animation = mAnimationBottom;
                    } else {
                        animation = mAnimationRight;
                    }
                }
                pageAnimation(animation);
            }
        }
        PlayerEngineManager.getInstance().stopSpeak(true);
        OnlineReadContentManager.getInstance().prePage(true,false);
    }

    /**
     * Stores and shows the new size, then applies it to all three text views. The posted job runs
     * after the current work, re-attaches the text view, measures lines again and re-paginates
     * from the current start offset, so the same text stays on screen.
     */
    private void resetFontSize(int fontSize) {
        BusinessUtil.setFontSize(fontSize);
        tvFontSize.setText("" + fontSize);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) BusinessUtil.getFontSize());
        tvCalLineHeight.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) BusinessUtil.getFontSize());
        tvContentTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) BusinessUtil.getFontSize());
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                OnlineReadContentManager.getInstance().setTextView(tvContent);
                calLineHeight();
                int resumeStartPos = OnlineReadContentManager.getInstance().getCurPostionBeg();
                OnlineReadContentManager.getInstance().curPage(resumeStartPos,true);
            }
        });
    }

    /**
     * Same re-pagination path as resetFontSize, for the line spacing.
     */
    private void resetLineSpacing(int lineSpacing) {
        BusinessUtil.setLineSpacing(lineSpacing);
        tvLineSpacing.setText("" + lineSpacing);
        tvContent.setLineSpacing(MethodsUtil.getScreenDensity() * BusinessUtil.getLineSpacing(), 1);
        tvCalLineHeight.setLineSpacing(MethodsUtil.getScreenDensity() * BusinessUtil.getLineSpacing(), 1);
        tvContentTemp.setLineSpacing(MethodsUtil.getScreenDensity() * BusinessUtil.getLineSpacing(), 1);
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                OnlineReadContentManager.getInstance().setTextView(tvContent);
                calLineHeight();
                int resumeStartPos = OnlineReadContentManager.getInstance().getCurPostionBeg();
                OnlineReadContentManager.getInstance().curPage(resumeStartPos,true);
            }
        });
    }

    /**
     * Sets or clears FLAG_FULLSCREEN on the window. The page is re-paginated afterwards because
     * the usable height changes.
     */
    public void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
        }
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                OnlineReadContentManager.getInstance().setTextView(tvContent);
                calLineHeight();
                int resumeStartPos = OnlineReadContentManager.getInstance().getCurPostionBeg();
                OnlineReadContentManager.getInstance().curPage(resumeStartPos,true);
            }
        });
    }

    /**
     * The top margin is 60 dp for books whose source is 2 and 80 dp otherwise, with a 75 dp bottom
     * margin. When hidden it is 10 dp top and 30 dp bottom, so at density 3 the top is 180 or 240
     * px. Both text views share the same params object.
     */
    private void setNotHideOp(boolean isNotHideOp) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvContent.getLayoutParams();
        if (isNotHideOp) {
            if (mBook.getFrom() == 2) {
                params.topMargin = (int) (MethodsUtil.getScreenDensity() * 60);
            } else {
                params.topMargin = (int) (MethodsUtil.getScreenDensity() * 80);
            }
            params.bottomMargin = (int) (MethodsUtil.getScreenDensity() * 75);
        } else {
            params.topMargin = (int) (MethodsUtil.getScreenDensity() * 10);
            params.bottomMargin = (int) (MethodsUtil.getScreenDensity() * 30);
        }
        tvContent.setLayoutParams(params);
        tvContentTemp.setLayoutParams(params);
        if (isNotHideOp) {
            rlOp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same margins as setNotHideOp, but it also re-paginates from the current offset. It shows the
     * overlay only when it is not already visible.
     */
    private void changeNotHideOp(boolean isNotHideOp) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvContent.getLayoutParams();
        if (isNotHideOp) {
            if (mBook.getFrom() == 2) {
                params.topMargin = (int) (MethodsUtil.getScreenDensity() * 60);
            } else {
                params.topMargin = (int) (MethodsUtil.getScreenDensity() * 80);
            }
            params.bottomMargin = (int) (MethodsUtil.getScreenDensity() * 75);
        } else {
            params.topMargin = (int) (MethodsUtil.getScreenDensity() * 10);
            params.bottomMargin = (int) (MethodsUtil.getScreenDensity() * 30);
        }
        tvContent.setLayoutParams(params);
        tvContentTemp.setLayoutParams(params);
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                OnlineReadContentManager.getInstance().setTextView(tvContent);
                calLineHeight();
                int resumeStartPos = OnlineReadContentManager.getInstance().getCurPostionBeg();
                OnlineReadContentManager.getInstance().curPage(resumeStartPos,true);
            }
        });
        if (isNotHideOp) {
            if (rlOp.getVisibility() == View.VISIBLE) {
                return;
            }
            rlOp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCloseChapterPlayOver() {

    }

    /**
     * Lists six tap behaviours; the position tapped is stored directly as the page mode that
     * onSingleTapUp branches on. The speaker list adapter renders the rows, and the stored mode
     * marks the current row. The dialog is the screen width minus 40 dp.
     */
    private void showPageModeDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_select_page_mode, null);
        int dialogWidth = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(view, params);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        ArrayList<ModelFunction> spkers = new ArrayList<>();
        ModelFunction model = new ModelFunction();
        model.setName("点击屏幕中上部翻页,点击屏幕底部弹出操作菜单");
        spkers.add(model);
        model = new ModelFunction();
        model.setName("点击屏幕中下部翻页,点击屏幕顶部弹出操作菜单");
        spkers.add(model);
        model = new ModelFunction();
        model.setName("点击屏幕顶部上一页,点击屏幕中间弹出操作菜单,点击屏幕底部下一页");
        spkers.add(model);
        model = new ModelFunction();
        model.setName("点击屏幕全部用于翻页,仅点击底部章节名弹出操作菜单");
        spkers.add(model);
        model = new ModelFunction();
        model.setName("点击屏幕不翻页,全部用于弹出操作菜单");
        spkers.add(model);
        model = new ModelFunction();
        model.setName("点击屏幕不翻页,也不弹出操作菜单,仅左右滑动翻页和点击底部章节名弹出操作菜单");
        spkers.add(model);
        AdapterSpeakerList adapterSpeakerList = new AdapterSpeakerList(spkers, mActivityFrame);
        adapterSpeakerList.setCurSpeaker(spkers.get(BusinessUtil.getPageMode()));
        listView.setAdapter(adapterSpeakerList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                BusinessUtil.setPageMode(position);
            }
        });
        dialog.show();
    }

    /**
     * Shows the reading guide once. The flag is saved before the dialog opens, so it never appears
     * again even if the dialog is dismissed in an unusual way. A tap on the image closes it.
     */
    private void showUsePrompt() {
        if (PreferencesUtil.getInstance(mActivityFrame).getBoolean("showUsePrompt")) {
            return;
        }
        PreferencesUtil.getInstance(mActivityFrame).putBoolean("showUsePrompt", true);
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View layout = mActivityFrame.getLayoutInflater().inflate(R.layout.view_dialog_read_guide, null);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(MethodsUtil.getScreenWidth(), MethodsUtil.getScreenHeight()));
        dialog.setCanceledOnTouchOutside(true);
        ImageView ivImage = (ImageView) layout.findViewById(R.id.ivImage);
        ivImage.setImageResource(R.drawable.guide);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The single place that draws read states from the manager. Each case hides the views that do
     * not belong to it, because views keep their visibility from the previous state.
     */
    @Override
    public void readStateChanged(OnlineReadContentManager.ReadState state) {
        switch (state) {
            case GET_CHAPTER_LIST:
                tvContent.setText("\n正在获取目录信息...");
                rlError.setVisibility(View.GONE);
                llReward.setVisibility(View.GONE);
                llAd.setVisibility(View.GONE);
                break;
            case GET_CHAPTER_LIST_FAILED:
                // The book name is shown in title marks. Every error child is hidden so that only
                // the retry text remains.
                String text = "《" + OnlineReadContentManager.getInstance().getCurBook().getBookName() + "》";
                tvContent.setText(text);
                rlError.setVisibility(View.VISIBLE);
                for (int i = 0; i < rlError.getChildCount(); i++) {
                    rlError.getChildAt(i).setVisibility(View.GONE);
                }
                tvErrorMsg.setVisibility(View.VISIBLE);
                text = OnlineReadContentManager.getInstance().getChapterContentError().getPrompt() + "，点击重试";
                tvErrorMsg.setText(text);
                llReward.setVisibility(View.GONE);
                llAd.setVisibility(View.GONE);
                return;
            case GET_CHAPTER_CONTENT:
                tvContent.setText("\n正在获取数据...");
                rlError.setVisibility(View.GONE);
                llReward.setVisibility(View.GONE);
                llAd.setVisibility(View.GONE);
                return;
            case GET_CHAPTER_CONTENT_FAILED:
                // The chapter name fills the page and the bottom bar, behind the error panel.
                text = OnlineReadContentManager.getInstance().getCurChapter().getChapter_name();
                tvContent.setText(text);
                tvBottomChapterName.setText(text);
                rlError.setVisibility(View.VISIBLE);
                tvErrorMsg.setVisibility(View.VISIBLE);
                ModelChapterContentError errorModel = OnlineReadContentManager.getInstance().getChapterContentError();
                String errorCode = errorModel.getErrorCode();
                // With no error code, the failure is a plain retryable error: all children are
                // hidden and only the retry text is shown.
                if (errorCode == null) {
                    for (int i = 0; i < rlError.getChildCount(); i++) {
                        rlError.getChildAt(i).setVisibility(View.GONE);
                    }
                    tvErrorMsg.setVisibility(View.VISIBLE);
                    text = OnlineReadContentManager.getInstance().getChapterContentError().getPrompt() + "，点击重试";
                    tvErrorMsg.setText(text);
                } else {
                    for (int i = 0; i < rlError.getChildCount(); i++) {
                        rlError.getChildAt(i).setVisibility(View.GONE);
                    }
                    // Code "5" shows only the login button. Any other code shows the purchase
                    // panel.
                    if (errorCode.equals("5")) {
                        btnLogin.setVisibility(View.VISIBLE);
                    } else {
                        btnBuyCoin.setText("充值阅币，帐户余额："+errorModel.getLeftCoin()+"阅币");
                        // The ad unlock appears only when the error allows ad-free reading and the
                        // app is not in audit mode. The free mode button additionally needs the
                        // "mfmode" config value to be "1".
                        if ((errorModel.getAdFree() == 1)&&!GlobalManager.getInstance().isAppAudit()) {
                            btnFreeCoin.setVisibility(View.VISIBLE);
                            if(OnlineConfigManager.getConfigParams(MyApp.mInstance,"mfmode").equals("1")){
                                btnFreeStyle.setVisibility(View.VISIBLE);
                            }
                        }
                        // The recharge button appears only for codes "3" and "1".
                        if(errorCode.equals("3") || errorCode.equals("1")){
                            btnBuyCoin.setVisibility(View.VISIBLE);
                        }else{
                            btnBuyCoin.setVisibility(View.GONE);
                        }

                        llBuyChapter.setVisibility(View.VISIBLE);
                        String wholeBookPrice=null;
                        // Whole-book purchase is hidden when no price is given or the price is
                        // "0". Otherwise the list price is shown struck, and a VIP user sees the
                        // VIP price while others see the discount price.
                        if(errorModel.getWholeBookPrice()==null||errorModel.getWholeBookPrice().equals("0")){
                            llBuyWhole.setVisibility(View.GONE);
                        }else{
                            llBuyWhole.setVisibility(View.VISIBLE);
                            tvOldWholePrice.setText("/" + errorModel.getWholeBookPrice() + "阅币");
                            if (errorModel.getIsVip() != null && errorModel.getIsVip().equals("true")) {
                                tvWholePrice.setText(errorModel.getWholeBookVipPrice() + "阅币");
                                wholeBookPrice=errorModel.getWholeBookVipPrice();
                            } else {
                                tvWholePrice.setText(errorModel.getWholeBookDiscountPrice() + "阅币");
                                wholeBookPrice=errorModel.getWholeBookDiscountPrice();
                            }
                        }

                        String coins=null;
                        // Chapter price: a VIP-free book shows the plain price with no struck
                        // original, a VIP user sees the VIP price next to the struck list price,
                        // and everyone else sees the plain price.
                        if(errorModel.getVipFree().equals("1")){
                            tvChapterPrice.setText(errorModel.getPrice() + "阅币");
                            coins=errorModel.getPrice();
                            flOldPrice.setVisibility(View.GONE);
                            btnBuyVip.setText("开通读书会员，本书免费读");
                        }else if (errorModel.getIsVip() != null && errorModel.getIsVip().equals("true")) {
                            tvChapterPrice.setText(errorModel.getVipPrice() + "阅币");
                            coins=errorModel.getVipPrice();
                            flOldPrice.setVisibility(View.VISIBLE);
                            tvOldPrice.setText("/" + errorModel.getPrice() + "阅币");
                            btnBuyVip.setText("开通读书会员，再享8折优惠");
                        }else{
                            tvChapterPrice.setText(errorModel.getPrice() + "阅币");
                            coins=errorModel.getPrice();
                            flOldPrice.setVisibility(View.GONE);
                            btnBuyVip.setText("开通读书会员，再享8折优惠");
                        }

                        if(errorModel.getIsVip() != null && errorModel.getIsVip().equals("true")){
                            tvPrompt.setText("已进入收费章节\n作者码字辛苦 谢谢支持");
                        }else if(errorModel.getVipFree().equals("1")){
                            tvPrompt.setText("已进入收费章节\n作者码字辛苦 谢谢支持");
                        }else{
                            tvPrompt.setText("已进入收费章节\n作者码字辛苦 谢谢支持");
                        }
                        tvPrompt.setVisibility(View.VISIBLE);
                        tvAutoBuy.setVisibility(View.VISIBLE);
                        // The per-thousand-words price comes from online config and falls back to
                        // 4 when the value is empty.
                        String chapterPrice = OnlineConfigManager.getConfigParams(MyApp.mInstance, "chapterPrice");
                        if(chapterPrice.length()==0){
                            chapterPrice="4";
                        }
                        tvAutoBuy.setText("自动购买下一章,每千字"+chapterPrice+"阅币");
                        boolean isAutoBuy = BusinessUtil.isAutoBuy(mBook.getBookId());
                        tvAutoBuy.setSelected(isAutoBuy);

                        // Backgrounds are reset to the enabled style first, so a disabled look
                        // from an earlier render does not stick.
                        llBuyChapter.setBackgroundResource(R.drawable.bg_pop_recommend_read);
                        llBuyWhole.setBackgroundResource(R.drawable.bg_pop_recommend_read);

                        // Prices and balance are strings parsed as doubles. A balance of "30"
                        // against a price of "45" gives the disabled background; the view still
                        // responds to taps.
                        if(coins!=null&&errorModel.getLeftCoin()!=null&&Double.valueOf(errorModel.getLeftCoin())<Double.valueOf(coins)){
                            llBuyChapter.setBackgroundResource(R.drawable.bg_pop_recommend_read_disable);
                        }
                        if(wholeBookPrice!=null&&errorModel.getLeftCoin()!=null&&Double.valueOf(errorModel.getLeftCoin())<Double.valueOf(wholeBookPrice)){
                            llBuyWhole.setBackgroundResource(R.drawable.bg_pop_recommend_read_disable);
                        }
                    }
                }
                llReward.setVisibility(View.GONE);
                llAd.setVisibility(View.GONE);
                return;
            case LOAD_CHAPTER_CONTENT:
                tvContent.setText("\n正在获取数据...");
                rlError.setVisibility(View.GONE);
                llReward.setVisibility(View.GONE);
                llAd.setVisibility(View.GONE);
                return;
            case LOAD_CHAPTER_CONTENT_SUCCESS:
                // Percent, chapter name and HTML page text are each set separately, and any
                // exception is only printed, so the states that follow still hide the error and ad
                // views.
                tvBottomPercent.setText(OnlineReadContentManager.getInstance().getChapterPercent());
                try {
                    tvBottomChapterName.setText(OnlineReadContentManager.getInstance().getCurChapter().getChapter_name());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    tvContent.setText(Html.fromHtml(OnlineReadContentManager.getInstance().getDisplayStr()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rlError.setVisibility(View.GONE);
                llAd.setVisibility(View.GONE);
                updateRewardLayout();
                break;
            // The page text is cleared and the ad container shown. The container's first child
            // must be a LinearLayout, and it is emptied here without anything being added.
            case SHOW_AD:
                tvBottomPercent.setText(OnlineReadContentManager.getInstance().getChapterPercent());
                try {
                    tvBottomChapterName.setText(OnlineReadContentManager.getInstance().getCurChapter().getChapter_name());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvContent.setText("");
                rlError.setVisibility(View.GONE);
                llReward.setVisibility(View.GONE);
                llAd.setVisibility(View.VISIBLE);
                LinearLayout view = (LinearLayout) llAd.getChildAt(0);
                view.removeAllViews();
                break;
        }
    }

    /**
     * While playing, the page is redrawn from the manager's display string and the pause button
     * replaces play; every other state shows play.
     */
    @Override
    public void playStateChanged(PlayerEngineManager.PlayState state) {
        if (state == PlayerEngineManager.PlayState.PLAYING) {
            try {
                tvContent.setText(Html.fromHtml(OnlineReadContentManager.getInstance().getDisplayStr()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvPause.setVisibility(View.VISIBLE);
            tvPlay.setVisibility(View.GONE);
        } else {
            tvPause.setVisibility(View.GONE);
            tvPlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only for books opened from the shelf and while the activity is live. Server details are
     * copied onto the manager's current book only if it is still this book. The copy is saved to
     * the database, and the chapter list is refreshed when the update time is newer.
     */
    private void updateBookInfo() {
        if(!fromBookShelf){
            return;
        }
        if (isFinishing()) {
            return;
        }
        HttpGetNovelDetailById.runTask(mBook.getBookId(), true, new HttpRequestBaseTask.OnHttpRequestListener<ModelBook>() {
            @Override
            public void responseSuccess(ModelBook model) {
                if (model == null || isFinishing()) {
                    return;
                }
                ModelBook curBook = OnlineReadContentManager.getInstance().getCurBook();
                if (curBook == null || curBook.getBookId() != mBook.getBookId()) {
                    return;
                }
                // mBook is swapped for the manager's object, so the fields below change the same
                // instance the manager reads from.
                mBook = curBook;
                mBook.setBookCover(model.getBookCover());
                mBook.setSigned(model.getSigned());
                mBook.setAverageScore(model.getAverageScore());
                mBook.setEnd(model.getEnd());
                mBook.setDisableComment(model.getDisableComment());
                mBook.setChapterCount(model.getChapterCount());
                mBook.setExt(model.getExt());
                mBook.setFrom(model.getFrom());
                mBook.setLastChapterName(model.getLastChapterName());
                mBook.setScoreCount(model.getScoreCount());
                mBook.setSize(model.getSize());
                mBook.setUpdateDate(model.getUpdateDate());
                // The old time is read before it is overwritten. An old value of 100 and a new
                // value of 200 trigger the chapter list refresh.
                long oldUpdateTime = mBook.getUpdateTime();
                mBook.setUpdateTime(model.getUpdateTime());
                mBook.setWordCount(model.getWordCount());
                BookDao.getInstance().updateBook(mBook);

                //如果发现更新时间较晚,获取目录
                if (mBook.getUpdateTime() > oldUpdateTime) {
                    updateChaptersInfo();
                }
            }

            @Override
            public void responseSuccess(ModelBook arg0, HttpRequestBaseTask<ModelBook> task) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object obj) {

            }

            @Override
            public void responseException(Exception e, Object obj) {

            }
        });
    }

    private void updateChaptersInfo() {
        OnlineReadContentManager.getInstance().updateChapterList();
    }

    /**
     * The reward panel is kept hidden after each successful load.
     */
    private void updateRewardLayout() {
        llReward.setVisibility(View.GONE);
    }

    /**
     * Resets the clock icon when the countdown ends; setValuesForViews2 sets the enabled icon
     * while the timer runs.
     */
    @Override
    public void onTimerChange(long leftTime) {
        if (leftTime <= 0) {
            tvTimer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.player_icon_clock, 0, 0);
        }
    }

    /**
     * Shows the overlay copy and starts its slide, then copies the current page and bottom-bar
     * texts into it. The caller runs this before the manager changes the page, so the copy holds
     * the old content. The copy is hidden when the animation ends.
     */
    private void pageAnimation(Animation animation) {
        flPageTemp.setVisibility(View.VISIBLE);
        flPageTemp.startAnimation(animation);
        tvContentTemp.setText(tvContent.getText());
        tvBottomChapterNameTemp.setText(tvBottomChapterName.getText());
        tvBottomPercentTemp.setText(tvBottomPercent.getText());
        tvBottomTimeTemp.setText(tvBottomTime.getText());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flPageTemp.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * After a login completes, the manager's current chapter is reloaded so content the new
     * account may open is fetched again.
     */
    @Override
    public void bindSuccess() {
        if (isFinishing()) {
            return;
        }
        ModelBook curBook = OnlineReadContentManager.getInstance().getCurBook();
        ModelOnlineChapter chapter=OnlineReadContentManager.getInstance().getCurChapter();
        OnlineReadContentManager.getInstance().startReadBook(curBook, chapter);
    }

    /**
     * The coin screen needs a logged-in user; otherwise login is prompted.
     */
    private void showEarnCoinDialog() {
        if (AccountManager.getInstance().getUserInfo() == null) {
            AccountManager.promptLogin(mActivityFrame);
            return;
        }
        startActivity(new Intent(mActivityFrame, ActivityMyCoin.class));
    }

    /**
     * Measures the real height of a rendered line. The sample gets four lines fewer than
     * tvContent's height divided by its line height, joined by line breaks with none after the
     * last. After 500 ms of layout, the measured height is divided by the line count and rounded
     * up. For example, 1800 px at 60 px per line gives 26 sample lines, and a height of 1570 gives
     * 60 remainder 10, so 61 is stored. Nothing is stored when the count is zero or less.
     */
    private void calLineHeight(){
        int lineCount = tvContent.getHeight() / tvContent.getLineHeight();
        final int lineCountTemp=lineCount-4;
        String test="";
        for(int i=0;i<lineCountTemp;i++){
            test+="测试行高 test";
            if(i<lineCount-5){
                test+="\n";
            }
        }
        tvCalLineHeight.setText(test);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(lineCountTemp<=0){
                    return;
                }
                int calLineHeight = tvCalLineHeight.getHeight() / lineCountTemp;
                if(tvCalLineHeight.getHeight() % lineCountTemp !=0){
                    calLineHeight+=1;
                }
                // The stored value is what the manager's updateLineCount is asked to use next.
                PreferencesUtil.getInstance(MyApp.mInstance).putInt("calLineHeight", calLineHeight);
                OnlineReadContentManager.getInstance().updateLineCount();
            }
        },500);
    }

    private void shareBook() {
    }
}
