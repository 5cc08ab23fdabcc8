/*
 * Home screen of the reading feature. It registers two notification channels, hands its hidden
 * WebView to LoadUrlContentManager and sends each button to a feature screen. Behaviour splits at
 * Android 10 (SDK 29). Below it, ListenService is started in initOver and stopped in onDestroy,
 * and the overlay button is hidden. From it, the overlay button toggles the StateNotifyManager
 * control, and a different help screen is opened.
 */
package com.renlavex.txtreader.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.LoadUrlContentManager;
import com.renlavex.txtreader.manager.NovelPreviewMananger;
import com.renlavex.txtreader.manager.StateNotifyManager;
import com.renlavex.txtreader.service.ListenService;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

/**
 * 首页(朗读tab)。持有取网页正文用的隐藏WebView，启动复制监听服务，并提供各朗读功能的入口。
 */
public class ActivityReader extends ActivityFrame {

	/** Set in onCreate and cleared in onDestroy; StateNotifyManager calls updateOutPopText through it. */
	public static ActivityReader mInstance;

	private WebView webView;
	private Button btnTest, btnOutPop, btnInput, btnPreView, btnReadRecord, btnReadWait, btnFavorite, btnSet, btnHelp;
	private TextView tvBackgroundStop;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_reader);
	}

	@Override
	protected void initValues() {
		mInstance = this;
		// On Android 8+ a notification needs its channel to exist first; creating a channel that
		// already exists again does no harm.
		createNotificationChannels();
	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.webView);
		btnTest = (Button) findViewById(R.id.btnTest);
		btnOutPop = (Button) findViewById(R.id.btnOutPop);
		btnInput = (Button) findViewById(R.id.btnInput);
		btnPreView = (Button) findViewById(R.id.btnPreView);
		btnReadRecord = (Button) findViewById(R.id.btnReadRecord);
		btnReadWait = (Button) findViewById(R.id.btnReadWait);
		btnFavorite = (Button) findViewById(R.id.btnFavorite);
		btnSet = (Button) findViewById(R.id.btnSet);
		btnHelp = (Button) findViewById(R.id.btnHelp);
		tvBackgroundStop = (TextView) findViewById(R.id.tvBackgroundStop);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText(MyApp.appName);
		// Underlined so the text reads as a link.
		tvBackgroundStop.getPaint().setUnderlineText(true);
		// Below Android 10 copied text is read by ListenService, and the overlay has no controls.
		if (BusinessUtil.getSdkInt() < 29) {
			btnOutPop.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListeners() {
		btnTest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While checkNBPhone returns true, the test speech is refused and a notice asks
				// for login and phone binding.
				if (BusinessUtil.checkNBPhone(mActivityFrame)) {
					MethodsUtil.showLongToast("根据政策要求登录后绑定手机号进行实名认证才能朗读");
					return;
				}
				// Without an installed TTS engine, the user is prompted to set one up instead of
				// hearing the greeting.
				if (TtsManager.getInstance().isTtsInstalled(mActivityFrame)) {
					MethodsUtil.speakSinglePrompt("您好,欢迎使用朗读神器,Welcome", true);
				} else {
					TtsManager.getInstance().promptSetEngine(mActivityFrame);
				}
			}
		});
		btnOutPop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StateNotifyManager.getInstance().isShowing()) {
					StateNotifyManager.getInstance().closeNotify();
				} else {
					// Without the overlay permission this shows the permission dialog instead.
					StateNotifyManager.getInstance().showNotifyDialog("复制想朗读的文字或者网址后点右边的朗读按钮");
				}
				// Refreshed after either branch, since both may change whether the overlay is
				// showing.
				updateOutPopText();
			}
		});
		btnInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivityInput.class));
			}
		});
		btnPreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preview opens only while NovelPreviewMananger holds a book.
				if (NovelPreviewMananger.getInstance().getBook() == null) {
					MethodsUtil.showToast("没有在朗读");
				} else {
					startActivity(new Intent(mActivityFrame, ActivityNovelPreviewReader.class));
				}
			}
		});
		btnReadRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivityReadRecord.class));
			}
		});
		btnReadWait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivityReadWait.class));
			}
		});
		btnFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The favourites are kept on the server under the logged-in account.
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
				startActivity(new Intent(mActivityFrame, ActivityMyFavoriteUrls.class));
			}
		});
		btnSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivitySetting.class));
			}
		});
		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From Android 10 the help screen differs, matching the overlay-based flow.
				if (BusinessUtil.getSdkInt() >= 29) {
					startActivity(new Intent(mActivityFrame, ActivityHelp10.class));
				} else {
					startActivity(new Intent(mActivityFrame, ActivityHelp.class));
				}
			}
		});
		tvBackgroundStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivityDetailStep2.class));
			}
		});
	}

	@Override
	protected void setAdapters() {
	}

	@Override
	protected void initOver() {
		// The WebView is handed over only after initViews has found it.
		LoadUrlContentManager.getInstance().setWebView(webView);
		// From Android 10 the system no longer lets a background app read the clipboard.
		if (BusinessUtil.getSdkInt() < 29) {
			ListenService.startService();
		}
		// The page reader splits text by these measures; until they are known it pages nothing.
		PreferencesUtil pref = PreferencesUtil.getInstance(mActivityFrame);
		// Both values default to 0 when missing, so the measuring screen opens on each start until
		// both are stored.
		if (pref.getInt("contentViewWidth") == 0 || pref.getInt("contentViewLineCount") == 0) {
			startActivity(new Intent(mActivityFrame, ActivityTestContentView.class));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from the overlay permission settings that StateNotifyManager opened.
		PreferencesUtil pref = PreferencesUtil.getInstance(mActivityFrame);
		// The flag is cleared before the check, so the dialog is offered at most once per trip to
		// the settings, even if permission is still missing.
		if (pref.getInt("jumpToOpenOverlayPermission") == 1) {
			pref.putInt("jumpToOpenOverlayPermission", 0);
			if (MethodsUtil.checkAlertWindowsPermission(mActivityFrame)) {
				StateNotifyManager.getInstance().showNotifyDialog("复制想朗读的文字或者网址后点右边的朗读按钮");
			}
		}
		// The overlay may have opened or closed while this screen was hidden, so the button text
		// is refreshed on every resume.
		updateOutPopText();
	}

	/** 悬浮朗读控件打开或关闭后刷新按钮文字 */
	public void updateOutPopText() {
		// Reachable through mInstance before initViews has run, so a missing button is skipped.
		if (btnOutPop == null) {
			return;
		}
		if (StateNotifyManager.getInstance().isShowing()) {
			btnOutPop.setText("关闭悬浮朗读控件");
		} else {
			btnOutPop.setText("打开悬浮朗读控件");
		}
	}

	/** The foreground notifications of the page reader (txtControl) and of ListenService (copyControl). */
	private void createNotificationChannels() {
		// Notification channels exist only from Android 8 (API 26).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Low importance with no sound keeps these notifications silent.
		NotificationChannel txtChannel = new NotificationChannel("txtControl", "朗读控制", NotificationManager.IMPORTANCE_LOW);
		txtChannel.setSound(null, null);
		manager.createNotificationChannel(txtChannel);
		NotificationChannel copyChannel = new NotificationChannel("copyControl", "复制监听", NotificationManager.IMPORTANCE_LOW);
		copyChannel.setSound(null, null);
		manager.createNotificationChannel(copyChannel);
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so an older instance being
		// destroyed cannot clear a newer one.
		if (mInstance == this) {
			mInstance = null;
		}
		// Matches the start in initOver: the service runs only below Android 10.
		if (BusinessUtil.getSdkInt() < 29) {
			ListenService.stopService();
		}
		super.onDestroy();
	}
}
