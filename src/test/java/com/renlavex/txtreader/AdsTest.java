package com.renlavex.txtreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvazo.ltsdk.core.ad.config.SplashAdManager;
import com.elvazo.ltsdk.core.ad.config.SplashEventAdapter;
import com.renlavex.readernovel.NovelTestBase;
import com.renlavex.readernovel.activity.ActivityBookDetail;
import com.renlavex.readernovel.activity.ActivityBookStore;
import com.renlavex.readernovel.activity.ActivityOnlineBookReader;
import com.renlavex.readernovel.activity.ActivitySearchMain;
import com.renlavex.readernovel.activity.ActivitySearchResult;
import com.renlavex.txtreader.activity.ActivityAbout;
import com.renlavex.txtreader.activity.ActivityKpAd;
import com.renlavex.txtreader.activity.ActivityKpAdM;
import com.renlavex.txtreader.activity.ActivityLoading;
import com.renlavex.txtreader.activity.ActivityMainTab;
import com.renlavex.txtreader.activity.ActivityOutAppRead;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.jj.CpKpAdManager;
import com.renlavex.txtreader.jj.FlowPopAdManager;
import com.renlavex.txtreader.jj.FlowReaderAdManager;
import com.renlavex.txtreader.jj.MKpAdManager;
import com.renlavex.txtreader.jj.ttTP.ModelVideoTtAd;
import com.renlavex.txtreader.jj.ttTP.VideoTtTPLManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Splash ads, interstitial, feed and banner ads, the reward video that unlocks a chapter. */
public class AdsTest extends NovelTestBase {

	/** A new process: the ad managers hold nothing from an earlier test. */
	@Before
	public void freshAdManagers() throws ReflectiveOperationException {
		for (Class<?> manager : new Class<?>[] {CpKpAdManager.class, FlowReaderAdManager.class, FlowPopAdManager.class}) {
			java.lang.reflect.Field instance = manager.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		MKpAdManager.getInstance().setKpAd(null);
	}

	/** VIP is a test-set state only; the next test starts as a user without VIP again. */
	@After
	public void notVip() {
		GlobalManager.getInstance().setExpired(true);
	}

	static int ads() {
		return server.table("adLogs").size();
	}

	/** As if the app had been in the background for a minute, the last splash ten minutes ago (both timed by the wall clock). */
	static void aWhileLater() throws ReflectiveOperationException {
		java.lang.reflect.Field field = MyApp.class.getDeclaredField("lastEnterBackgroundTime");
		field.setAccessible(true);
		field.setLong(MyApp.mInstance, field.getLong(MyApp.mInstance) - 61000);
		PreferencesUtil prefs = PreferencesUtil.getInstance(MyApp.mInstance);
		prefs.putLong("lastKpShowTime", prefs.getLong("lastKpShowTime") - 601000);
	}

	/** The start: ActivityLoading, the agreement, its splash, then ActivityMainTab (the finished ActivityLoading stops). */
	static ActivityController<ActivityMainTab> start() {
		ActivityController<ActivityLoading> loading = Robolectric.buildActivity(ActivityLoading.class).setup();
		idle(10);
		click(ShadowDialog.getLatestDialog(), R.id.buttonOne);
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(loading.get()).getNextStartedActivity()) != null);
		assertEquals(ActivityMainTab.class.getName(), next[0].getComponent().getClassName());
		ActivityController<ActivityMainTab> main = Robolectric.buildActivity(ActivityMainTab.class, next[0]).setup();
		loading.pause().stop().destroy();
		return main;
	}

	static long lastSplash() {
		return PreferencesUtil.getInstance(MyApp.mInstance).getLong("lastKpShowTime");
	}

	/** The screen goes to the background a while, and comes back. */
	static void awayAndBack(ActivityController<?> screen) throws ReflectiveOperationException {
		screen.pause().stop();
		idle(1000);
		aWhileLater();
		screen.restart().resume();
	}

	/** Back from the background, the screen starts the splash screen; it shows its ad and closes. */
	static void returnShowsSplash(ActivityController<?> screen, Class<? extends Activity> splash) throws ReflectiveOperationException {
		long shown = lastSplash();
		awayAndBack(screen);
		Intent intent = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(splash.getName(), intent.getComponent().getClassName());
		ActivityController<? extends Activity> ad = Robolectric.buildActivity(splash, intent).setup();
		waitFor(() -> ad.get().isFinishing());
		assertTrue(lastSplash() > shown);
		ad.pause().stop().destroy();
	}

	/** A splash at the start, and on each return from the background: loaded then, or preloaded while away. */
	@Test
	public void splashAtStartAndOnReturn() throws Exception {
		ActivityController<ActivityMainTab> main = start();
		assertTrue(lastSplash() > 0);
		ActivityController<ActivityAbout> about = Robolectric.buildActivity(ActivityAbout.class).setup();
		main.pause().stop();
		returnShowsSplash(about, ActivityKpAd.class);
		// more than six minutes after the start, a splash is preloaded while in the background
		MKpAdManager.getInstance().setStartAppTime(System.currentTimeMillis() - 7 * 60000);
		returnShowsSplash(about, ActivityKpAdM.class);
		assertNull(MKpAdManager.getInstance().getKpAd());
	}

	/** Rules: for a VIP user, coming back from the background shows no splash. */
	@Test
	public void noSplashForVip() throws Exception {
		ActivityController<ActivityMainTab> main = start();
		waitFor(() -> PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("vipExpired"));
		GlobalManager.getInstance().setExpired(false);
		ActivityController<ActivityAbout> about = Robolectric.buildActivity(ActivityAbout.class).setup();
		main.pause().stop();
		awayAndBack(about);
		assertNull(shadowOf(about.get()).getNextStartedActivity());
	}

	/** A splash request released before its 5 s timeout reports no failure afterwards. */
	@Test
	public void releasedSplashReportsNoTimeout() {
		List<Object> events = new ArrayList<>();
		SplashAdManager splash = new SplashAdManager(Robolectric.buildActivity(Activity.class).setup().get(), "splash",
				new SplashEventAdapter() {
					@Override
					public void onEvent(Object event) {
						events.add(event);
					}
				});
		splash.preload();
		splash.release();
		idle(6000);
		assertTrue(events.isEmpty());
	}

	/** The detail screen of a book found by the store's search. */
	static ActivityBookDetail detail(ActivityBookStore store, String keyword, String bookName) {
		store.findViewById(R.id.etSearch).performClick();
		ActivitySearchMain search = follow(store, ActivitySearchMain.class);
		((EditText) search.findViewById(R.id.etSearch)).setText(keyword);
		search.findViewById(R.id.ivSearch).performClick();
		ActivitySearchResult result = follow(search, ActivitySearchResult.class);
		waitText(result, bookName);
		clickText(result, bookName);
		ActivityBookDetail detail = follow(result, ActivityBookDetail.class);
		waitText(detail, "开始阅读");
		return detail;
	}

	static int children(Activity activity, int id) {
		ViewGroup container = activity.findViewById(id);
		return container.getVisibility() == View.VISIBLE ? container.getChildCount() : 0;
	}

	/** Once loaded after the start, banners and feed ads fill their places and pausing the reading shows an interstitial; none of them while VIP. */
	@Test
	public void bannerFeedAndInterstitialAds() {
		ActivityBookStore store = bookStore();
		idle(8000);
		ActivityBookDetail detail = detail(store, "写字楼", "写字楼里的灯");
		assertTrue(children(detail, R.id.llAd) > 0);
		assertTrue(children(open(ActivityOutAppRead.class, new Intent()), R.id.llAd) > 0);
		ActivityOnlineBookReader reader = read(detail);

		GlobalManager.getInstance().setExpired(false);
		reader.findViewById(R.id.tvPause).performClick();
		idle(1000);
		assertEquals(0, CpKpAdManager.getInstance().getLastShowAdTime());
		assertEquals(0, children(open(ActivityBookDetail.class, detail.getIntent()), R.id.llAd));
		assertEquals(0, children(open(ActivityOutAppRead.class, new Intent()), R.id.llAd));

		GlobalManager.getInstance().setExpired(true);
		int logs = ads();
		reader.findViewById(R.id.tvPause).performClick();
		waitFor(() -> CpKpAdManager.getInstance().getLastShowAdTime() > 0 && ads() > logs);
	}

	/** A logged-in reader watches the reward video on a paid chapter of a book that allows it, and reads the chapter. */
	@Test
	public void rewardVideoUnlocksAChapter() {
		ActivityBookDetail detail = detail(bookStore(), "写字楼", "写字楼里的灯");
		login("13912345555");
		ActivityOnlineBookReader reader = read(detail);
		waitText(reader, "入职");
		chooseChapter(reader, "第三章 第一个客户");
		waitFor(() -> reader.findViewById(R.id.btnFreeCoin).getVisibility() == View.VISIBLE);
		reader.findViewById(R.id.btnFreeCoin).performClick();
		waitText(reader, "第一个愿意试用他们产品的客户");
		assertEquals(1, server.table("unlocks").size());
	}

	/** A second request for a reward video while the first one still loads keeps that load. */
	@Test
	public void aLoadingVideoIsKept() {
		ActivityBookStore store = bookStore();
		MyApp.mInstance.initTT(true);
		idle(100);
		VideoTtTPLManager videos = VideoTtTPLManager.getInstance();
		if (videos.getTtAd() != null) videos.getTtAd().setUsed(true);
		videos.requestAd(100, store);
		ModelVideoTtAd loading = videos.getTtAd();
		assertNotNull(loading);
		videos.requestAd(100, store);
		assertSame(loading, videos.getTtAd());
	}

	/** Rules: a paid chapter of a book that does not allow it offers no video. */
	@Test
	public void noVideoWhereTheBookRefuses() {
		ActivityBookDetail detail = detail(bookStore(), "青石", "青石镇的少年");
		login("13912346666");
		ActivityOnlineBookReader reader = read(detail);
		waitText(reader, "那年夏天");
		chooseChapter(reader, "第三章 镇外来人");
		waitFor(() -> reader.findViewById(R.id.llBuyChapter).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, reader.findViewById(R.id.btnFreeCoin).getVisibility());
	}
}
