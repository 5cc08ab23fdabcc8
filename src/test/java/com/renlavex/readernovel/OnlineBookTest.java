/*
 * Runs the online-novel flows end to end through the real screens against the test server. The
 * flows are searching, book detail and shelf collection, reading and paging chapters, brightness,
 * buying chapters with coins and auto-buy, and queueing chapters for offline caching. Each test
 * starts from NovelTestBase's reset state, logged out, so the tests that buy or cache first log in
 * with their own phone number. Screens are chained by tapping and following the activity each step
 * starts. The asserted texts and numbers are the test server's book data as the app formats them.
 */
package com.renlavex.readernovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityAutoBuyBooks;
import com.renlavex.readernovel.activity.ActivityBookDetail;
import com.renlavex.readernovel.activity.ActivityBookShelf;
import com.renlavex.readernovel.activity.ActivityBookStore;
import com.renlavex.readernovel.activity.ActivityChapterCacheDelList;
import com.renlavex.readernovel.activity.ActivityChapterCacheList;
import com.renlavex.readernovel.activity.ActivityOnlineBookReader;
import com.renlavex.readernovel.activity.ActivityOnlineChapterList;
import com.renlavex.readernovel.activity.ActivityPurchasedBooks;
import com.renlavex.readernovel.activity.ActivityPurchasedChapters;
import com.renlavex.readernovel.activity.ActivitySearchHistory;
import com.renlavex.readernovel.activity.ActivitySearchMain;
import com.renlavex.readernovel.activity.ActivitySearchResult;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.manager.BookCacheManager;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityMainTab;
import com.renlavex.txtreader.activity.ActivityMyCoin;
import com.renlavex.txtreader.asynctask.HttpCheckIn;
import com.renlavex.txtreader.asynctask.HttpVideoReward;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Search, book detail, reading online, buying chapters, caching chapters. */
public class OnlineBookTest extends NovelTestBase {

	/** The detail screen of a book shown on the store's male page. */
	static ActivityBookDetail detail(String bookName) {
		ActivityBookStore store = bookStore();
		waitText(store, bookName);
		clickText(store, bookName);
		ActivityBookDetail detail = follow(store, ActivityBookDetail.class);
		// 开始阅读 appearing marks the detail as loaded, so callers can tap it straight away.
		waitText(detail, "开始阅读");
		return detail;
	}

	/** A keyword lists the matching books and goes into the history; an empty one is refused. */
	@Test
	public void searchListsMatchesAndKeepsHistory() {
		ActivityBookStore store = bookStore();
		store.findViewById(R.id.etSearch).performClick();
		ActivitySearchMain search = follow(store, ActivitySearchMain.class);
		waitText(search, "热门搜索");
		EditText field = search.findViewById(R.id.etSearch);
		// onEditorAction(3) sends the search IME action while the field is still empty; the
		// refusal shows as a toast.
		field.onEditorAction(3);
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

		field.setText("苏晚晴");
		search.findViewById(R.id.ivSearch).performClick();
		ActivitySearchResult result = follow(search, ActivitySearchResult.class);
		waitText(result, "晚风与你");
		assertTrue(text(result).contains("槐花落满长街"));
		assertFalse(text(result).contains("青石镇的少年"));
		((EditText) result.findViewById(R.id.etSearch)).setText("推理");
		// The second keyword is typed into the result screen itself, which reloads its own list.
		// The absent 晚风与你 then shows that the earlier rows are gone.
		result.findViewById(R.id.ivSearch).performClick();
		waitText(result, "雨夜来客");
		assertFalse(text(result).contains("晚风与你"));

		// The history records keywords from both places: the one typed on the search screen and
		// the one typed on the result screen.
		store.findViewById(R.id.etSearch).performClick();
		ActivitySearchMain again = follow(store, ActivitySearchMain.class);
		clickText(again, "更多");
		ActivitySearchHistory history = follow(again, ActivitySearchHistory.class);
		assertTrue(text(history).contains("苏晚晴"));
		assertTrue(text(history).contains("推理"));
	}

	/** The detail shows the server's book, adds it to (and takes it off) the shelf, lists its chapters and opens one. */
	@Test
	public void detailAddsToShelfAndListsChapters() {
		ActivityBookDetail detail = detail("青石镇的少年");
		assertTrue(text(detail).contains("林一舟"));
		// The button text contains a space, as shown. 1001 is this book's id, checked directly in
		// BookDao. The book is collected again at the end, so it stays on the shelf.
		clickText(detail, "收 藏");
		assertTrue(BookDao.getInstance().isExist(1001));
		clickText(detail, "取消收藏");
		assertFalse(BookDao.getInstance().isExist(1001));
		clickText(detail, "收 藏");

		detail.findViewById(R.id.llMenu).performClick();
		// The list may load after the screen opens, so the last title is waited for before the
		// first is checked. Tapping a chapter opens the reader at that chapter, as its text shows.
		ActivityOnlineChapterList chapters = follow(detail, ActivityOnlineChapterList.class);
		waitText(chapters, "第四章 第一课");
		assertTrue(text(chapters).contains("第一章 山洪过后"));
		clickText(chapters, "第二章 会发热的石头");
		waitText(follow(chapters, ActivityOnlineBookReader.class), "夜里，青石贴着胸口慢慢变热");
	}

	/** The reader shows the chapter text from the server, pages on to the next chapter, and opens one picked in its menu. */
	@Test
	public void readerShowsChaptersFromTheServer() {
		ActivityOnlineBookReader reader = read(detail("山海旧事"));
		waitText(reader, "海岬尽头有一座灯塔");
		// Clicked before the volume-key paging below.
		reader.findViewById(R.id.tvVolumePage).performClick();
		KeyEvent volumeDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		// 1002 is this book's id. Two entries in its cache folder are awaited before any paging
		// starts.
		File cached = new File(ConstantsUtil.CACHE_BOOK_DIR + "1002");
		waitFor(() -> cached.list() != null && cached.list().length == 2); // read a while: the next chapter is fetched ahead
		// Each check that does not yet find the next chapter's text sends one volume-down key. If
		// onKeyDown returns false, the key was not taken, the condition holds and waiting stops;
		// the next assertion then fails if the first chapter is still shown.
		waitFor(() -> text(reader).contains("信纸泛黄") || !reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, volumeDown));
		assertFalse(text(reader).contains("海岬尽头有一座灯塔"));
		// chooseChapter goes through the menu and the returned result, not through paging.
		chooseChapter(reader, "第三章 月圆之夜");
		waitText(reader, "月圆那夜，海面平得像一面镜子");
	}

	/** 跟随系统 hands the screen's brightness back to the system instead of pinning a level (0 went dark). */
	@Test
	public void followingTheSystemReleasesTheBrightness() {
		ActivityOnlineBookReader reader = read(detail("山海旧事"));
		waitText(reader, "海岬尽头有一座灯塔");
		View follow = reader.findViewById(R.id.tvSystemBright);
		// A brightness of 0 is the state asserted at the end. If the test starts there, one click
		// first moves to an own level, so the final click always tests the switch back.
		if (com.renlavex.txtreader.manager.GlobalManager.getInstance().getBrightness() == 0) {
			follow.performClick(); // an own level from the bar first
		}
		follow.performClick();
		// BRIGHTNESS_OVERRIDE_NONE (-1) leaves the window's brightness to the system; it is
		// compared with a tolerance of 0f.
		assertEquals(0, com.renlavex.txtreader.manager.GlobalManager.getInstance().getBrightness());
		assertEquals(android.view.WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
				reader.getWindow().getAttributes().screenBrightness, 0f);
	}

	/** A paid chapter is bought with coins, the next one by auto-buy; both are listed as bought. */
	@Test
	public void buyingChaptersSpendsCoins() {
		ActivityBookDetail detail = detail("青石镇的少年");
		// Login comes before reading, so the paid chapter shows the buy panel and a balance rather
		// than the login button the next test sees.
		login("13800000001");
		ActivityOnlineBookReader reader = read(detail);
		waitText(reader, "那年夏天的雨下了整整七天");
		chooseChapter(reader, "第三章 镇外来人");
		waitShown(reader, R.id.llBuyChapter);
		// This account starts with 50 coins and chapter three costs 10.
		assertEquals("10阅币", ((TextView) reader.findViewById(R.id.tvChapterPrice)).getText().toString());
		assertEquals("充值阅币，帐户余额：50阅币", ((TextView) reader.findViewById(R.id.btnBuyCoin)).getText().toString());
		// Auto-buy is switched on before buying, so chapter four, opened next, is shown without
		// another buy step.
		reader.findViewById(R.id.tvAutoBuy).performClick();
		reader.findViewById(R.id.llBuyChapter).performClick();
		waitText(reader, "第三天，镇上来了一个背剑的女人");
		chooseChapter(reader, "第四章 第一课");
		waitText(reader, "女人自称姓沈");

		// Two chapters at 10 coins each: 50 − 20 = 30, shown after 刷新阅币.
		ActivityMyCoin coins = open(ActivityMyCoin.class, new Intent());
		clickText(coins, "刷新阅币");
		waitText(coins, "我的阅币: 30");
		coins.findViewById(R.id.llBooks).performClick();
		ActivityPurchasedBooks bought = follow(coins, ActivityPurchasedBooks.class);
		waitText(bought, "青石镇的少年");
		clickText(bought, "青石镇的少年");
		ActivityPurchasedChapters chapters = follow(bought, ActivityPurchasedChapters.class);
		waitText(chapters, "第四章 第一课");
		assertTrue(text(chapters).contains("第三章 镇外来人"));

		// Confirming the dialog with buttonOne cancels auto-buy, and the book leaves that list.
		bought.findViewById(R.id.llAutoBuy).performClick();
		ActivityAutoBuyBooks autoBuy = follow(bought, ActivityAutoBuyBooks.class);
		clickText(autoBuy, "青石镇的少年");
		click(ShadowDialog.getLatestDialog(), R.id.buttonOne);
		assertEquals("已取消自动购买", ShadowToast.getTextOfLatestToast());
		assertFalse(text(autoBuy).contains("青石镇的少年"));
	}

	/** Rules: logged out a paid chapter asks for login; too few coins offer a top-up; coins from check-in and a video buy the whole book at 80%. */
	@Test
	public void paidChapterNeedsLoginAndEnoughCoins() {
		ActivityOnlineBookReader reader = read(detail("青石镇的少年"));
		waitText(reader, "那年夏天的雨下了整整七天");
		chooseChapter(reader, "第三章 镇外来人");
		// Logged out, the paid chapter shows the login button and keeps the buy panel gone.
		waitShown(reader, R.id.btnLogin);
		assertEquals(View.GONE, reader.findViewById(R.id.llBuyChapter).getVisibility());

		// The new account has no coins, so the buy tap shows a top-up with balance 0 and the
		// chapter text stays hidden.
		login("13900000077");
		chooseChapter(reader, "第三章 镇外来人");
		waitShown(reader, R.id.llBuyChapter);
		reader.findViewById(R.id.llBuyChapter).performClick();
		waitShown(reader, R.id.btnBuyCoin);
		assertEquals("充值阅币，帐户余额：0阅币", ((TextView) reader.findViewById(R.id.btnBuyCoin)).getText().toString());
		assertFalse(text(reader).contains("背剑的女人"));

		// A one-element array lets the anonymous listener count replies. Only the two-argument
		// responseSuccess increments it, so both tasks must answer through that method for the
		// wait below to end.
		int[] earned = {0};
		HttpRequestBaseTask.OnHttpRequestListener<Double> done = new HttpRequestBaseTask.OnHttpRequestListener<Double>() {
			public void responseSuccess(Double coins) {}
			public void responseSuccess(Double coins, HttpRequestBaseTask<Double> task) { earned[0]++; }
			public void responseFailed(ModelHttpFailed failed, Object task) {}
			public void responseException(Exception e, Object task) {}
		};
		HttpCheckIn.runTask(done);
		// Together with the check-in, this reward brings the balance from 0 to the 20 asserted
		// below.
		HttpVideoReward.runTask("tt", 0, "video-1", done);
		waitFor(() -> earned[0] == 2);
		chooseChapter(reader, "第三章 镇外来人");
		waitShown(reader, R.id.llBuyWhole);
		assertEquals("充值阅币，帐户余额：20阅币", ((TextView) reader.findViewById(R.id.btnBuyCoin)).getText().toString());
		// 16 fits 80% of the two 10-coin chapters (20 × 0.8 = 16), and it is below the balance of
		// 20.
		assertEquals("16阅币", ((TextView) reader.findViewById(R.id.tvWholePrice)).getText().toString());
		reader.findViewById(R.id.llBuyWhole).performClick();
		waitText(reader, "背剑的女人");
		// The whole-book purchase also opens chapter four with no further buy step.
		chooseChapter(reader, "第四章 第一课");
		waitText(reader, "女人自称姓沈");
	}

	/** The book is queued; free chapters are cached, paid ones wait until auto-buy is set (one is deleted first). */
	@Test
	public void cachingChaptersOffline() {
		ActivityBookDetail detail = detail("青石镇的少年");
		// Logged in before queueing, so the paid chapters are checked against this account.
		login("13800000002");
		clickText(detail, "下载");
		assertEquals("已加入缓存队列", ShadowToast.getTextOfLatestToast());
		waitFor(() -> !BookCacheManager.getInstance().isCaching());
		// ActivityMainTab.mInstance is the main screen the detail helper started; its 文件 tab holds
		// the cache button.
		ActivityBookShelf shelf = tab(ActivityMainTab.mInstance, "文件", ActivityBookShelf.class);
		shelf.findViewById(R.id.btnCache).performClick();
		ActivityChapterCacheList queue = follow(shelf, ActivityChapterCacheList.class);
		// The two waiting chapters are the paid ones, each failing with the 10-coin message; the
		// free chapters were already cached.
		assertTrue(text(queue).contains("待缓存章节(2)"));
		assertTrue(text(queue).contains("缓存失败:本章为付费章节，需要10阅币"));

		// Chapter four is deleted from the queue, leaving chapter three as the only waiting
		// chapter.
		queue.findViewById(R.id.btnDel).performClick();
		ActivityChapterCacheDelList del = follow(queue, ActivityChapterCacheDelList.class);
		clickText(del, "第四章 第一课");
		del.findViewById(R.id.btnRight).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.buttonOne);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(text(del).contains("第四章 第一课"));

		// Tapping chapter three opens one dialog and then a second; both are confirmed with
		// buttonOne before 开始缓存 runs the queue again.
		clickText(queue, "第三章 镇外来人");
		click(ShadowDialog.getLatestDialog(), R.id.buttonOne);
		click(ShadowDialog.getLatestDialog(), R.id.buttonOne);
		clickText(queue, "开始缓存");
		waitFor(() -> BookCacheManager.getInstance().getBookCaches().isEmpty());
		// Three files in book 1001's folder: the two free chapters and chapter three. Chapter four
		// left the queue and is not cached.
		assertEquals(3, new File(ConstantsUtil.CACHE_BOOK_DIR + "1001").list().length);
		queue.findViewById(R.id.btnDel).performClick();
		// With nothing left waiting, the delete button only shows a toast.
		assertEquals("没有等待缓存的章节", ShadowToast.getTextOfLatestToast());
	}
}
