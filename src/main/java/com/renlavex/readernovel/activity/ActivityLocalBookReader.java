/*
 * Runs the reader screen for a local text book by handing tvContent to the shared
 * LocalReadContentMananger singleton and drawing the HTML page string that manager builds. Taps,
 * flings and volume keys become its nextPage, prePage and curPage calls, and the seek bar, percent
 * dialog and chapter menu move the read position. The manager, PlayerEngineManager and
 * TimerCloseManger report back through readStateChanged, playStateChanged and onTimerChange, which
 * are registered in setListeners and removed in onDestroy. Font size, line spacing, full screen
 * and bottom-banner changes all end the same way: hand tvContent back to the manager, re-measure
 * line height with calLineHeight, then re-page at the current start offset. initOver posts the
 * runnables built in initValues, checks storage access, and then either attaches to a book the
 * manager already holds or starts the new one after a 500 ms delay.
 */
package com.renlavex.readernovel.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterSpeakerList;
import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.readernovel.db.BookCharsetDao;
import com.renlavex.readernovel.db.ChapterDao;
import com.renlavex.readernovel.manager.AnalyseBookChapterManager;
import com.renlavex.readernovel.manager.LocalReadContentMananger;
import com.renlavex.readernovel.manager.OnlineReadContentManager;
import com.renlavex.readernovel.manager.PlayerEngineManager;
import com.renlavex.readernovel.manager.TimerCloseManger;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.model.ModelChapter;
import com.renlavex.txtreader.model.ModelFunction;
import com.renlavex.txtreader.model.ModelReadMode;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityAddNote;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.activity.ActivitySetBgMusic;
import com.renlavex.txtreader.activity.ActivitySetPolyphone;
import com.renlavex.txtreader.activity.ActivitySetTts;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.jj.CpKpAdManager;
import com.renlavex.txtreader.jj.FlowReaderAdManager;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.model.ModelPermission;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.NotchUtil;
import com.renlavex.txtreader.util.PackageUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *小说阅读主界面
 */

public class ActivityLocalBookReader extends ActivityFrame implements
		LocalReadContentMananger.OnLocalBookReadStateListener, TimerCloseManger.OnTimerChange,
		GestureDetector.OnGestureListener, View.OnTouchListener {

	/**
	 * Intent extra keys. BOOK carries the Serializable ModelBook into this screen and into the
	 * menu and comments screens. START_POS is read back from the chapter menu's result in
	 * onActivityResult.
	 */
	public static final String BOOK = "book";
	public static final String CHAPTER = "chapter";
	public static final String START_POS = "startPos";
	public static final String FROM_OUT_APP = "fromOutApp";

	/**
	 * flPage holds the live page. flPageTemp is an overlay copy that pageAnimation fills with the
	 * old page and slides out over the new one.
	 */
	private FrameLayout flPage;
	private FrameLayout flPageTemp;

	private TextView tvContent;
	/**
	 * calLineHeight fills this view with sample lines using the same size and spacing as
	 * tvContent. Its measured height divided by the line count gives the line height stored in
	 * preferences.
	 */
	private TextView tvCalLineHeight; //计算行高
	private TextView tvContentTemp;
	private Button btnNextPage;//下一页按钮
	private Button btnComment;//全本评论

	private View rlOp;
	private View llOp;
	private View llPercent;
	private View llHead;
	private View llSetting;
	private LinearLayout llBottom;

	private LinearLayout llReadMode;//阅读模式列表
	private TextView tvPlay;
	private TextView tvPause;
	private TextView tvVip;
	private TextView tvTimer;//定时关闭
	private TextView tvSetting;//样式设置
	private TextView tvMenu;//目录和书签
	private TextView tvBookMark;//书签
	private TextView tvNote;//笔记

	private Button btnFontDown;//字体缩小
	private Button btnFontAdd;//字体加大
	private TextView tvReadingHighlight;//正在朗读文字
	private TextView tvFontSize;

	private Button btnLineSpacingAdd; //增加行间距
	private Button btnLineSpacingDown; //降低行间距
	private TextView tvLineSpacing;

	private SeekBar sbSpeakSpeed;

	private SeekBar sbBrightness; //亮度
	private TextView tvSystemBright;
	private TextView tvAlwaysBright;

	private TextView tvAutoRead;
	private TextView tvLoopRead;
	private TextView tvFullScreen;
	private TextView tvVolumePage;
	private TextView tvPageAnimation;
	private TextView tvPageAnimationTop;
	private TextView tvNotHideOp;

	private Button btnSetEngine;

	private Button btnSetBgMusic;

	private Button btnSetSpeaker; //设置合成语音

	private Button btnPageMode; //翻页模式

	private Button btnPolyphone; //多音字

	private Button btnVip; //会员

	private ImageView ivBack;
	private TextView tvCurChapter; //当前章节

	private SeekBar sbProgress;

	private Button btnInputPercent;

	private ModelBook mBook;//当前要读取的书
	private GestureDetector mGestureDetector;

	private Animation mAnimationLeft;
	private Animation mAnimationRight;
	private Animation mAnimationTop;
	private Animation mAnimationBottom;

	/**
	 * These two flags tell onBackPressed which panel to close first. The flings and taps that hide
	 * rlOp clear both of them.
	 */
	private boolean isShowProgressView; //是否显示进度界面
	private boolean isShowSettingView; //是否显示设置界面

	private List<ModelReadMode> modes;

	/**
	 * Static handle to the open reader. It is set in initValues and cleared in onDestroy only
	 * while it still points at this instance, so a newer reader is not wiped by an older one
	 * closing.
	 */
	public static ActivityLocalBookReader instance;

	/**
	 * onTouch stores the view here before feeding the gesture detector, so onFling and
	 * onSingleTapUp know whether the gesture hit the page text or the menu overlay.
	 */
	private View mTouchingView; //正在被触摸的View

	/**
	 * Set in onPause and cleared in onResume. updateAd returns early while it is true, so the
	 * repeating ad runnable does nothing in the background.
	 */
	private boolean isActivityPause;//界面是否可见

	/**
	 * Each bottom-bar view has a Temp twin on the overlay page. pageAnimation copies the live text
	 * into the twins just before a page turn.
	 */
	private TextView tvBottomPercent; //底部百分比
	private TextView tvBottomPercentTemp; //底部百分比
	private TextView tvBottomTime; //底部阅读时间
	private TextView tvBottomTimeTemp; //底部阅读时间
	private TextView tvBottomBookName; //底部书名
	private TextView tvBottomBookNameTemp; //底部书名

	/**
	 * Request codes that onActivityResult switches on: chapter jump, custom reader colors, and
	 * highlight color.
	 */
	public static final int REQUEST_CODE_SELECT_CHAPTER = 17;
	public static final int REQUEST_CODE_READ_MODE = 18;
	public static final int REQUEST_CODE_HIGHLIGHT_COLOR = 19;

	/**
	 * Chapter list for this book, loaded from ChapterDao on first use in getCurChapter. While the
	 * list is still empty, the load is retried on every call.
	 */
	private List<ModelChapter> mChapters;

	/**
	 * Last bottom margin in pixels applied by updateContentMargin. The value 0 marks the first
	 * call, which only records the margin and does not re-page.
	 */
	private long lastContentBottom=0;

	/**
	 * Time of the last banner load that FlowReaderAdManager reported as shown. updateAd waits 60 s
	 * after it before loading another.
	 */
	private long lastBannerAdTime;

	/**
	 * Converts a 0–255 value into the window's 0–1 brightness fraction, so 128 gives about 0.502.
	 * Only this window is affected; the system setting is left as it is.
	 */
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
		activity.getWindow().setAttributes(lp);
	}

	//获取系统亮度
	public static int getSystemBrightness(Activity context) {
		// Reads the system brightness setting and falls back to 0 if the read throws.
		int systemBrightness = 0;
		ContentResolver contentResolver = context.getContentResolver();
		try {
			systemBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return systemBrightness;
	}

	/**
	 * Toggles FLAG_KEEP_SCREEN_ON on this window only, so the screen stays awake only while this
	 * reader is in front.
	 */
	public static void setAlwaysBright(Activity activity,boolean isAlwaysBright) {
		if (isAlwaysBright) {
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 防止休眠
		} else {
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 清除屏幕常亮
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets content draw into the display cutout and hides the system bars from the start. The
		// bars come back only when the menu overlay is opened.
		NotchUtil.setFullScreenWindowLayoutInDisplayCutout(getWindow());
		MethodsUtil.setSystemUiVisibility(this, true);
	}

	/**
	 * Shared by two flows. Android 11+ opens the all-files-access settings screen and returns
	 * through onActivityResult. Older versions use the runtime permission prompt, which returns
	 * through onRequestPermissionsResult.
	 */
	public static final int RC_PERMISSION = 1024;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_local_book_reader);
	}

	@Override
	protected void initValues() {
		// If the online reader still holds a book, its speech is stopped, a type 1 bookmark is
		// saved and its data is reset, so the online reader is idle while this screen drives the
		// player.
		if (OnlineReadContentManager.getInstance().getCurBook() != null) {
			PlayerEngineManager.getInstance().stopSpeak(true);
			OnlineReadContentManager.getInstance().saveBookMark(1);
			OnlineReadContentManager.getInstance().resetAllData();
		}
		mAnimationLeft = AnimationUtils.loadAnimation(mActivityFrame, R.anim.reader_slide_out_from_left);
		mAnimationRight = AnimationUtils.loadAnimation(mActivityFrame, R.anim.reader_slide_out_from_right);
		mAnimationTop = AnimationUtils.loadAnimation(mActivityFrame, R.anim.reader_slide_out_from_top);
		mAnimationBottom = AnimationUtils.loadAnimation(mActivityFrame, R.anim.reader_slide_out_from_bottom);

		// The activity itself is the gesture listener. onTouch feeds it events from tvContent and
		// rlOp.
		mGestureDetector = new GestureDetector(this);

		instance = this;
		// Falls back to the manager's current book when no book extra was passed, so the reader
		// can reopen whatever is already loaded.
		mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
		if (mBook == null) {
			mBook = LocalReadContentMananger.getInstance().getCurBook();
		}

		// Runs updateAd, then reschedules itself for 80 s later. The removeCallbacks just before
		// the repost keeps at most one queued copy, even though initOver also posts this runnable.
		mUpdateAdRunnable = new Runnable() {
			@Override
			public void run() {
				updateAd();
				mHandler.removeCallbacks(mUpdateAdRunnable);
				mHandler.postDelayed(this, 80000);//定时更新广告
			}
		};

		// Reschedules itself first, then refreshes the bottom clock every 60 s. It is not aligned
		// to minute boundaries, so the shown HH:mm can trail the real time by up to a minute.
		mTimeRunnable = new Runnable() {
			@Override
			public void run() {
				mHandler.postDelayed(this, 60000);//每分钟更新时间
				updateTime();
			}
		};
	}

	@Override
	protected void initViews() {
		flPage = this.findViewById(R.id.flPage);
		flPageTemp = this.findViewById(R.id.flPageTemp);

		tvContent = this.findViewById(R.id.tvContent);
		tvCalLineHeight=this.findViewById(R.id.tvCalLineHeight);
		tvContentTemp = this.findViewById(R.id.tvContentTemp);
		btnNextPage = this.findViewById(R.id.btnNextPage);
		btnComment = this.findViewById(R.id.btnComment);

		rlOp = this.findViewById(R.id.rlOp);
		llOp = this.findViewById(R.id.llOp);
		llPercent = this.findViewById(R.id.llPercent);
		llHead = this.findViewById(R.id.llHead);
		llSetting = this.findViewById(R.id.llSetting);

		llReadMode = this.findViewById(R.id.llReadMode);

		tvPlay = this.findViewById(R.id.tvPlay);
		tvPause = this.findViewById(R.id.tvPause);
		tvVip = this.findViewById(R.id.tvVip);
		tvTimer = this.findViewById(R.id.tvTimer);
		tvSetting = this.findViewById(R.id.tvSetting);
		tvMenu = this.findViewById(R.id.tvMenu);
		tvBookMark = this.findViewById(R.id.tvBookMark);
		tvNote = this.findViewById(R.id.tvNote);

		btnFontDown = this.findViewById(R.id.btnFontDown);
		btnFontAdd = this.findViewById(R.id.btnFontAdd);
		tvReadingHighlight = this.findViewById(R.id.tvReadingHighlight);
		tvFontSize = this.findViewById(R.id.tvFontSize);

		btnLineSpacingAdd = this.findViewById(R.id.btnLineSpacingAdd);
		btnLineSpacingDown = this.findViewById(R.id.btnLineSpacingDown);
		tvLineSpacing = this.findViewById(R.id.tvLineSpacing);

		sbSpeakSpeed = this.findViewById(R.id.sbSpeakSpeed);
		sbBrightness = this.findViewById(R.id.sbBrightness);
		tvSystemBright = this.findViewById(R.id.tvSystemBright);
		tvAlwaysBright = this.findViewById(R.id.tvAlwaysBright);

		tvAutoRead = this.findViewById(R.id.tvAutoRead);
		tvLoopRead = this.findViewById(R.id.tvLoopRead);
		tvFullScreen = this.findViewById(R.id.tvFullScreen);

		tvVolumePage = this.findViewById(R.id.tvVolumePage);
		tvPageAnimation = this.findViewById(R.id.tvPageAnimation);
		tvPageAnimationTop = this.findViewById(R.id.tvPageAnimationTop);

		tvNotHideOp = this.findViewById(R.id.tvNotHideOp);

		btnSetEngine = this.findViewById((R.id.btnSetEngine));
		btnSetBgMusic = this.findViewById((R.id.btnSetBgMusic));
		btnSetSpeaker = this.findViewById((R.id.btnSetSpeaker));
		btnPageMode = this.findViewById((R.id.btnPageMode));
		btnPolyphone = this.findViewById((R.id.btnPolyphone));
		btnVip = this.findViewById((R.id.btnVip));

		ivBack = this.findViewById(R.id.ivBack);
		sbProgress = this.findViewById(R.id.sbProgress);
		btnInputPercent = this.findViewById(R.id.btnInputPercent);

		tvCurChapter = this.findViewById(R.id.tvCurChapter);

		tvBottomPercent = this.findViewById(R.id.tvBottomPercent);
		tvBottomPercentTemp = this.findViewById(R.id.tvBottomPercentTemp);
		tvBottomTime = this.findViewById(R.id.tvBottomTime);
		tvBottomTimeTemp = this.findViewById(R.id.tvBottomTimeTemp);
		tvBottomBookName = this.findViewById(R.id.tvBottomBookName);
		tvBottomBookNameTemp = this.findViewById(R.id.tvBottomBookNameTemp);
		llBottom = this.findViewById(R.id.llBottom);
		// Called last because it adds icons into llReadMode and colors the page and bottom-bar
		// views found above.
		addReadMode();
	}

	/**
	 * Applies stored preferences to the page. Line spacing is stored in dp and multiplied by
	 * density, so 8 at density 3 adds 24 px per line. tvCalLineHeight gets the same size and
	 * spacing as tvContent so its measured height matches the real text.
	 */
	protected void setValuesForViews1() {
		tvTitle.setText(mBook.getBookName());
		tvBottomBookName.setText("《" + mBook.getBookName() + "》");
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, BusinessUtil.getFontSize());
		tvCalLineHeight.setTextSize(TypedValue.COMPLEX_UNIT_SP, BusinessUtil.getFontSize());
		tvContentTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, BusinessUtil.getFontSize());
		tvContent.setLineSpacing(BusinessUtil.getLineSpacing() * MethodsUtil.getScreenDensity(), 1f);
		tvCalLineHeight.setLineSpacing(BusinessUtil.getLineSpacing() * MethodsUtil.getScreenDensity(), 1f);
		tvContentTemp.setLineSpacing(BusinessUtil.getLineSpacing() * MethodsUtil.getScreenDensity(), 1f);
		tvFontSize.setText("" + BusinessUtil.getFontSize());
		tvContent.setText("\n正在加载数据,请稍候...");
		tvLineSpacing.setText("" + BusinessUtil.getLineSpacing());
		sbSpeakSpeed.setProgress(BusinessUtil.getSpeakSpeed());
		if (BusinessUtil.isAutoRead()) {
			tvAutoRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvAutoRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}
		if (BusinessUtil.isLoopRead()) {
			tvLoopRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvLoopRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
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
		if (BusinessUtil.isAlwaysBright()) {
			setAlwaysBright(mActivityFrame,true);
			tvAlwaysBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			setAlwaysBright(mActivityFrame,false);
			tvAlwaysBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}
	}

	/**
	 * Also called from onResume to pick up changes made on other screens, such as the close timer
	 * or brightness. A stored brightness of 0 means follow the system. The seek bar is offset by
	 * 10, so a stored 138 shows as progress 128.
	 */
	protected void setValuesForViews2() {
		updateTime();
		if (TimerCloseManger.getInstance(mActivityFrame).isRunning()) {
			tvTimer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.player_icon_clock_enable, 0, 0);
		} else {
			tvTimer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.player_icon_clock, 0, 0);
		}
		int brightness = GlobalManager.getInstance().getBrightness();
		if (brightness == 0) {
			brightness = getSystemBrightness(mActivityFrame);
			tvSystemBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			setBrightness(mActivityFrame, brightness);
			tvSystemBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}
		sbBrightness.setProgress(brightness - 10);
		updateContentMargin();
	}

	@Override
	protected void setValuesForViews() {
		// Views are filled only when the book file exists. Otherwise initOver shows a toast and
		// finishes, so there is nothing to set up.
		if (mBook != null && mBook.getDownloadPath() != null && FileUtil.isFileExist(mBook.getDownloadPath())) {
			if (mBook.isLocalBook()) {
				btnComment.setVisibility(View.GONE);
			} else {
				btnComment.setVisibility(View.VISIBLE);
			}
			setValuesForViews1();
			setValuesForViews2();
		}
	}

	@Override
	protected void setAdapters() {

	}

	@Override
	protected void setListeners() {
		// Both the page text and the menu overlay send touches to onTouch; mTouchingView tells the
		// gesture callbacks which one was hit.
		tvContent.setOnTouchListener(this);
		rlOp.setOnTouchListener(this);
		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityBookComments.class);
				intent.putExtra(BOOK, mBook);
				startActivity(intent);
			}
		});
		btnNextPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPage(null);
			}
		});
		tvPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: no TTS engine installed opens the engine prompt;
				// BusinessUtil.checkNBPhone returning true shows the real-name notice; otherwise
				// the manual-stop flag is cleared and the manager resumes speaking from its
				// current page.
				GlobalManager.getInstance().setPlayingSinglePrompt(false);
				if (!TtsManager.getInstance().isTtsInstalled(mActivityFrame)) {
					TtsManager.getInstance().promptSetEngine(mActivityFrame);
				} else {
					if (BusinessUtil.checkNBPhone(mActivityFrame)) {
						MethodsUtil.showLongToast("根据政策要求登录后绑定手机号进行实名认证才能朗读");
					} else {
						PlayerEngineManager.getInstance().setManualStop(false);
						LocalReadContentMananger.getInstance().resumeSpeak();
						CpKpAdManager.getInstance().loadAndShowCpAd();
					}
				}
			}
		});
		tvPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Background music and speech are stopped, then the manual-stop flag is set.
				// initOver sets the same flag when auto-read is off.
				GlobalManager.getInstance().releaseBgMusic();
				PlayerEngineManager.getInstance().stopSpeak(true);
				PlayerEngineManager.getInstance().setManualStop(true);
				CpKpAdManager.getInstance().loadAndShowCpAd();
			}
		});
		tvVip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessUtil.gotoVipCenter(mActivityFrame, 1);
			}
		});
		btnVip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessUtil.gotoVipCenter(mActivityFrame, 1);
			}
		});
		tvTimer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivityTimerClose.class));
			}
		});
		// This listener is replaced by the one set on btnRight further down, because a view keeps
		// only one click listener.
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityLocalBookMenu.class);
				intent.putExtra(BOOK, mBook);
				startActivityForResult(intent, REQUEST_CODE_SELECT_CHAPTER);
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches the overlay from the head menu to the settings panel and records it for
				// onBackPressed.
				isShowSettingView = true;
				isShowProgressView = false;
				llHead.setVisibility(View.GONE);
				llSetting.setVisibility(View.VISIBLE);
			}
		});

		sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The seek bar value is treated as parts per ten thousand of the whole buffer.
				// With bufLen 200000 and progress 2500, the jump target is offset 50000. The real
				// jump happens only when the finger lifts.
				int progress = seekBar.getProgress();
				int newPos = (int) (LocalReadContentMananger.getInstance().getBufLen() * (progress / 10000d));
				LocalReadContentMananger.getInstance().curPage(newPos, false);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar,
										  int progress,
										  boolean fromUser) {
				// While dragging, only the chapter label and bottom percent preview the target;
				// the page itself does not move.
				if (fromUser) {
					int newPos = (int) (LocalReadContentMananger.getInstance().getBufLen() * (progress / 10000d));
					updateProgressTextView(newPos);
					updateBottomPercent(newPos);
				}
			}
		});

		sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar,
										  int progress,
										  boolean fromUser) {
				if (fromUser) {
					// Seek bar progress plus 10 gives the brightness, so progress 0 still sets 10
					// of 255 (about 0.04) and the screen never goes fully dark. Any drag also
					// turns off the follow-system option.
					int brightness=progress + 10;
					setBrightness(mActivityFrame, brightness);
					GlobalManager.getInstance().setBrightness(brightness);
					tvSystemBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
			}
		});

		// This is the click listener btnRight keeps. It opens the progress panel and syncs the
		// seek bar, chapter label and bottom percent to the current page start.
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowSettingView = false;
				isShowProgressView = true;
				llPercent.setVisibility(View.VISIBLE);
				llHead.setVisibility(View.GONE);
				updateProgressBar();
				updateProgressTextView(LocalReadContentMananger.getInstance().getCurPostionBeg());
				updateBottomPercent(LocalReadContentMananger.getInstance().getCurPostionBeg());
			}
		});

		tvMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityLocalBookMenu.class);
				intent.putExtra(BOOK, mBook);
				startActivityForResult(intent, REQUEST_CODE_SELECT_CHAPTER);
			}
		});

		// These empty listeners make the panels clickable, so taps inside them are consumed by the
		// panel. The overlay's touch handler does not see those taps and does not hide the menu.
		llOp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		llPercent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		llSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		tvNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding a note requires a bound account. The note screen gets the raw text of the
				// current page and the percent shown in the bottom bar.
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
				} else {
					//添加笔记
					Intent intent = new Intent(mActivityFrame, ActivityAddNote.class);
					intent.putExtra("bookName", mBook.getBookName());
					intent.putExtra("bookContent", LocalReadContentMananger.getInstance().getRawStr());
					intent.putExtra("bookPercent", tvBottomPercent.getText().toString());
					startActivity(intent);
				}
			}
		});
		btnFontDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Font size moves in steps of 2 within 12–38. At 12, pressing down only disables
				// the button. At 36, pressing up gives 38, and the next press disables the up
				// button.
				int fontSize = BusinessUtil.getFontSize();
				if (fontSize <= 12) {
					btnFontDown.setEnabled(false);
				} else {
					fontSize -= 2;
					btnFontAdd.setEnabled(true);
					resetFontSize(fontSize);
				}
			}
		});
		btnFontAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int fontSize = BusinessUtil.getFontSize();
				if (fontSize >= 38) {
					btnFontAdd.setEnabled(false);
				} else {
					fontSize += 2;
					btnFontDown.setEnabled(true);
					resetFontSize(fontSize);
				}
			}
		});

		btnLineSpacingDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Line spacing moves in steps of 1 within 5–20 dp, with the same
				// disable-at-the-limit behavior as the font buttons.
				int lineSpacing = BusinessUtil.getLineSpacing();
				if (lineSpacing <= 5) {
					btnLineSpacingDown.setEnabled(false);
				} else {
					lineSpacing -= 1;
					btnLineSpacingAdd.setEnabled(true);
					resetLineSpacing(lineSpacing);
				}
			}
		});
		btnLineSpacingAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int lineSpacing = BusinessUtil.getLineSpacing();
				if (lineSpacing >= 20) {
					btnLineSpacingAdd.setEnabled(false);
				} else {
					lineSpacing += 1;
					btnLineSpacingDown.setEnabled(true);
					resetLineSpacing(lineSpacing);
				}
			}
		});
		sbSpeakSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Speech is stopped when the drag starts. The new speed is applied and speaking
				// resumes only when the finger lifts, so intermediate values are never spoken.
				TtsManager.getInstance().getTts().setSpeakSpeed(sbSpeakSpeed.getProgress());
				LocalReadContentMananger.getInstance().resumeSpeak();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				PlayerEngineManager.getInstance().stopSpeak(true);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar,
										  int progress,
										  boolean fromUser) {

			}
		});
		tvAutoRead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each checkbox toggle reads the stored flag, draws the opposite state and stores
				// the negated value. The icon is chosen from the old value, so true becomes
				// unselected.
				boolean orgAutoRead = BusinessUtil.isAutoRead();
				boolean newAutoRead = !orgAutoRead;
				if (!orgAutoRead) {
					tvAutoRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvAutoRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
				BusinessUtil.setAutoRead(newAutoRead);
			}
		});
		tvLoopRead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean orgLoopRead = BusinessUtil.isLoopRead();
				boolean newLoopRead = !orgLoopRead;
				if (!orgLoopRead) {
					tvLoopRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvLoopRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
				BusinessUtil.setLoopRead(newLoopRead);
			}
		});
		tvReadingHighlight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean orgReadingHighlight = BusinessUtil.isReadingHighlight();
				boolean newReadingHighlight = !orgReadingHighlight;
				if (!orgReadingHighlight) {
					tvReadingHighlight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvReadingHighlight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
				BusinessUtil.setReadingHighlight(newReadingHighlight);
				GlobalManager.getInstance().setReadingHighlight(newReadingHighlight);
				// The current page is re-rendered because the manager's display string depends on
				// the highlight setting.
				try {
					tvContent.setText(Html.fromHtml(LocalReadContentMananger.getInstance().getDisplayStr()));
				} catch (Exception e) {
					e.printStackTrace();
					MethodsUtil.showToast("未知错误");
				}
			}
		});
		btnSetSpeaker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay returns to the head menu before the speaker chooser opens, so
				// closing the chooser does not leave the settings panel showing.
				rlOp.setVisibility(View.VISIBLE);
				llHead.setVisibility(View.VISIBLE);
				llSetting.setVisibility(View.GONE);
				llOp.setVisibility(View.VISIBLE);
				TtsManager.getInstance().getTts().chooseSpeaker(mActivityFrame);
			}
		});
		tvSystemBright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between follow-system and manual brightness. A stored 0 means system:
				// the window override is removed. Leaving system mode applies the seek bar value
				// plus 10, so progress 90 gives 100.
				int brightness = GlobalManager.getInstance().getBrightness();
				if (brightness != 0) {
					WindowManager.LayoutParams lp = mActivityFrame.getWindow().getAttributes();
					lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
					mActivityFrame.getWindow().setAttributes(lp);
					GlobalManager.getInstance().setBrightness(0);
					tvSystemBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					brightness = sbBrightness.getProgress() + 10;
					GlobalManager.getInstance().setBrightness(brightness);
					setBrightness(mActivityFrame, brightness);
					tvSystemBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
			}
		});
		tvAlwaysBright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean orgAlwaysBright = BusinessUtil.isAlwaysBright();
				boolean newAlwaysBright = !orgAlwaysBright;
				BusinessUtil.setAlwaysBright(newAlwaysBright);
				setAlwaysBright(mActivityFrame,newAlwaysBright);
				if (!orgAlwaysBright) {
					tvAlwaysBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvAlwaysBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
			}
		});
		// The bottom bar always opens the full menu. Page modes 3 and 5 rely on it, because their
		// taps on the page do not show the menu.
		llBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlOp.setVisibility(View.VISIBLE);
				llHead.setVisibility(View.VISIBLE);
				llPercent.setVisibility(View.GONE);
				llSetting.setVisibility(View.GONE);
				llOp.setVisibility(View.VISIBLE);
				MethodsUtil.setSystemUiVisibility(mActivityFrame, false);
			}
		});
		tvFullScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new full-screen flag is stored, then applied through setFullScreen, which
				// also re-pages for the changed text height.
				boolean fullScreen = BusinessUtil.isFullScreen();
				boolean newFullScreen = !fullScreen;
				if (!fullScreen) {
					tvFullScreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvFullScreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
				BusinessUtil.setFullScreen(newFullScreen);
				setFullScreen(newFullScreen);
			}
		});
		btnPageMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPageModeDialog();
			}
		});
		btnInputPercent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInputPercentDialog();
			}
		});

		tvBookMark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The manager saves the bookmark as type 0. The online reader saves type 1 when
				// this screen opens.
				String prompt = "\n你是否要将当前页添加到书签?\n添加到书签后请点右上角目录进行查看\n";
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", prompt, "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								LocalReadContentMananger.getInstance().saveBookMark(0);
							}
						}, "取消", null, true);
			}
		});
		tvVolumePage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean orgVolumePage = BusinessUtil.isVolumePage();
				boolean newVolumePage = !orgVolumePage;
				if (!orgVolumePage) {
					tvVolumePage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvVolumePage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
				BusinessUtil.setVolumePage(newVolumePage);
			}
		});
		tvPageAnimation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean orgPageAnimation = BusinessUtil.isPageAnimation();
				boolean newPageAnimation = !orgPageAnimation;
				if (!orgPageAnimation) {
					tvPageAnimation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvPageAnimation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
				BusinessUtil.setPageAnimation(newPageAnimation);
			}
		});
		tvPageAnimationTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean orgPageAnimationTop = BusinessUtil.isPageAnimationTop();
				boolean newPageAnimationTop = !orgPageAnimationTop;
				if (!orgPageAnimationTop) {
					tvPageAnimationTop.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvPageAnimationTop.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
				BusinessUtil.setPageAnimationTop(newPageAnimationTop);
			}
		});
		findViewById(R.id.btnLightColor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mActivityFrame, ActivitySelfDefineHighlightColor.class),
						REQUEST_CODE_HIGHLIGHT_COLOR);
			}
		});
		btnSetBgMusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivitySetBgMusic.class);
				startActivity(intent);
			}
		});
		btnPolyphone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivitySetPolyphone.class));
			}
		});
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
		findViewById(R.id.btnCharset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectCharsetDialog();
			}
		});

		// Shows the file path of the book only when one is set.
		findViewById(R.id.btnPath).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBook != null && mBook.getDownloadPath() != null) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "文件路径", mBook.getDownloadPath(),
							"知道了", null, true);
				}
			}
		});

		findViewById(R.id.tvBottomBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tvBottomBackTemp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The same instance is removed from both listener lists in onDestroy. Leaving it
		// registered would keep callbacks reaching a destroyed screen.
		TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges().add(this);
		LocalReadContentMananger.getInstance().getListeners().add(this);
	}

	@Override
	public void onDestroy() {
		// Both self-reposting runnables must be removed here, or they keep running on the handler
		// after the activity is gone.
		mHandler.removeCallbacks(mTimeRunnable);
		mHandler.removeCallbacks(mUpdateAdRunnable);
		if (instance == this) {
			instance = null;
		}
		LocalReadContentMananger.getInstance().getListeners().remove(this);
		TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges().remove(this);
		super.onDestroy();
	}

	@Override
	protected void initOver() {
		// Re-entered from onActivityResult and onRequestPermissionsResult once storage access is
		// granted. The ad runnable is cleared before it is posted again, so only one copy stays
		// queued.
		BusinessUtil.checkBanNetwork();
		mHandler.removeCallbacks(mUpdateAdRunnable);
		mHandler.postDelayed(mUpdateAdRunnable, 2000);
		mHandler.post(mTimeRunnable);
		if (mBook == null || mBook.getDownloadPath() == null) {
			MethodsUtil.showToast("文件不存在,请阅读其它书籍或者重新导入文件");
			finish();
		} else {
			// Files inside ConstantsUtil.DOWNLOAD_BOOK_DIR need no extra permission. On SDK 30+
			// without all-files access, the settings screen opens and this method stops until
			// onActivityResult. Below 30, a false result from showPermissionPromptDialog stops
			// here until onRequestPermissionsResult.
			if (!mBook.getDownloadPath().startsWith(ConstantsUtil.DOWNLOAD_BOOK_DIR)) {
				if (BusinessUtil.getSdkInt() >= 30) {
					if (!Environment.isExternalStorageManager()) {
						Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
						Uri uri = Uri.parse("package:" + PackageUtil.getPackageName(mActivityFrame));
						intent.setData(uri);
						startActivityForResult(intent, RC_PERMISSION);
						return;
					}
				} else {
					List<ModelPermission> permissions = new ArrayList<>();
					ModelPermission model0 = new ModelPermission();
					model0.setTitle("存储权限");
					model0.setPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
					model0.setPrompt("读取文件需要此权限");
					permissions.add(model0);
					if (!BusinessUtil.showPermissionPromptDialog(mActivityFrame, permissions, RC_PERMISSION)) {
						return;
					}
				}
			}
			// An empty file is rejected the same way as a missing one, because there would be no
			// buffer to page.
			if (FileUtil.getFileSize(mBook.getDownloadPath()) == 0 || !FileUtil.isFileExist(mBook.getDownloadPath())) {
				MethodsUtil.showToast("文件为空或者文件不存在,请阅读其它书籍");
				finish();
			} else {
				// If the manager already holds this same book, the views are synced to its
				// existing read and play state, so reading and any speech continue without
				// restarting.
				if (LocalReadContentMananger.getInstance().getCurBook() != null &&
						LocalReadContentMananger.getInstance().getCurBook().getBookId() == mBook.getBookId()) {
					readStateChanged(LocalReadContentMananger.getInstance().getReadState());
					playStateChanged(PlayerEngineManager.getInstance().getPlayState());
				} else {
					//界面切换,延迟执行下,切换场景有卡顿
					PlayerEngineManager.getInstance().stopSpeak(false);
					mHandler.postDelayed(new Runnable() {//切换场景造成卡顿,延迟执行下
						@Override
						public void run() {
							// The manual-stop flag is set before reading starts. Without a TTS
							// engine, or with auto-read off, it is true. With auto-read on, audio
							// is paused and the flag cleared.
							if (!TtsManager.getInstance().isTtsInstalled(MyApp.mInstance)) {
								PlayerEngineManager.getInstance().setManualStop(true);
							} else {
								if (BusinessUtil.isAutoRead()) {
									AudioPlayerManager.getInstance().pause();
									PlayerEngineManager.getInstance().setManualStop(false);
								} else {
									PlayerEngineManager.getInstance().setManualStop(true);
								}
							}
							// The manager needs tvContent and a fresh line height before
							// startReadBook pages from the book's saved start position.
							LocalReadContentMananger.getInstance().setTextView(tvContent);
							calLineHeight();
							LocalReadContentMananger.getInstance().startReadBook(mBook, mBook.getStartPos());
						}
					}, 500);
					// Chapter analysis starts right away, while the delayed start is still
					// pending.
					AnalyseBookChapterManager.getInstance().analyseBook(mBook);
				}
				// Shown only once, as long as the file was opened.
				showUsePrompt();
			}
		}
	}

	@Override
	public void readStateChanged(LocalReadContentMananger.LocalBookReadState state) {
		// A successful load renders the HTML page and refreshes all progress views. LOADING shows
		// the wait text, and any other state clears the page.
		if (state == LocalReadContentMananger.LocalBookReadState.LOAD_SUCCESS) {
			try {
				tvContent.setText(Html.fromHtml(LocalReadContentMananger.getInstance().getDisplayStr()));
			} catch (Exception e) {
				e.printStackTrace();
				MethodsUtil.showToast("未知错误");
			}
			updateProgress();
		} else if (state == LocalReadContentMananger.LocalBookReadState.LOADING) {
			tvContent.setText("\n正在加载数据,请稍候...");
		} else {
			tvContent.setText("");
		}
	}

	//播放状态改变
	@Override
	public void playStateChanged(PlayerEngineManager.PlayState playState) {
		// The page is re-rendered when playback starts so the display string can reflect what is
		// being read. The play and pause buttons swap visibility on every state change.
		if (playState == PlayerEngineManager.PlayState.PLAYING) {
			try {
				tvContent.setText(Html.fromHtml(LocalReadContentMananger.getInstance().getDisplayStr()));
			} catch (Exception e) {
				e.printStackTrace();
				MethodsUtil.showToast("未知错误");
			}
			tvPause.setVisibility(View.VISIBLE);
			tvPlay.setVisibility(View.GONE);
		} else {
			tvPause.setVisibility(View.GONE);
			tvPlay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTimerChange(long millis) {
		// Only the end of the timer is handled: at 0 or below the clock icon returns to its idle
		// form. Tick updates are ignored here.
		if (millis <= 0) {
			tvTimer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.player_icon_clock, 0, 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Brightness, timer icon, clock and margins are refreshed first. The ad is updated only
		// when the manager's current book is this one.
		setValuesForViews2();
		isActivityPause = false;
		ModelBook book1 = LocalReadContentMananger.getInstance().getCurBook();
		if (mBook != null && book1 != null && mBook.getBookId() == book1.getBookId()) {
			updateAd();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isActivityPause=true;
	}

	//设置charset
	private void showSelectCharsetDialog() {
		// Lists fixed charset names. The id values are not read anywhere here; only the name is
		// stored.
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view1 = layoutInflater.inflate(R.layout.view_dialog_select_charset, null);
		int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(view1, layoutParams);
		ListView listView = view1.findViewById(R.id.listView);
		final ArrayList<ModelFunction> speakers = new ArrayList<>();

		ModelFunction speaker2 = new ModelFunction();
		speaker2.setName("GBK");
		speaker2.setId("1");
		speakers.add(speaker2);

		ModelFunction speaker3 = new ModelFunction();
		speaker3.setName("UTF-8");
		speaker3.setId("2");
		speakers.add(speaker3);

		ModelFunction speaker4 = new ModelFunction();
		speaker4.setName("UTF-16");
		speaker4.setId("3");
		speakers.add(speaker4);

		ModelFunction speaker5 = new ModelFunction();
		speaker5.setName("UTF-16LE");
		speaker5.setId("4");
		speakers.add(speaker5);

		ModelFunction speaker7 = new ModelFunction();
		speaker7.setName("ISO-8859-1");
		speaker7.setId("6");
		speakers.add(speaker7);

		ModelFunction speaker8 = new ModelFunction();
		speaker8.setName("US-ASCII");
		speaker8.setId("7");
		speakers.add(speaker8);

		final AdapterSpeakerList adapterSpeakerList = new AdapterSpeakerList(speakers, mActivityFrame);
		// The row is preselected only when the stored charset name matches one of the listed names
		// exactly. Otherwise nothing is selected.
		String charset = BookCharsetDao.getInstance().getCharset(mBook.getDownloadPath());
		for (ModelFunction speaker : speakers) {
			if (speaker.getName().equals(charset)) {
				adapterSpeakerList.setCurSpeaker(speaker);
				break;
			}
		}
		listView.setAdapter(adapterSpeakerList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
									View view,
									int position,
									long id) {
				adapterSpeakerList.setCurSpeaker(speakers.get(position));
				adapterSpeakerList.notifyDataSetChanged();
			}
		});
		Button rightButton = view1.findViewById(R.id.buttonTwo);

		Button leftButton = view1.findViewById(R.id.buttonOne);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm does nothing until a row is chosen. It then stores the charset for this
				// file path and restarts reading from offset 0, because old offsets may not fit
				// the new decoding.
				if (adapterSpeakerList.getCurSpeaker() == null) {
					return;
				}

				dialog.dismiss();
				BookCharsetDao.getInstance().updateCharset(mBook.getDownloadPath(),
						adapterSpeakerList.getCurSpeaker().getName());
				LocalReadContentMananger.getInstance().startReadBook(mBook, 0);
			}
		});
		dialog.show();
	}

	/**
	 * Only runs while the progress panel is visible. Position 50000 in a 200000-character buffer
	 * sets progress 2500.
	 */
	private void updateProgressBar() {
		if (llPercent.getVisibility() != View.VISIBLE) {
			return;
		}
		sbProgress.setProgress((int) (LocalReadContentMananger.getInstance().getCurPostionBeg() * (10000d /
				LocalReadContentMananger.getInstance().getBufLen())));

	}

	private void updateProgressTextView(int curPos) {
		if (llPercent.getVisibility() != View.VISIBLE) {
			return;
		}
		// Position 50000 of 200000 gives "25.00". The chapter name, if any, goes on the line above
		// the percent.
		double percent = curPos * (100d / LocalReadContentMananger.getInstance().getBufLen());
		String percentStr = String.format("%.2f", percent);
		ModelChapter chapter = getCurChapter(curPos);
		if (chapter != null) {
			tvCurChapter.setText(chapter.getChapterName().trim() + "\n" + percentStr + "%");
		} else {
			tvCurChapter.setText(percentStr + "%");
		}
	}

	/**
	 * Updates only the live bottom percent; the overlay copy is refreshed in pageAnimation.
	 */
	private void updateBottomPercent(int curPos) {
		double percent = curPos * (100d / LocalReadContentMananger.getInstance().getBufLen());
		String percentStr = String.format("%.2f", percent);
		tvBottomPercent.setText(percentStr + "%");
	}

	/**
	 * Chapters are treated as sorted by start offset. With starts 0, 1000 and 5000: position 3000
	 * falls in the second chapter, 6000 in the last, and position 50 returns null if the first
	 * chapter starts at 100.
	 */
	private ModelChapter getCurChapter(int curPos) {
		if (mChapters == null || mChapters.size() == 0) {
			mChapters = ChapterDao.getInstance().getBookChapters(mBook.getBookId());
		}
		if (mChapters == null || mChapters.size() == 0) {
			return null;
		}
		if (mChapters.size() > 0 &&
				curPos >= mChapters.get(mChapters.size() - 1).getStartPos()) {
			return mChapters.get(mChapters.size() - 1);
		}
		for (int i = 0; i < mChapters.size() - 1; i++) {
			if (curPos >= mChapters.get(i).getStartPos() && curPos < mChapters.get(i + 1).getStartPos()) {
				return mChapters.get(i);
			}
		}
		return null;
	}

	/**
	 * The early return keeps icons from being added twice to llReadMode.
	 */
	private void addReadMode() {
		if (modes != null)//防止重复添加
		{
			return;
		}
		modes = new ArrayList<>();
		// Mode 7, the custom color entry, is added first so it becomes child 0 of llReadMode.
		// onActivityResult selects child 0 after custom colors are saved.
		ModelReadMode model0 = new ModelReadMode();
		model0.setSettingIcon(R.drawable.commonsetting_bg_7);
		model0.setBgColor(BusinessUtil.getPlayerBgColor(7));
		model0.setTextColor(BusinessUtil.getPlayerTextColor(7));
		model0.setMode(7);
		modes.add(model0);

		ModelReadMode model = new ModelReadMode();
		model.setSettingIcon(R.drawable.commonsetting_bg_2);
		model.setBgColor(BusinessUtil.getPlayerBgColor(2));
		model.setTextColor(BusinessUtil.getPlayerTextColor(2));
		model.setMode(2);
		modes.add(model);

		ModelReadMode model1 = new ModelReadMode();
		model1.setSettingIcon(R.drawable.commonsetting_bg_0);
		model1.setBgColor(BusinessUtil.getPlayerBgColor(0));
		model1.setTextColor(BusinessUtil.getPlayerTextColor(0));
		model1.setMode(0);
		modes.add(model1);

		ModelReadMode model2 = new ModelReadMode();
		model2.setSettingIcon(R.drawable.commonsetting_bg_3);
		model2.setBgColor(BusinessUtil.getPlayerBgColor(3));
		model2.setTextColor(BusinessUtil.getPlayerTextColor(3));
		model2.setMode(3);
		modes.add(model2);

		ModelReadMode model3 = new ModelReadMode();
		model3.setSettingIcon(R.drawable.commonsetting_bg_6);
		model3.setBgColor(BusinessUtil.getPlayerBgColor(6));
		model3.setTextColor(BusinessUtil.getPlayerTextColor(6));
		model3.setMode(6);
		modes.add(model3);

		ModelReadMode model4 = new ModelReadMode();
		model4.setSettingIcon(R.drawable.commonsetting_bg_1);
		model4.setBgColor(BusinessUtil.getPlayerBgColor(1));
		model4.setTextColor(BusinessUtil.getPlayerTextColor(1));
		model4.setMode(1);
		modes.add(model4);

		ModelReadMode model5 = new ModelReadMode();
		model5.setSettingIcon(R.drawable.commonsetting_bg_4);
		model5.setBgColor(BusinessUtil.getPlayerBgColor(4));
		model5.setTextColor(BusinessUtil.getPlayerTextColor(4));
		model5.setMode(4);
		modes.add(model5);

		ModelReadMode model6 = new ModelReadMode();
		model6.setSettingIcon(R.drawable.commonsetting_bg_5);
		model6.setBgColor(BusinessUtil.getPlayerBgColor(5));
		model6.setTextColor(BusinessUtil.getPlayerTextColor(5));
		model6.setMode(5);
		modes.add(model6);

		// Icons are 40 dp square with a 10 dp right margin.
		int iconSize = (int) (40 * MethodsUtil.getScreenDensity());

		final int readMode = BusinessUtil.getReadMode();
		for (final ModelReadMode modelTemp : modes) {
			final ImageView imageView = new ImageView(mActivityFrame);
			imageView.setBackgroundResource(modelTemp.getSettingIcon());
			imageView.setImageResource(R.drawable.btn_read_mode_bg_selector);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
			layoutParams.rightMargin = (int) (10 * MethodsUtil.getScreenDensity());

			llReadMode.addView(imageView, layoutParams);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mode 7 opens the custom color screen without changing the selection here;
					// onActivityResult applies it when the result is OK. Other modes store the
					// mode, reselect the icon and recolor both page copies.
					if (modelTemp.getMode() == 7) {
						Intent intent = new Intent(mActivityFrame, ActivitySelfDefineReaderColor.class);
						startActivityForResult(intent, REQUEST_CODE_READ_MODE);
					} else {
						BusinessUtil.setReadMode(modelTemp.getMode());
						int count = llReadMode.getChildCount();
						for (int i = 0; i < count; i++) {
							llReadMode.getChildAt(i).setSelected(false);
						}
						v.setSelected(true);
						BusinessUtil.setReaderBg(flPage, flPageTemp);
						tvContent.setTextColor(modelTemp.getTextColor());
						tvContentTemp.setTextColor(modelTemp.getTextColor());
						tvBottomBookName.setTextColor(modelTemp.getTextColor());
						tvBottomBookNameTemp.setTextColor(modelTemp.getTextColor());
						tvBottomPercent.setTextColor(modelTemp.getTextColor());
						tvBottomPercentTemp.setTextColor(modelTemp.getTextColor());
						tvBottomTime.setTextColor(modelTemp.getTextColor());
						tvBottomTimeTemp.setTextColor(modelTemp.getTextColor());
					}
				}
			});
			// Selects and applies the stored read mode while the icons are built.
			if (modelTemp.getMode() == readMode) {
				BusinessUtil.setReaderBg(flPage, flPageTemp);
				tvContent.setTextColor(modelTemp.getTextColor());
				tvContentTemp.setTextColor(modelTemp.getTextColor());
				tvBottomBookName.setTextColor(modelTemp.getTextColor());
				tvBottomBookNameTemp.setTextColor(modelTemp.getTextColor());
				tvBottomPercent.setTextColor(modelTemp.getTextColor());
				tvBottomPercentTemp.setTextColor(modelTemp.getTextColor());
				tvBottomTime.setTextColor(modelTemp.getTextColor());
				tvBottomTimeTemp.setTextColor(modelTemp.getTextColor());
				imageView.setSelected(true);
			}
		}
		ViewGroup.LayoutParams p = llReadMode.getLayoutParams();
		// Each entry takes 50 dp (40 dp icon plus 10 dp margin), plus 60 dp extra. Eight modes
		// give 460 dp.
		p.width = (int) (50 * MethodsUtil.getScreenDensity()) * modes.size() + (int) (60 * MethodsUtil.getScreenDensity());
	}

	@Override
	public void onBackPressed() {
		// Back closes the open panel and overlay first and re-hides the system bars. Only when no
		// panel is open does it leave the reader.
		if (isShowProgressView) {
			isShowProgressView = false;
			llPercent.setVisibility(View.GONE);
			rlOp.setVisibility(View.GONE);
			MethodsUtil.setSystemUiVisibility(mActivityFrame, true);
		} else if (isShowSettingView) {
			isShowSettingView = false;
			llSetting.setVisibility(View.GONE);
			rlOp.setVisibility(View.GONE);
			MethodsUtil.setSystemUiVisibility(mActivityFrame, true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// When volume paging is on, the key-up is consumed too, so the key acts only as a page
		// turn.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (BusinessUtil.isVolumePage()) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu opens the overlay only when it is hidden. If the overlay is already shown, the key
		// falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (rlOp.getVisibility() == View.GONE) {
				rlOp.setVisibility(View.VISIBLE);
				llHead.setVisibility(View.VISIBLE);
				llPercent.setVisibility(View.GONE);
				llSetting.setVisibility(View.GONE);
				llOp.setVisibility(View.VISIBLE);
				MethodsUtil.setSystemUiVisibility(mActivityFrame, false);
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The gesture detector's result becomes the touch result, so onDown returning true keeps
		// the rest of the gesture coming to this view.
		mTouchingView = v;
		return mGestureDetector.onTouchEvent(event);
	}

	//滑屏监听
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The larger axis of movement wins. Moving left or up by more than 20 px turns forward,
		// and moving right or down by more than 10 px turns back. Equal distances on both axes do
		// nothing.
		if (mTouchingView == tvContent) {
			float xVelocityDistance = e1.getX() - e2.getX();//过滤意外操作记录
			float yVelocityDistance = e1.getY() - e2.getY();
			if (Math.abs(xVelocityDistance) > Math.abs(yVelocityDistance)) {
				if (xVelocityDistance > 20) {
					nextPage(mAnimationLeft);
				} else if (xVelocityDistance < -10) {
					prePage(mAnimationRight);
				}
			} else if (Math.abs(xVelocityDistance) < Math.abs(yVelocityDistance)) {
				if (yVelocityDistance > 20) {
					nextPage(mAnimationTop);
				} else if (yVelocityDistance < -10) {
					prePage(mAnimationBottom);
				}
			}
		} else if (mTouchingView == rlOp) {
			// A fling on the overlay outside its clickable panels hides the menu and the system
			// bars.
			isShowProgressView = false;
			isShowSettingView = false;
			rlOp.setVisibility(View.GONE);
			MethodsUtil.setSystemUiVisibility(mActivityFrame, true);
		}

		return false;
	}

	//单击
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap on the overlay outside its panels hides the menu instead of turning the page.
		if (mTouchingView == rlOp) {
			isShowProgressView = false;
			isShowSettingView = false;
			rlOp.setVisibility(View.GONE);
			MethodsUtil.setSystemUiVisibility(mActivityFrame, true);
			return false;
		}
		// Tap zones use fractions of tvContent's height. With height 1000: mode 0 opens the menu
		// below y 700 and turns forward elsewhere; mode 1 opens it above y 300; mode 2 goes back
		// above 300, forward below 700, and opens the menu between. Mode 5 has no branch, so taps
		// do nothing.
		int pageMode = BusinessUtil.getPageMode();
		if (pageMode == 0) {
			if (e.getY() > tvContent.getHeight() * 0.7) {
				rlOp.setVisibility(View.VISIBLE);
				llHead.setVisibility(View.VISIBLE);
				llPercent.setVisibility(View.GONE);
				llSetting.setVisibility(View.GONE);
				llOp.setVisibility(View.VISIBLE);
				MethodsUtil.setSystemUiVisibility(mActivityFrame, false);
			} else {
				nextPage(null);
			}
		} else if (pageMode == 1) {
			if (e.getY() < tvContent.getHeight() * 0.3) {
				rlOp.setVisibility(View.VISIBLE);
				llHead.setVisibility(View.VISIBLE);
				llPercent.setVisibility(View.GONE);
				llSetting.setVisibility(View.GONE);
				llOp.setVisibility(View.VISIBLE);
				MethodsUtil.setSystemUiVisibility(mActivityFrame, false);
			} else {
				nextPage(null);
			}
		} else if (pageMode == 2) {
			if (e.getY() < tvContent.getHeight() * 0.3) {
				prePage(null);
			} else if (e.getY() > tvContent.getHeight() * 0.7) {
				nextPage(null);
			} else {
				rlOp.setVisibility(View.VISIBLE);
				llHead.setVisibility(View.VISIBLE);
				llPercent.setVisibility(View.GONE);
				llSetting.setVisibility(View.GONE);
				llOp.setVisibility(View.VISIBLE);
				MethodsUtil.setSystemUiVisibility(mActivityFrame, false);
			}
		} else if (pageMode == 3) {
			nextPage(null);
		} else if (pageMode == 4) {
			rlOp.setVisibility(View.VISIBLE);
			llHead.setVisibility(View.VISIBLE);
			llPercent.setVisibility(View.GONE);
			llSetting.setVisibility(View.GONE);
			llOp.setVisibility(View.VISIBLE);
			MethodsUtil.setSystemUiVisibility(mActivityFrame, false);
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the gesture from its first event; otherwise the fling and tap
		// callbacks would not fire.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	private void updateTime() {
		// Updates only the live clock; the overlay copy is refreshed in pageAnimation.
		final String curTime = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "HH:mm");
		tvBottomTime.setText(curTime);
	}

	private void nextPage(Animation animation) {
		// Page turns are ignored until the book has loaded. The animation plays only when a next
		// page exists.
		if (LocalReadContentMananger.getInstance().getReadState() != LocalReadContentMananger.LocalBookReadState.LOAD_SUCCESS) {
			return;
		}
		if (LocalReadContentMananger.getInstance().canPageNext()) {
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
		// The manager's nextPage is called whether or not canPageNext is true, leaving the
		// end-of-book case to the manager.
		LocalReadContentMananger.getInstance().nextPage(true);
	}

	/**
	 * Mirror of nextPage for going back. The default animation is the bottom slide in top mode, or
	 * the right slide otherwise.
	 */
	private void prePage(Animation animation) {
		if (LocalReadContentMananger.getInstance().getReadState() != LocalReadContentMananger.LocalBookReadState.LOAD_SUCCESS) {
			return;
		}
		if (LocalReadContentMananger.getInstance().canPageUp()) {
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
		LocalReadContentMananger.getInstance().prePage(true);
	}

	//定位进度
	private void updateProgress() {
		// Bottom percent always updates. The seek bar and chapter label update only while the
		// progress panel is visible.
		updateBottomPercent(LocalReadContentMananger.getInstance().getCurPostionBeg());
		updateProgressBar();
		updateProgressTextView(LocalReadContentMananger.getInstance().getCurPostionBeg());
	}

	/**
	 * The new size is stored first, because the setters below read it back from BusinessUtil.
	 */
	private void resetFontSize(int fontSize)//重设字体大小
	{
		BusinessUtil.setFontSize(fontSize);
		tvFontSize.setText("" + fontSize);
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, BusinessUtil.getFontSize());
		tvCalLineHeight.setTextSize(TypedValue.COMPLEX_UNIT_SP, BusinessUtil.getFontSize());
		tvContentTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, BusinessUtil.getFontSize());
		// Posting waits for the next layout pass, so tvContent reports its height and line height
		// at the new size before the manager re-pages from the current start offset.
		tvContent.post(new Runnable() {
			@Override
			public void run() {
				LocalReadContentMananger.getInstance().setTextView(tvContent);
				calLineHeight();
				int position = LocalReadContentMananger.getInstance().getCurPostionBeg();
				LocalReadContentMananger.getInstance().curPage(position, true);
			}
		});
	}

	/**
	 * Same sequence as resetFontSize. The spacing in dp is multiplied by density, so 10 at density
	 * 2 adds 20 px.
	 */
	private void resetLineSpacing(int lineSpacing) {
		BusinessUtil.setLineSpacing(lineSpacing);
		tvLineSpacing.setText("" + lineSpacing);
		tvContent.setLineSpacing(BusinessUtil.getLineSpacing() * MethodsUtil.getScreenDensity(), 1f);
		tvCalLineHeight.setLineSpacing(BusinessUtil.getLineSpacing() * MethodsUtil.getScreenDensity(), 1f);
		tvContentTemp.setLineSpacing(BusinessUtil.getLineSpacing() * MethodsUtil.getScreenDensity(), 1f);
		tvContent.post(new Runnable() {
			@Override
			public void run() {
				LocalReadContentMananger.getInstance().setTextView(tvContent);
				calLineHeight();
				int position = LocalReadContentMananger.getInstance().getCurPostionBeg();
				LocalReadContentMananger.getInstance().curPage(position, true);
			}
		});
	}

	/**
	 * Showing or hiding the status bar changes the page height, so the manager gets tvContent
	 * again and re-pages after layout.
	 */
	public void setFullScreen(boolean isFull) {
		if (isFull) {
			//取消状态栏
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
		} else {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
		}

		tvContent.post(new Runnable() {
			@Override
			public void run() {
				LocalReadContentMananger.getInstance().setTextView(tvContent);
				calLineHeight();
				int position = LocalReadContentMananger.getInstance().getCurPostionBeg();
				LocalReadContentMananger.getInstance().curPage(position, true);
			}
		});
	}

	//设置不隐藏菜单
	private void setNotHideOp(boolean notHideOp) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tvContent.getLayoutParams();
		if (notHideOp) {
			layoutParams.topMargin = (int) (60 * MethodsUtil.getScreenDensity());
			layoutParams.bottomMargin = (int) (75 * MethodsUtil.getScreenDensity());
		} else {
			layoutParams.topMargin = (int) (10 * MethodsUtil.getScreenDensity());
			layoutParams.bottomMargin = (int) (30 * MethodsUtil.getScreenDensity());
		}
		tvContent.setLayoutParams(layoutParams);
		tvContentTemp.setLayoutParams(layoutParams);
		if (notHideOp) {
			rlOp.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same margins as setNotHideOp, but it also re-pages after layout. It only shows the overlay
	 * when it is currently gone.
	 */
	private void changeNotHideOp(boolean notHideOp) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tvContent.getLayoutParams();
		if (notHideOp) {
			layoutParams.topMargin = (int) (60 * MethodsUtil.getScreenDensity());
			layoutParams.bottomMargin = (int) (75 * MethodsUtil.getScreenDensity());
		} else {
			layoutParams.topMargin = (int) (10 * MethodsUtil.getScreenDensity());
			layoutParams.bottomMargin = (int) (30 * MethodsUtil.getScreenDensity());
		}
		tvContent.setLayoutParams(layoutParams);
		tvContentTemp.setLayoutParams(layoutParams);
		tvContent.post(new Runnable() {
			@Override
			public void run() {
				LocalReadContentMananger.getInstance().setTextView(tvContent);
				calLineHeight();
				int position = LocalReadContentMananger.getInstance().getCurPostionBeg();
				LocalReadContentMananger.getInstance().curPage(position, true);
			}
		});
		if (notHideOp && rlOp.getVisibility() == View.GONE) {
			rlOp.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The list index is the stored page mode, matching the branches in onSingleTapUp: 0 to 4 have
	 * tap handling, and the sixth entry (5) relies on swipes and the bottom bar.
	 */
	private void showPageModeDialog() {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		LayoutInflater layoutInflater = LayoutInflater.from(mActivityFrame);
		View view1 = layoutInflater.inflate(R.layout.view_dialog_select_page_mode, null);
		int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(view1, layoutParams);
		ListView listView = view1.findViewById(R.id.listView);
		final ArrayList<ModelFunction> speakers = new ArrayList<>();
		ModelFunction speaker1 = new ModelFunction();
		speaker1.setName("点击屏幕中上部翻页,点击屏幕底部弹出操作菜单");
		speakers.add(speaker1);

		ModelFunction speaker2 = new ModelFunction();
		speaker2.setName("点击屏幕中下部翻页,点击屏幕顶部弹出操作菜单");
		speakers.add(speaker2);

		ModelFunction speaker3 = new ModelFunction();
		speaker3.setName("点击屏幕顶部上一页,点击屏幕中间弹出操作菜单,点击屏幕底部下一页");
		speakers.add(speaker3);

		ModelFunction speaker4 = new ModelFunction();
		speaker4.setName("点击屏幕全部用于翻页,仅点击底部书名弹出操作菜单");
		speakers.add(speaker4);

		ModelFunction speaker5 = new ModelFunction();
		speaker5.setName("点击屏幕不翻页,全部用于弹出操作菜单");
		speakers.add(speaker5);

		ModelFunction speaker6 = new ModelFunction();
		speaker6.setName("点击屏幕不翻页,也不弹出操作菜单,仅左右滑动翻页和点击底部书名弹出操作菜单");
		speakers.add(speaker6);

		final AdapterSpeakerList adapterSpeakerList = new AdapterSpeakerList(speakers, mActivityFrame);
		adapterSpeakerList.setCurSpeaker(speakers.get(BusinessUtil.getPageMode()));
		listView.setAdapter(adapterSpeakerList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
									View view,
									int position,
									long id) {

				// The tapped row index is stored directly as the new mode.
				dialog.dismiss();
				BusinessUtil.setPageMode(position);
			}
		});
		dialog.show();
	}

	//输入百分比对话框
	private void showInputPercentDialog() {
		Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_input_percent, null);
		int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(view, layoutParams);
		final EditText etAddress = view.findViewById(R.id.etAddress);
		double percent = LocalReadContentMananger.getInstance().getCurPostionBeg() *
				(100d / LocalReadContentMananger.getInstance().getBufLen());
		String percentStr = String.format("%.2f", percent);
		etAddress.setText(percentStr);
		try {
			etAddress.setSelection(percentStr.length());
		} catch (Exception e) {
			e.printStackTrace();
		}

		final TextView tvValue = view.findViewById(R.id.tvValue);
		tvValue.setText(percentStr + "%");
		etAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				tvValue.setText(s.toString() + "%");
			}
		});

		Button rightButton = view.findViewById(R.id.buttonTwo);

		Button leftButton = view.findViewById(R.id.buttonOne);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String percentStr = etAddress.getText().toString();
				// -1 marks a parse failure, so unreadable input falls into the same out-of-range
				// branch as values above 100.
				Float percent = -1f;
				try {
					percent = Float.valueOf(percentStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (percent > 100 || percent < 0) {
					MethodsUtil.showToast("输入错误");
				} else {
					// The percent is cut to hundredths before scaling. "12.345" gives 1234, so a
					// 200000-character buffer jumps to offset 24680.
					int percentInt = (int) (100 * percent);
					int newPos = (int) (LocalReadContentMananger.getInstance().getBufLen() * (percentInt / 10000d));
					LocalReadContentMananger.getInstance().curPage(newPos, false);
					updateProgress();
				}
			}
		});
		dialog.show();
	}

	//使用说明
	private void showUsePrompt() {
		// The flag is stored before the guide is shown, so it appears only once even if it is
		// closed at once. Tapping the image or outside it closes it.
		final boolean tag = PreferencesUtil.getInstance(mActivityFrame).getBoolean("showUsePrompt");
		if (tag)//只显示一次
		{
			return;
		}
		PreferencesUtil.getInstance(mActivityFrame).putBoolean("showUsePrompt", true);
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = mActivityFrame.getLayoutInflater().inflate(R.layout.view_dialog_read_guide, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MethodsUtil.getScreenWidth(),
				MethodsUtil.getScreenHeight());
		dialog.setContentView(view, layoutParams);
		dialog.setCanceledOnTouchOutside(true);

		ImageView ivImage = view.findViewById(R.id.ivImage);
		ivImage.setImageResource(R.drawable.guide);
		ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onCloseChapterPlayOver() {

	}

	//翻页动画
	private void pageAnimation(Animation animation) {
		// The overlay takes a copy of the current page and bottom bar before the manager changes
		// tvContent, so the old page slides out over the new one.
		flPageTemp.setVisibility(View.VISIBLE);
		flPageTemp.startAnimation(animation);
		tvContentTemp.setText(tvContent.getText());
		tvBottomBookNameTemp.setText(tvBottomBookName.getText());
		tvBottomPercentTemp.setText(tvBottomPercent.getText());
		tvBottomTimeTemp.setText(tvBottomTime.getText());

		// The four Animation objects are reused, so each call replaces the previous listener. The
		// overlay is hidden again when the slide ends.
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
	 * Created in initValues, posted from initOver, and removed in onDestroy.
	 */
	private Runnable mUpdateAdRunnable,mTimeRunnable;

	//定时更新广告
	private void updateAd() {
		// Margins are updated before the ad decision, so the page height matches whether the
		// banner is shown. When no banner should show, the ad container is emptied and hidden.
		if (isFinishing() || isActivityPause) {
			return;
		}
		updateContentMargin();
		if(!showBottomAd()){
			LinearLayout llAd = findViewById(R.id.llAd);
			llAd.removeAllViews();
			llAd.setVisibility(View.GONE);
			return;
		}
		// A new banner loads at most once per 60 s. The time is recorded only when doShow returns
		// 1, so a failed load is tried again on the next run, 80 s later or on resume.
		if (System.currentTimeMillis() - lastBannerAdTime > 60000) {
			LinearLayout llAd = findViewById(R.id.llAd);
			llAd.setVisibility(View.VISIBLE);
			llAd.removeAllViews();
			int tag = FlowReaderAdManager.getInstance().doShow(llAd);
			if (tag == 1) {
				lastBannerAdTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * No banner in app-audit mode or when GdtUtil.isPardon is true. Otherwise it shows only when
	 * GlobalManager reports isExpired.
	 */
	private boolean showBottomAd() {
		if (GlobalManager.getInstance().isAppAudit()) {
			return false;
		}
		if (GdtUtil.isPardon()) {
			return false;
		}
		if (GlobalManager.getInstance().isExpired()) {
			return true;
		} else {
			return false;
		}
	}

	//根据是否显示底部广告调整正文边距
	private void updateContentMargin() {
		// The bottom margin is 30 dp, plus 105 dp when the banner shows. At density 3 that is 90
		// px, or 405 px with the banner.
		int bottomAdHeight=0;
		if (showBottomAd()) {
			bottomAdHeight=(int) (105 * MethodsUtil.getScreenDensity());
		}
		int bottomHeight = bottomAdHeight+(int) (30 * MethodsUtil.getScreenDensity());
		FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) tvContent.getLayoutParams();
		contentLayoutParams.topMargin = (int) (10 * MethodsUtil.getScreenDensity());
		contentLayoutParams.bottomMargin = bottomHeight;
		tvContent.setLayoutParams(contentLayoutParams);
		tvContentTemp.setLayoutParams(contentLayoutParams);

		// The first call only records the margin; initOver and the delayed start measure the page
		// themselves.
		if(lastContentBottom==0){
			lastContentBottom=bottomHeight;
			return;
		}
		lastContentBottom=bottomHeight;
		// After 150 ms the new margins have been laid out. Nothing is redone if tvContent's height
		// still matches the height the manager paged with. It re-pages only when the manager holds
		// this same book.
		tvContent.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(tvContent.getHeight()==LocalReadContentMananger.getInstance().getTextViewHeight()){
					return;
				}
				LocalReadContentMananger.getInstance().setTextView(tvContent);
				calLineHeight();
				if (mBook == null) {
					return;
				}
				ModelBook book1 = LocalReadContentMananger.getInstance().getCurBook();
				if (book1 == null) {
					return;
				}
				if (mBook.getBookId() == book1.getBookId()) {
					int position = LocalReadContentMananger.getInstance().getCurPostionBeg();
					LocalReadContentMananger.getInstance().curPage(position, true);
				}
			}
		}, 150);
	}

	//计算行高,注意强行换行不能少
	private void calLineHeight() {
		int textViewHeight = tvContent.getHeight();
		int lineHeight = tvContent.getLineHeight();
		int lineCount = textViewHeight / lineHeight;
		int lineCountTemp = lineCount - 4;
		String text = "";
		for (int i = 0; i < lineCountTemp; i++) {
			text += "测试行高 test";
			if (i < lineCount - 5) {
				text += "\n";
			}
		}
		tvCalLineHeight.setText(text);
		// After 500 ms the sample has been laid out. Its height divided by the line count, rounded
		// up, is stored: 810 / 16 gives 50 remainder 10, so 51. Nothing is stored when fewer than
		// five lines fit.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (lineCountTemp <= 0) {
					return;
				}
				int lineHeightTemp = tvCalLineHeight.getHeight();
				lineHeightTemp = lineHeightTemp / lineCountTemp;
				if (tvCalLineHeight.getHeight() % lineCountTemp != 0) {
					lineHeightTemp += 1;
				}
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("calLineHeight", lineHeightTemp);
				LocalReadContentMananger.getInstance().updateLineCount();
			}
		}, 500);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A chapter pick jumps to its start offset only while the manager holds a book; otherwise
		// an error toast is shown.
		if (requestCode == REQUEST_CODE_SELECT_CHAPTER
				&& resultCode == RESULT_OK) {
			if (data != null) {
				int startPos = data.getIntExtra(START_POS, 0);
				if (LocalReadContentMananger.getInstance().getCurBook() != null) {
					LocalReadContentMananger.getInstance().curPage(startPos, true);
				} else {
					MethodsUtil.showToast("未知错误");
				}
			}
		} else if (requestCode == REQUEST_CODE_READ_MODE) {
			if (resultCode == RESULT_OK) {
				// Saved custom colors select child 0, the custom entry added first in addReadMode,
				// and apply the custom text color to both page copies.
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
				BusinessUtil.setReaderBg(flPage, flPageTemp);
				tvContent.setTextColor(BusinessUtil.getSelfReadTextColor());
				tvContentTemp.setTextColor(BusinessUtil.getSelfReadTextColor());
				tvBottomBookName.setTextColor(BusinessUtil.getSelfReadTextColor());
				tvBottomBookNameTemp.setTextColor(BusinessUtil.getSelfReadTextColor());
				tvBottomPercent.setTextColor(BusinessUtil.getSelfReadTextColor());
				tvBottomPercentTemp.setTextColor(BusinessUtil.getSelfReadTextColor());
				tvBottomTime.setTextColor(BusinessUtil.getSelfReadTextColor());
				tvBottomTimeTemp.setTextColor(BusinessUtil.getSelfReadTextColor());
			}
		} else if (requestCode == REQUEST_CODE_HIGHLIGHT_COLOR) {
			// The page is redrawn whatever the result code, so a changed highlight color shows at
			// once.
			try {
				readStateChanged(LocalReadContentMananger.getInstance().getReadState());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == RC_PERMISSION) {
			// On SDK 30+ with all-files access now granted, initOver runs again. In any other case
			// a dialog explains the need and closes the reader when dismissed.
			if (BusinessUtil.getSdkInt() >= 30 && Environment.isExternalStorageManager()) {
				initOver();
				return;
			}
			String prompt = "允许APP的管理文件权限，才能访问阅读此文件！";
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", prompt, "知道了",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}, false);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,
				permissions,
				grantResults);
		// A granted read permission re-runs initOver. A denial offers the app's system settings
		// page; choosing it also finishes the reader, and the user has to reopen the book.
		if (requestCode == RC_PERMISSION) {
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				initOver();
				return;
			}
			String appName = getString(com.renlavex.txtreader.R.string.app_name);
			String prompt = "\n" + appName + "需要获取存储权限才能读取文件。\n\n" +
					"请点击下个界面中的\"权限\"开启存储权限后再重新进入。\n";
			DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", prompt, "去设置",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							localIntent.setData(Uri.parse("package:" + getPackageName()));
							startActivity(localIntent);
							finish();
						}
					}, "取消", null, false);
		}
	}
}
