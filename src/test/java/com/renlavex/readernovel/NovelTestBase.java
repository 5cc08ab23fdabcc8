/*
 * Shared setup and UI helpers for the online-novel tests. Before each test it nulls the static
 * singleton fields of the reading classes by reflection, empties HttpGetChapterContent's static id
 * list, logs out, and deletes cached chapter files. The screen helpers walk the decor view tree.
 * collect gathers visible texts joined by " | ", including every adapter row built through
 * getView, and tap matches against that same joined form to decide what to click. waitText and
 * waitShown wrap the base class's waitFor so a failure reports what the screen showed. read,
 * chooseChapter and login chain these helpers into the app's usual routes, with returnResult
 * delivering activity results by hand.
 */
package com.renlavex.readernovel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityBookDetail;
import com.renlavex.readernovel.activity.ActivityBookStore;
import com.renlavex.readernovel.activity.ActivityOnlineBookMenu;
import com.renlavex.readernovel.activity.ActivityOnlineBookReader;
import com.renlavex.readernovel.asynctask.HttpGetChapterContent;
import com.renlavex.readernovel.db.BookCollectRecordDao;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.db.BookDownloadRecordDao;
import com.renlavex.readernovel.db.BookMarkDao;
import com.renlavex.readernovel.db.BookReadRecordDao;
import com.renlavex.readernovel.db.ChapterDao;
import com.renlavex.readernovel.db.ChapterReadRecordDao;
import com.renlavex.readernovel.db.OnlineBookChapterManager;
import com.renlavex.readernovel.db.SearchHistoryDao;
import com.renlavex.readernovel.manager.BookCacheManager;
import com.renlavex.readernovel.manager.OnlineReadContentManager;
import com.renlavex.readernovel.util.PreferencesUtilAutoBuy;
import com.renlavex.readernovel.util.PreferencesUtilPraiseComment;
import com.renlavex.txtreader.AppTestBase;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityMainTab;
import com.renlavex.txtreader.asynctask.HttpGetPhoneCodeLogin;
import com.renlavex.txtreader.asynctask.HttpLoginByPhone;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** The 小说 tab and the helpers the online-book tests share. */
public abstract class NovelTestBase extends AppTestBase {

	/**
	 * A phone (arm64: the ad SDKs start only there, elsewhere the screens' TT banner throws), and a
	 * fresh install: the app's database and reading singletons would keep the previous test's data.
	 */
	@Before
	public void freshPhone() throws ReflectiveOperationException {
		ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a"});
		// Clears the static singleton field of each listed class, so objects holding the previous
		// test's data are not reused through those fields.
		for (Class<?> c : new Class<?>[] {BookDao.class, ChapterDao.class, BookMarkDao.class, SearchHistoryDao.class,
				BookReadRecordDao.class, ChapterReadRecordDao.class, BookDownloadRecordDao.class, BookCollectRecordDao.class,
				OnlineBookChapterManager.class, BookCacheManager.class, OnlineReadContentManager.class,
				PreferencesUtilAutoBuy.class, PreferencesUtilPraiseComment.class}) {
			// The two Preferences classes name the field mInstance and the others name it
			// instance. A class that breaks this pattern makes getDeclaredField throw
			// NoSuchFieldException, which fails the setup.
			Field instance = c.getDeclaredField(c.getSimpleName().startsWith("Preferences") ? "mInstance" : "instance");
			instance.setAccessible(true);
			// The field is static, so the receiver passed to set is null, and the value written is
			// also null.
			instance.set(null, null);
		}
		// The static list is emptied in place rather than replaced, so the list object the task
		// class holds stays the same one.
		Field inFlight = HttpGetChapterContent.class.getDeclaredField("mChapterIdArray");
		inFlight.setAccessible(true);
		((List<?>) inFlight.get(null)).clear();
		// Every test starts logged out; tests that need an account call login later.
		AccountManager.getInstance().setUserInfo(null);
		// Only the files inside each book folder are deleted, not the folders. listFiles returns
		// null for a missing directory or a plain file, which is why both loops fall back to an
		// empty array.
		File cache = new File(ConstantsUtil.CACHE_BOOK_DIR);
		// an earlier test's start may still be clearing old chapters on its own thread
		File[] books = cache.listFiles();
		for (File book : books == null ? new File[0] : books) {
			File[] chapters = book.listFiles();
			for (File chapter : chapters == null ? new File[0] : chapters) {
				chapter.delete();
			}
		}
	}

	/** Starts the app and opens the 小说 tab (shown because the server's hideBook is 0). */
	protected static ActivityBookStore bookStore() {
		// agreeAndEnter comes from the base class and yields the intent that starts the main
		// screen. The tab is looked up only after the config reports hideBook as "0", and
		// assertNotNull fails the test if no 小说 tab was added.
		Intent intent = agreeAndEnter();
		waitFor(() -> "0".equals(OnlineConfigManager.getConfigParams(RuntimeEnvironment.getApplication(), "hideBook")));
		ActivityMainTab main = Robolectric.buildActivity(ActivityMainTab.class, intent).setup().get();
		TabHost.TabSpec tab = shadowOf(main.getTabHost()).getSpecByTag("小说");
		assertNotNull(tab);
		// The store is started from the intent held in the tab's spec and returned as its own
		// activity.
		return open(ActivityBookStore.class, shadowOf(tab).getContentAsIntent());
	}

	/** The texts the screen shows, lists and grids read through their adapters (all rows, laid out or not). */
	protected static String text(Activity activity) {
		StringBuilder out = new StringBuilder();
		// Starting at the decor view covers the whole window, title bars included. For example, a
		// title "书城" above a two-row list "A" and "B" gives "书城 | A | B | ".
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Invisible and gone views are skipped together with all their children, so hidden panels
		// add nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextView subclasses, so their non-empty texts are included
		// too, each followed by " | ".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append(" | ");
		}
		// Adapter views are read through their adapter, not through their children. getView with a
		// null convertView builds each row fresh, so rows scrolled away or never laid out are
		// included. The adapter is re-checked for null on each turn.
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				collect(list.getAdapter().getView(i, null, list), out);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	protected static void waitText(Activity activity, String text) {
		try {
			// If waitFor gives up with an AssertionError, it is rethrown with the screen's full
			// text, so the failure shows what was there instead.
			waitFor(() -> text(activity).contains(text));
		} catch (AssertionError e) {
			throw new AssertionError("no \"" + text + "\" in: " + text(activity));
		}
	}

	protected static void waitShown(Activity activity, int id) {
		try {
			// The id must exist on the screen. A null from findViewById throws
			// NullPointerException, which this catch does not handle.
			waitFor(() -> activity.findViewById(id).isShown());
		} catch (AssertionError e) {
			throw new AssertionError("not shown, screen: " + text(activity));
		}
	}

	/** Taps the shown text: the nearest view with a click listener, or the list/grid row holding it. */
	protected static void clickText(Activity activity, String text) {
		// assertTrue fails at once if nothing matches; there is no waiting here. idle(10) then
		// gives the click's follow-up work a short run before the test continues.
		assertTrue("nothing to tap: " + text, tap(activity.getWindow().getDecorView(), text));
		idle(10);
	}

	protected static void clickText(Dialog dialog, String text) {
		assertTrue("nothing to tap: " + text, tap(dialog.getWindow().getDecorView(), text));
		idle(10);
	}

	/**
	 * The search is depth-first and children are tried before the view itself. So the innermost
	 * clickable view showing the text wins over an outer clickable container.
	 */
	private static boolean tap(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		// For each adapter row, a clickable view inside the row is tried first. If none matches
		// but the row's collected text holds the text as a whole entry, the row is item-clicked
		// with its position and adapter id.
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (tap(row, text)) {
					return true;
				}
				// Seeding the buffer with " | " lets the first text match the same " | text | "
				// pattern as the others. That way "第一章" does not match inside "第一章 山洪过后".
				StringBuilder shown = new StringBuilder(" | ");
				collect(row, shown);
				if (shown.indexOf(" | " + text + " | ") >= 0) {
					list.performItemClick(row, i, list.getAdapter().getItemId(i));
					return true;
				}
			}
			// An adapter view's own click listener is never tried; a miss across all its rows ends
			// the search in this branch.
			return false;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (tap(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		// Only views with a click listener are tapped. A clickable parent is clicked when its
		// subtree shows the whole text and none of its children matched first.
		if (view.hasOnClickListeners()) {
			StringBuilder shown = new StringBuilder(" | ");
			collect(view, shown);
			if (shown.indexOf(" | " + text + " | ") >= 0) {
				view.performClick();
				return true;
			}
		}
		return false;
	}

	/** The message of the latest dialog once it is one of DialogUtil's message dialogs. */
	protected static String dialogMessage() {
		// Waits until the latest dialog has a tvMessage view, which separates message dialogs from
		// other dialogs that may show first.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage) != null);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString();
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	protected static void returnResult(Activity caller, Activity finished) {
		// The finished screen must already be finishing. Its result code and intent are delivered
		// to the caller together with the intent the caller started for a result, which
		// receiveResult needs in order to find that request.
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle(10);
	}

	protected static ActivityOnlineBookReader read(ActivityBookDetail detail) {
		// Taps 开始阅读 on the detail and returns the reader it started, using the base class's
		// follow.
		clickText(detail, "开始阅读");
		return follow(detail, ActivityOnlineBookReader.class);
	}

	/** Picks a chapter in the reader's menu; the reader gets the menu's answer. */
	protected static void chooseChapter(ActivityOnlineBookReader reader, String title) {
		reader.findViewById(R.id.tvMenu).performClick();
		ActivityOnlineBookMenu menu = follow(reader, ActivityOnlineBookMenu.class);
		// The menu's chapter list can fill after the menu opens, and clickText fails at once on a
		// missing title, so the title is waited for first.
		waitText(menu, title);
		clickText(menu, title);
		returnResult(reader, menu);
	}

	/** Logs in with the phone code the server "sent", through the app's own login tasks. */
	protected static void login(String phone) {
		// Asks for a code with no listener and waits until the test server has recorded one for
		// this phone, then logs in with that code. The login counts as done only when the account
		// manager holds a user with this same phone.
		HttpGetPhoneCodeLogin.runTask(phone, null);
		waitFor(() -> server.smsCode(phone) != null);
		HttpLoginByPhone.runTask(phone, server.smsCode(phone), null);
		waitFor(() -> AccountManager.getInstance().getUserInfo() != null
				&& phone.equals(AccountManager.getInstance().getUserInfo().getPhoneNum()));
	}
}
