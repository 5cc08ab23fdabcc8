/*
 * Shows one page of a previewed text book, flips pages by tap and swipe, and hosts an overlay of
 * reading, brightness, font and speech settings. The book, its text buffer, pagination and read
 * state come from the NovelPreviewMananger singleton, and play state comes from
 * NovelPreviewPlayerEngineManager. The activity registers as a listener and redraws tvContent from
 * the manager's HTML display string when read or play state changes. Page geometry is measured
 * from tvContent after layout and passed to the manager through setPar, and it is measured again
 * whenever font size or full-screen mode changes the text area. Touches on the text and on the
 * overlay go through one GestureDetector, with mTouchingView recording which of the two views
 * received each event.
 */
package com.renlavex.txtreader.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivitySelfDefineReaderColor;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterSpeakerList;
import com.renlavex.txtreader.asynctask.HttpAddAppEventTask;
import com.renlavex.txtreader.jj.CpKpAdManager;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NovelPreviewMananger;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.model.ModelChapter;
import com.renlavex.txtreader.model.ModelFunction;
import com.renlavex.txtreader.model.ModelReadMode;
import com.renlavex.txtreader.model.ModelTxtBook;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.NotchUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the manager's read-state and play-state callbacks plus the gesture and touch
 * listeners, so one object receives book events and every touch on the page and overlay.
 */
public class ActivityNovelPreviewReader extends ActivityFrame implements NovelPreviewMananger.OnLocalBookReadStateListener, OnGestureListener,
		OnTouchListener {
	public static final String BOOK = "book";
	/**
	 * Request code for the custom colour screen; onActivityResult only reacts when this code comes
	 * back with RESULT_OK.
	 */
	public static final int REQUEST_CODE_READ_MODE = 18;
	/**
	 * Intent extra key; when the extra is true, initOver opens the overlay straight to the
	 * settings panel.
	 */
	public static final String SHOW_SET_LAYER = "showSetLayer";
	private FrameLayout flPage;
	private TextView tvContent;
	private Button btnNextPage;
	private Button btnComment;
	private View rlOp;
	private View llOp;
	private View llPercent;
	private View llHead;
	private View llSetting;
	private LinearLayout llReadMode;
	private TextView tvPlay;
	private TextView tvPause;
	private TextView tvSetting;
	private TextView tvVip;
	private TextView tvNote;
	private Button btnFontDown;
	private Button btnFontAdd;
	private TextView tvReadingHighlight;
	private TextView tvFontSize;
	private SeekBar sbSpeakSpeed;
	private SeekBar sbBrightness;
	private TextView tvSystemBright;
	private TextView tvAlwaysBright;
	private TextView tvAutoRead;
	private TextView tvFullScreen;
	private TextView tvNotHideOp;
	private Button btnSetEngine;
	private Button btnSetBgMusic;
	private Button btnSetSpeaker;
	private Button btnPolyphone;
	private Button btnPageMode;
	private Button btnVip;
	private ImageView ivBack;
	private SeekBar sbProgress;
	private Button btnInputPercent;
	private TextView tvCurChapter;
	private TextView tvBottomPercent;
	private TextView tvBottomTime;
	private TextView tvBottomBookName;
	private LinearLayout llBottom;

	/**
	 * Created in initValues with this activity as its OnGestureListener, and fed only by onTouch
	 * from tvContent and rlOp.
	 */
	private GestureDetector mGestureDetector;
	// 当前触摸的view(正文或操作栏)
	private View mTouchingView;
	private boolean showSetLayer;
	private ModelTxtBook mBook;
	/**
	 * Set when the settings or progress panel is opened from the overlay; onBackPressed checks
	 * them to close that panel instead of leaving, and a tap or fling on the overlay clears both.
	 */
	private boolean isShowSettingView;
	private boolean isShowProgressView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// MethodsUtil.setSystemUiVisibility is called with true wherever the overlay is hidden and
		// with false wherever it is shown, so passing true here starts the reader in the
		// hidden-overlay state, drawing into the display cutout.
		super.onCreate(savedInstanceState);

		// 全屏显示窗口
		NotchUtil.setFullScreenWindowLayoutInDisplayCutout(getWindow());
		MethodsUtil.setSystemUiVisibility(this, true);
	}

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_novel_preview_reader);
	}

	@Override
	protected void initValues() {
		// The book is taken from the manager, not from the intent, and may be null;
		// setValuesForViews tolerates that, and initOver reports it with a toast and stops before
		// any measuring.
		mBook = NovelPreviewMananger.getInstance().getBook();
		mGestureDetector = new GestureDetector(this);
		showSetLayer = getIntent().getBooleanExtra(SHOW_SET_LAYER, false);
	}

	@Override
	protected void initViews() {
		flPage = (FrameLayout) findViewById(R.id.flPage);
		tvContent = (TextView) findViewById(R.id.tvContent);
		btnNextPage = (Button) findViewById(R.id.btnNextPage);
		btnComment = (Button) findViewById(R.id.btnComment);
		rlOp = findViewById(R.id.rlOp);
		llOp = findViewById(R.id.llOp);
		llPercent = findViewById(R.id.llPercent);
		llHead = findViewById(R.id.llHead);
		llSetting = findViewById(R.id.llSetting);
		llReadMode = (LinearLayout) findViewById(R.id.llReadMode);
		tvPlay = (TextView) findViewById(R.id.tvPlay);
		tvPause = (TextView) findViewById(R.id.tvPause);
		tvSetting = (TextView) findViewById(R.id.tvSetting);
		tvVip = (TextView) findViewById(R.id.tvVip);
		tvNote = (TextView) findViewById(R.id.tvNote);
		btnFontDown = (Button) findViewById(R.id.btnFontDown);
		btnFontAdd = (Button) findViewById(R.id.btnFontAdd);
		tvReadingHighlight = (TextView) findViewById(R.id.tvReadingHighlight);
		tvFontSize = (TextView) findViewById(R.id.tvFontSize);
		sbSpeakSpeed = (SeekBar) findViewById(R.id.sbSpeakSpeed);
		sbBrightness = (SeekBar) findViewById(R.id.sbBrightness);
		tvSystemBright = (TextView) findViewById(R.id.tvSystemBright);
		tvAlwaysBright = (TextView) findViewById(R.id.tvAlwaysBright);
		tvAutoRead = (TextView) findViewById(R.id.tvAutoRead);
		tvFullScreen = (TextView) findViewById(R.id.tvFullScreen);
		tvNotHideOp = (TextView) findViewById(R.id.tvNotHideOp);
		btnSetEngine = (Button) findViewById(R.id.btnSetEngine);
		btnSetBgMusic = (Button) findViewById(R.id.btnSetBgMusic);
		btnSetSpeaker = (Button) findViewById(R.id.btnSetSpeaker);
		btnPageMode = (Button) findViewById(R.id.btnPageMode);
		btnPolyphone = (Button) findViewById(R.id.btnPolyphone);
		btnVip = (Button) findViewById(R.id.btnVip);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		sbProgress = (SeekBar) findViewById(R.id.sbProgress);
		btnInputPercent = (Button) findViewById(R.id.btnInputPercent);
		tvCurChapter = (TextView) findViewById(R.id.tvCurChapter);
		tvBottomPercent = (TextView) findViewById(R.id.tvBottomPercent);
		tvBottomTime = (TextView) findViewById(R.id.tvBottomTime);
		tvBottomBookName = (TextView) findViewById(R.id.tvBottomBookName);
		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		// Builds the read-mode colour strip here because it also applies the saved mode's colours
		// to flPage, tvContent and the bottom labels.
		addReadMode();
	}

	/**
	 * Fills views from saved preferences: title and bottom book name, font size, a loading
	 * placeholder, speech speed, and the checkbox icon of each toggle. For the keep-screen-on
	 * toggle it also sets the window flag, so the saved choice takes effect when the screen opens.
	 */
	protected void setValuesForViews1() {
		if (mBook != null) {
			tvTitle.setText(mBook.getBookName());
			tvBottomBookName.setText("《" + mBook.getBookName() + "》");
		}
		// Font size is in sp; the same number is shown in tvFontSize and changed in steps of 2 by
		// the font buttons.
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, BusinessUtil.getFontSize());
		tvFontSize.setText("" + BusinessUtil.getFontSize());
		tvContent.setText("\n" + "正在加载数据," + "请稍候...");
		sbSpeakSpeed.setProgress(BusinessUtil.getSpeakSpeed());
		// 自动翻页
		if (BusinessUtil.isAutoRead()) {
			tvAutoRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvAutoRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}
		// 全屏
		if (BusinessUtil.isFullScreen()) {
			tvFullScreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvFullScreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}
		// 不隐藏操作栏
		if (BusinessUtil.isNotHideOp()) {
			tvNotHideOp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvNotHideOp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}
		// 朗读高亮
		if (BusinessUtil.isReadingHighlight()) {
			tvReadingHighlight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvReadingHighlight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}
		// 屏幕常亮
		if (BusinessUtil.isAlwaysBright()) {
			setAlwaysBright(mActivityFrame, true);
			tvAlwaysBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			setAlwaysBright(mActivityFrame, false);
			tvAlwaysBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}
	}

	/**
	 * Refreshes the clock and brightness; it runs from setValuesForViews and again from onResume,
	 * so the window matches the stored brightness each time the screen returns to the foreground.
	 */
	protected void setValuesForViews2() {
		// 时间
		updateTime();

		// 屏幕亮度
		int brightness = GlobalManager.getInstance().getBrightness();
		// A stored brightness of 0 means follow the system: the window's brightness is not set,
		// and the slider only displays the system value with the checkbox ticked.
		if (brightness == 0) {
			// 使用系统亮度
			brightness = getSystemBrightness(mActivityFrame);
			tvSystemBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			setBrightness(mActivityFrame, brightness);
			tvSystemBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}
		// The slider is offset by 10 from brightness, matching the +10 in its listener; brightness
		// 138 puts the slider at 128.
		sbBrightness.setProgress(brightness - 10);
	}

	@Override
	protected void setValuesForViews() {
		// 网络书籍显示评论按钮
		if (mBook != null && !mBook.isLocalBook()) {
			btnComment.setVisibility(View.VISIBLE);
		} else {
			btnComment.setVisibility(View.GONE);
		}

		setValuesForViews1();
		setValuesForViews2();
	}

	@Override
	protected void setListeners() {
		// Both the page text and the overlay root send touches to onTouch, which records the
		// source view before handing the event to the gesture detector.
		tvContent.setOnTouchListener(this);
		rlOp.setOnTouchListener(this);
		btnComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		btnNextPage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				nextPage();
			}
		});
		tvPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Play resumes speech only when a TTS engine is installed, otherwise the user is
				// prompted to set one up. The manual-stop flag set by Pause is cleared before
				// speech resumes, and an ad load is triggered on each start.
				GlobalManager.getInstance().setPlayingSinglePrompt(false);
				if (TtsManager.getInstance().isTtsInstalled(mActivityFrame)) {
					NovelPreviewPlayerEngineManager.getInstance().setManualStop(false);
					NovelPreviewMananger.getInstance().resumeSpeak();
					CpKpAdManager.getInstance().loadAndShowCpAd();// 暂停后每次开始播放显示

				} else {
					TtsManager.getInstance().promptSetEngine(mActivityFrame);
				}
			}
		});
		tvPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pause releases background music, stops speech and then marks the stop as manual;
				// the Play button clears that mark again.
				GlobalManager.getInstance().releaseBgMusic();
				NovelPreviewPlayerEngineManager.getInstance().stopSpeak(true);
				NovelPreviewPlayerEngineManager.getInstance().setManualStop(true);
				CpKpAdManager.getInstance().loadAndShowCpAd();

			}
		});
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Swaps the overlay's head row for the settings panel and records it so Back
				// closes the panel rather than the activity.
				isShowSettingView = true;
				isShowProgressView = false;
				llHead.setVisibility(View.GONE);
				llSetting.setVisibility(View.VISIBLE);
			}
		});

		tvVip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BusinessUtil.gotoVipCenter(mActivityFrame, 1);
			}
		});

		btnVip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessUtil.gotoVipCenter(mActivityFrame, 1);
			}
		});

		sbProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress;
				progress = seekBar.getProgress();
				// Seek progress is read as hundredths of a percent of the text buffer: with buffer
				// length 200000, progress 2500 gives position 50000. The page itself is only moved
				// here, when the drag ends.
				int position = (int) (NovelPreviewMananger.getInstance().getBufLen() * (progress * 1.0 / 10000));
				NovelPreviewMananger.getInstance().curPage(position, false);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// While dragging, only the chapter label and bottom percent follow the thumb,
				// computed with the same scale as onStopTrackingTouch.
				if (fromUser) {
					int position = (int) (NovelPreviewMananger.getInstance().getBufLen() * (progress * 1.0 / 10000));
					updateProgressTextView(position);
					updateBottomPercent(position);
				}
			}
		});

		sbBrightness.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// The lowest slider position gives brightness 10 rather than 0, since a stored
					// 0 means follow the system; moving the slider also unticks the follow-system
					// checkbox.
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

		btnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title bar's right button opens the progress panel in place of the head row
				// and fills the slider and labels from the current page start. llPercent is made
				// visible first because updateProgressBar and updateProgressTextView do nothing
				// while it is hidden.
				isShowSettingView = false;
				isShowProgressView = true;
				llPercent.setVisibility(View.VISIBLE);
				llHead.setVisibility(View.GONE);
				updateProgressBar();
				updateProgressTextView(NovelPreviewMananger.getInstance().getCurPostionBeg());
				updateBottomPercent(NovelPreviewMananger.getInstance().getCurPostionBeg());
			}
		});

		btnPolyphone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mActivityFrame, ActivitySetPolyphone.class));
			}
		});

		// Setting a click listener makes these panels clickable, so by Android's touch dispatch a
		// tap inside them is consumed there and does not reach rlOp's touch listener, which would
		// hide the overlay.
		llOp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		llPercent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		llSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		btnFontDown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Font size shrinks by 2 down to 12: from 14 a press gives 12, and the next press
				// at 12 only disables this button. Any decrease re-enables the increase button.
				int fontSize = BusinessUtil.getFontSize();
				if (fontSize <= 12) {
					btnFontDown.setEnabled(false);
					return;
				}
				fontSize -= 2;
				btnFontAdd.setEnabled(true);
				resetFontSize(fontSize);
			}
		});

		btnFontAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Grows by 2 up to 38; a press at 38 only disables the button, and any increase
				// re-enables the decrease button.
				int fontSize = BusinessUtil.getFontSize();
				if (fontSize >= 38) {
					btnFontAdd.setEnabled(false);
					return;
				}
				fontSize += 2;
				btnFontDown.setEnabled(true);
				resetFontSize(fontSize);
			}
		});

		sbSpeakSpeed.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// Speech is stopped when the drag starts and resumed after the new speed is
				// applied on release; nothing happens while the thumb moves.
				TtsManager.getInstance().getTts().setSpeakSpeed(sbSpeakSpeed.getProgress());
				NovelPreviewMananger.getInstance().resumeSpeak();
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				NovelPreviewPlayerEngineManager.getInstance().stopSpeak(true);
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
			}
		});

		tvAutoRead.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Reads the saved flag, inverts it, picks the checkbox icon from the old value and
				// saves the new one; the other toggles below follow the same pattern.
				boolean autoRead = BusinessUtil.isAutoRead();
				boolean isAutoRead = !autoRead;
				if (!autoRead) {
					tvAutoRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvAutoRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
				BusinessUtil.setAutoRead(isAutoRead);
			}
		});

		tvReadingHighlight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean highLight = BusinessUtil.isReadingHighlight();
				boolean isHighLight = !highLight;
				if (!highLight) {
					tvReadingHighlight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvReadingHighlight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
				BusinessUtil.setReadingHighlight(isHighLight);
				GlobalManager.getInstance().setReadingHighlight(isHighLight);
				try {
					// The flag is stored in GlobalManager first, then the page is rebuilt from the
					// manager's HTML display string so the current page is redrawn with the new
					// setting.
					tvContent.setText(Html.fromHtml(NovelPreviewMananger.getInstance().getDisplayStr()));
				} catch (Exception e) {
					e.printStackTrace();
					MethodsUtil.showToast("未知错误");
				}
			}
		});

		btnSetSpeaker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Puts the overlay back to its head row before opening the speaker chooser.
				rlOp.setVisibility(View.VISIBLE);
				llHead.setVisibility(View.VISIBLE);
				llSetting.setVisibility(View.GONE);
				llOp.setVisibility(View.VISIBLE);

				TtsManager.getInstance().getTts().chooseSpeaker(mActivityFrame);
			}
		});

		tvSystemBright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GlobalManager glbManager = GlobalManager.getInstance();
				// A non-zero stored brightness means a manual level is active, so this switches to
				// the system value and stores 0. Otherwise it switches back to manual, taking the
				// level from the slider plus 10.
				if (glbManager.getBrightness() != 0) {
					int brightness = getSystemBrightness(mActivityFrame);
					setBrightness(mActivityFrame, brightness);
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

		tvAlwaysBright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean alwaysBright = BusinessUtil.isAlwaysBright();
				boolean isAlwaysBright = !alwaysBright;
				// Saved before the window flag is applied, so the preference and the
				// keep-screen-on state change together.
				BusinessUtil.setAlwaysBright(isAlwaysBright);
				setAlwaysBright(mActivityFrame, isAlwaysBright);
				if (!alwaysBright) {
					tvAlwaysBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvAlwaysBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
			}
		});

		llBottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the bottom info line opens the overlay at its head row and shows system
				// UI in every page mode, including mode 5 where taps on the text do nothing.
				rlOp.setVisibility(View.VISIBLE);
				llHead.setVisibility(View.VISIBLE);
				llPercent.setVisibility(View.GONE);
				llSetting.setVisibility(View.GONE);
				llOp.setVisibility(View.VISIBLE);

				MethodsUtil.setSystemUiVisibility(mActivityFrame, false);
			}
		});

		tvFullScreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean fullScreen = BusinessUtil.isFullScreen();
				boolean isFullScreen = !fullScreen;
				if (!fullScreen) {
					tvFullScreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvFullScreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
				BusinessUtil.setFullScreen(isFullScreen);
				// Stores the new flag, then setFullScreen changes the window flag and repaginates
				// for the new text area.
				setFullScreen(isFullScreen);
			}
		});

		btnPageMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPageModeDialog();
			}
		});

		btnInputPercent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showInputPercentDialog();
			}
		});

		btnSetEngine.setOnClickListener(new OnClickListener() {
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

		btnSetBgMusic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivitySetBgMusic.class);
				startActivity(intent);
			}
		});

		tvNote.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Notes need a bound account; the note screen receives the book name, the
				// manager's raw page text and the percent currently shown at the bottom.
				if (BusinessUtil.isBindAccount()) {
					Intent intent = new Intent(mActivityFrame, ActivityAddNote.class);
					intent.putExtra("bookName", mBook.getBookName());
					intent.putExtra("bookContent", NovelPreviewMananger.getInstance().getRawStr());
					intent.putExtra("bookPercent", tvBottomPercent.getText().toString());
					startActivity(intent);
				} else {
					AccountManager.promptLogin(mActivityFrame);
				}
			}
		});
		// Registered after every view has its listener; onDestroy removes it so the singleton
		// manager stops calling into this activity once it is destroyed.
		NovelPreviewMananger.getInstance().getListeners().add(this);
	}

	@Override
	public void onDestroy() {
		NovelPreviewMananger.getInstance().getListeners().remove(this);
		super.onDestroy();
	}

	@Override
	protected void initOver() {
		// The event task runs before the null check, so the open is counted even when no book is
		// set.
		HttpAddAppEventTask.runTaskAlways("PreviewReader");//打开次数统计
		if (mBook == null) {
			MethodsUtil.showToast("系统错误,请重启软件");
			return;
		}

		// Posted so it runs after tvContent has a size. Line count is height divided by line
		// height: 1200 px over 60 px gives 20 lines. The font size rate is painted pixel size over
		// stored sp size, so 60 px at 20 sp gives 3.0. Width and line count are saved in
		// preferences and passed with the font size to setPar for pagination.
		tvContent.post(new Runnable() {
			public void run() {
				// 此时tvContent已完成布局,宽高可用
				int contentViewHeight = tvContent.getHeight();
				int lineHeight = tvContent.getLineHeight();
				int contentViewWidth = tvContent.getWidth();
				final int contentViewLineCount = contentViewHeight / lineHeight;

				BusinessUtil.setFontSizeRate(tvContent.getPaint().getTextSize() / BusinessUtil.getFontSize());
				PreferencesUtil.getInstance(mActivityFrame).putInt("contentViewWidth", contentViewWidth);
				PreferencesUtil.getInstance(mActivityFrame).putInt("contentViewLineCount", contentViewLineCount);
				NovelPreviewMananger.getInstance().setPar(contentViewWidth, contentViewLineCount, BusinessUtil.getFontSize());
			}
		});

		// Starts the clock; mTimeRunnable reposts itself every minute after this first run.
		mHandler.post(mTimeRunnable);
		// Applies the managers' current read and play states directly, so the page text and the
		// play/pause buttons match them even before any callback arrives.
		readStateChanged(NovelPreviewMananger.getInstance().getReadState());
		playStateChanged(NovelPreviewPlayerEngineManager.getInstance().getPlayState());

		// Opens the overlay on the settings panel and sets isShowSettingView, so Back first closes
		// the panel.
		if (showSetLayer) {
			rlOp.setVisibility(View.VISIBLE);
			llOp.setVisibility(View.VISIBLE);
			isShowSettingView = true;
			llHead.setVisibility(View.GONE);
			llSetting.setVisibility(View.VISIBLE);
		}
		BusinessUtil.checkBanNetwork();
	}

	@Override
	public void readStateChanged(final NovelPreviewMananger.LocalBookReadState readState) {
		if (readState == NovelPreviewMananger.LocalBookReadState.LOAD_SUCCESS) {
			try {
				tvContent.setText(Html.fromHtml(NovelPreviewMananger.getInstance().getDisplayStr()));
			} catch (Exception e) {
				e.printStackTrace();
				MethodsUtil.showToast("未知错误");
			}
			updateProgress();
		} else if (readState == NovelPreviewMananger.LocalBookReadState.LOADING) {
			tvContent.setText("\n" + "正在加载数据," + "请稍候...");
		} else {
			tvContent.setText("");// 错误处理
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setValuesForViews2();
	}

	/**
	 * Converts the page start to the 0-10000 slider scale: position 50000 in a buffer of 200000
	 * gives progress 2500. It returns early while the progress panel is hidden.
	 */
	private void updateProgressBar() {
		if (llPercent.getVisibility() != View.VISIBLE)
			return;
		int progress = (int) (NovelPreviewMananger.getInstance().getCurPostionBeg() * (10000.0 / NovelPreviewMananger.getInstance().getBufLen()));
		sbProgress.setProgress(progress);
	}

	private void updateProgressTextView(int curPosition) {
		if (llPercent.getVisibility() != View.VISIBLE)
			return;
		// Two-decimal percent of the buffer: position 50000 of 200000 gives "25.00".
		String percent = String.format("%.2f", (curPosition) * (100.0 / NovelPreviewMananger.getInstance().getBufLen()));
		ModelChapter chapter = getCurChapter(curPosition);
		if (chapter != null) {
			tvCurChapter.setText(chapter.getChapterName().trim() + "\n" + percent + "%");
		} else {
			tvCurChapter.setText(percent + "%");
		}
	}

	/**
	 * Unlike the panel labels, the bottom percent is updated whether or not the progress panel is
	 * visible.
	 */
	private void updateBottomPercent(int curPosition) {
		String percent = String.format("%.2f", (curPosition) * (100.0 / NovelPreviewMananger.getInstance().getBufLen()));
		tvBottomPercent.setText(percent + "%");
	}

	private ModelChapter getCurChapter(int curPosition) {
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the custom colour screen's successful result is handled; any other result leaves
		// the current mode and colours as they are.
		if (requestCode == REQUEST_CODE_READ_MODE && resultCode == RESULT_OK) {
			int childCount = llReadMode.getChildCount();
			// Starts at child 1 and selects only the last child, the custom-colour icon that
			// addReadMode adds last; a child that is not an ImageView is skipped by the catch.
			for (int i = 1; i < childCount; i++) {
				try {
					ImageView iv = (ImageView) llReadMode.getChildAt(i);
					if (i == childCount - 1) {
						iv.setSelected(true);
					} else {
						iv.setSelected(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Colours now come from the saved custom settings rather than from a ModelReadMode
			// entry.
			flPage.setBackgroundColor(BusinessUtil.getSelfReadBgColor());
			tvContent.setTextColor(BusinessUtil.getSelfReadTextColor());
			tvBottomBookName.setTextColor(BusinessUtil.getSelfReadTextColor());
			tvBottomPercent.setTextColor(BusinessUtil.getSelfReadTextColor());
			tvBottomTime.setTextColor(BusinessUtil.getSelfReadTextColor());

		}
	}

	private List<ModelReadMode> modes;

	private void addReadMode() {
		// 避免重复添加
		if (modes != null)
			return;
		// Modes are added in display order 2, 0, 3, 6, 1, 4, 5, 7, and each mode number picks its
		// background and text colour from BusinessUtil.
		modes = new ArrayList<ModelReadMode>();
		ModelReadMode model = new ModelReadMode();
		model.setSettingIcon(R.drawable.commonsetting_bg_2);
		model.setBgColor(BusinessUtil.getPlayerBgColor(2));
		model.setTextColor(BusinessUtil.getPlayerTextColor(2));
		model.setMode(2);
		modes.add(model);

		model = new ModelReadMode();
		model.setSettingIcon(R.drawable.commonsetting_bg_0);
		model.setBgColor(BusinessUtil.getPlayerBgColor(0));
		model.setTextColor(BusinessUtil.getPlayerTextColor(0));
		model.setMode(0);
		modes.add(model);

		model = new ModelReadMode();
		model.setSettingIcon(R.drawable.commonsetting_bg_3);
		model.setBgColor(BusinessUtil.getPlayerBgColor(3));
		model.setTextColor(BusinessUtil.getPlayerTextColor(3));
		model.setMode(3);
		modes.add(model);

		model = new ModelReadMode();
		model.setSettingIcon(R.drawable.commonsetting_bg_6);
		model.setBgColor(BusinessUtil.getPlayerBgColor(6));
		model.setTextColor(BusinessUtil.getPlayerTextColor(6));
		model.setMode(6);
		modes.add(model);

		model = new ModelReadMode();
		model.setSettingIcon(R.drawable.commonsetting_bg_1);
		model.setBgColor(BusinessUtil.getPlayerBgColor(1));
		model.setTextColor(BusinessUtil.getPlayerTextColor(1));
		model.setMode(1);
		modes.add(model);

		model = new ModelReadMode();
		model.setSettingIcon(R.drawable.commonsetting_bg_4);
		model.setBgColor(BusinessUtil.getPlayerBgColor(4));
		model.setTextColor(BusinessUtil.getPlayerTextColor(4));
		model.setMode(4);
		modes.add(model);

		model = new ModelReadMode();
		model.setSettingIcon(R.drawable.commonsetting_bg_5);
		model.setBgColor(BusinessUtil.getPlayerBgColor(5));
		model.setTextColor(BusinessUtil.getPlayerTextColor(5));
		model.setMode(5);
		modes.add(model);

		model = new ModelReadMode();
		model.setSettingIcon(R.drawable.commonsetting_bg_7);
		model.setBgColor(BusinessUtil.getPlayerBgColor(7));
		model.setTextColor(BusinessUtil.getPlayerTextColor(7));
		model.setMode(7);
		modes.add(model);

		// Each icon is 40 dp square with a 10 dp right margin, 50 dp per icon in total.
		int imageLayoutLength = (int) (40 * MethodsUtil.getScreenDensity());
		int curReadMode = BusinessUtil.getReadMode();

		for (final ModelReadMode modelTemp : modes) {
			ImageView iv = new ImageView(mActivityFrame);
			iv.setBackgroundResource(modelTemp.getSettingIcon());
			iv.setImageResource(R.drawable.btn_read_mode_bg_selector);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageLayoutLength, imageLayoutLength);
			params.rightMargin = (int) (10 * MethodsUtil.getScreenDensity());
			llReadMode.addView(iv, params);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mode 7 opens the custom colour screen and waits for its result; every other
					// mode is saved and applied at once, clearing the selection on all icons
					// before selecting the tapped one.
					if (modelTemp.getMode() == 7) {
						startActivityForResult(new Intent(mActivityFrame, ActivitySelfDefineReaderColor.class), REQUEST_CODE_READ_MODE);
					} else {
						BusinessUtil.setReadMode(modelTemp.getMode());
						int childCount = llReadMode.getChildCount();
						for (int i = 0; i < childCount; i++) {
							llReadMode.getChildAt(i).setSelected(false);
						}
						v.setSelected(true);

						flPage.setBackgroundColor(modelTemp.getBgColor());
						tvContent.setTextColor(modelTemp.getTextColor());
						tvBottomBookName.setTextColor(modelTemp.getTextColor());
						tvBottomPercent.setTextColor(modelTemp.getTextColor());
						tvBottomTime.setTextColor(modelTemp.getTextColor());
					}
				}
			});
			// The icon whose mode equals the saved read mode starts selected, and its colours are
			// applied to the page and bottom labels now.
			if (modelTemp.getMode() == curReadMode) {
				flPage.setBackgroundColor(modelTemp.getBgColor());
				tvContent.setTextColor(modelTemp.getTextColor());
				tvBottomBookName.setTextColor(modelTemp.getTextColor());
				tvBottomPercent.setTextColor(modelTemp.getTextColor());
				tvBottomTime.setTextColor(modelTemp.getTextColor());
				iv.setSelected(true);
			}
		}
		// Strip width is 50 dp per icon plus 60 dp; with 8 modes at density 2.0 that is 8*100 +
		// 120 = 920 px.
		llReadMode.getLayoutParams().width = (int) (50 * MethodsUtil.getScreenDensity()) * modes.size() + (int) (60 * MethodsUtil.getScreenDensity());
	}

	@Override
	public void onBackPressed() {
		// 如果在点击back键显示过操作栏和设置面板，则不退出当前页面，而是关闭操作栏和设置面板
		if (isShowProgressView) {
			// The progress panel is checked before the settings panel; each branch hides the whole
			// overlay and returns system UI to its hidden state.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击menu按钮显示操作栏
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN && rlOp.getVisibility() == View.GONE) {
			rlOp.setVisibility(View.VISIBLE);
			llHead.setVisibility(View.VISIBLE);
			llPercent.setVisibility(View.GONE);
			llSetting.setVisibility(View.GONE);
			llOp.setVisibility(View.VISIBLE);

			MethodsUtil.setSystemUiVisibility(mActivityFrame, false);
			// Returning true consumes the menu key; when the overlay is already visible the key
			// falls through to the default handling.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/** 设置屏幕常亮 */
	public static void setAlwaysBright(Activity activity, boolean isAlwaysBright) {
		// FLAG_KEEP_SCREEN_ON keeps the display on only while this window is visible; clearing it
		// restores normal screen timeout.
		if (isAlwaysBright) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/** 设置屏幕亮度 */
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Window brightness is a 0-1 fraction, so the 0-255 level is scaled by 1/255: 128 gives
		// about 0.502.
		lp.screenBrightness = Float.valueOf((brightness)) * (1f / 255f);
		activity.getWindow().setAttributes(lp);
	}

	/** 获取系统亮度 */
	public static int getSystemBrightness(Activity activity) {
		// Stays 0 when the system setting cannot be read.
		int systemBrightness = 0;
		ContentResolver contentResolver = activity.getContentResolver();
		try {
			systemBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return systemBrightness;
	}

	private Runnable mTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// Reposts itself before updating, so the clock refreshes every 60 seconds after
			// initOver starts it.
			mHandler.postDelayed(this, 1000 * 60); // 一分钟
			updateTime();
		}
	};

	/**
	 * 更新系统时间
	 */
	private void updateTime() {
		// Shows the current device time as 24-hour HH:mm.
		String time = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "HH:mm");
		tvBottomTime.setText(time);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on the first touch makes onTouch report the event as handled, so the
		// views keep receiving the rest of the gesture and later fling and tap callbacks fire.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (mTouchingView == tvContent) {
			// On the text, a leftward fling of more than 20 px that is more horizontal than
			// vertical flips forward; a rightward one of more than 10 px flips back. A fling on
			// the overlay hides it.
			if (e1.getX() - e2.getX() > 20 && Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
				nextPage();
			}
			else if (e2.getX() - e1.getX() > 10 && Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
				prePage();
			}
		} else if (mTouchingView == rlOp) {
			isShowProgressView = false;
			isShowSettingView = false;
			rlOp.setVisibility(View.GONE);

			MethodsUtil.setSystemUiVisibility(mActivityFrame, true);
		}
		return false;
	}

	private void nextPage() {
		// Page turns are ignored until the book has loaded successfully.
		if (NovelPreviewMananger.getInstance().getReadState() != NovelPreviewMananger.LocalBookReadState.LOAD_SUCCESS)
			return;
		NovelPreviewMananger.getInstance().nextPage(true);
	}

	private void prePage() {
		if (NovelPreviewMananger.getInstance().getReadState() != NovelPreviewMananger.LocalBookReadState.LOAD_SUCCESS)
			return;
		NovelPreviewMananger.getInstance().prePage(true);
	}

	private void updateProgress() {
		updateBottomPercent(NovelPreviewMananger.getInstance().getCurPostionBeg());
		updateProgressBar();
		updateProgressTextView(NovelPreviewMananger.getInstance().getCurPostionBeg());
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent ev) {
		// 点击操作栏区域时隐藏操作栏
		if (mTouchingView == rlOp) {
			isShowProgressView = false;
			isShowSettingView = false;
			rlOp.setVisibility(View.GONE);

			MethodsUtil.setSystemUiVisibility(mActivityFrame, true);
			return false;
		}
		// The tap's Y is relative to tvContent, and the saved page mode is read on every tap, so a
		// mode chosen in the dialog applies to the next tap.
		int pageFlip = BusinessUtil.getPageMode();
		if (pageFlip == 0) {
			// Mode 0: taps below two thirds of the text height open the overlay and taps above
			// flip forward; with height 1200 the line is at 800.
			if (ev.getY() > tvContent.getHeight() * 2 / 3) {
				rlOp.setVisibility(View.VISIBLE);
				llHead.setVisibility(View.VISIBLE);
				llPercent.setVisibility(View.GONE);
				llSetting.setVisibility(View.GONE);
				llOp.setVisibility(View.VISIBLE);

				MethodsUtil.setSystemUiVisibility(mActivityFrame, false);
			} else {
				nextPage();
			}
		} else if (pageFlip == 1) {
			// Mode 1: taps in the top third open the overlay and taps below it flip forward.
			if (ev.getY() < tvContent.getHeight() / 3) {
				rlOp.setVisibility(View.VISIBLE);
				llHead.setVisibility(View.VISIBLE);
				llPercent.setVisibility(View.GONE);
				llSetting.setVisibility(View.GONE);
				llOp.setVisibility(View.VISIBLE);

				MethodsUtil.setSystemUiVisibility(mActivityFrame, false);
			} else {
				nextPage();
			}
		} else if (pageFlip == 2) {
			// Mode 2: top third flips back, bottom third flips forward, and the middle third opens
			// the overlay.
			if (ev.getY() < tvContent.getHeight() / 3) {
				prePage();
			} else if (ev.getY() > tvContent.getHeight() * 2 / 3) {
				nextPage();
			} else {
				rlOp.setVisibility(View.VISIBLE);
				llHead.setVisibility(View.VISIBLE);
				llPercent.setVisibility(View.GONE);
				llSetting.setVisibility(View.GONE);
				llOp.setVisibility(View.VISIBLE);

				MethodsUtil.setSystemUiVisibility(mActivityFrame, false);
			}
		} else if (pageFlip == 3) {
			// Mode 3 flips forward on every tap and mode 4 opens the overlay on every tap; mode 5
			// matches no branch, so taps do nothing and only flings and the bottom line act.
			nextPage();
		} else if (pageFlip == 4) {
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
	protected void setAdapters() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Recorded before delegating so the gesture callbacks, which receive no view, can tell a
		// touch on the text from a touch on the overlay.
		mTouchingView = v;
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Stores and shows the new size, then remeasures the page after layout as initOver does, but
	 * passes the new size straight to setPar.
	 */
	private void resetFontSize(final int fontSize) {
		BusinessUtil.setFontSize(fontSize);
		tvFontSize.setText("" + fontSize);
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, BusinessUtil.getFontSize());

		tvContent.post(new Runnable() {
			public void run() {
				int contentViewHeight = tvContent.getHeight();
				int lineHeight = tvContent.getLineHeight();
				int contentViewWidth = tvContent.getWidth();
				final int contentViewLineCount = contentViewHeight / lineHeight;

				BusinessUtil.setFontSizeRate(tvContent.getPaint().getTextSize() / BusinessUtil.getFontSize());
				PreferencesUtil.getInstance(mActivityFrame).putInt("contentViewWidth", contentViewWidth);
				PreferencesUtil.getInstance(mActivityFrame).putInt("contentViewLineCount", contentViewLineCount);
				NovelPreviewMananger.getInstance().setPar(contentViewWidth, contentViewLineCount, fontSize);
				int curPostionBeg = NovelPreviewMananger.getInstance().getCurPostionBeg();
				// Repaginates from the current page start so the reader stays at the same text
				// after the size change.
				NovelPreviewMananger.getInstance().curPage(curPostionBeg, true);
			}
		});
	}

	/**
	 * Sets or clears FLAG_FULLSCREEN on the window, then remeasures and repaginates after layout
	 * because the text area height changes.
	 */
	public void setFullScreen(boolean bFullScreen) {
		if (bFullScreen) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
		} else {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(params);
		}

		tvContent.post(new Runnable() {
			public void run() {
				// 此时tvContent已完成布局,宽高可用
				int contentViewHeight = tvContent.getHeight();
				int lineHeight = tvContent.getLineHeight();
				int contentViewWidth = tvContent.getWidth();
				final int contentViewLineCount = contentViewHeight / lineHeight;

				BusinessUtil.setFontSizeRate(tvContent.getPaint().getTextSize() / BusinessUtil.getFontSize());
				PreferencesUtil.getInstance(mActivityFrame).putInt("contentViewWidth", contentViewWidth);
				PreferencesUtil.getInstance(mActivityFrame).putInt("contentViewLineCount", contentViewLineCount);
				NovelPreviewMananger.getInstance().setPar(contentViewWidth, contentViewLineCount, BusinessUtil.getFontSize());
				int curPostionBeg = NovelPreviewMananger.getInstance().getCurPostionBeg();
				NovelPreviewMananger.getInstance().curPage(curPostionBeg, true);
			}
		});
	}

	private void setNotHideOp(boolean isNotHideOp) {
		// 设置不隐藏操作栏
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvContent.getLayoutParams();
		if (isNotHideOp) {
			params.topMargin = (int) (60 * MethodsUtil.getScreenDensity());
			params.bottomMargin = (int) (75 * MethodsUtil.getScreenDensity());
		} else {
			params.topMargin = (int) (10 * MethodsUtil.getScreenDensity());
			params.bottomMargin = (int) (30 * MethodsUtil.getScreenDensity());
		}
		tvContent.setLayoutParams(params);
		// 如果不隐藏操作栏,则显示操作栏并保持
		if (isNotHideOp) {
			rlOp.setVisibility(View.VISIBLE);
		}
	}

	private void changeNotHideOp(boolean isNotHideOp) {
		// 切换不隐藏操作栏,并按新的正文区域重新分页
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvContent.getLayoutParams();
		if (isNotHideOp) {
			params.topMargin = (int) (60 * MethodsUtil.getScreenDensity());
			params.bottomMargin = (int) (75 * MethodsUtil.getScreenDensity());
		} else {
			params.topMargin = (int) (10 * MethodsUtil.getScreenDensity());
			params.bottomMargin = (int) (30 * MethodsUtil.getScreenDensity());
		}
		tvContent.setLayoutParams(params);

		tvContent.post(new Runnable() {
			public void run() {
				// 此时tvContent已完成布局,宽高可用
				int contentViewHeight = tvContent.getHeight();
				int lineHeight = tvContent.getLineHeight();
				int contentViewWidth = tvContent.getWidth();
				final int contentViewLineCount = contentViewHeight / lineHeight;

				BusinessUtil.setFontSizeRate(tvContent.getPaint().getTextSize() / BusinessUtil.getFontSize());
				PreferencesUtil.getInstance(mActivityFrame).putInt("contentViewWidth", contentViewWidth);
				PreferencesUtil.getInstance(mActivityFrame).putInt("contentViewLineCount", contentViewLineCount);
				NovelPreviewMananger.getInstance().setPar(contentViewWidth, contentViewLineCount, BusinessUtil.getFontSize());
				int curPostionBeg = NovelPreviewMananger.getInstance().getCurPostionBeg();
				NovelPreviewMananger.getInstance().curPage(curPostionBeg, true);
			}
		});
		// 如果不隐藏操作栏,则显示操作栏并保持
		if (isNotHideOp && rlOp.getVisibility() == View.GONE) {
			rlOp.setVisibility(View.VISIBLE);
		}
	}

	private void showPageModeDialog() {
		// List positions 0-5 equal the page mode numbers used in onSingleTapUp, and the saved mode
		// picks the highlighted row.
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_select_page_mode, null);
		int dialogWidth = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(view, params);
		ListView lv = (ListView) view.findViewById(R.id.listView);
		ArrayList<ModelFunction> data = new ArrayList<ModelFunction>();
		ModelFunction model = new ModelFunction();
		model.setName("点击屏幕中上部翻页,点击屏幕底部弹出操作菜单");
		data.add(model);
		model = new ModelFunction();
		model.setName("点击屏幕中下部翻页,点击屏幕顶部弹出操作菜单");
		data.add(model);
		model = new ModelFunction();
		model.setName("点击屏幕顶部上一页,点击屏幕中间弹出操作菜单,点击屏幕底部下一页");
		data.add(model);
		model = new ModelFunction();
		model.setName("点击屏幕全部用于翻页,仅点击底部章节名弹出操作菜单");
		data.add(model);
		model = new ModelFunction();
		model.setName("点击屏幕不翻页,全部用于弹出操作菜单");
		data.add(model);
		model = new ModelFunction();
		model.setName("点击屏幕不翻页,也不弹出操作菜单,仅左右滑动翻页和点击底部章节名弹出操作菜单");
		data.add(model);
		AdapterSpeakerList adapter = new AdapterSpeakerList(data, mActivityFrame);
		ModelFunction curModel = data.get(BusinessUtil.getPageMode());
		adapter.setCurSpeaker(curModel);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// Only saved here; onSingleTapUp reads the mode on each tap.
				BusinessUtil.setPageMode(position);
			}
		});
		dialog.show();
	}

	private void showInputPercentDialog() {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_input_percent, null);
		int dialogWidth = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(view, params);
		final EditText etAddress = (EditText) view.findViewById(R.id.etAddress);
		// Pre-fills the field with the current page start as a two-decimal percent, using the same
		// formula as the bottom label.
		String percent = String.format("%.2f", (NovelPreviewMananger.getInstance().getCurPostionBeg()) * (100.0 / NovelPreviewMananger.getInstance().getBufLen()));

		etAddress.setText(percent);
		try {
			etAddress.setSelection(percent.length());
		} catch (Exception e) {
			e.printStackTrace();
		}

		final TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
		tvValue.setText(percent + "%");
		etAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The preview label mirrors the raw text as typed, without parsing it.
				tvValue.setText(s.toString() + "%");
			}
		});
		Button buttonOne = (Button) view.findViewById(R.id.buttonOne);
		final Button buttonTwo = (Button) view.findViewById(R.id.buttonTwo);
		buttonOne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		buttonTwo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The -1 stays if parsing fails, so unparseable text falls into the range check
				// and shows the error toast.
				float inputPercent = -1;
				String str = etAddress.getText().toString();
				try {
					inputPercent = Float.valueOf(str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (inputPercent > 100 || inputPercent < 0) {
					MethodsUtil.showToast("输入错误");
					return;
				}

				// Converts to the same 0-10000 scale as the seek bar, truncating: 37.5 gives 3750
				// and, with buffer length 200000, position 75000; 12.345 becomes 1234.
				int progress = (int) (inputPercent * 100);
				int position = (int) (NovelPreviewMananger.getInstance().getBufLen() * (progress * 1.0 / 10000));
				NovelPreviewMananger.getInstance().curPage(position, false);
				// Refreshes the labels after the jump; the progress slider and chapter label only
				// change if the progress panel is visible.
				updateProgress();
			}
		});

		dialog.show();
	}

	@Override
	public void playStateChanged(final NovelPreviewPlayerEngineManager.PlayState playState) {
		// While playing, the page is rebuilt from the HTML display string and Pause is shown; any
		// other state shows Play instead.
		if (playState == NovelPreviewPlayerEngineManager.PlayState.PLAYING) {
			try {
				tvContent.setText(Html.fromHtml(NovelPreviewMananger.getInstance().getDisplayStr()));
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
}
