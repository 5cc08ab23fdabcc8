/*
 * Hosts the app's bottom tab bar and the work that runs once at startup. onCreate builds the tabs,
 * whose set depends on BusinessUtil.isHideBook, and then initOver starts config, account,
 * text-to-speech, ad, cleanup and update work. refreshTabBar recolours the tab labels from three
 * lists that initTab5 fills in tab order. A bottom audio bar follows AudioPlayerManager through
 * the play-state listener interface. Intents from push messages and from other apps sharing or
 * viewing documents are handled in onCreate and onNewIntent; shared and viewed files are added to
 * the book database and opened in the local reader.
 */
package com.renlavex.txtreader.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.renlavex.readernovel.activity.ActivityBookShelf;
import com.renlavex.readernovel.activity.ActivityBookStore;
import com.renlavex.readernovel.activity.ActivityLocalBookReader;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.audio.ActivityAudioBookStore;
import com.renlavex.readernovel.audio.PlayCountDao;
import com.renlavex.readernovel.audio.http.HttpAddPlayCount;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.audio.model.ModelPlayCount;
import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.manager.PlayerEngineManager;
import com.renlavex.readernovel.manager.WebListManager;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpAddCrashLog;
import com.renlavex.txtreader.asynctask.HttpCheckAppUpdate;
import com.renlavex.txtreader.downloadapp.DownloadApkManager;
import com.renlavex.txtreader.jj.FlowPopAdManager;
import com.renlavex.txtreader.jj.FlowReaderAdManager;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.manager.RecommendDataManager;
import com.renlavex.txtreader.model.ModelApp;
import com.renlavex.txtreader.model.ModelAppUpdate;
import com.renlavex.txtreader.model.ModelUpdateResponse;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.util.BitmapUtil;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PackageUtil;
import com.renlavex.txtreader.util.PreferencesRPUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class ActivityMainTab extends ActivityTabFrame implements AudioPlayerManager.OnPlayStateListener {

	/**
	 * Obtained from getTabHost in initViews; every tab switch and the tab bar refresh go through
	 * it.
	 */
	private TabHost mHost;
	/**
	 * Parallel to tabs_icon_pressed and mTabTitles: entry i belongs to tab i, so all three lists
	 * must hold one entry per tab added in initTab5.
	 */
	private List<Integer> tabs_icon_normal = new ArrayList<Integer>();
	private List<Integer> tabs_icon_pressed = new ArrayList<Integer>();

	private List<String> mTabTitles = new ArrayList<String>();

	/**
	 * Static reference to the most recently created instance, set first thing in onCreate.
	 */
	public static ActivityMainTab mInstance;

	/**
	 * Badge view taken from the first tab's indicator the first time refreshTabBar runs; it stays
	 * null until then, so updateHasNewMsg does nothing before that.
	 */
	private ImageView ivHasNewMsg;

	// 底部音频播放控制条
	private View llAudioControl;
	private ImageView ivAudioCover;
	/**
	 * Set only from the long-press dialog and kept in memory, so the bar hides until a new
	 * instance of this activity is created.
	 */
	private boolean hideAudioControl;

	/**
	 * Loaded lazily on the first PLAYING state and reused for later starts.
	 */
	private Animation mAudioCoverAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The steps below run in a fixed order: views are looked up before values and listeners
		// are set, and initOver runs last because it uses mHost and the handler.
		superCreate(savedInstanceState);

		mInstance = ActivityMainTab.this;
		mActivityFrame = this;

		PlayerEngineManager.getInstance();
		setMyContentView();
		updateStatusBarColor();
		initValues();
		btnBack=(Button)findViewById(R.id.btnBack);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		initViews();
		setValuesForViews();
		setListeners();
		setAdapters();
		initOver();
	}

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_main_tab);
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initViews() {

		mHost = getTabHost();

		ivAudioCover = (ImageView) findViewById(R.id.ivAudioCover);
		llAudioControl = findViewById(R.id.llAudioControl);

		initTab5();
	}

	@Override
	protected void setValuesForViews() {
		// The int overload of ImageView.setAlpha takes 0 to 255, so 100 gives roughly 39 percent
		// opacity.
		ivAudioCover.setAlpha(100);
	}

	@Override
	protected void setListeners() {
		mHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// The indicator views do not restyle themselves, so every tab change recolours all
				// titles and icons.
				refreshTabBar();
			}
		});

		llAudioControl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessUtil.gotoAudioPlayer(mActivityFrame);
			}
		});

		llAudioControl.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The bar is hidden only after the user confirms; the second button passes a null
				// listener and just closes the dialog.
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定需要隐藏此播放状态图标吗？", "确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								hideAudioControl = true;
								llAudioControl.setVisibility(View.GONE);
							}
						}, "暂不", null, true);

				return true;
			}
		});

		// Registers for play-state callbacks so the cover can spin; onDestroy removes this
		// listener.
		AudioPlayerManager.getInstance().getListeners().add(this);
	}

	@Override
	protected void setAdapters() {

	}

	@Override
	protected void initOver() {

		OnlineConfigManager.getInstance().updateOnlineConfig();

		AccountManager.getInstance();

		Tencent.setIsPermissionGranted(true, Build.MODEL);

		TtsManager.getInstance().getTts();

		BusinessUtil.moveBookShelf();

		// When launched with the WXLaunchMiniProgram extra, the activity shows tab 0 and returns
		// early, so play-count upload, ad loading, file cleanup, update checks and external-file
		// handling all skip this launch.
		if (this.getIntent() != null && this.getIntent().getBooleanExtra("WXLaunchMiniProgram", false)) {
			mHost.setCurrentTab(0);
			refreshTabBar();
			return;
		}

		refreshTabBar();

		// 上传还未上传的播放次数
		uploadPlayCount();

		WebListManager.getInstance().startRequest();
		// The two ad loads are delayed, one by 7 seconds and one by 2 seconds, and each first
		// checks isFinishing so nothing loads for an activity that is closing.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				FlowPopAdManager.getInstance().loadFlowAd();
			}
		}, 7000);

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				FlowReaderAdManager.getInstance().loadFlowAd();
			}
		}, 2000);

		// File work runs on a plain background thread. One try block covers every step, so an
		// exception in one step skips all the steps after it.
		new Thread() {
			@Override
			public void run() {
				try {
					// 发送Crash日志文件到服务端
					String developerLogPath = ConstantsUtil.LOG_DIR + "crashLog.txt";
					// The crash log is sent only when it is non-empty, and the local file is
					// deleted right after the upload task is started.
					String crashLog = FileUtil.readFile(developerLogPath);
					if (crashLog != null && crashLog.length() > 0) {

						HttpAddCrashLog.runTask(crashLog, null);

						FileUtil.deleteFile(developerLogPath);
					}

					deleteCacheImage();
					deleteCacheChapters();

					String bgMusicPath = BusinessUtil.getBgMusicPath();
					File bgFile = new File(bgMusicPath);
					// When the configured background music file is missing, the bundled raw track
					// is copied into the app's private temp directory and that path becomes the
					// new setting.
					if (!bgFile.exists()) {
						bgFile.getParentFile().mkdirs();
						String path = MyApp.mInstance.getDir("temp", Context.MODE_PRIVATE) + File.separator + "gaoshanliushui.mp3";
						FileUtil.writeRawFileToSdcard(mActivityFrame, R.raw.gaoshanliushui, path);
						BusinessUtil.setBgMusicPath(path);
					}
					String defaultReaderBgPath = BusinessUtil.getDefaultReaderBgImagePath();
					File bgImageFile = new File(defaultReaderBgPath);
					// The default reader background image is written straight to the path
					// BusinessUtil reports, and its parent directories are created first.
					if (!bgImageFile.exists()) {
						bgImageFile.getParentFile().mkdirs();
						FileUtil.writeRawFileToSdcard(mActivityFrame, R.raw.default_read_bg, defaultReaderBgPath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

		// false marks this as the launch intent, so a push of msgType 3 switches tabs after a
		// short delay instead of at once.
		checkAppHasUpdateFromPushMsg(getIntent(), false);

		checkUpdate(mActivityFrame);

		doneOutAppStart();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs before updateHasNewMsg so that ivHasNewMsg has been looked up before the badge is
		// updated.
		refreshTabBar();

		updateHasNewMsg();

		ModelAudioBook mBook = AudioPlayerManager.getInstance().getBook();
		// The audio bar is shown only while the player has a book loaded and the user has not
		// hidden it.
		if (mBook == null || hideAudioControl) {
			llAudioControl.setVisibility(View.GONE);
		} else {
			llAudioControl.setVisibility(View.VISIBLE);
			if (mBook.getCoverImage() != null && mBook.getCoverImage().length() > 0) {
				// 如果书籍有封面
				MethodsUtil.setImageViewImageRound(mBook.getCoverImage(), ivAudioCover);
			} else {
				// With no cover URL, the bundled default cover is decoded and rounded so it
				// matches the look of loaded covers.
				Bitmap bmp = BitmapFactory.decodeResource(MyApp.mInstance.getResources(), R.drawable.default_audio_cover);
				ivAudioCover.setImageBitmap(BitmapUtil.toRoundBitmap(bmp));
			}
		}
	}

	/**
	 * Keeps the .jpg image cache at no more than 2000 files. If the cache path is a plain file, it
	 * is deleted and the directory is recreated with a .nomedia file; otherwise excess images are
	 * removed.
	 */
	private void deleteCacheImage() {
		File dirFile = new File(ConstantsUtil.IMAGE_CACHE_DIR);
		if (dirFile.exists() && !dirFile.isDirectory()) {
			dirFile.delete();
		}
		if (!dirFile.exists()) {
			MethodsUtil.createDir(ConstantsUtil.IMAGE_CACHE_DIR);
			File nomediaFile = new File(ConstantsUtil.IMAGE_CACHE_DIR + ".nomedia");
			try {
				nomediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			FilenameFilter filter = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					if (filename.endsWith(".jpg")) {
						return true;
					}
					return false;
				}
			};
			File[] imageFiles = dirFile.listFiles(filter);
			// Trimming starts only above 2000 files. With 2005 images, the list is sorted by
			// sortFileByTime and its last element is deleted five times, which leaves 2000.
			if (imageFiles != null && imageFiles.length > 2000) {
				List<File> list = new ArrayList<File>();
				for (File image : imageFiles) {
					list.add(image);
				}
				MethodsUtil.sortFileByTime(list);
				do {
					File image = list.get(list.size() - 1);
					image.delete();
					list.remove(image);
				} while (list.size() > 2000);
			}
		}
	}

	/**
	 * Asks the server about updates and shows the update dialog only when the response reports
	 * one; the failure and exception callbacks do nothing.
	 */
	private void checkUpdate(final Activity activity) {
		HttpCheckAppUpdate.runTask(true, new HttpRequestBaseTask.OnHttpRequestListener<ModelAppUpdate>() {

			@Override
			public void responseSuccess(ModelAppUpdate model, HttpRequestBaseTask<ModelAppUpdate> task) {
				if (model != null && model.isHasUpate()) {

					String packageName = PackageUtil.getPackageName(MyApp.mInstance);
					// When the update points to a different package, it is skipped if that app is
					// already installed.
					if (model.getPackageName() != null && !model.getPackageName().equals(packageName)) {
						boolean hasInstall = MethodsUtil.checkAppInstalled(model.getPackageName());
						if (hasInstall) {
							return;
						}

						long lastShowTime = PreferencesRPUtil.getInstance(MyApp.mInstance).getLong(model.getPackageName());
						// 1000*60*60*24*20 is 1,728,000,000 ms, which is 20 days and fits in an
						// int. The prompt for that package is skipped if it was last shown less
						// than 20 days ago; otherwise the current time is saved as the new
						// last-shown time.
						if (System.currentTimeMillis() - lastShowTime < 1000 * 60 * 60 * 24 * 20) {
							return;
						}
						PreferencesRPUtil.getInstance(MyApp.mInstance).putLong(model.getPackageName(), System.currentTimeMillis());
					}

					// Builds a JSON string from the model's fields so ModelUpdateResponse can
					// parse it; if parsing throws, no dialog is shown.
					String updateJsonStr = "{\"update\": \"Yes\"," + "\"version\": \"" + model.getVersionName() + "\"," + "\"path\": \"" + model.getApkUrl() + "\","
							+ "\"origin\": \"\"," + "\"update_log\": \"" + model.getUpdateLog() + "\"," + "\"proto_ver\": \"1.4\"," + "\"delta\": false,"
							+ "\"new_md5\": \"" + model.getMd5() + "\"," + "\"size\": \"" + model.getApkSize() + "\"," + "\"patch_md5\": \"\","
							+ "\"target_size\": \"" + model.getApkSize() + "\"," + "\"display_ads\": false}";
					try {
						JSONObject jsonObject = new JSONObject(updateJsonStr);

						final ModelUpdateResponse response = new ModelUpdateResponse(jsonObject);

						showUpdateDialog(activity, response, model.getPackageName(), model.getAppstoreEnable());

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void responseFailed(ModelHttpFailed model, Object param) {
			}

			@Override
			public void responseException(Exception ex, Object param) {
			}

			@Override
			public void responseSuccess(ModelAppUpdate model) {
			}
		});
	}

	private void showUpdateDialog(Activity activity, final ModelUpdateResponse response, final String packageName, int appstoreEnable) {

		final Dialog dialog = new Dialog(activity, R.style.dialog_1);

		LayoutInflater inflater = LayoutInflater.from(activity);
		final View dialogView = inflater.inflate(R.layout.umeng_update_dialog, null);

		int screenWidth = MethodsUtil.getScreenWidth();
		// The dialog is 40 dp narrower than the screen. For example, a 1080 px wide screen at
		// density 3 gives 1080 - 120 = 960 px.
		int dialogWidth = screenWidth - (int) (40 * MethodsUtil.getScreenDensity());

		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView tvUpdateContent = (TextView) dialogView.findViewById(R.id.umeng_update_content);

		String target_size = response.target_size;
		try {
			// Converts a byte count to megabytes with two decimals, so "5242880" becomes "5.00M".
			// If the value is not a number, the raw string is shown instead.
			target_size = String.format("%.2fM", Long.valueOf(response.target_size) / (double) 1024 / (double) 1024);
		} catch (Exception e) {
			e.printStackTrace();
		}

		tvUpdateContent.setText("最新版本:" + response.version + "\n" + "新版本大小:" + target_size + "\n\n" + "更新内容" + "\n" + response.updateLog);

		Button okBtn = (Button) dialogView.findViewById(R.id.umeng_update_id_ok);
		Button okBtnAppstore = (Button) dialogView.findViewById(R.id.umeng_update_id_ok_appstore);
		Button cancelBtn = (Button) dialogView.findViewById(R.id.umeng_update_id_cancel);

		ImageView ivWifiIndicator = (ImageView) dialogView.findViewById(R.id.umeng_update_wifi_indicator);

		// The indicator stays visible on any network other than WIFI.
		if (NetworkManager.getInstance(this).networkState == NetworkManager.NetworkState.WIFI) {
			ivWifiIndicator.setVisibility(View.GONE);
		}

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击下载最新版本
				ModelApp downApp = new ModelApp();
				downApp.setDownloadUrl(response.path);
				downApp.setName(getString(R.string.app_name));
				// The download is named after this app and uses the path taken from the update
				// response.
				DownloadApkManager.getInstance().startDownloadApk(downApp);
				dialog.dismiss();
			}
		});

		okBtnAppstore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Opens the store page for the update's package when it has one, and for this
					// app's own package otherwise.
					if (packageName != null && packageName.length() > 0) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse("market://details?id=" + packageName));
						startActivity(i);
					} else {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse("market://details?id=" + MyApp.mInstance.getApplicationInfo().packageName));
						startActivity(i);
					}

					dialog.dismiss();
				} catch (Exception e) {
					// Reached when startActivity throws, for example when no app can handle a
					// market URI; the dialog stays open in that case.
					MethodsUtil.showToast("手机上没有找到应用商店");
				}
			}
		});

		// With the store option off, the remaining download button gets the primary background and
		// white text.
		if (appstoreEnable == 0) {
			okBtnAppstore.setVisibility(View.GONE);
			okBtn.setBackgroundResource(R.drawable.umeng_update_button_ok_bg_selector);
			okBtn.setTextColor(Color.parseColor("#FFFFFF"));
		}

		// The dialog can be closed only with its cancel or action buttons, not by tapping outside
		// it.
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();
	}

	public void updateStatusBarColor() {
		BusinessUtil.setStatusBarColor(this);
	}

	@Override
	protected void onDestroy() {
		AudioPlayerManager.getInstance().getListeners().remove(this);

		super.onDestroy();
	}

	private long backKeyDoneTime;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// A back press is timed from ACTION_DOWN to ACTION_UP.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			backKeyDoneTime = System.currentTimeMillis();
		}

		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
			long diff = System.currentTimeMillis() - backKeyDoneTime;
			LogUtil.writeLog("GdtUtil", "dispatchKeyEvent diff= " + diff);

			// A short press, for example down at t and up at t + 120 ms, flushes recommendation
			// data and shows the exit dialog on the top activity. Returning false here skips the
			// default back handling. A press held 500 ms or longer falls through to super.
			if (diff < 500) {
				RecommendDataManager.getInstance().forceUploadData();
				ActivityFrame activity = BusinessUtil.getTopActivity();
				if (activity != null && !activity.isFinishing()) {
					MethodsUtil.showExitConfirmDialog(activity);
				}
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 刷新底部tab栏
	 */
	private void refreshTabBar() {

		// Assumes the tab widget has exactly as many children as mTabTitles and the icon lists
		// have entries, which holds because initTab5 fills the lists and adds the tabs together.
		int count = mHost.getTabWidget().getChildCount();
		int index = mHost.getCurrentTab();
		for (int i = 0; i < count; i++) {
			ViewGroup tab = (ViewGroup) mHost.getTabWidget().getChildAt(i);
			TextView mTitle = (TextView) tab.findViewById(R.id.title);
			mTitle.setText(mTabTitles.get(i));
			if (i == index) {
				mTitle.setTextColor(getResources().getColor(R.color.selected_color));
				mTitle.setCompoundDrawablesWithIntrinsicBounds(0, tabs_icon_pressed.get(i), 0, 0);
			} else {
				mTitle.setTextColor(getResources().getColor(R.color.un_selected_color));
				mTitle.setCompoundDrawablesWithIntrinsicBounds(0, tabs_icon_normal.get(i), 0, 0);
			}

			// The badge is looked up once, from the first tab's indicator, and the same reference
			// is reused after that.
			if (ivHasNewMsg == null && i == 0) {
				ivHasNewMsg = (ImageView) tab.findViewById(R.id.ivHasNewMsg);
			}
		}
	}

	/**
	 * 初始化底部的Tab5
	 */
	private void initTab5() {

		// A result of 0 from isHideBook builds five tabs; any other value builds three. In both
		// layouts, index 1 is the bookshelf tab, which gotoTab(1) and push msgType 3 rely on.
		int index = BusinessUtil.isHideBook();
		if (index == 0) {

			LayoutInflater mInflater = LayoutInflater.from(this);

			tabs_icon_normal.clear();
			tabs_icon_normal.add(R.drawable.ic_read_nol);
			tabs_icon_normal.add(R.drawable.ic_bookshelf_nol);
			tabs_icon_normal.add(R.drawable.ic_bookshop_nol);
			tabs_icon_normal.add(R.drawable.ic_community_nol);
			tabs_icon_normal.add(R.drawable.ic_more_nol);

			tabs_icon_pressed.clear();
			tabs_icon_pressed.add(R.drawable.ic_read_selected);
			tabs_icon_pressed.add(R.drawable.ic_bookshelf_selected);
			tabs_icon_pressed.add(R.drawable.ic_bookshop_selected);
			tabs_icon_pressed.add(R.drawable.ic_community_selected);
			tabs_icon_pressed.add(R.drawable.ic_more_selected);

			mTabTitles.clear();
			mTabTitles.add("朗读");
			mTabTitles.add("文件");
			mTabTitles.add("小说");
			mTabTitles.add("听书");
			mTabTitles.add("更多");

			// Each tab's tag is its title, and each indicator is a fresh tab_indicator view whose
			// title is later filled in by refreshTabBar.
			TabHost.TabSpec spec1 = mHost.newTabSpec(mTabTitles.get(0));

			spec1.setIndicator(mInflater.inflate(R.layout.tab_indicator, null));
			spec1.setContent(new Intent(this, ActivityReader.class));
			mHost.addTab(spec1);

			TabHost.TabSpec spec2 = mHost.newTabSpec(mTabTitles.get(1));

			spec2.setIndicator(mInflater.inflate(R.layout.tab_indicator, null));
			spec2.setContent(new Intent(this, ActivityBookShelf.class));
			mHost.addTab(spec2);

			TabHost.TabSpec spec3 = mHost.newTabSpec(mTabTitles.get(2));

			spec3.setIndicator(mInflater.inflate(R.layout.tab_indicator, null));
			spec3.setContent(new Intent(this, ActivityBookStore.class));
			mHost.addTab(spec3);

			TabHost.TabSpec spec4 = mHost.newTabSpec(mTabTitles.get(3));

			spec4.setIndicator(mInflater.inflate(R.layout.tab_indicator, null));
			spec4.setContent(new Intent(this, ActivityAudioBookStore.class));
			mHost.addTab(spec4);

			TabHost.TabSpec spec5 = mHost.newTabSpec(mTabTitles.get(4));

			spec5.setIndicator(mInflater.inflate(R.layout.tab_indicator, null));
			spec5.setContent(new Intent(this, ActivityMore.class));
			mHost.addTab(spec5);
		} else {
			LayoutInflater mInflater = LayoutInflater.from(this);

			tabs_icon_normal.clear();
			tabs_icon_normal.add(R.drawable.ic_read_nol);
			tabs_icon_normal.add(R.drawable.ic_bookshelf_nol);
			tabs_icon_normal.add(R.drawable.ic_more_nol);

			tabs_icon_pressed.clear();
			tabs_icon_pressed.add(R.drawable.ic_read_selected);
			tabs_icon_pressed.add(R.drawable.ic_bookshelf_selected);
			tabs_icon_pressed.add(R.drawable.ic_more_selected);

			mTabTitles.clear();
			mTabTitles.add("朗读");
			mTabTitles.add("文件");
			mTabTitles.add("更多");

			TabHost.TabSpec spec1 = mHost.newTabSpec(mTabTitles.get(0));

			spec1.setIndicator(mInflater.inflate(R.layout.tab_indicator, null));
			spec1.setContent(new Intent(this, ActivityReader.class));
			mHost.addTab(spec1);

			TabHost.TabSpec spec2 = mHost.newTabSpec(mTabTitles.get(1));

			spec2.setIndicator(mInflater.inflate(R.layout.tab_indicator, null));
			spec2.setContent(new Intent(this, ActivityBookShelf.class));
			mHost.addTab(spec2);

			TabHost.TabSpec spec5 = mHost.newTabSpec(mTabTitles.get(2));

			spec5.setIndicator(mInflater.inflate(R.layout.tab_indicator, null));
			spec5.setContent(new Intent(this, ActivityMore.class));
			mHost.addTab(spec5);
		}
	}

	public void updateHasNewMsg() {
		if (ivHasNewMsg == null) {
			return;
		}

		// The badge shows if any one of the four message flags is set.
		if (GlobalManager.getInstance().isHasNewPrivateMessage() || GlobalManager.getInstance().isHasNewNoticeMessage()
				|| GlobalManager.getInstance().isHasNewSystemMessage() || GlobalManager.getInstance().isHasNewImMessage()) {
			ivHasNewMsg.setVisibility(View.VISIBLE);
		} else {
			ivHasNewMsg.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// true marks this as a new intent, so a push of msgType 3 switches to the bookshelf at
		// once and refreshes it.
		checkAppHasUpdateFromPushMsg(intent, true);
		doneOutAppStart();
	}

	private void checkAppHasUpdateFromPushMsg(Intent intent, boolean fromNewIntent) {
		// Only intents carrying fromPushMsg are handled.
		boolean fromPushMsg = intent.getBooleanExtra("fromPushMsg", false);
		if (fromPushMsg) {
			long timeStamp = intent.getLongExtra("timeStamp", 0);
			long diff = System.currentTimeMillis() - timeStamp;
			// The timestamp must be between 1 and 5000 ms old. A missing timestamp defaults to 0,
			// which makes diff huge, so the push is ignored; a timestamp in the future gives diff
			// <= 0 and is also ignored.
			if (diff > 5000 || diff <= 0) {
				// 只处理5秒以内的推送消息
				return;
			}

			int msgType = intent.getIntExtra("msgType", 0);

			// msgType 4 runs the same update check as startup, and msgType 3 switches to tab 1.
			// Any other value does nothing.
			if (msgType == 4) {
				// 检查升级
				checkUpdate(mActivityFrame);
			} else if (msgType == 3) {
				if (fromNewIntent) {
					mHost.setCurrentTab(1);
					if (ActivityBookShelf.mInstance != null) {
						ActivityBookShelf.mInstance.updateLastChapter();
					}
				} else {
					// On the launch intent, the switch to tab 1 is posted to run 100 ms later
					// instead of happening at once.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mHost.setCurrentTab(1);
						}
					}, 100);
				}
			}
		}
	}

	public void uploadPlayCount() {
		// Uploads only play counts that PlayCountDao reports as not yet uploaded, and skips the
		// request when there are none.
		List<ModelPlayCount> list = PlayCountDao.getInstance().getNotUploadArray();
		if (list != null && list.size() != 0) {
			HttpAddPlayCount.runTask(list, null);
		}
	}

	/**
	 * For each subdirectory of the chapter cache, deletes every entry whose absolute path does not
	 * contain today's date in yyyy-MM-dd form. The directory itself is then removed if it is left
	 * empty.
	 */
	private void deleteCacheChapters() {
		File[] cacheChaptersFiles = new File(ConstantsUtil.CACHE_BOOK_DIR).listFiles();
		if (cacheChaptersFiles != null) {
			for (File file : cacheChaptersFiles) {
				if (file.isDirectory()) {
					// 每个目录只保留当天的文件
					File[] files = file.listFiles();
					if (files != null) {
						for (File f : files) {

							// The date string is recomputed for each file, so a run that crosses
							// midnight compares later files against the new day.
							if (!f.getAbsolutePath().contains(MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd"))) {
								f.delete();
							}

						}
					}

					// The directory is listed again after the deletions, so it is removed only if
					// nothing is left in it.
					files = file.listFiles();
					if (files == null || files.length == 0) {
						file.delete();
					}
				}
			}

		}
	}

	public void gotoTab(int index) {
		mHost.setCurrentTab(index);
	}

	@Override
	public void onBufferingUpdate(int percent) {
	}

	@Override
	public void onInfo(int arg1, int arg2) {
	}

	@Override
	public void playProgressChanged(long position, long duration) {
	}

	@Override
	public void playStateChanged(AudioPlayerManager.PlayState mPlayState) {

		// Any state other than PLAYING stops the cover rotation.
		if (mPlayState == AudioPlayerManager.PlayState.PLAYING) {
			if (mAudioCoverAnimation == null) {
				mAudioCoverAnimation = AnimationUtils.loadAnimation(mActivityFrame, R.anim.audio_cover_animaiton);
			}
			ivAudioCover.startAnimation(mAudioCoverAnimation);
		} else {
			ivAudioCover.clearAnimation();
		}
	}

	private void doneOutAppStart() {
		// GlobalManager holds the intent from another app until it is handled here. Every branch
		// clears it, so a stored intent is handled at most once.
		Intent fromOutAppIntent = GlobalManager.getInstance().getFromOutAppIntent();
		if (fromOutAppIntent == null) {
			return;
		}

		String action = fromOutAppIntent.getAction();
		String type = fromOutAppIntent.getType();
		String scheme = fromOutAppIntent.getScheme();

		// Accepts plain text, PDF and both Word document types, with ACTION_SEND leading to
		// handleSendTxt and ACTION_VIEW leading to handleViewTxt. Any other combination is
		// discarded.
		if (type != null && (type.equals("text/plain") || type.equals("application/pdf") || type.equals("application/msword")
				|| type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document"))
				&& Intent.ACTION_SEND.equals(action)) {
			// Handle file being sent
			GlobalManager.getInstance().setFromOutAppIntent(null);
			handleSendTxt(fromOutAppIntent);
		} else if (type != null && (type.equals("text/plain") || type.equals("application/pdf") || type.equals("application/msword")
				|| type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document"))
				&& Intent.ACTION_VIEW.equals(action)) {
			// Handle file being viewed
			GlobalManager.getInstance().setFromOutAppIntent(null);
			handleViewTxt(fromOutAppIntent);
		} else {
			GlobalManager.getInstance().setFromOutAppIntent(null);
		}
	}

	private void handleViewTxt(Intent intent) {

		Uri uri = intent.getData();
		if (uri != null) {
			// saveUriContent returns either a path or the marker string "BadPasswordException". If
			// it returns null, the content URI is resolved to a path instead, and a toast is shown
			// only when both attempts fail.
			String filePath = MethodsUtil.saveUriContent(uri, null);
			if (filePath != null && filePath.equals("BadPasswordException")) {
				MethodsUtil.showToast("打开此文件需要密码，请在本APP里导入此文件");
				return;
			}
			// A URI with no data is ignored without any message.
			if (filePath == null) {
				filePath = MethodsUtil.getPhotoPathFromContentUri(mActivityFrame, uri);
			}
			if (filePath != null) {
				readTxtFile(filePath);
				return;
			}

			MethodsUtil.showToast("获取文件失败");
		}
	}

	private void handleSendTxt(Intent intent) {
		// Handle file being sent
		Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (fileUri != null) {
			String filePath = MethodsUtil.saveUriContent(fileUri, null);
			if (filePath != null && filePath.equals("BadPasswordException")) {
				MethodsUtil.showToast("打开此文件需要密码，请在本APP里导入此文件");
				return;
			}
			if (filePath == null) {
				filePath = MethodsUtil.getPhotoPathFromContentUri(mActivityFrame, fileUri);
			}

			if (filePath != null) {
				readTxtFile(filePath);
				return;
			}

			MethodsUtil.showToast("获取文件失败");
		}
	}

	/**
	 * Looks the file up in the book database by absolute path and adds it first if it is missing,
	 * then opens the local reader and switches the tabs to the bookshelf.
	 */
	private void readTxtFile(String path) {
		File file = new File(path);

		BookDao mBookDao = BookDao.getInstance();
		ModelBook book = mBookDao.getBookByPath(file.getAbsolutePath());
		if (book == null) {
			// 加入书架
			book = new ModelBook();
			// The book id is the hash code of the absolute path, so the same path always gives the
			// same id.
			book.setBookId(file.getAbsolutePath().hashCode());
			book.setDownloadPath(file.getAbsolutePath());
			String name = file.getName();
			// replace removes every ".txt" or ".TXT" in the name, not just a trailing one; for
			// example, "notes.txt" becomes "notes".
			name = name.replace(".txt", "");
			name = name.replace(".TXT", "");
			book.setBookName(name);
			book.setPercent("0.00%");
			book.setLastReadTime(System.currentTimeMillis());

			mBookDao.addBook(book);
		}
		// The file check comes after the book is added, so a missing file still leaves its
		// database entry and only produces a toast.
		if (FileUtil.isFileExist(file.getAbsolutePath())) {
			Intent readIntent = new Intent(mActivityFrame, ActivityLocalBookReader.class);
			readIntent.putExtra("book", book);
			readIntent.putExtra("fromOutApp", true);
			startActivity(readIntent);

			gotoTab(1);
		} else {
			MethodsUtil.showToast("文件不存在,可能已经被删除或者文件内容为空");
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards permission results to whichever tab activity is currently shown, since that
		// activity is the one that made the request.
		getLocalActivityManager().getCurrentActivity().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
