/*
 * Drives the audio-book screens against the test server: store rankings and channels, book detail
 * and chapters, playing with seek and next, a local MP3, notification and media-key control, the
 * sleep timer and resume, downloading, buying chapters and comments. Before each test it fixes the
 * ABI, gives every MediaPlayer source a 20-minute length, and nulls the static singleton fields of
 * the player, download, history, timer, account and shelf classes. The helpers find lists by
 * adapter class anywhere in a window and read row texts through the adapter, so assertions see
 * every data row whether laid out or not. store, openDetail and play chain the usual route from
 * the 听书 tab into the player screen.
 */
package com.renlavex.readernovel.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.renlavex.readernovel.activity.ActivityPurchasedBooks;
import com.renlavex.readernovel.activity.ActivityTimerClose;
import com.renlavex.readernovel.adapter.AdapterPurchaseAudioBookList;
import com.renlavex.readernovel.adapter.AdapterPurchasedChapterList;
import com.renlavex.readernovel.audio.download.ActivityAudioDownloadManager;
import com.renlavex.readernovel.audio.download.ActivityChapterSelectDownload;
import com.renlavex.readernovel.audio.download.ActivityDownloadingChapterEditor;
import com.renlavex.readernovel.audio.download.AdapterBookDownloaded;
import com.renlavex.readernovel.audio.download.AdapterChapterDownload;
import com.renlavex.readernovel.audio.download.AdapterChapterDownloadingEditor;
import com.renlavex.readernovel.audio.download.AdapterChapterSelectDownload;
import com.renlavex.readernovel.audio.download.DownloadManager;
import com.renlavex.readernovel.audio.http.HttpGetAudioChapterList;
import com.renlavex.readernovel.audio.model.ModelDownloadFile;
import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.readernovel.audio.player.AudioPlayerManager.PlayState;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.manager.TimerCloseManger;
import com.renlavex.txtreader.AppTestBase;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityLoginByPhone;
import com.renlavex.txtreader.activity.ActivityMainTab;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.receiver.MediaKeyEventReceiver;
import com.renlavex.txtreader.receiver.NotificationClickReceiver;
import com.renlavex.txtreader.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Audio books. Robolectric's MediaPlayer plays no sound: here every source "lasts" 20 minutes. */
public class AudioTest extends AppTestBase {

	/** A fresh install: no player, downloads, history or login kept from an earlier test's app. */
	@Before
	public void freshAudio() throws ReflectiveOperationException {
		ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a"});
		// MediaInfo(20 * 60 * 1000, 0) gives a duration of 1,200,000 ms, shown as 20:00, and a
		// preparation delay of 0 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20 * 60 * 1000, 0));
		for (Class<?> c : new Class<?>[] {AudioPlayerManager.class, DownloadManager.class, PlayHistoryDao.class, PlayCountDao.class,
				DownloadFileDao.class, DownloadBookDao.class, AudioBookChapterManager.class, TimerCloseManger.class,
				AccountManager.class, BookDao.class}) {
			// Each class's static field is nulled under whichever of the two names it declares.
			// The absent name throws NoSuchFieldException, which is skipped, so a class declaring
			// neither name is left as it is.
			for (String name : new String[] {"mInstance", "instance"}) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					f.set(null, null);
				} catch (NoSuchFieldException e) {
					// the other name
				}
			}
		}
		// mRequestBookIds is reachable directly, so it is emptied in place without reflection.
		HttpGetAudioChapterList.mRequestBookIds.clear();
	}

	static String text(Activity a, int id) {
		// Throws ClassCastException if the view is not a TextView, and NullPointerException if the
		// id is not found.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void tap(Activity a, int id) {
		// performClick returns false when no click listener ran, and the assertion fails in that
		// case.
		assertTrue(a.findViewById(id).performClick());
		idle(10);
	}

	/** The lists under root whose adapter is of the given class and has rows. */
	static List<ListView> lists(View root, Class<?> adapterClass, List<ListView> out) {
		if (root instanceof ListView) {
			// A ListView's adapter may be wrapped, for example as a HeaderViewListAdapter once
			// headers or footers are added. The inner adapter's class is what gets matched, and
			// lists without rows are left out so that waitList waits for data.
			ListAdapter a = ((ListView) root).getAdapter();
			ListAdapter inner = a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a;
			if (adapterClass.isInstance(inner) && inner.getCount() > 0) {
				out.add((ListView) root);
			}
		}
		// A ListView is a ViewGroup too, so its laid-out rows are searched as well; matches are
		// collected in depth-first order.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			lists(((ViewGroup) root).getChildAt(i), adapterClass, out);
		}
		return out;
	}

	static ListView list(View root, Class<?> adapterClass) {
		List<ListView> found = lists(root, adapterClass, new ArrayList<>());
		// The first match in that depth-first order, or null when there is none.
		return found.isEmpty() ? null : found.get(0);
	}

	static ListView waitList(Activity a, Class<?> adapterClass) {
		// Once a matching list has rows, the window is searched again and that list is returned.
		waitFor(() -> list(a.getWindow().getDecorView(), adapterClass) != null);
		return list(a.getWindow().getDecorView(), adapterClass);
	}

	/** What the data rows show in the given text view. */
	static List<String> rows(ListView list, int textId) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Rows with a null item are skipped; a header added without data has a null item.
			// Positions still count those header rows.
			if (a.getItem(i) != null) {
				out.add(((TextView) a.getView(i, null, list).findViewById(textId)).getText().toString());
			}
		}
		return out;
	}

	static void clickRow(ListView list, int position) {
		// The row is built through the adapter and clicked with its position used as the id as
		// well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle(10);
	}

	/** The 听书 tab of the main screen (Robolectric's TabHost keeps the tabs' intents in its shadow). */
	static ActivityAudioBookStore store(ActivityMainTab main) {
		return tab(main, "听书", ActivityAudioBookStore.class);
	}

	/** Audio tab, month ranking, the book in that row: its detail screen. */
	static ActivityAudioBookDetail openDetail(ActivityMainTab main, int row) {
		ActivityAudioBookStore store = store(main);
		// The channel list is waited for before tvMonth is tapped. row indexes the month ranking
		// that storeShowsChannelsRankingsAndChannelList asserts: 0 is 晚风与你 and 1 is 山海旧事.
		waitList(store, AdapterAudioRecommendChannelList.class);
		tap(store, R.id.tvMonth);
		clickRow(waitList(store, AdapterAudioBookList.class), row);
		ActivityAudioBookDetail detail = follow(store, ActivityAudioBookDetail.class);
		// The detail counts as loaded once pbLoading is gone.
		waitFor(() -> detail.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
		return detail;
	}

	/** Answers "确定,不再提示" to the question the player asks before it streams over mobile data. */
	static void confirmMobileNetwork() {
		// Waits for a shown dialog that has a buttonThree. The message must mention a non-WIFI
		// network before buttonTwo is pressed.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.buttonThree) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString().contains("当前网络为非WIFI网络"));
		click(dialog, R.id.buttonTwo);
	}

	/** The position the player screen shows, in seconds. */
	static int seconds(ActivityBookPlayer player) {
		// Expects minutes and seconds only: "03:05" gives 3 × 60 + 5 = 185.
		String[] t = text(player, R.id.tvPlayProgress).split(":");
		return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
	}

	static PlayState state() {
		return AudioPlayerManager.getInstance().getState();
	}

	/** From the detail screen: 开始播放, then the player screen once it plays. */
	static ActivityBookPlayer play(ActivityAudioBookDetail detail) {
		// The mobile-data question is answered before following, and the player is returned only
		// once the manager reports PLAYING.
		tap(detail, R.id.btnStartRead);
		confirmMobileNetwork();
		ActivityBookPlayer player = follow(detail, ActivityBookPlayer.class);
		waitFor(() -> state() == PlayState.PLAYING);
		return player;
	}

	static void login(String phone) {
		// tvYinSi is tapped before a code is requested, and the dialog that follows tvGetCode is
		// confirmed with buttonOne. The code is then read from the test server.
		ActivityLoginByPhone a = open(ActivityLoginByPhone.class, new Intent());
		((EditText) a.findViewById(R.id.etPhone)).setText(phone);
		tap(a, R.id.tvYinSi);
		tap(a, R.id.tvGetCode);
		click(ShadowDialog.getLatestDialog(), R.id.buttonOne);
		waitFor(() -> server.smsCode(phone) != null);
		((EditText) a.findViewById(R.id.etCode)).setText(server.smsCode(phone));
		tap(a, R.id.btnBindCode);
		// Waits only for some user to be set, not for this phone's user.
		waitFor(() -> AccountManager.getInstance().getUserInfo() != null);
	}

	@Test
	public void storeShowsChannelsRankingsAndChannelList() {
		ActivityAudioBookStore store = store(startApp());
		ListView channels = waitList(store, AdapterAudioRecommendChannelList.class);
		assertEquals(Arrays.asList("热门有声", "完本有声"), rows(channels, R.id.tvTitle));
		assertEquals(1, ((ViewGroup) store.findViewById(R.id.llDot)).getChildCount());
		tap(store, R.id.tvMonth);
		ListView month = waitList(store, AdapterAudioBookList.class);
		assertEquals(Arrays.asList("晚风与你", "山海旧事", "雨夜来客"), rows(month, R.id.tvTitle));
		// A full-width space separates the state from the chapter count.
		assertEquals("连载　3章", rows(month, R.id.tvState).get(0));
		tap(store, R.id.tvNew);
		List<String> newest = Arrays.asList("晚风与你", "雨夜来客", "山海旧事");
		// Several lists with this adapter may be in the window while the month ranking is still
		// shown, so any one of them holding the newest order passes.
		waitFor(() -> lists(store.getWindow().getDecorView(), AdapterAudioBookList.class, new ArrayList<>()).stream()
				.anyMatch(l -> newest.equals(rows(l, R.id.tvTitle))));

		Intent intent = new Intent(store, ActivityAudioBookList.class);
		// Opened directly with channel id "2"; the title shown comes from the CHANNEL_NAME extra.
		intent.putExtra(ActivityAudioBookList.CHANNEL_ID, "2");
		intent.putExtra(ActivityAudioBookList.CHANNEL_NAME, "完本有声");
		ActivityAudioBookList channel = open(ActivityAudioBookList.class, intent);
		assertEquals("完本有声", text(channel, R.id.tvTitle));
		assertEquals(Arrays.asList("山海旧事", "雨夜来客"), rows(waitList(channel, AdapterAudioBookList.class), R.id.tvTitle));
	}

	@Test
	public void detailShowsTheBookAndItsChapters() {
		ActivityAudioBookDetail detail = openDetail(startApp(), 1);
		assertEquals("山海旧事", text(detail, R.id.tvBookName));
		assertEquals("完结　3章", text(detail, R.id.tvState));
		assertEquals("9.0分", text(detail, R.id.tvScore));
		assertEquals("主播的声音好温柔，适合睡前听。", rows(waitList(detail, AdapterAudioBookCommentsList.class), R.id.tvComment).get(0));
		tap(detail, R.id.btnAddToShelf);
		assertEquals("取消收藏", text(detail, R.id.btnAddToShelf));
		// The shelf holds this audio book under id -1, while the chapter store below is keyed by
		// 1.
		assertTrue(BookDao.getInstance().isExist(-1));

		tap(detail, R.id.llMenu);
		ActivityAudioChapterList chapters = follow(detail, ActivityAudioChapterList.class);
		ListView list = waitList(chapters, AdapterAudioChapterList.class);
		assertEquals("目录列表(共3章)", text(chapters, R.id.tvTitle));
		assertEquals(Arrays.asList("第一集 灯塔", "第二集 旧信", "第三集 月圆之夜"), rows(list, R.id.tvTitle));
		// Free chapters show an empty price; only the third costs 5 coins.
		assertEquals(Arrays.asList("", "", "5阅币"), rows(list, R.id.tvPrice));
		// stored for the book: playing starts from it without another request
		assertEquals(3, AudioBookChapterManager.getInstance().getBookChapterDao(1).getBookChapters().size());
	}

	@Test
	public void playsWithProgressSeekNextPauseCountsAndHistory() {
		ActivityAudioBookDetail detail = openDetail(startApp(), 1);
		ActivityBookPlayer player = play(detail);
		assertEquals("正在播放:第一集 灯塔", text(player, R.id.tvPlayingNow));
		assertEquals(View.VISIBLE, player.findViewById(R.id.btnPause).getVisibility());
		// idle(3000) runs 3 s of player time, so the shown position is 3 or 4 seconds depending on
		// the tick's phase.
		idle(3000);
		int at = seconds(player);
		assertTrue(at >= 3 && at <= 4);
		assertEquals("20:00", text(player, R.id.tvDurationTime));
		// the player seeks asynchronously: the next second's tick shows where it landed
		tap(player, R.id.ivPlayNext15);
		idle(1000);
		// Forward 15 s plus the one second idled gives at + 16, within a tolerance of 1.
		assertEquals(at + 16, seconds(player), 1);
		tap(player, R.id.ivPlayPre15);
		idle(1000);
		// Back 15 s plus another idled second gives at + 16 − 15 + 1 = at + 2.
		assertEquals(at + 2, seconds(player), 1);

		// After chapter two plays for 2 s and is paused, the history for book 1 holds its title
		// and a position of at least 2000 ms.
		tap(player, R.id.btnPlayNext);
		waitFor(() -> state() == PlayState.PLAYING);
		assertEquals("正在播放:第二集 旧信", text(player, R.id.tvPlayingNow));
		idle(2000);
		tap(player, R.id.btnPause);
		assertEquals(PlayState.PAUSED, state());
		assertEquals(View.VISIBLE, player.findViewById(R.id.btnPlay).getVisibility());
		assertEquals("第二集 旧信", PlayHistoryDao.getInstance().getHistory(1).getLastPlayChapterTitle());
		assertTrue(PlayHistoryDao.getInstance().getHistory(1).getLastPlayPos() >= 2000);

		// each chapter played counts once, sent to the server (other tests of this class play too)
		waitFor(() -> PlayCountDao.getInstance().getObject(1002) != null && PlayCountDao.getInstance().getObject(1002).getUpload() == 1);
		// 1001 and 1002 are the first two chapters' ids. In the chapter list, those two then show
		// a play count of at least 1 and the unplayed third shows "0".
		assertEquals(1, PlayCountDao.getInstance().getObject(1001).getUpload());
		tap(detail, R.id.llMenu);
		ActivityAudioChapterList chapters = follow(detail, ActivityAudioChapterList.class);
		waitFor(() -> text(chapters, R.id.tvTitle).contains("共3章"));
		List<String> counts = rows(list(chapters.getWindow().getDecorView(), AdapterAudioChapterList.class), R.id.tvPlayCount);
		assertTrue(counts.toString(), Integer.parseInt(counts.get(0)) >= 1 && Integer.parseInt(counts.get(1)) >= 1 && counts.get(2).equals("0"));
	}

	/** An exported MP3 has no chapters: the player screen keeps previous and next hidden while it plays and pauses. */
	@Test
	public void localMp3PlaysWithoutChapterButtons() throws Exception {
		startApp();
		File dir = new File(com.renlavex.txtreader.util.ConstantsUtil.OUT_MP3_DIR);
		dir.mkdirs();
		// 100 zero bytes are enough, because the shadow player's length comes from the provider
		// set in freshAudio.
		Files.write(new File(dir, "第一段.mp3").toPath(), new byte[100]);
		com.renlavex.txtreader.activity.ActivityExportMp3 mp3 = open(com.renlavex.txtreader.activity.ActivityExportMp3.class, new Intent());
		ListView files = mp3.findViewById(R.id.listView);
		// The play button is taken from row 0 built through the adapter, not from the laid-out
		// list.
		files.getAdapter().getView(0, null, files).findViewById(R.id.ivPlay).performClick();
		ActivityBookPlayer player = follow(mp3, ActivityBookPlayer.class);
		waitFor(() -> state() == PlayState.PLAYING);
		tap(player, R.id.btnPause);
		assertEquals(PlayState.PAUSED, state());
		// INVISIBLE, not GONE, so both buttons keep their space.
		assertEquals(View.INVISIBLE, player.findViewById(R.id.btnPlayPre).getVisibility());
		assertEquals(View.INVISIBLE, player.findViewById(R.id.btnPlayNext).getVisibility());
	}

	@Test
	public void notificationKeysSleepTimerResumeAndPricedChapter() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityAudioBookDetail detail = openDetail(startApp(), 1);
		ActivityBookPlayer player = play(detail);
		// the manager starts AudioPlayService; running, it keeps the notification in the foreground
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(AudioPlayService.class.getName(), service.getComponent().getClassName());
		// The started intent is run by building the service from it with create and
		// startCommand(0, 1), that is flags 0 and start id 1.
		AudioPlayService running = Robolectric.buildService(AudioPlayService.class, service).create().startCommand(0, 1).get();
		tap(player, R.id.btnPause);
		// After the pause, the last foreground notification uses the audioControl channel, and
		// that channel is registered with the NotificationManager.
		Notification notification = shadowOf(running).getLastForegroundNotification();
		assertEquals("audioControl", notification.getChannelId());
		assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("audioControl"));

		Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
		// A PLAY_PAUSE key-up sent straight to the receiver resumes playback from the pause above.
		new MediaKeyEventReceiver().onReceive(app, key);
		assertEquals(PlayState.PLAYING, state());
		// Each notification action is sent as a bare intent action to the receiver, called
		// directly.
		new NotificationClickReceiver().onReceive(app, new Intent("notificationClickNextAudio"));
		waitFor(() -> state() == PlayState.PLAYING);
		assertEquals("正在播放:第二集 旧信", text(player, R.id.tvPlayingNow));
		new NotificationClickReceiver().onReceive(app, new Intent("notificationClickPauseAudio"));
		assertEquals(View.VISIBLE, player.findViewById(R.id.btnPlay).getVisibility());
		new NotificationClickReceiver().onReceive(app, new Intent("notificationClickPlayAudio"));
		assertEquals(PlayState.PLAYING, state());

		// sleep timer: 5 minutes, then the player pauses
		tap(player, R.id.ivTimerClose);
		ActivityTimerClose timer = follow(player, ActivityTimerClose.class);
		// Row 1 of the timer list is the choice used here; the manager reports it running at once.
		clickRow((ListView) timer.findViewById(R.id.listView), 1);
		assertTrue(TimerCloseManger.getInstance(app).isRunning());
		// After 4 minutes it still plays. 70 s more passes the five-minute mark (4:00 + 1:10 =
		// 5:10), and the player is paused.
		idle(4 * 60 * 1000);
		assertEquals(PlayState.PLAYING, state());
		idle(70 * 1000);
		assertEquals(PlayState.PAUSED, state());

		// closed from the notification, the book resumes at the saved chapter and position
		new NotificationClickReceiver().onReceive(app, new Intent("notificationClickCloseAudio"));
		// The second start from the detail is not preceded by the mobile-data question, which was
		// answered with 不再提示 in play. It resumes chapter two at 5 minutes or later, where the
		// timer stopped it.
		assertEquals(PlayState.IDLE, state());
		tap(detail, R.id.btnStartRead);
		ActivityBookPlayer again = follow(detail, ActivityBookPlayer.class);
		waitFor(() -> state() == PlayState.PLAYING);
		idle(1000);
		assertEquals("正在播放:第二集 旧信", text(again, R.id.tvPlayingNow));
		assertTrue(text(again, R.id.tvPlayProgress), seconds(again) >= 5 * 60);

		// the next chapter costs coins: without an account the player asks to log in
		tap(again, R.id.btnPlayNext);
		idle(600);
		// tvPhone in the latest dialog marks the login dialog. The manager already points at
		// chapter three but stays IDLE.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvPhone));
		assertEquals("第三集 月圆之夜", AudioPlayerManager.getInstance().getChapter().getTitle());
		assertEquals(PlayState.IDLE, state());
	}

	@Test
	public void downloadsChosenChaptersAndManagesThem() throws Exception {
		ActivityAudioBookDetail detail = openDetail(startApp(), 1);
		tap(detail, R.id.btnDownload);
		ActivityChapterSelectDownload select = follow(detail, ActivityChapterSelectDownload.class);
		ListView list = waitList(select, AdapterChapterSelectDownload.class);
		tap(select, R.id.btnDownload);
		// With nothing chosen, 下载 only shows a toast. Choosing two rows gives 已选2章, and both rows
		// show 下载中 once queued.
		assertEquals("请选择要下载的章节", ShadowToast.getTextOfLatestToast());
		clickRow(list, 0);
		clickRow(list, 1);
		assertEquals("已选2章", text(select, R.id.tvSelectInfo));
		tap(select, R.id.btnDownload);
		assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("下载中", "下载中"), rows(list, R.id.tvDownloadState).subList(0, 2));

		// on mobile data nothing starts while "WIFI only" is on (the default)
		tap(select, R.id.btnRight);
		ActivityAudioDownloadManager manager = follow(select, ActivityAudioDownloadManager.class);
		// Both chapters count as waiting and none as downloading.
		assertEquals("下载中0，等待2，暂停0，失败0", text(manager, R.id.tvInfo));
		tap(manager, R.id.btnEdit);
		ActivityDownloadingChapterEditor editor = follow(manager, ActivityDownloadingChapterEditor.class);
		// Selecting row 1 and deleting it leaves one queued file.
		clickRow(waitList(editor, AdapterChapterDownloadingEditor.class), 1);
		tap(editor, R.id.btnDelete);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DownloadManager.getInstance().getDownloadFiles().size());

		tap(manager, R.id.btnRight);
		ActivityAudioSetting setting = follow(manager, ActivityAudioSetting.class);
		// Switching WIFI-only off stores false under onlyWifiDownloadAudio, so btnStartAll can
		// then run the remaining file.
		tap(setting, R.id.llWifiDownload);
		assertFalse(PreferencesUtil.getInstance(setting).getBoolean("onlyWifiDownloadAudio", true));
		tap(manager, R.id.btnStartAll);
		ModelDownloadFile file = DownloadManager.getInstance().getDownloadFiles().get(0);
		String temp = DownloadManager.getInstance().getDownloadChapterLocalPathTemp(file);
		waitFor(() -> file.getDownloadState() == 3 && new File(file.getDownloadFilePathName()).exists() && !new File(temp).exists());
		// stored encrypted, not as the plain WAV the server sent
		assertFalse(new String(Files.readAllBytes(new File(file.getDownloadFilePathName()).toPath()), "ISO-8859-1").startsWith("RIFF"));

		// The downloaded tab groups chapters by book: 1 of 3 for 山海旧事. Playing that chapter uses
		// the DOWNLOAD_BOOK play type, and the temp.mp3 in the app's audioTemp directory starts
		// with the WAV "RIFF" header.
		tap(manager, R.id.tvDownloaded);
		ListView books = waitList(manager, AdapterBookDownloaded.class);
		assertEquals(Arrays.asList("山海旧事"), rows(books, R.id.tvName));
		assertEquals("已下载1章/共3章", rows(books, R.id.tvDetail).get(0));
		clickRow(books, 0);
		clickRow(waitList(manager, AdapterChapterDownload.class), 0);
		waitFor(() -> state() == PlayState.PLAYING);
		assertEquals(AudioPlayerManager.PlayType.DOWNLOAD_BOOK, AudioPlayerManager.getInstance().getPlayType());
		assertEquals("第一集 灯塔", AudioPlayerManager.getInstance().getChapter().getTitle());
		File played = new File(RuntimeEnvironment.getApplication().getDir("audioTemp", 0), "temp.mp3");
		assertTrue(new String(Files.readAllBytes(played.toPath()), "ISO-8859-1").startsWith("RIFF"));
	}

	/** A chapter shows as downloaded only once its encrypted file is written whole and the temp file is gone. */
	@Test
	public void chapterCountsAsDownloadedOnceEncoded() {
		ActivityAudioBookDetail detail = openDetail(startApp(), 1);
		// WIFI-only is switched off through preferences before the download. On every file change
		// the listener records, for each file in state 3, whether its final file exists and its
		// temp file is gone, and a single false fails the test.
		PreferencesUtil.getInstance(detail).putBoolean("onlyWifiDownloadAudio", false);
		List<Boolean> whole = new ArrayList<>();
		DownloadManager.getInstance().getDownloadListeners().add(new DownloadManager.OnDownloadListener() {
			@Override
			public void onStateChanged(ModelDownloadFile downloadFile) {
			}

			@Override
			public void onFileChanged() {
				for (ModelDownloadFile f : DownloadManager.getInstance().getDownloadFiles()) {
					if (f.getDownloadState() == 3) {
						whole.add(new File(f.getDownloadFilePathName()).exists()
								&& !new File(DownloadManager.getInstance().getDownloadChapterLocalPathTemp(f)).exists());
					}
				}
			}
		});
		tap(detail, R.id.btnDownload);
		ActivityChapterSelectDownload select = follow(detail, ActivityChapterSelectDownload.class);
		clickRow(waitList(select, AdapterChapterSelectDownload.class), 0);
		tap(select, R.id.btnDownload);
		waitFor(() -> !whole.isEmpty());
		assertFalse(whole.contains(false));
	}

	@Test
	public void buysChaptersAndListsPurchasedAudio() {
		// Row 0 is 晚风与你, whose second and third chapters cost 6 coins each.
		ActivityAudioBookDetail detail = openDetail(startApp(), 0);
		assertEquals("晚风与你", text(detail, R.id.tvBookName));
		tap(detail, R.id.llMenu);
		ActivityAudioChapterList chapters = follow(detail, ActivityAudioChapterList.class);
		ListView list = waitList(chapters, AdapterAudioChapterList.class);
		assertEquals(Arrays.asList("", "6阅币", "6阅币"), rows(list, R.id.tvPrice));
		// a priced chapter without an account: the player asks to log in
		clickRow(list, 1);
		confirmMobileNetwork();
		idle(600);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvPhone));
		assertEquals(PlayState.IDLE, state());

		// This account starts with 50 coins, and buying chapter two for 6 leaves 50 − 6 = 44.
		login("13800000001");
		clickRow(list, 1);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnBuyChapter) != null);
		Dialog buy = ShadowDialog.getLatestDialog();
		assertEquals("本章需要6阅币", ((TextView) buy.findViewById(R.id.tvMessage)).getText().toString().trim());
		click(buy, R.id.btnBuyChapter);
		waitFor(() -> state() == PlayState.PLAYING);
		assertEquals(44, (int) AccountManager.getInstance().getUserInfo().getCoin());

		tap(chapters, R.id.btnRight);
		ActivityChapterSelectDownload select = follow(chapters, ActivityChapterSelectDownload.class);
		ListView offered = waitList(select, AdapterChapterSelectDownload.class);
		// refetched on opening: the chapter bought in the player is offered as bought
		waitFor(() -> text(select, R.id.tvTitle).endsWith("(共3章)"));
		clickRow(offered, 1);
		clickRow(offered, 2);
		// Of the two chosen chapters one is already bought, so 6 coins are due from a balance of
		// 44. Confirming queues the bought chapter and buys the other, leaving 44 − 6 = 38.
		assertEquals("已选2章，需购买共6阅币（余额44阅币）", text(select, R.id.tvSelectInfo));
		tap(select, R.id.btnDownload);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("所选章节中有1章需购买，共6阅币，确定购买并下载吗？", ((TextView) confirm.findViewById(R.id.tvMessage)).getText().toString());
		click(confirm, R.id.buttonOne);
		// the bought chapter was queued at once; the paid one joins it when the purchase answers
		waitFor(() -> text(select, R.id.tvSelectInfo).equals("已选0章（余额38阅币）"));
		assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
		assertEquals(38, (int) AccountManager.getInstance().getUserInfo().getCoin());

		// Both paid chapters are listed under the book at 6 coins each.
		ActivityPurchasedBooks purchased = open(ActivityPurchasedBooks.class, new Intent());
		tap(purchased, R.id.tvAudioBook);
		ListView books = waitList(purchased, AdapterPurchaseAudioBookList.class);
		assertEquals(Arrays.asList("晚风与你"), rows(books, R.id.tvTitle));
		clickRow(books, 0);
		ActivityPurchasedAudioChapters bought = follow(purchased, ActivityPurchasedAudioChapters.class);
		ListView boughtList = waitList(bought, AdapterPurchasedChapterList.class);
		assertEquals(Arrays.asList("第二集 单词本", "第三集 晚风"), rows(boughtList, R.id.tvTitle));
		assertEquals(Arrays.asList("6阅币", "6阅币"), rows(boughtList, R.id.tvPrice));
	}

	@Test
	public void buyingWithTooFewCoinsOffersCoins() {
		ActivityAudioBookDetail detail = openDetail(startApp(), 0);
		// This account has 0 coins. The buy attempt turns the dialog into a coin offer with
		// btnCancel relabelled 领取阅币, and nothing plays.
		login("13800000003");
		tap(detail, R.id.llMenu);
		ActivityAudioChapterList chapters = follow(detail, ActivityAudioChapterList.class);
		clickRow(waitList(chapters, AdapterAudioChapterList.class), 2);
		confirmMobileNetwork();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnBuyChapter) != null);
		click(ShadowDialog.getLatestDialog(), R.id.btnBuyChapter);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnBuyCoin).getVisibility() == View.VISIBLE);
		Dialog coins = ShadowDialog.getLatestDialog();
		assertEquals("阅币余额不足，本章需要6阅币", ((TextView) coins.findViewById(R.id.tvMessage)).getText().toString().trim());
		assertEquals("领取阅币", ((TextView) coins.findViewById(R.id.btnCancel)).getText().toString());
		assertEquals(0, (int) AccountManager.getInstance().getUserInfo().getCoin());
		assertEquals(PlayState.IDLE, state());
	}

	@Test
	public void commentsOnTheBookAndOnTheChapter() {
		ActivityAudioBookDetail detail = openDetail(startApp(), 1);
		// An empty comment is refused with a toast, and the 5-star rating sets the prompt text.
		// Logged out, sending opens the login dialog (tvPhone). After login, the same dialog sends
		// and the new comment comes first in the list, while a second comment right after is
		// refused as too frequent.
		tap(detail, R.id.tvGotoAllComment);
		ActivityAudioBookComments comments = follow(detail, ActivityAudioBookComments.class);
		ListView list = waitList(comments, AdapterAudioBookCommentsList.class);
		assertEquals("主播的声音好温柔，适合睡前听。", rows(list, R.id.tvComment).get(0));
		tap(comments, R.id.btnRight);
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog, R.id.btnComment);
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.etComment)).setText("旧信那一集听哭了");
		click(dialog, R.id.iv5);
		assertEquals("十分好评,非常好,极力点赞", ((TextView) dialog.findViewById(R.id.tvPrompt)).getText().toString());
		click(dialog, R.id.btnComment);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvPhone));
		login("13800000002");
		click(dialog, R.id.btnComment);
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("旧信那一集听哭了", rows(list, R.id.tvComment).get(0));
		tap(comments, R.id.btnRight);
		Dialog again = ShadowDialog.getLatestDialog();
		((EditText) again.findViewById(R.id.etComment)).setText("再说一句");
		click(again, R.id.btnComment);
		assertEquals("不能评论得太频繁了!", ShadowToast.getTextOfLatestToast());

		// on the chapter that plays, from the player
		ActivityBookPlayer player = play(detail);
		assertEquals("评论", text(player, R.id.tvComment));
		tap(player, R.id.tvSubmitComment);
		Dialog chapterDialog = ShadowDialog.getLatestDialog();
		((EditText) chapterDialog.findViewById(R.id.etComment)).setText("灯塔的海浪声很真实");
		click(chapterDialog, R.id.iv4);
		click(chapterDialog, R.id.btnComment);
		// The player's tvComment changes from 评论 to the count "1" once the chapter comment is
		// posted. The chapter comments title joins the book and chapter names with "_".
		waitFor(() -> "1".equals(text(player, R.id.tvComment)));
		tap(player, R.id.tvComment);
		ActivityAudioChapterComments chapterComments = follow(player, ActivityAudioChapterComments.class);
		ListView chapterList = waitList(chapterComments, AdapterAudioBookCommentsList.class);
		assertEquals(Arrays.asList("灯塔的海浪声很真实"), rows(chapterList, R.id.tvComment));
		assertEquals("山海旧事_第一集 灯塔的评论", text(chapterComments, R.id.tvTitle));
	}
}
