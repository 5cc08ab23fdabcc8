/*
 * Process-wide singleton holding shared app state. It keeps the channel read from manifest
 * meta-data, the version code, membership expiry, the server-reported audit flag, cached lists
 * shared between screens, blacklisted user ids and a polyphone map loaded from preferences. It
 * also owns the audio players, wake lock and receivers used while reading aloud. getInstance
 * creates the instance and also calls checkAppStatus on every call; that method sends one status
 * request per process, and only after privacy consent. Brightness, use time, install data and the
 * background image path live in PreferencesUtil; everything else is in memory. A main-looper
 * Handler runs both the use-time counter and the status request.
 */
package com.renlavex.txtreader.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelBookType;
import com.renlavex.readernovel.model.ModelVipPrice;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpGetAppStatus;
import com.renlavex.txtreader.model.ModelBanTopicReply;
import com.renlavex.txtreader.model.ModelTopicBlackList;
import com.renlavex.txtreader.model.ModelTopicType;
import com.renlavex.txtreader.receiver.HeadsetPlugReceiver;
import com.renlavex.txtreader.receiver.MediaKeyEventReceiver;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.PackageUtil;
import com.renlavex.txtreader.util.PreferencesPolyphoneUtil;
import com.renlavex.txtreader.util.PreferencesUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 全局状态：渠道、会员是否过期、审核状态、缓存的列表、背景音乐、亮度等
 */
public class GlobalManager {
	/**
	 * App id passed both to createWXAPI and to registerApp in getWxapi.
	 */
	public static final String WX_APP_ID = "YOUR_WEIXIN_APP_ID";
	/**
	 * 渠道号在AndroidManifest的application meta-data中
	 */
	private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";
	/**
	 * Returned by readChannelId when the meta-data entry is missing or empty, or the lookup
	 * throws.
	 */
	private static final String DEFAULT_CHANNEL = "txtreader";
	/**
	 * getAppStatus返回此值表示当前渠道的当前版本在审核中
	 */
	private static final int APP_STATUS_AUDIT = 1;
	/**
	 * One minute in milliseconds. The use runnable fires at this interval and adds USE_TIME_STEP /
	 * 1000 = 60 seconds each time.
	 */
	private static final long USE_TIME_STEP = 60 * 1000;
	/**
	 * Ten minutes. Each acquireWakeLock call restarts this timeout, so the lock lapses ten minutes
	 * after the last call.
	 */
	private static final long WAKE_LOCK_TIMEOUT = 10 * 60 * 1000;

	/**
	 * Created lazily in getInstance and never reset afterwards.
	 */
	private static GlobalManager instance;

	private String channelId;
	private final int versionCode;
	/**
	 * 会员是否过期，默认过期（显示广告），由getCoinCountV1的结果更新
	 */
	private boolean expired = true;
	private String memberEndDate;
	private String systemDate;
	/**
	 * Set only by the status request's success callback. It stays false until then, and also when
	 * the request fails.
	 */
	private boolean appAudit = false;
	/**
	 * Set before the request is posted, so at most one status request is sent per process, even if
	 * that request fails.
	 */
	private boolean appStatusRequested = false;
	private boolean jumpToPay = false;
	private boolean showKp = true;
	private boolean shouldSubscribeFavoriteBook = false;
	private boolean playingSinglePrompt = false;
	private boolean readingHighlight;
	/**
	 * Message counts. The isHasNew getters only test for a count above zero, so zero and negative
	 * values both read as nothing new.
	 */
	private int hasNewPrivateMessage;
	private int hasNewNoticeMessage;
	private int hasNewSystemMessage;
	private int hasNewImMessage;
	private Intent fromOutAppIntent;
	private ReadWaitListener readWaitListener;
	private Drawable readerBgDrawable;
	private IWXAPI wxapi;

	/**
	 * These lists are final and their getters return them directly. Callers therefore fill and
	 * clear the one shared copy in place.
	 */
	private final List<ActivityFrame> activitys = new ArrayList<ActivityFrame>();
	private final List<ModelVipPrice> vipPrices = new ArrayList<ModelVipPrice>();
	private final List<String> vipRights = new ArrayList<String>();
	private final List<ModelTopicType> topicTypes = new ArrayList<ModelTopicType>();
	private final List<ModelBanTopicReply> banTopicReplyIds = new ArrayList<ModelBanTopicReply>();
	private final List<ModelBookType> bookTypes = new ArrayList<ModelBookType>();
	private final List<ModelBook> pmdBooks = new ArrayList<ModelBook>();
	private List<ModelTopicBlackList> topicBlackListArray;
	/**
	 * Lookup set of blacklisted user ids. setTopicBlackListArray rebuilds it from the list;
	 * addToBlackList and removeFromBlackList change only the set.
	 */
	private final Set<Integer> blackListUserIds = new HashSet<Integer>();
	private final HashMap<String, String> polyphoneHash = new HashMap<String, String>();

	private MediaPlayer bgMusicPlayer;
	private MediaPlayer noVolumePlayer;
	private PowerManager.WakeLock wakeLock;
	private boolean mediaReceiverRegistered = false;
	/**
	 * Bound to the main looper, so the posted runnables run on the UI thread whichever thread
	 * posts them.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mUseRunnable = new Runnable() {
		@Override
		public void run() {
			// 前台使用时长，单位秒
			long useTime = PreferencesUtil.getInstance(MyApp.mInstance).getLong("useTime");
			// useTime is stored in seconds, so a stored 120 becomes 180 after one step. A period
			// shorter than a full step before removeUseRunnable is not counted.
			PreferencesUtil.getInstance(MyApp.mInstance).putLong("useTime", useTime + USE_TIME_STEP / 1000);
			// Re-posting itself makes the counter periodic until removeUseRunnable removes the
			// pending copy.
			mHandler.postDelayed(this, USE_TIME_STEP);
		}
	};

	/**
	 * Uses double-checked creation under the class lock. MyApp.mInstance must already be set,
	 * because the constructor reads the package, preferences and metadata through it.
	 */
	public static GlobalManager getInstance() {
		if (instance == null) {
			synchronized (GlobalManager.class) {
				if (instance == null) {
					instance = new GlobalManager();
				}
			}
		}
		// Runs on every call, not just at creation. This lets a request that was held back for
		// lack of privacy consent go out on a later call.
		instance.checkAppStatus();
		return instance;
	}

	private GlobalManager() {
		Context context = MyApp.mInstance;
		channelId = readChannelId(context);
		versionCode = PackageUtil.getVerCode(context);
		readingHighlight = BusinessUtil.isReadingHighlight();
		Map<String, ?> polyphones = PreferencesPolyphoneUtil.getInstance(context).getAll();
		// Only String values are copied; entries of any other type in the polyphone preferences
		// are skipped.
		for (Map.Entry<String, ?> entry : polyphones.entrySet()) {
			if (entry.getValue() instanceof String) {
				polyphoneHash.put(entry.getKey(), (String) entry.getValue());
			}
		}
	}

	private static String readChannelId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object value = info.metaData.get(CHANNEL_META_KEY);
				// An empty value falls through to DEFAULT_CHANNEL, the same as a missing one.
				if (value != null && value.toString().length() > 0) {
					return value.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DEFAULT_CHANNEL;
	}

	/**
	 * 同意隐私政策后向服务端查询一次当前渠道和版本是否在审核中
	 */
	private void checkAppStatus() {
		// Returns without setting the flag while privacy is not yet agreed, so a later call can
		// still send the request.
		if (appStatusRequested || !BusinessUtil.isAgreePrivacy()) {
			return;
		}
		appStatusRequested = true;
		// Posted to the main-thread handler, so the task is started from the UI thread even when
		// getInstance is called elsewhere.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				HttpGetAppStatus.runTask(new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {
					@Override
					public void responseSuccess(Integer status, HttpRequestBaseTask<Integer> task) {
						// A null status or any value other than 1 clears the flag; for example,
						// status 0 sets appAudit to false.
						appAudit = status != null && status == APP_STATUS_AUDIT;
						LogUtil.writeLog("GlobalManager", "app status=" + status);
					}

					// This single-argument success callback and the failure and exception
					// callbacks do nothing, so appAudit keeps its previous value in those cases.
					@Override
					public void responseSuccess(Integer status) {
					}

					@Override
					public void responseFailed(ModelHttpFailed failed, Object param) {
					}

					@Override
					public void responseException(Exception e, Object param) {
					}
				});
			}
		});
	}

	public String getChannelId() {
		return channelId;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public long getInstallTime() {
		return PreferencesUtil.getInstance(MyApp.mInstance).getLong("installTime");
	}

	public String getInstallDate() {
		return PreferencesUtil.getInstance(MyApp.mInstance).getString("installDate");
	}

	public boolean isAppAudit() {
		return appAudit;
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public String getMemberEndDate() {
		return memberEndDate;
	}

	public void setMemberEndDate(String memberEndDate) {
		this.memberEndDate = memberEndDate;
	}

	public void setSystemDate(String systemDate) {
		this.systemDate = systemDate;
	}

	public boolean isJumpToPay() {
		return jumpToPay;
	}

	public void setJumpToPay(boolean jumpToPay) {
		this.jumpToPay = jumpToPay;
	}

	public void setShowKp(boolean showKp) {
		this.showKp = showKp;
	}

	public void setShouldSubscribeFavoriteBook(boolean shouldSubscribeFavoriteBook) {
		this.shouldSubscribeFavoriteBook = shouldSubscribeFavoriteBook;
	}

	public void setPlayingSinglePrompt(boolean playingSinglePrompt) {
		this.playingSinglePrompt = playingSinglePrompt;
	}

	public boolean isReadingHighlight() {
		return readingHighlight;
	}

	public void setReadingHighlight(boolean readingHighlight) {
		this.readingHighlight = readingHighlight;
	}

	/**
	 * 0表示跟随系统亮度
	 */
	public int getBrightness() {
		// 0 is the default when no brightness has been saved.
		return PreferencesUtil.getInstance(MyApp.mInstance).getInt("brightness", 0);
	}

	public void setBrightness(int brightness) {
		PreferencesUtil.getInstance(MyApp.mInstance).putInt("brightness", brightness);
	}

	public Intent getFromOutAppIntent() {
		return fromOutAppIntent;
	}

	public void setFromOutAppIntent(Intent fromOutAppIntent) {
		this.fromOutAppIntent = fromOutAppIntent;
	}

	public ReadWaitListener getReadWaitListener() {
		return readWaitListener;
	}

	public void setReadWaitListener(ReadWaitListener readWaitListener) {
		this.readWaitListener = readWaitListener;
	}

	public List<ActivityFrame> getActivitys() {
		return activitys;
	}

	public List<ModelVipPrice> getVipPrices() {
		return vipPrices;
	}

	public List<String> getVipRights() {
		return vipRights;
	}

	public List<ModelTopicType> getTopicTypes() {
		return topicTypes;
	}

	public List<ModelBanTopicReply> getBanTopicReplyIds() {
		return banTopicReplyIds;
	}

	public List<ModelBookType> getBookTypes() {
		return bookTypes;
	}

	public List<ModelBook> getPmdBooks() {
		return pmdBooks;
	}

	public HashMap<String, String> getPolyphoneHash() {
		return polyphoneHash;
	}

	public List<ModelTopicBlackList> getTopicBlackListArray() {
		return topicBlackListArray;
	}

	/**
	 * 设置为null时同时清空黑名单（退出登录）
	 */
	public void setTopicBlackListArray(List<ModelTopicBlackList> topicBlackListArray) {
		// Clears the id set before refilling it, so ids added through addToBlackList are dropped
		// here. Passing null leaves the set empty, and duplicate user ids collapse into one entry.
		this.topicBlackListArray = topicBlackListArray;
		blackListUserIds.clear();
		if (topicBlackListArray != null) {
			for (ModelTopicBlackList item : topicBlackListArray) {
				blackListUserIds.add(item.getUserId());
			}
		}
	}

	/**
	 * Updates only the id set, not topicBlackListArray, so the next setTopicBlackListArray call
	 * discards this change.
	 */
	public void addToBlackList(int userId) {
		blackListUserIds.add(userId);
	}

	public void removeFromBlackList(int userId) {
		blackListUserIds.remove(userId);
	}

	public boolean isInBlackList(int userId) {
		return blackListUserIds.contains(userId);
	}

	public void setHasNewPrivateMessage(int hasNewPrivateMessage) {
		this.hasNewPrivateMessage = hasNewPrivateMessage;
	}

	public void setHasNewNoticeMessage(int hasNewNoticeMessage) {
		this.hasNewNoticeMessage = hasNewNoticeMessage;
	}

	public void setHasNewSystemMessage(int hasNewSystemMessage) {
		this.hasNewSystemMessage = hasNewSystemMessage;
	}

	public boolean isHasNewPrivateMessage() {
		return hasNewPrivateMessage > 0;
	}

	public boolean isHasNewNoticeMessage() {
		return hasNewNoticeMessage > 0;
	}

	public boolean isHasNewSystemMessage() {
		return hasNewSystemMessage > 0;
	}

	public boolean isHasNewImMessage() {
		return hasNewImMessage > 0;
	}

	/**
	 * 自定义阅读背景图片，没有时从保存的图片路径加载
	 */
	public Drawable getReaderBgDrawable() {
		// Loads lazily from the saved path and caches the result. If the path is empty, the file
		// is missing or decoding yields null, the method returns null and tries again on the next
		// call. Setting the drawable to null forces a reload from the path.
		if (readerBgDrawable == null) {
			String path = PreferencesUtil.getInstance(MyApp.mInstance).getString("readerBgImagePath");
			if (path.length() > 0 && new File(path).exists()) {
				readerBgDrawable = Drawable.createFromPath(path);
			}
		}
		return readerBgDrawable;
	}

	public void setReaderBgDrawable(Drawable readerBgDrawable) {
		this.readerBgDrawable = readerBgDrawable;
	}

	public IWXAPI getWxapi() {
		// Created and registered with WX_APP_ID once, then reused on later calls.
		if (wxapi == null) {
			wxapi = WXAPIFactory.createWXAPI(MyApp.mInstance, WX_APP_ID, true);
			wxapi.registerApp(WX_APP_ID);
		}
		return wxapi;
	}

	/**
	 * 朗读时保持CPU运行，每段朗读重新计时，停止朗读后超时自动释放
	 */
	public void acquireWakeLock() {
		try {
			// Created once. Because it is not reference-counted, repeated acquire calls do not
			// stack up, and each call just restarts the timeout.
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) MyApp.mInstance.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "txtreader:speak");
				wakeLock.setReferenceCounted(false);
			}
			wakeLock.acquire(WAKE_LOCK_TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 朗读时播放背景音乐（设置中开启且音乐文件存在）
	 */
	public void startPLayBgMusic() {
		if (!BusinessUtil.playBgMusic()) {
			return;
		}
		try {
			// An existing player is only resumed if paused. The path and volume are not read
			// again, so a changed music file takes effect only after releaseBgMusic.
			if (bgMusicPlayer != null) {
				if (!bgMusicPlayer.isPlaying()) {
					bgMusicPlayer.start();
				}
				return;
			}
			String path = BusinessUtil.getBgMusicPath();
			if (!new File(path).exists()) {
				return;
			}
			bgMusicPlayer = new MediaPlayer();
			bgMusicPlayer.setDataSource(path);
			bgMusicPlayer.setLooping(true);
			// prepare() is synchronous, so the file is loaded before start; on failure, the catch
			// releases the half-built player.
			bgMusicPlayer.prepare();
			// Converts the 0–100 setting to MediaPlayer's 0–1 scale; for example, 50 becomes 0.5f.
			float volume = BusinessUtil.bgMusicVolume() / 100f;
			bgMusicPlayer.setVolume(volume, volume);
			bgMusicPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing the field on failure lets the next call start over from a fresh player.
			releaseBgMusic();
		}
	}

	public void releaseBgMusic() {
		if (bgMusicPlayer != null) {
			try {
				bgMusicPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Release runs in finally even when stop throws; nulling the field afterwards
				// makes the next start build a new player.
				bgMusicPlayer.release();
			}
			bgMusicPlayer = null;
		}
	}

	/**
	 * 音量0~100
	 */
	public void updateBgVolume(int volume) {
		// Affects only a player that already exists and does not save the value. A new player
		// takes its volume from BusinessUtil.bgMusicVolume instead; for example, 30 becomes 0.3f
		// on both channels.
		if (bgMusicPlayer != null) {
			try {
				bgMusicPlayer.setVolume(volume / 100f, volume / 100f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 暂停后播放一段无声音乐，让耳机按键仍然发给本应用
	 */
	public void playNoVolumeMusic() {
		try {
			if (noVolumePlayer == null) {
				noVolumePlayer = MediaPlayer.create(MyApp.mInstance, R.raw.music2);
				// MediaPlayer.create returns null on failure. In that case the field stays null
				// and the next call tries again.
				if (noVolumePlayer == null) {
					return;
				}
				noVolumePlayer.setVolume(0, 0);
			}
			if (!noVolumePlayer.isPlaying()) {
				// Rewinds before each start because the player is not looping; it starts again
				// only when it is not already playing.
				noVolumePlayer.seekTo(0);
				noVolumePlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册耳机线控按键和耳机插拔的接收者（只注册一次）
	 */
	@SuppressWarnings("deprecation")
	public void registerMediaReceiver() {
		if (mediaReceiverRegistered) {
			return;
		}
		// The flag is set before registering, so a registration that throws is not tried again.
		mediaReceiverRegistered = true;
		try {
			AudioManager audioManager = (AudioManager) MyApp.mInstance.getSystemService(Context.AUDIO_SERVICE);
			audioManager.registerMediaButtonEventReceiver(new ComponentName(MyApp.mInstance, MediaKeyEventReceiver.class));
			MyApp.mInstance.registerReceiver(new HeadsetPlugReceiver(), new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 回到前台时开始累计使用时长
	 */
	public void startUseRunnable() {
		// Removing first keeps only one pending copy, so calling start twice does not double the
		// counting.
		mHandler.removeCallbacks(mUseRunnable);
		mHandler.postDelayed(mUseRunnable, USE_TIME_STEP);
	}

	public void removeUseRunnable() {
		mHandler.removeCallbacks(mUseRunnable);
	}

	/**
	 * Callback with a single onChanged method, stored and returned through the read-wait listener
	 * accessors.
	 */
	public interface ReadWaitListener {
		public void onChanged();
	}
}
