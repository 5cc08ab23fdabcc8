/*
 * Exercises the book store screens under Robolectric. bookStore opens the store, and waitText,
 * clickText and follow move from one screen to the next, checking which books each one shows. The
 * categories and fantasyBooks helpers chain the store's 分类 screen into the 玄幻 list for the two
 * filter tests. hideBookRemovesTheStoreTab changes the server's config and puts it back in
 * finally, so other tests still see 0.
 */
package com.renlavex.readernovel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.renlavex.readernovel.activity.ActivityBookDetail;
import com.renlavex.readernovel.activity.ActivityBookStore;
import com.renlavex.readernovel.activity.ActivityBookStoreBL;
import com.renlavex.readernovel.activity.ActivityBookStoreNew;
import com.renlavex.readernovel.activity.ActivityBookStoreRanking;
import com.renlavex.readernovel.activity.ActivityBookStoreTimeFree;
import com.renlavex.readernovel.activity.ActivityBookStoreType;
import com.renlavex.readernovel.activity.ActivityBookSubjectDetail;
import com.renlavex.readernovel.activity.ActivityCateBooksList;
import com.renlavex.readernovel.activity.ActivityEndRecommendNovels;
import com.renlavex.readernovel.activity.ActivityPmdList;
import com.renlavex.readernovel.activity.ActivityRecommendNovelList;
import com.renlavex.readernovel.activity.ActivityRecommendNovelListSort;
import com.renlavex.readernovel.activity.ActivityTagBooksList;
import com.renlavex.readernovel.audio.ActivityAudioBookDetail;
import com.renlavex.readernovel.control.MyViewPager;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityMainTab;
import com.renlavex.txtreader.manager.OnlineConfigManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The 小说 tab's home, categories and tags, rankings, collections and zones. */
public class BookStoreTest extends NovelTestBase {

	/** Channels of the male page, another batch, all banners, a banner's book, the 纯爱 store. */
	@Test
	public void homeShowsChannelsBannersAndAnotherBatch() {
		// The home page loads after the store opens, so each check first waits for its text.
		ActivityBookStore store = bookStore();
		waitText(store, "完本精选");
		// The channel header's pieces show in this order, followed by its first book. 写字楼里的灯
		// belongs only to the next batch.
		assertTrue(text(store).contains("主编力荐 | 换一换 | 更多 | 青石镇的少年"));
		assertFalse(text(store).contains("写字楼里的灯"));
		// 换一换 replaces the batch: the new book appears and the old one is gone.
		clickText(store, "换一换");
		waitText(store, "写字楼里的灯");
		assertFalse(text(store).contains("青石镇的少年"));

		// The banner list holds both banner books, including the one not shown on the home page
		// yet.
		store.findViewById(R.id.ivMorePmd).performClick();
		ActivityPmdList banners = follow(store, ActivityPmdList.class);
		waitText(banners, "写字楼里的灯");
		assertTrue(text(banners).contains("青石镇的少年"));

		ListView male = store.findViewById(R.id.listView);
		// The first row is built from the adapter to reach its pager without depending on laid-out
		// children.
		MyViewPager banner = male.getAdapter().getView(0, null, male).findViewById(R.id.vpPager);
		// A down and an up at the same point 50 ms apart count as a tap on the current banner,
		// which opens that book's detail.
		banner.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		banner.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
		ActivityBookDetail detail = follow(store, ActivityBookDetail.class);
		waitText(detail, "青石镇的铁匠之子陈川");
		// a book of the 有声小说 channel (its anchor shown) opens the audio book's detail
		clickText(store, "声声慢");
		waitText(follow(store, ActivityAudioBookDetail.class), "守灯塔的老人与一封来自海上仙山的旧信。");

		// btnFemale switches the store to the female page, whose 纯爱 entry opens
		// ActivityBookStoreBL.
		store.findViewById(R.id.btnFemale).performClick();
		waitText(store, "纯爱");
		clickText(store, "纯爱");
		ActivityBookStoreBL bl = follow(store, ActivityBookStoreBL.class);
		waitText(bl, "幻想奇缘");
		assertTrue(text(bl).contains("槐花落满长街"));
	}

	/** The 小说 tab is there only while the server's hideBook is 0. */
	@Test
	public void hideBookRemovesTheStoreTab() {
		// The value is set before entering, so the config fetched on entry carries 1.
		server.config().addProperty("hideBook", "1");
		try {
			Intent intent = agreeAndEnter();
			// ActivityMainTab is set up only once the stored config holds the fetched value,
			// because its tabs depend on it.
			waitFor(() -> "1".equals(OnlineConfigManager.getConfigParams(RuntimeEnvironment.getApplication(), "hideBook")));
			ActivityMainTab main = Robolectric.buildActivity(ActivityMainTab.class, intent).setup().get();
			// The 文件 tab is still present, so only the 小说 tab has been left out.
			assertNull(shadowOf(main.getTabHost()).getSpecByTag("小说"));
			assertNotNull(shadowOf(main.getTabHost()).getSpecByTag("文件"));
		} finally {
			server.config().addProperty("hideBook", "0");
		}
	}

	/** The store's 分类 screen, once it lists 玄幻. */
	private static ActivityBookStoreType categories(ActivityBookStore store) {
		// The home page must be loaded before 分类 is tapped.
		waitText(store, "完本精选");
		clickText(store, "分类");
		ActivityBookStoreType types = follow(store, ActivityBookStoreType.class);
		waitText(types, "玄幻");
		return types;
	}

	/** The 玄幻 category's book list, once it shows 山海旧事. */
	private static ActivityCateBooksList fantasyBooks(ActivityBookStoreType types) {
		clickText(types, "玄幻");
		ActivityCateBooksList cate = follow(types, ActivityCateBooksList.class);
		waitText(cate, "山海旧事");
		return cate;
	}

	/** A category lists its books, narrowed by a sub-type; a book's tag lists the books with it. */
	@Test
	public void categoriesAndTagsListTheirBooks() {
		ActivityBookStore store = bookStore();
		ActivityBookStoreType types = categories(store);
		assertTrue(text(types).contains("言情"));
		ActivityCateBooksList cate = fantasyBooks(types);
		assertTrue(text(cate).contains("青石镇的少年"));
		// The 异世大陆 sub-type keeps 山海旧事 and drops 青石镇的少年.
		clickText(cate, "异世大陆");
		waitFor(() -> text(cate).contains("山海旧事") && !text(cate).contains("青石镇的少年"));

		clickText(store, "青石镇的少年");
		ActivityBookDetail detail = follow(store, ActivityBookDetail.class);
		// The detail shows its tag 修炼, and that tag's list has 青石镇的少年 but not 山海旧事.
		waitText(detail, "修炼");
		clickText(detail, "修炼");
		ActivityTagBooksList tag = follow(detail, ActivityTagBooksList.class);
		waitText(tag, "青石镇的少年");
		assertFalse(text(tag).contains("山海旧事"));
	}

	/** A filter that matches no book leaves the filter rows shown above the empty text, so another can be picked. */
	@Test
	public void emptyFilterKeepsTheFilterRows() {
		ActivityCateBooksList cate = fantasyBooks(categories(bookStore()));
		clickText(cate, "异世大陆");
		waitText(cate, "山海旧事");
		// Combined with 异世大陆, the 连载 status matches no book.
		clickText(cate, "连载");
		waitText(cate, "没有符合条件的小说");
		// The sub-type and status rows stay in view above the empty text, so another status can
		// still be chosen.
		assertTrue(text(cate).contains("东方玄幻 | 异世大陆 | 全部 | 连载 | 完结"));
		clickText(cate, "完结");
		// 完结 brings 山海旧事 back and removes the empty text.
		waitFor(() -> text(cate).contains("山海旧事") && !text(cate).contains("没有符合条件的小说"));
	}

	/** The ranking lists the male or the female side's books by reads. */
	@Test
	public void rankingOrdersBooksByReads() {
		ActivityBookStore store = bookStore();
		waitText(store, "完本精选");
		clickText(store, "排行");
		ActivityBookStoreRanking ranking = follow(store, ActivityBookStoreRanking.class);
		// Entries read rank, a full-width comma, then the name. Here the male side is ranked 1 to
		// 3 and has no female books.
		waitText(ranking, "1，青石镇的少年");
		assertTrue(text(ranking).contains("2，山海旧事") && text(ranking).contains("3，写字楼里的灯"));
		assertFalse(text(ranking).contains("槐花落满长街"));
		// 女生 switches the same screen to the female ranking.
		clickText(ranking, "女生");
		waitText(ranking, "1，槐花落满长街");
		assertTrue(text(ranking).contains("2，晚风与你") && text(ranking).contains("3，雨夜来客"));
		assertFalse(text(ranking).contains("青石镇的少年"));
	}

	/** The zones the home opens (短篇, 完结, a channel's 更多, a subject), the time-free and new-book screens. */
	@Test
	public void zonesAndCollectionsListTheirBooks() {
		ActivityBookStore store = bookStore();
		waitText(store, "完本精选");
		// The 短篇 zone lists 雨夜来客 and leaves out 山海旧事.
		clickText(store, "短篇");
		ActivityRecommendNovelListSort shorts = follow(store, ActivityRecommendNovelListSort.class);
		waitText(shorts, "雨夜来客");
		assertFalse(text(shorts).contains("山海旧事"));

		clickText(store, "完结");
		ActivityEndRecommendNovels end = follow(store, ActivityEndRecommendNovels.class);
		waitText(end, "山海旧事");
		assertFalse(text(end).contains("青石镇的少年"));

		clickText(store, "更多");
		ActivityRecommendNovelList more = follow(store, ActivityRecommendNovelList.class);
		waitText(more, "写字楼里的灯");

		// btnSubject switches the home page to its subjects, where 夏夜书单 opens a subject's detail.
		store.findViewById(R.id.btnSubject).performClick();
		waitText(store, "夏夜书单");
		clickText(store, "夏夜书单");
		ActivityBookSubjectDetail subject = follow(store, ActivityBookSubjectDetail.class);
		waitText(subject, "雨夜来客");
		assertTrue(text(subject).contains("槐花落满长街"));

		// These two screens are opened directly with an empty Intent, not from the home page.
		ActivityBookStoreTimeFree free = open(ActivityBookStoreTimeFree.class, new Intent());
		waitText(free, "晚风与你");
		ActivityBookStoreNew fresh = open(ActivityBookStoreNew.class, new Intent());
		waitText(fresh, "写字楼里的灯");
	}
}
