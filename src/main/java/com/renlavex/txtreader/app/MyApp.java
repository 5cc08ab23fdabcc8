/*
 * Sets up the app process on start: when privacy consent is already given it keeps only the main
 * process, then records the start time, silences the platform's hidden-API warning, tracks
 * foreground and background, and runs the post-consent setup. initAfterAgree stores the install
 * date, time and version, starts the OAID lookup and installs a crash logger. Each public initXX
 * method starts one ad SDK at most once, and only after initAfterAgree has filled installDate, on
 * a day other than the install day (unless isDebug) and with consent. The lifecycle callback
 * counts started activities. When the count goes from 0 to 1 it either finishes a stray activity
 * or may open a splash-ad activity, and when it drops back to 0 it records the time and preloads a
 * splash ad.
 */
package com.renlavex.txtreader.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import cj.mobile.CJMobileAd;
import cj.mobile.listener.CJInitListener;

import cn.haorui.sdk.core.AdSdk;
import cn.haorui.sdk.core.HRConfig;

import com.adgain.sdk.AdGainSdk;
import com.adgain.sdk.api.AdGainSdkConfig;
import com.adgain.sdk.api.CustomController;
import com.adgain.sdk.api.InitCallback;
import com.alliance.ssp.ad.api.SAAllianceAdInitParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.YTAdInitSdkListener;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.beizi.fusion.BeiZis;
import com.facebook.soloader.SoLoader;
import com.jiaads.advista.sdk.AdConfig;
import com.jiaads.advista.sdk.AdvistaSdk;
import com.jiaads.advista.sdk.InitListener;
import com.kc.openset.config.OSETSDK;
import com.kc.openset.listener.OSETInitListener;
import com.elvazo.ltsdk.check.LTAdDeviceManager;
import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.interfaces.listener.SdkDeviceInfoListener;
import com.elvazo.ltsdk.interfaces.listener.SdkInitListener;
import com.open.ad.cloooud.api.listener.COaidProvider;
import com.open.ad.polyunion.newedition.contract.DeniedUpDeviceInfo;
import com.open.ad.polyunion.newedition.contract.InitSDKListener;
import com.open.ad.polyunion.view.AdView;
import com.open.ad.polyunion.view.InitSDKConfig;
import com.qq.e.comm.managers.GDTAdSdk;
import com.tianmu.TianmuSDK;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.config.TianmuInitConfig;
import com.tianmu.listener.TianmuInitListener;
import com.renlavex.readernovel.activity.ActivityOnlineBookReader;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFragmentFrame;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.activity.ActivityFromOutAppStart;
import com.renlavex.txtreader.activity.ActivityKpAd;
import com.renlavex.txtreader.activity.ActivityKpAdM;
import com.renlavex.txtreader.activity.ActivityLoading;
import com.renlavex.txtreader.activity.ActivityOutPopRead;
import com.renlavex.txtreader.activity.ActivityPVipCenterTxt;
import com.renlavex.txtreader.activity.ActivityTabFrame;
import com.renlavex.txtreader.activity.ActivityVideoRewardTxt;
import com.renlavex.txtreader.activity.ActivityYinSi;
import com.renlavex.txtreader.asynctask.HttpAddAppEventTask;
import com.renlavex.txtreader.jj.MKpAd;
import com.renlavex.txtreader.jj.MKpAdManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.TTAdManagerHolder;
import com.renlavex.txtreader.service.ListenService;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.MiitHelper;
import com.renlavex.txtreader.util.PackageUtil;
import com.renlavex.txtreader.util.PreferencesUtil;
import com.xiaomi.msg.logger.MIMCLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;

public class MyApp extends MultiDexApplication {
	private MiitHelper mMiitHelper;
	private String installDate;
	private Long installTime;
	/**
	 * Each mXXInit flag is set true once its init method passes its guards, and nothing resets it,
	 * so every later call returns at once for the life of the process.
	 */
	private boolean mBDInit = false;
	private boolean mGDTInit = false;
	private boolean mTTInit = false;
	private boolean mHYInit = false;
	private boolean mBZInit = false;
	private boolean mTMInit = false;
	private boolean mLYInit = false;
	private boolean mYTInit = false;
	private boolean mOAInit = false;
	/**
	 * Public and set only inside the success callback of initOA, unlike mOAInit, which is set as
	 * soon as the init request is made.
	 */
	public boolean mOAInitSuccess = false;
	private boolean mADGInit = false;
	private boolean mQDInit = false;
	private boolean mAVInit = false;
	private boolean mLTInit = false;
	/**
	 * Set by initAfterAgree and each time the last visible activity stops; the next foreground
	 * transition measures the time spent in the background from it.
	 */
	private long lastEnterBackgroundTime;
	/**
	 * Flipped by the lifecycle callback: false when the started count goes from 0 to 1, true when
	 * it returns to 0.
	 */
	public boolean isAppBackground;
	public static String appName;
	public static MyApp mInstance;
	/**
	 * Number of activities started but not yet stopped; only the 0-to-1 and 1-to-0 transitions
	 * trigger work.
	 */
	private int mCount = 0;
	@Override
	public void onCreate() {
		super.onCreate();
		// With consent already given, a non-main process returns here and sets up nothing. Without
		// consent the process check is skipped, so the rest runs in every process.
		boolean isAgreePrivacy = BusinessUtil.isAgreePrivacy(this);//用户是否已同意隐私政策
		if(isAgreePrivacy) {
			boolean mShould = shouldInit();
			if(!mShould) {
				return;
			}
		}
		// Assigned before the calls below because initAfterAgree, initOAID, the crash handler and
		// the SDK callbacks all read mInstance.
		mInstance = this;
		appName = getResources().getString(R.string.app_name);
		MKpAdManager.getInstance().setStartAppTime(System.currentTimeMillis());

		closeAndroidPDialog();
		registerLifecycle();
		// Returns at once while consent is missing; because it is public it can be run again once
		// consent exists.
		initAfterAgree();
	}

	private void catchException() {
		// This sets the default handler for all threads and passes each crash on to the previous
		// one. A crash is written to the log and to
		// crashLog.txt as "versionCode;time;stack trace".
		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Installed from initAfterAgree, so it only exists after consent; it uses mInstance, which
		// onCreate has already set.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				String exInfo = MethodsUtil.getStackTrace(e);
				String timeStr = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss");
				int verCode = PackageUtil.getVerCode(mInstance);
				String crashInfo = verCode+";"+timeStr+";"+exInfo;
				LogUtil.writeLog("crash", "crash:"+crashInfo);
				String logPath = ConstantsUtil.LOG_DIR+"crashLog.txt";
				FileUtil.writeToFile(logPath, crashInfo, false);
				// The earlier default handler, when one exists, still receives the crash after it
				// is logged, so the platform's normal crash handling goes on.
				if(previousHandler != null) {
					previousHandler.uncaughtException(t, e);
				}
			}
		});
	}

	/**
	 * 只在主进程中初始化
	 */
	private boolean shouldInit() {
		// Example: package com.renlavex.txtreader with process com.renlavex.txtreader:push gives
		// false; a null or empty process name counts as the main process and gives true.
		String packageName = this.getPackageName();
		String processName = MethodsUtil.getProcessName();
		return processName == null || processName.length() == 0 || processName.equals(packageName);
	}

	private void closeAndroidPDialog() {
		// Both reflection blocks run only on API 28 and up, and each catches its own exception so
		// a failure in the first does not skip the second.
		if (Build.VERSION.SDK_INT >= 28) {
			try {
				// Looks up the String constructor of PackageParser$Package and makes it
				// accessible; the result is not kept.
				Class aClass = Class.forName("android.content.pm.PackageParser$Package");
				Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
				declaredConstructor.setAccessible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Marks mHiddenApiWarningShown true on the current ActivityThread, so the platform
				// treats its hidden-API warning dialog as already shown.
				Class cls = Class.forName("android.app.ActivityThread");
				Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
				declaredMethod.setAccessible(true);
				Object activityThread = declaredMethod.invoke(null);
				Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
				mHiddenApiWarningShown.setAccessible(true);
				mHiddenApiWarningShown.setBoolean(activityThread, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void initAfterAgree() {
		boolean isAgreePrivacy = BusinessUtil.isAgreePrivacy();//用户是否已同意隐私政策
		if(!isAgreePrivacy) {
			return;
		}
		// An empty stored value marks the first consented run; the date is then saved once as
		// yyyy-MM-dd and never replaced, and every initXX compares it with today.
		installDate = PreferencesUtil.getInstance(this).getString("installDate");
		if(installDate.length() == 0) {
			installDate = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd");
			PreferencesUtil.getInstance(this).putString("installDate", installDate);
		}
		// The field keeps the stored value, which is 0 on the first run even though the preference
		// then receives the current time.
		installTime = PreferencesUtil.getInstance(this).getLong("installTime");
		if(installTime == 0) {
			PreferencesUtil.getInstance(this).putLong("installTime", System.currentTimeMillis());
		}
		// Records the version code of the first consented launch; a value of 0 or less means none
		// was stored yet.
		int installVersion = BusinessUtil.getInstallVersion();
		if(installVersion <= 0) {
			installVersion = PackageUtil.getVerCode(mInstance);
			BusinessUtil.setInstallVersion(installVersion);
		}
		// Runs before any SDK init so that the "miitOaid" preference the SDK callbacks read has a
		// chance to be filled.
		initOAID();
		catchException();
		//设置后可以显示日志
		MIMCLog.enableLog2File(true);
		MIMCLog.setLogSaveLevel(4);
		SoLoader.init(this, false);
		// Gives the first foreground transition a baseline, so a fresh start counts as under a
		// minute in the background.
		lastEnterBackgroundTime = System.currentTimeMillis();
	}

	private void initOAID() {
		// Skips the lookup below API 21 or when "miitOaid" already holds a value. Otherwise a
		// MiitHelper with a null argument asks for the device IDs, and it is kept in a field.
		if(BusinessUtil.getSdkInt() >= 21) {
			String oaid = PreferencesUtil.getInstance(mInstance).getString("miitOaid");
			if(oaid.length() > 0) {
				return;
			}
			mMiitHelper = new MiitHelper(null);
			mMiitHelper.getDeviceIds(this);
		}
	}

	public void initGDT(boolean isDebug) {
		LogUtil.writeLog("GdtUtil", "initGDT");
		if(mGDTInit) {
			return;
		}
		// installDate stays null until initAfterAgree runs with consent, so any initXX called
		// before that does nothing and leaves its flag false.
		if(installDate == null) {
			return;
		}
		String curDate = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd");
		boolean installedToday = installDate.equals(curDate);
		//当天安装应用不启动sdk
		if(installedToday && !isDebug) {
			return;
		}
		boolean isAgreePrivacy = BusinessUtil.isAgreePrivacy();//用户是否已同意隐私政策
		if(isAgreePrivacy) {
			// The flag is set right after start is requested, before the listener reports, so a
			// failed start is only logged and is not tried again.
			GDTAdSdk.initWithoutStart(this, "YOUR_GDT_APP_ID");
			GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
				@Override
				public void onStartSuccess() {
					LogUtil.writeLog("GdtUtil", "initGDT onStartSuccess");
				}

				@Override
				public void onStartFailed(Exception e) {
					LogUtil.writeLog("GdtUtil", "initGDT onStartFailed");
				}
			});
			LogUtil.writeLog("GdtUtil", "initGDT do");
			mGDTInit = true;
		}
	}

	public void initTT(boolean isDebug) {
		LogUtil.writeLog("GdtUtil", "initTT");
		if(mTTInit) {
			return;
		}
		if(installDate == null) {
			return;
		}
		String curDate = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd");
		boolean installedToday = installDate.equals(curDate);
		//当天安装应用不启动sdk
		if(installedToday && !isDebug) {
			return;
		}
		boolean isAgreePrivacy = BusinessUtil.isAgreePrivacy();//用户是否已同意隐私政策
		if(isAgreePrivacy) {
			// The flag is set only on arm64 devices; elsewhere each call repeats the checks and
			// does nothing. On arm64 below API 24 the flag is set without any init, so the SDK
			// stays off for the process.
			if(BusinessUtil.supportArm64()) {
				if(BusinessUtil.getSdkInt() >= 24) {
					TTAdManagerHolder.init(this);
				}
				LogUtil.writeLog("GdtUtil", "initTT do");
				mTTInit = true;
			}
		}
	}

	public void initBZ(boolean isDebug) {
		LogUtil.writeLog("GdtUtil", "initBZ");
		if(mBZInit) {
			return;
		}
		if(installDate == null) {
			return;
		}
		String curDate = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd");
		boolean installedToday = installDate.equals(curDate);
		//当天安装应用不启动sdk
		if(installedToday && !isDebug) {
			return;
		}
		boolean isAgreePrivacy = BusinessUtil.isAgreePrivacy();//用户是否已同意隐私政策
		if(isAgreePrivacy) {
			// Below API 21 the flag is still set, so the SDK is never started in that process.
			if(BusinessUtil.getSdkInt() >= 21) {
				BeiZis.setOaidVersion("1.0.25");
				BeiZis.init(mInstance, "YOUR_BZ_APP_ID");
			}
			LogUtil.writeLog("GdtUtil", "initBZ do");
			mBZInit = true;
		}
	}

	public void initBD(boolean isDebug) {
		LogUtil.writeLog("GdtUtil", "initBD");
		if(mBDInit) {
			return;
		}
		if(installDate == null) {
			return;
		}
		String curDate = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd");
		boolean installedToday = installDate.equals(curDate);
		//当天安装应用不启动sdk
		if(installedToday && !isDebug) {
			return;
		}
		boolean isAgreePrivacy = BusinessUtil.isAgreePrivacy();//用户是否已同意隐私政策
		if(isAgreePrivacy) {
			BDAdConfig config = new BDAdConfig.Builder()
					.setAppsid("YOUR_BD_APP_SID")// 百度开发者平台注册应用得到的APPSID
					.build(this);
			config.init();
			// The device-ID read permission is applied after config.init.
			MobadsPermissionSettings.setPermissionReadDeviceID(true);
			LogUtil.writeLog("GdtUtil", "initBD do");
			mBDInit = true;
		}
	}

	public void initHY(boolean isDebug) {
		LogUtil.writeLog("GdtUtil", "initHY");
		if(mHYInit) {
			return;
		}
		if(installDate == null) {
			return;
		}
		String curDate = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd");
		boolean installedToday = installDate.equals(curDate);
		//当天安装应用不启动sdk
		if(installedToday && !isDebug) {
			return;
		}
		boolean isAgreePrivacy = BusinessUtil.isAgreePrivacy();//用户是否已同意隐私政策
		if(isAgreePrivacy) {
			// Built with debug off and a download-confirm setting of 1 passed as is.
			HRConfig config = new HRConfig.Builder()
					.appId("YOUR_HY_APP_ID") //媒体id
					.enableDebug(false)
					.downloadConfirm(1)
					.setWxAppid("YOUR_WX_APP_ID") //开放平台申请的微信AppId
					.build();
			AdSdk.init(this, config);
			LogUtil.writeLog("GdtUtil", "initHY do");
			mHYInit = true;
		}
	}

	public void initTM(boolean isDebug) {
		LogUtil.writeLog("GdtUtil", "initTM");
		if(mTMInit) {
			return;
		}
		if(installDate == null) {
			return;
		}
		String curDate = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd");
		boolean installedToday = installDate.equals(curDate);
		//当天安装应用不启动sdk
		if(installedToday && !isDebug) {
			return;
		}
		boolean isAgreePrivacy = BusinessUtil.isAgreePrivacy();//用户是否已同意隐私政策
		if(isAgreePrivacy) {
			// Below API 16 the flag is set without any init.
			if(BusinessUtil.getSdkInt() >= 16) {
				TianmuSDK.getInstance().init(this, new TianmuInitConfig.Builder().appId("YOUR_TM_APP_ID").debug(false).build(), new TianmuInitListener() {
					@Override
					public void onInitFailed(TianmuError error) {
						LogUtil.writeLog("GdtUtil", "initTM onInitFailed "+error.getError());
					}

					@Override
					public void onInitFinished() {
						LogUtil.writeLog("GdtUtil", "initTM onInitFinished");
					}
				});
			}
			LogUtil.writeLog("GdtUtil", "initTM do");
			mTMInit = true;
		}
	}

	public void initLY(boolean isDebug) {
		LogUtil.writeLog("GdtUtil", "initLY");
		if(mLYInit) {
			return;
		}
		if(installDate == null) {
			return;
		}
		String curDate = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd");
		boolean installedToday = installDate.equals(curDate);
		//当天安装应用不启动sdk
		if(installedToday && !isDebug) {
			return;
		}
		boolean isAgreePrivacy = BusinessUtil.isAgreePrivacy();//用户是否已同意隐私政策
		if(isAgreePrivacy) {
			// Below API 24 the flag is set without any init; the init outcome is only logged.
			if(BusinessUtil.getSdkInt() >= 24) {
				CJMobileAd.init(this, "YOUR_LY_APP_ID", new CJInitListener() {
					@Override
					public void initFailed(String error) {
						LogUtil.writeLog("GdtUtil", "initLY initFailed "+error);
					}

					@Override
					public void initSuccess() {
						LogUtil.writeLog("GdtUtil", "initLY initSuccess");
					}

				});
			}
			LogUtil.writeLog("GdtUtil", "initLY do");
			mLYInit = true;
		}
	}

	public void initYT(boolean isDebug) {
		LogUtil.writeLog("GdtUtil", "initYT");
		if(mYTInit) {
			return;
		}
		// Returns below API 26 before any other check, so by the inner API 16 check the version is
		// already at least 26.
		if(BusinessUtil.getSdkInt() < 26) {
			return;
		}
		if(installDate == null) {
			return;
		}
		String curDate = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd");
		boolean installedToday = installDate.equals(curDate);
		//当天安装应用不启动sdk
		if(installedToday && !isDebug) {
			return;
		}
		boolean isAgreePrivacy = BusinessUtil.isAgreePrivacy();//用户是否已同意隐私政策
		if(isAgreePrivacy) {
			if(BusinessUtil.getSdkInt() >= 16) {
				SAAllianceAdInitParams params = new SAAllianceAdInitParams.Builder()
						.build();
				SAAllianceAdSdk.init(/*媒体ID*/"YOUR_YT_MEDIA_ID", mInstance, params, new YTAdInitSdkListener() {
					@Override
					public void initResult(boolean success, String msg) {
						LogUtil.writeLog("GdtUtil", "initYT initResult "+success+"，"+msg);
					}
				});
			}
			LogUtil.writeLog("GdtUtil", "initYT do");
			mYTInit = true;
		}
	}

	public void initOA(boolean isDebug) {
		LogUtil.writeLog("GdtUtilTest", "initOA");
		if(mOAInit) {
			return;
		}
		if(BusinessUtil.getSdkInt() < 21) {
			return;
		}
		if(installDate == null) {
			return;
		}
		String curDate = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd");
		boolean installedToday = installDate.equals(curDate);
		//当天安装应用不启动sdk
		if(installedToday && !isDebug) {
			return;
		}
		boolean isAgreePrivacy = BusinessUtil.isAgreePrivacy();//用户是否已同意隐私政策
		if(isAgreePrivacy) {
			if(BusinessUtil.getSdkInt() >= 21) {
				// The OAID provider reads "miitOaid" each time it is asked, so it returns whatever
				// is cached by then, possibly an empty string. The DeniedUpDeviceInfo passed in
				// overrides nothing, so its defaults apply.
				InitSDKConfig initSDKConfig = new InitSDKConfig.Builder().AppId("YOUR_OA_APP_ID").appName(appName).debug(false).setOaidProvider(new COaidProvider() {
					@Override
					public String getOaid() {
						String oaid = PreferencesUtil.getInstance(mInstance).getString("miitOaid");
						return oaid;
					}
				}).setDeniedUpDeviceInfo(
						new DeniedUpDeviceInfo() {
					}

			).build();
				AdView.initSDK(mInstance, initSDKConfig, new InitSDKListener() {
					@Override
					public void initializeSucceed() {
						LogUtil.writeLog("GdtUtilTest", "initOA initializeSucceed");
						// Written from the SDK callback; other code can read this public flag to
						// learn that init really succeeded.
						mOAInitSuccess = true;
					}

					@Override
					public void initializeFail() {
						LogUtil.writeLog("GdtUtilTest", "initOA initializeFail");
					}
				});
			}
			LogUtil.writeLog("GdtUtilTest", "initOA do");
			mOAInit = true;
		}
	}

	public void initADG(boolean isDebug) {
		LogUtil.writeLog("GdtUtilTest", "initADG");
		if(mADGInit) {
			return;
		}
		if(BusinessUtil.getSdkInt() < 21) {
			return;
		}
		if(installDate == null) {
			return;
		}
		String curDate = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd");
		boolean installedToday = installDate.equals(curDate);
		//当天安装应用不启动sdk
		if(installedToday && !isDebug) {
			return;
		}
		boolean isAgreePrivacy = BusinessUtil.isAgreePrivacy();//用户是否已同意隐私政策
		if(isAgreePrivacy) {
			if(BusinessUtil.getSdkInt() >= 21) {
				// Personalised ads are switched on before init. The controller below allows
				// location, phone state, Wi-Fi state and Android ID, and supplies the cached OAID.
				AdGainSdk.getInstance().setPersonalizedAdvertisingOn(true);
				AdGainSdkConfig config = new AdGainSdkConfig.Builder().appId("YOUR_ADG_APP_ID") // 应用id
						.showLog(false) // 是否允许在控制台打印SDK日志
						.customController(new CustomController() {
							@Override
							public boolean canReadLocation() {
								return true;
							}

							@Override
							public String getOaid() {
								String oaid = PreferencesUtil.getInstance(mInstance).getString("miitOaid");
								return oaid;
							}

							@Override
							public boolean canUsePhoneState() {
								return true;
							}

							@Override
							public boolean canUseWifiState() {
								return true;
							}

							@Override
							public boolean canUseAndroidId() {
								return true;
							}
						}).setInitCallback(new InitCallback() {
							/**
							 * 初始化成功后的回调
							 */
							@Override
							public void onSuccess() {
								LogUtil.writeLog("GdtUtilTest", "initADG onSuccess");
							}

							/**
							 * 初始化异常的回调
							 *
							 * @param code 错误码
							 * @param msg 错误描述
							 */
							@Override
							public void onFail(int code, String msg) {
								LogUtil.writeLog("GdtUtilTest", "initADG onFail "+msg);
							}
						}).build();
				AdGainSdk.getInstance().init(mInstance, config);
			}
			LogUtil.writeLog("GdtUtilTest", "initADG do");
			mADGInit = true;
		}
	}

	public void initQD(boolean isDebug) {
		LogUtil.writeLog("GdtUtilTest", "initQD");
		if(mQDInit) {
			return;
		}
		// Returns below API 24, so the inner API 21 check always passes here.
		if(BusinessUtil.getSdkInt() < 24) {
			return;
		}
		if(installDate == null) {
			return;
		}
		String curDate = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd");
		boolean installedToday = installDate.equals(curDate);
		//当天安装应用不启动sdk
		if(installedToday && !isDebug) {
			return;
		}
		boolean isAgreePrivacy = BusinessUtil.isAgreePrivacy();//用户是否已同意隐私政策
		if(isAgreePrivacy) {
			if(BusinessUtil.getSdkInt() >= 21) {
				OSETSDK.getInstance().init(mInstance, "YOUR_QD_APP_KEY", new OSETInitListener() {
					@Override
					public void onError(String message) {
						LogUtil.writeLog("GdtUtilTest", "initQD onError "+message);
					}

					@Override
					public void onSuccess() {
						LogUtil.writeLog("GdtUtilTest", "initQD onSuccess");
					}

				});
			}
			LogUtil.writeLog("GdtUtilTest", "initQD do");
			mQDInit = true;
		}
	}

	public void initAV(boolean isDebug) {
		LogUtil.writeLog("GdtUtilTest", "initAV");
		if(mAVInit) {
			return;
		}
		if(installDate == null) {
			return;
		}
		String curDate = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd");
		boolean installedToday = installDate.equals(curDate);
		//当天安装应用不启动sdk
		if(installedToday && !isDebug) {
			return;
		}
		boolean isAgreePrivacy = BusinessUtil.isAgreePrivacy();//用户是否已同意隐私政策
		if(isAgreePrivacy) {
				// An empty AdConfig subclass keeps its default settings; unlike most other inits,
				// this one has no API-level gate.
				AdConfig config = new AdConfig() {
				};
				AdvistaSdk.getInstance().init("YOUR_AV_APP_ID", this, config, new InitListener() {
					@Override
					public void onInitFailed(int p0, String p1) {
						LogUtil.writeLog("GdtUtilTest", "initAV onError "+p1);
					}

					@Override
					public void onInitSuccess() {
						LogUtil.writeLog("GdtUtilTest", "initAV onSuccess");
					}
				});
			LogUtil.writeLog("GdtUtilTest", "initAV do");
			mAVInit = true;
		}
	}

	public void initLT(boolean isDebug) {
		LogUtil.writeLog("GdtUtilTest", "initLT");
		if(mLTInit) {
			return;
		}
		if(BusinessUtil.getSdkInt() < 24) {
			return;
		}
		// Here consent is checked before installDate, so the order of the guards differs from the
		// other methods but the outcome does not.
		boolean isAgreePrivacy = BusinessUtil.isAgreePrivacy();//用户是否已同意隐私政策
		if(!isAgreePrivacy) {
			return;
		}
		if(installDate == null) {
			return;
		}
		String curDate = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd");
		boolean installedToday = installDate.equals(curDate);
		//当天安装应用不启动sdk
		if(installedToday && !isDebug) {
			return;
		}
		// Privacy mode and the cached OAID are set on the SDK before init. The device-info
		// listener allows location, package installs and OAID, and refuses Android ID and IMEI.
		LTAdSdk.setPrivacyEnable(true);
		LTAdDeviceManager.setUserOAID(mInstance, PreferencesUtil.getInstance(mInstance).getString("miitOaid"));
		LTAdSdk.getInstance().init(mInstance, "YOUR_LT_APP_ID", "YOUR_WX_APP_ID", new SdkDeviceInfoListener() {
			@Override
			public boolean isUsRequestLocation() {
				return true;
			}

			@Override
			public boolean isUsRequestInstallPackages() {
				return true;
			}

			@Override
			public boolean isUsReqeustAndroidId() {
				return false;
			}

			@Override
			public String getDevOAid() {
				String oaid = PreferencesUtil.getInstance(mInstance).getString("miitOaid");
				return oaid;
			}

			@Override
			public boolean isUsRequestImei() {
				return false;
			}

			@Override
			public boolean isUsRequestOAid() {
				return true;
			}
		}, new SdkInitListener() {
			@Override
			public void onSdkInitSuccess() {
				LogUtil.writeLog("GdtUtilTest", "initLT onSdkInitSuccess");
			}

			@Override
			public void onSdkInitFailed(int p0, String p1) {
				LogUtil.writeLog("GdtUtilTest", "initLT onSdkInitFailed "+p1);
			}

		});
		LogUtil.writeLog("GdtUtilTest", "initLT do");
		mLTInit = true;
	}

	//管理app前后台切换
	private void registerLifecycle() {
		// Below API 14 no callback is registered, so mCount and isAppBackground never change and
		// no splash ad is shown on return.
		if(BusinessUtil.getSdkInt() < 14) {
			return;
		}
		this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}

			@Override
			public void onActivityStarted(Activity activity) {
				mCount++;
				// Runs only when the first activity starts after none were visible. The usage
				// timer starts even without consent; everything after the consent check does not.
				if(mCount == 1) {
					//从后台到前台
					isAppBackground = false;

					//启动使用时长判断
					GlobalManager.getInstance().startUseRunnable();

					boolean isAgreePrivacy = BusinessUtil.isAgreePrivacy();//用户是否已同意隐私政策
					if(!isAgreePrivacy) {
						return;
					}

					//启动判断app层级
					if(!(activity instanceof ActivityFrame) && !(activity instanceof ActivityFragmentFrame) && !(activity instanceof ActivityTabFrame) && !(activity instanceof ActivityYinSi)) {
						// Any activity except the frame, tab, privacy and the three listed
						// third-party activities enters this branch.
						String activityCls = activity.getClass().getName();
						if(!activityCls.equals("com.tencent.connect.common.AssistActivity")) {
							if(!activityCls.equals("com.xiaomi.mipush.sdk.NotificationClickedActivity")) {
								if(!activityCls.equals("com.mobile.auth.gatewayauth.LoginAuthActivity")) {
									// Falls back to getTopActivity1 when the first lookup gives
									// null or a finishing activity.
									Activity topActivity = BusinessUtil.getTopActivity();
									if(topActivity == null || topActivity.isFinishing()) {
										topActivity = BusinessUtil.getTopActivity1();
									}
									if(topActivity != null) {
										activityCls = activityCls +","+topActivity.getClass().getName();
									}
									// Unless the top activity is the online reader or the
									// reward-video screen, the started activity is reported as
									// "startedClass,topClass" and finished, and the splash logic
									// is skipped. A null top activity fails both instanceof tests,
									// so it also leads to finishing.
									if(!(topActivity instanceof ActivityOnlineBookReader) && !(topActivity instanceof ActivityVideoRewardTxt)) {
										//上报activity启动事件
										HttpAddAppEventTask.runTaskAlways(activityCls);
										LogUtil.writeLog("GdtUtil", "registerLifecycle finish activity "+activity);
										activity.finish();
										return;
									}

								}
							}
						}
					}

					// Background music, started when the app went to the background, stops on
					// return.
					if(ListenService.mInstance != null) {
						ListenService.mInstance.stopPlayBgMusic();
					}
					// Example: s = 90000 gives a logged 1.5 minutes and passes the one-minute
					// test. A negative s, from a clock set back, also passes.
					long s = System.currentTimeMillis() - MyApp.this.lastEnterBackgroundTime;
					LogUtil.writeLog("GdtUtil", "lastEnterBackgroundTime="+(double)s/60.0/1000.0);
					//在后台超过1分钟才显示开屏广告
					if(s >= 60 * 1000 || s < 0) {
						// If this reads 0, s becomes the full current epoch time and passes the
						// ten-minute test.
						long lastKpShowTime = PreferencesUtil.getInstance(mInstance).getLong("lastKpShowTime");
						s = System.currentTimeMillis() - lastKpShowTime;
						LogUtil.writeLog("GdtUtil", "lastShowKpTime="+(double)s/60.0/1000.0);
						//距上次显示开屏广告超过10分钟才再次显示
						if(s >= 10 * 60 * 1000 || s < 0) {
							// Each of these returns leaves the splash ad unshown: a pending
							// outside-app intent, a finishing activity, or a start from the
							// loading, splash, outside-pop, outside-start or VIP screen.
							if(GlobalManager.getInstance().getFromOutAppIntent() !=  null) {
								return;
							}
							if(activity.isFinishing()) {
								return;
							}
							if(activity instanceof ActivityLoading) {
								return;
							}
							if(activity instanceof ActivityKpAd || activity instanceof ActivityKpAdM) {
								return;
							}
							if(activity instanceof ActivityOutPopRead || activity instanceof ActivityFromOutAppStart) {
								return;
							}
							if(activity instanceof ActivityPVipCenterTxt) {
								return;
							}
							// A valid preloaded MKpAd opens ActivityKpAdM; otherwise ActivityKpAd
							// is opened. The try keeps a failed launch from escaping the lifecycle
							// callback.
							boolean isCan = ActivityKpAdM.checkKpAd(activity);
							if(isCan) {
								try {
									MKpAd mKpAd = MKpAdManager.getInstance().getKpAd();
									if(mKpAd != null && mKpAd.isValid()) {
										LogUtil.writeLog("GdtUtil", "start ActivityKpAdM");
										Intent intent2 = new Intent(activity, ActivityKpAdM.class);
										activity.startActivity(intent2);
									} else {
										LogUtil.writeLog("GdtUtil", "start ActivityKpAd");
										Intent intent2 = new Intent(activity, ActivityKpAd.class);
										activity.startActivity(intent2);
									}
								} catch(Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {
				mCount--;
				// Runs when the last visible activity stops. The usage timer stops even without
				// consent.
				if(mCount == 0) {
					//从前台到后台
					isAppBackground = true;

					//停止使用时长判断
					GlobalManager.getInstance().removeUseRunnable();

					boolean isAgreePrivacy = BusinessUtil.isAgreePrivacy();//用户是否已同意隐私政策
					if(!isAgreePrivacy) {
						return;
					}

					//播放后台音乐
					if(ListenService.mInstance != null) {
						ListenService.mInstance.playBgMusic();
					}
					//记录退出时间
					lastEnterBackgroundTime = System.currentTimeMillis();

					// Requests a splash ad with argument 1 through MKpAdManager, so one may be
					// ready when the next foreground check looks for a valid MKpAd.
					MKpAdManager.getInstance().createKpAd(1);
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		});
	}
}
