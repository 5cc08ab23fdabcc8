/*
 * Robolectric tests that drive the app's shell end to end against the inherited server object.
 * They cover the online config and its one-minute fetch limit, the rows of the 更多 tab, settings
 * and polyphones, the about, policy and guide screens, and the update download and install.
 * configured() is the usual entry: it starts the app, waits until the config fetch is stamped,
 * then restarts so the tabs come from the stored config. aMinuteLater() back-dates that stamp
 * whenever a test needs another fetch to go through. Tests that edit server.config() undo the edit
 * in finally, so later starts see the usual values.
 */
package com.renlavex.txtreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlavex.readernovel.NovelTestBase;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.activity.*;
import com.renlavex.txtreader.downloadapp.DownloadApkManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.model.ModelWeb;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesOnlineConfigUtil;
import com.renlavex.txtreader.util.PreferencesPolyphoneUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Online config, the 更多 tab, settings, about, policy and guide screens, app update. */
public class ShellTest extends NovelTestBase {

	/**
	 * The order matches the fixed title order StartTest.tabLabels checks, so a tab list with books
	 * hidden compares equal to THREE_TABS with 小说 and 听书 simply missing.
	 */
	static final List<String> FIVE_TABS = Arrays.asList("朗读", "文件", "小说", "听书", "更多");
	static final List<String> THREE_TABS = Arrays.asList("朗读", "文件", "更多");

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A key the stored config lacks reads as an empty string here, which
	 * configFetchedAtMostOncePerMinute relies on to tell that a fetch was skipped.
	 */
	static String config(String key) {
		return OnlineConfigManager.getConfigParams(app(), key);
	}

	/** The first start, then a second one once the online config is stored: the tabs as the config sets them. */
	static ActivityMainTab configured() {
		startApp();
		// Polls until the fetch timestamp is positive, the sign that a config was stored;
		// restarting earlier would build the tabs from what was stored before the fetch.
		waitFor(() -> PreferencesOnlineConfigUtil.getInstance(app()).getLong("lastUpdateTime") > 0);
		return restartApp();
	}

	/** As if the last fetch of the config was a minute ago (the app times it by the wall clock). */
	static void aMinuteLater() {
		PreferencesOnlineConfigUtil prefs = PreferencesOnlineConfigUtil.getInstance(app());
		// A stamp T becomes T - 60000, so a fetch made now counts as a full 60 s after the last
		// one and is not skipped by the one-minute rule.
		prefs.putLong("lastUpdateTime", prefs.getLong("lastUpdateTime") - 60000);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A field of ConstantsUtil as a new process loads it: its static block runs again on this app and its stored config. */
	static Object fresh(String field) throws Exception {
		// The class bytes are read back from the same loader so an identical copy of ConstantsUtil
		// can be defined again below.
		String name = ConstantsUtil.class.getName();
		ClassLoader loader = ConstantsUtil.class.getClassLoader();
		byte[] code = loader.getResourceAsStream(name.replace('.', '/') + ".class").readAllBytes();
		// The anonymous loader exposes the protected defineClass; defining the class itself
		// instead of delegating yields a distinct class whose static block runs afresh when
		// Field.get reads the static field, while the already loaded ConstantsUtil keeps its
		// values.
		return new ClassLoader(loader) {
			Class<?> define() {
				return defineClass(name, code, 0, code.length);
			}
		}.define().getField(field).get(null);
	}

	/** The server's config is decoded and stored; its hideBook sets the next start's tabs; server redirects URL_BASE. */
	@Test
	public void onlineConfigSetsTheNextStart() throws Exception {
		// A server key in the config is expected to become URL_BASE for a freshly loaded
		// ConstantsUtil; the key is removed in finally.
		server.config().addProperty("server", "http://reader.novel-app.example");
		try {
			// The server's hideBook is 0 here, so the first configured start shows all five tabs.
			assertEquals(FIVE_TABS, StartTest.tabLabels(configured()));
			assertEquals(server.config().get("coinPrice").getAsString(), config("coinPrice"));
			assertEquals("http://reader.novel-app.example", fresh("URL_BASE"));
			// A change on the server reaches the tabs only after three steps: back-date the stamp
			// so the next start's fetch is not skipped, restart to trigger that fetch, and wait
			// until the stored value changes. Only a further restart builds the tabs from it,
			// giving three.
			server.config().addProperty("hideBook", "1");
			aMinuteLater();
			restartApp();
			waitFor(() -> config("hideBook").equals("1"));
			assertEquals(THREE_TABS, StartTest.tabLabels(restartApp()));
		} finally {
			server.config().addProperty("hideBook", "0");
			server.config().remove("server");
		}
	}

	/** Rules: a fetch within 60 s of the last is skipped; without a server key URL_BASE stays. */
	@Test
	public void configFetchedAtMostOncePerMinute() throws Exception {
		// configured() has just fetched, so the direct update below falls within the same minute.
		configured();
		server.config().addProperty("ChuTest", "小程序");
		try {
			// The sleep and idle give a fetch, had one started, time to arrive and be stored; the
			// key still reading empty shows the call was skipped.
			OnlineConfigManager.getInstance().updateOnlineConfig();
			Thread.sleep(300);
			idle(100);
			assertEquals("", config("ChuTest"));
			aMinuteLater();
			OnlineConfigManager.getInstance().updateOnlineConfig();
			waitFor(() -> config("ChuTest").equals("小程序"));
			// No server key was added in this test, so the fresh URL_BASE is the value
			// ConstantsUtil sets without one.
			assertEquals("http://api1.novel-app.example", fresh("URL_BASE"));
		} finally {
			server.config().addProperty("ChuTest", "");
		}
	}

	/** The rows of 更多 open their screens; coin, login and cancel-account rows ask a logged-out user to log in first. */
	@Test
	public void moreRowsOpenTheirScreens() {
		ActivityMore more = tab(configured(), "更多", ActivityMore.class);
		assertEquals("开通会员去掉广告", text(more, R.id.tvVipTxt));
		// rows and screens are parallel: clicking rows[i] is expected to start screens.get(i),
		// which started() is handed on the same more activity.
		int[] rows = {R.id.llAbout, R.id.llReport, R.id.llAbacus, R.id.llVip};
		List<Class<? extends Activity>> screens = Arrays.asList(ActivityAbout.class, ActivityAddReport.class, ActivityAbacus.class, ActivityPVipCenterTxt.class);
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			started(more, screens.get(i));
		}
		// The ring-tone row's intent is read from the plain started-activity queue and its data
		// string compared exactly.
		more.findViewById(R.id.llKuring).performClick();
		assertEquals("https://iring.diyring.cc/friend/083beb2b069d9559", shadowOf(more).getNextStartedActivity().getDataString());
		// While logged out, the cancel-account row shows a dialog telling the user to log in first
		// instead of opening a screen.
		more.findViewById(R.id.llCancelAccount).performClick();
		assertEquals("你还没有登录，请先登录你要注销的帐号", dialogMessage());
		// The coin and login rows both open the login dialog, recognized by its phone field; each
		// is dismissed before the next row is clicked.
		for (int row : new int[] {R.id.llCoin, R.id.llLogin}) {
			more.findViewById(row).performClick();
			assertNotNull(latest().findViewById(R.id.tvPhone));
			latest().dismiss();
		}

		// A new ActivityMore is opened after login, so the checks run on a screen created once the
		// user was logged in.
		login("13912341111");
		ActivityMore in = open(ActivityMore.class, new Intent());
		assertEquals("退出当前帐号", text(in, R.id.tvLogin));
		in.findViewById(R.id.llCoin).performClick();
		started(in, ActivityMyCoin.class);
		in.findViewById(R.id.llCancelAccount).performClick();
		// Logged in, cancel-account starts its screen for a result, so it is taken from the
		// for-result queue rather than the plain one.
		assertEquals(ActivityCancelAccount.class.getName(), shadowOf(in).getNextStartedActivityForResult().intent.getComponent().getClassName());
		in.findViewById(R.id.llLogin).performClick();
		// Confirming the logout dialog's first button changes the row text; the text is polled
		// because the change may land later. After that, no account is bound.
		click(latest(), R.id.buttonOne);
		waitFor(() -> "登录帐号".equals(text(in, R.id.tvLogin)));
		assertFalse(BusinessUtil.isBindAccount());
	}

	/** Rules: ChuTest shows the test row; pardon hides VIP and ring tones; hidden books hide the book rows and the coin row. */
	@Test
	public void moreRowsShownAsTheCodeDecides() {
		// ChuTest is set on the server only around configured(), which fetches and stores it; the
		// server copy is reset at once, while the stored value keeps the test row shown.
		server.config().addProperty("ChuTest", "主播助手");
		ActivityMore more;
		try {
			more = tab(configured(), "更多", ActivityMore.class);
		} finally {
			server.config().addProperty("ChuTest", "");
		}
		for (int id : new int[] {R.id.llVip, R.id.llBookNovel, R.id.llWriteNovel, R.id.llKuring, R.id.llCoin, R.id.llTest}) {
			assertEquals(View.VISIBLE, more.findViewById(id).getVisibility());
		}
		assertEquals("主播助手", text(more, R.id.tvTest));
		more.findViewById(R.id.llTest).performClick();
		started(more, ActivityAnchorHelper.class);

		// pardonDate is today's date in yyyy-MM-dd form and hideBook2 is 1, both written straight
		// to preferences. A more screen opened after that hides the VIP, book, ring-tone and coin
		// rows.
		PreferencesUtil.getInstance(app()).putString("pardonDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		PreferencesUtil.getInstance(app()).putInt("hideBook2", 1);
		more = open(ActivityMore.class, new Intent());
		for (int id : new int[] {R.id.llVip, R.id.llBookNovel, R.id.llWriteNovel, R.id.llKuring, R.id.llCoin}) {
			assertEquals(View.GONE, more.findViewById(id).getVisibility());
		}
	}

	/**
	 * Clicks a count row, types into the dialog's address field and confirms with buttonTwo; the
	 * dialog is taken from latest() with no idling in between.
	 */
	static void enterCount(ActivitySetting set, int row, String count) {
		set.findViewById(row).performClick();
		((EditText) latest().findViewById(R.id.etAddress)).setText(count);
		click(latest(), R.id.buttonTwo);
	}

	/**
	 * btnRight opens the add dialog: the first field takes the word, the second its spoken form,
	 * and buttonOne confirms.
	 */
	static void addPolyphone(Activity list, String word, String sound) {
		list.findViewById(R.id.btnRight).performClick();
		((EditText) latest().findViewById(R.id.etContent1)).setText(word);
		((EditText) latest().findViewById(R.id.etContent2)).setText(sound);
		click(latest(), R.id.buttonOne);
	}

	/** Counts, switches, polyphones, the overlay style and the book switch are stored and shown on the next visit; a word already set is refused. */
	@Test
	public void settingsAreStoredAndReadBack() {
		ActivityReader reader = tab(configured(), "朗读", ActivityReader.class);
		reader.findViewById(R.id.btnSet).performClick();
		ActivitySetting set = started(reader, ActivitySetting.class);
		enterCount(set, R.id.tvWordCountLimit, "12");
		enterCount(set, R.id.tvRepeatCount, "3");
		// Each switch is clicked once, flipping it: the checks below expect waiting on and the
		// voice prompt off.
		set.findViewById(R.id.tvWait).performClick();
		set.findViewById(R.id.tvVoicePrompt).performClick();
		// The book switch answers with a dialog saying it takes effect after a restart; the last
		// check restarts and expects three tabs.
		set.findViewById(R.id.tvHideBook).performClick();
		assertEquals("此项设置关闭软件重新打开后生效。", dialogMessage());

		set.findViewById(R.id.tvPolyphone).performClick();
		ActivitySetPolyphone polyphone = started(set, ActivitySetPolyphone.class);
		// 行长 is added again with another sound; this is refused with a toast, the first sound
		// stays, and the dialog is dismissed by hand.
		addPolyphone(polyphone, "行长", "航长");
		addPolyphone(polyphone, "重庆", "虫庆");
		addPolyphone(polyphone, "行长", "形长");
		assertEquals("已存在", ShadowToast.getTextOfLatestToast());
		latest().dismiss();
		// Clicking a row by its word->sound text opens a dialog whose first button deletes the
		// entry; the checks below find 重庆 gone.
		clickText(polyphone, "重庆->虫庆");
		click(latest(), R.id.buttonOne);

		set.findViewById(R.id.tvSetPopReadType).performClick();
		ActivitySetPopReadType style = started(set, ActivitySetPopReadType.class);
		// Overlay type 1 and alpha 50 are chosen here and read back below.
		style.findViewById(R.id.tvType1).performClick();
		((SeekBar) style.findViewById(R.id.sbAlpha)).setProgress(50);

		// A second settings screen is opened instead of reusing set, so its row texts are rebuilt
		// from what was stored.
		ActivitySetting again = open(ActivitySetting.class, new Intent());
		assertEquals("复制的文字少于12个字符时,不朗读.点击修改字数", text(again, R.id.tvWordCountLimit));
		assertEquals("重复朗读3次.点击修改", text(again, R.id.tvRepeatCount));
		assertTrue(BusinessUtil.isWaitRead());
		assertFalse(BusinessUtil.isVoicePrompt());
		assertEquals("航长", PreferencesPolyphoneUtil.getInstance(app()).getAll().get("行长"));
		String rows = text(open(ActivitySetPolyphone.class, new Intent()));
		assertTrue(rows.contains("行长->航长") && !rows.contains("重庆"));
		// Only words still in the list are replaced: 行长 becomes 航长, while 重庆, deleted above, is
		// kept as written.
		assertEquals("航长在重庆", MethodsUtil.replacePolyphone("行长在重庆"));
		assertEquals(1, BusinessUtil.getPopReadControlType());
		assertEquals(50, ((SeekBar) open(ActivitySetPopReadType.class, new Intent()).findViewById(R.id.sbAlpha)).getProgress());
		// The restart applies the book switch clicked above, so only three tabs remain.
		assertEquals(THREE_TABS, StartTest.tabLabels(restartApp()));
	}

	/** Rules: a count that is no number is stored as 0; a polyphone with an empty field is not added. */
	@Test
	public void settingsRefuseWhatTheCodeChecks() {
		startApp();
		ActivitySetting set = open(ActivitySetting.class, new Intent());
		// A count that is not a number, such as 三, is stored as 0, and the row text then shows 0.
		enterCount(set, R.id.tvRepeatCount, "三");
		assertEquals(0, BusinessUtil.getRepeatCount());
		assertEquals("重复朗读0次.点击修改", text(set, R.id.tvRepeatCount));
		ActivitySetPolyphone polyphone = open(ActivitySetPolyphone.class, new Intent());
		// An empty sound field leaves the add dialog showing and adds no row that starts with the
		// word.
		addPolyphone(polyphone, "长", "");
		assertTrue(latest().isShowing());
		assertFalse(text(polyphone).contains("长->"));
	}

	/**
	 * Returns the HTML last passed to loadDataWithBaseURL on the screen's webView; callers wait
	 * until a page has been loaded that way.
	 */
	static String page(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
	}

	/** About shows the version; the SDK list is cut from the server's policy page, the agreement comes from the app; personal info and the guides open. */
	@Test
	public void aboutPolicyAndGuideScreens() {
		ActivityMainTab main = configured();
		ActivityMore more = tab(main, "更多", ActivityMore.class);
		more.findViewById(R.id.llAbout).performClick();
		ActivityAbout about = started(more, ActivityAbout.class);
		assertTrue(text(about).contains("当前版本:3.0.29,"));
		clickText(about, "第三方信息共享清单");
		ActivityYinSi share = started(about, ActivityYinSi.class);
		// The share list arrives from the server later, hence the wait before reading the page.
		waitFor(() -> shadowOf((WebView) share.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
		assertTrue(page(share).contains("<!-- 我们合作的第三方SDK start --><h4></h4><p>广告SDK"));
		// Neither the policy title nor the end marker may remain, so only the part between the SDK
		// start and end markers was kept.
		assertFalse(page(share).contains("隐私政策") || page(share).contains("SDK end"));
		clickText(about, "服务协议");
		assertTrue(page(started(about, ActivityYinSi.class)).contains("<h3>服务协议</h3>"));
		// The privacy policy is loaded by URL rather than as data, so the last loaded URL is
		// compared instead of page().
		clickText(about, "隐私政策");
		assertEquals("https://m.reader.example/pages/Html/yinsi/yinsiTxt.html",
				shadowOf((WebView) started(about, ActivityYinSi.class).findViewById(R.id.webView)).getLastLoadedUrl());

		clickText(about, "个人信息收集清单");
		ActivityPersonInfo info = started(about, ActivityPersonInfo.class);
		// Device info shows at once. The account-info detail depends on login: before it, a
		// not-logged-in note; after login on the same info screen, the phone number.
		clickText(info, "设备标识信息");
		assertTrue(text(started(info, ActivityPersonInfoDetail.class)).contains("osVersion："));
		clickText(info, "用户帐号相关信息");
		assertTrue(text(started(info, ActivityPersonInfoDetail.class)).contains("当前未登录，请登录后查看用户帐号相关信息"));
		login("13912342222");
		clickText(info, "用户帐号相关信息");
		assertTrue(text(started(info, ActivityPersonInfoDetail.class)).contains("手机号：13912342222"));

		// The guide screens open from the reader tab's help button and its own buttons; each is
		// identified by its title text.
		ActivityReader reader = tab(main, "朗读", ActivityReader.class);
		reader.findViewById(R.id.btnHelp).performClick();
		ActivityHelp10 help = started(reader, ActivityHelp10.class);
		assertTrue(text(help, R.id.tvStep).startsWith("1：如果点首页[测试朗读]按钮没有听到朗读声音"));
		help.findViewById(R.id.btnWord).performClick();
		assertEquals("朗读文字操作教程", text(started(help, ActivityDetailStep.class), R.id.tvTitle));
		help.findViewById(R.id.btnUrl).performClick();
		assertEquals("朗读公众号网页操作教程", text(started(help, ActivityDetailStep1.class), R.id.tvTitle));
		help.findViewById(R.id.tvOpenStep).performClick();
		assertEquals("如何将朗读过的内容公开到大家都在听里", text(started(help, ActivityOpenStep.class), R.id.tvTitle));
		// The background-stop link sits on the reader tab itself, not on the help screen.
		reader.findViewById(R.id.tvBackgroundStop).performClick();
		assertEquals("锁屏或后台朗读自动停止解决办法", text(started(reader, ActivityDetailStep2.class), R.id.tvTitle));
	}

	/** The screens no present code starts, from their manifest entries. */
	@Test
	public void guideAndWebScreensFromTheirEntries() {
		startApp();
		assertEquals("新手指南", text(open(ActivityHelp.class, new Intent()), R.id.tvTitle));
		ActivityKuRing ring = open(ActivityKuRing.class, new Intent());
		assertEquals("https://iring.diyring.cc/friend/YOUR_FRIEND_ID", shadowOf((WebView) ring.findViewById(R.id.webView)).getLastLoadedUrl());
		// ActivityWeb takes a ModelWeb under ActivityWeb.WEB and shows its title; for this title
		// the page holds the agreement from the app.
		ModelWeb web = new ModelWeb();
		web.setTitle("服务协议");
		ActivityWeb terms = open(ActivityWeb.class, new Intent().putExtra(ActivityWeb.WEB, web));
		assertEquals("服务协议", text(terms, R.id.tvTitle));
		assertTrue(page(terms).contains("<h3>服务协议</h3>"));
	}

	/** The update offer that shows now (the start's or 检查更新's). */
	static Dialog offer() {
		// The one-element array lets the lambda keep the dialog it found; the offer is a showing
		// dialog holding the update-content view, and the method returns what the last successful
		// poll stored.
		Dialog[] found = new Dialog[1];
		waitFor(() -> (found[0] = ShadowDialog.getShownDialogs().stream()
				.filter(d -> d.isShowing() && d.findViewById(R.id.umeng_update_content) != null).findFirst().orElse(null)) != null);
		return found[0];
	}

	/** The start and 检查更新 find the server's newer version, the dialog offers it, the APK is downloaded once and handed to the installer once allowed. */
	@Test
	public void updateOfferedDownloadedAndInstalled() throws Exception {
		// The manager instance is cleared so a download left by an earlier test is not reused, and
		// APK_DIR is recomputed through fresh() for this test's app.
		DownloadApkManager.instance = null;
		ConstantsUtil.APK_DIR = (String) fresh("APK_DIR");
		// The start makes its own offer; cancelling it lets 检查更新 bring up a new one.
		ActivityMore more = tab(startApp(), "更多", ActivityMore.class);
		click(offer(), R.id.umeng_update_id_cancel);
		more.findViewById(R.id.llAbout).performClick();
		ActivityAbout about = started(more, ActivityAbout.class);
		clickText(about, "检查更新");
		Dialog offer = offer();
		String content = ((TextView) offer.findViewById(R.id.umeng_update_content)).getText().toString();
		assertTrue(content, content.startsWith("最新版本:3.1.0\n新版本大小:0.00M\n\n更新内容\n1. 朗读更流畅"));
		// The first confirmation queues the download. Confirming again while it is pending only
		// shows a toast and makes no second request, which the request count below relies on.
		click(offer, R.id.umeng_update_id_ok);
		assertEquals("已加入下载", ShadowToast.getTextOfLatestToast());
		clickText(about, "检查更新");
		click(offer(), R.id.umeng_update_id_ok);
		assertEquals("正在下载中,请稍候", ShadowToast.getTextOfLatestToast());

		// Robolectric's DownloadManager only records the request: fetch it as the system would, then report it done
		DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		// The latest request's id is taken as the count minus one; with one request that is 0.
		long id = shadowOf(downloads).getRequestCount() - 1;
		DownloadManager.Request request = shadowOf(downloads).getRequest(id);
		// The destination must be the app name plus .apk under APK_DIR, and the bytes at the
		// request's URI are written there as a finished download would be.
		File apk = new File(shadowOf(request).getDestination().getPath());
		assertEquals(new File(ConstantsUtil.APK_DIR, app().getString(R.string.app_name) + ".apk"), apk);
		try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
			Files.write(apk.toPath(), in.readAllBytes());
		}
		// The broadcast carries the request id, so the app can match the completion to its own
		// download.
		app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle(10);
		// the installer needs the user's leave to install unknown apps first
		Intent settings = shadowOf(about).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
		shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
		shadowOf(about).receiveResult(settings, Activity.RESULT_OK, null);
		Intent install = shadowOf(about).getNextStartedActivity();
		// The installer gets the APK type and a content URI from the app's file provider rather
		// than a file path.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().toString().startsWith("content://com.renlavex.txtreader.fileprovider/"));
	}

	/** Rules: with the newest version installed, the start offers nothing and 检查更新 says so. */
	@Test
	public void newestVersionIsNotOffered() {
		// The installed version code is raised to 30100, which the test expects to count as not
		// older than the server's offer.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 30100;
		ActivityMore more = tab(startApp(), "更多", ActivityMore.class);
		more.findViewById(R.id.llAbout).performClick();
		clickText(started(more, ActivityAbout.class), "检查更新");
		waitFor(() -> "没发现新版本".equals(ShadowToast.getTextOfLatestToast()));
		// Besides the toast, no shown dialog may hold the update-content view, so neither the
		// start nor the check made an offer.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertTrue(dialog.findViewById(R.id.umeng_update_content) == null);
		}
	}
}
