package com.renlavex.readernovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityBookManager;
import com.renlavex.readernovel.activity.ActivityBookShelf;
import com.renlavex.readernovel.activity.ActivityLocalBookReader;
import com.renlavex.readernovel.activity.ActivityOnlineBookReader;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.PreferencesUtilNewChapterCount;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityMainTab;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The bookshelf (文件 tab) and the book manager. */
public class ShelfTest extends NovelTestBase {

	/** The shelf starts empty in every test (BookDao keeps the shelf in memory). */
	@Before
	public void emptyShelf() {
		BookDao.getInstance().deleteHistory(new ArrayList<>(BookDao.getInstance().getBookshelfBooks()));
	}

	/** A TXT file in the app's book folder, put on the shelf as an import does it. */
	public static ModelBook localBook(String name, String text, long readTime) throws Exception {
		File file = new File(ConstantsUtil.DOWNLOAD_BOOK_DIR + name + ".txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		ModelBook book = new ModelBook();
		book.setBookId(file.getAbsolutePath().hashCode());
		book.setDownloadPath(file.getAbsolutePath());
		book.setBookName(name);
		book.setPercent("0.00%");
		book.setLastReadTime(readTime);
		BookDao.getInstance().addBook(book);
		return book;
	}

	/** The 文件 tab (Robolectric's TabHost keeps the tabs' intents in its shadow). */
	public static ActivityBookShelf shelf() {
		ActivityMainTab main = startApp();
		return tab(main, "文件", ActivityBookShelf.class);
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			names.add(((ModelBook) list.getItemAtPosition(i)).getBookName());
		}
		return names;
	}

	static void longClick(ListView list, String name) {
		int i = names(list).indexOf(name) + list.getHeaderViewsCount();
		list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
		idle(10);
	}

	@Test
	public void shelfListsSortsOpensAndDeletes() throws Exception {
		localBook("旧书", "第一章 开始\n很久以前。\n", 1000);
		localBook("新书", "第一章 开始\n昨天。\n", 3000);
		ModelBook online = new ModelBook();
		online.setBookId(1001);
		online.setBookName("青石镇的少年");
		online.setLocalBook(false);
		online.setLastReadTime(2000);
		BookDao.getInstance().addBook(online);

		ActivityBookShelf shelf = shelf();
		// getLastChapterTitles: the online book's newest chapter, and a book to recommend in the header
		waitText(shelf, "猜你喜欢");
		waitText(shelf, "最新章节:" + BookDao.getInstance().getBook(1001).getLastChapterName());
		assertTrue(PreferencesUtilNewChapterCount.getInstance(MyApp.mInstance).getInt("1001") > 0);
		ListView list = shelf.findViewById(R.id.listView);
		assertEquals(List.of("新书", "青石镇的少年", "旧书"), names(list));

		// grid and back
		TextView change = shelf.findViewById(R.id.btnChange);
		assertEquals("网 格", change.getText().toString());
		change.performClick();
		assertEquals("列 表", change.getText().toString());
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.pullRefreshViewGrid).getVisibility());
		change.performClick();
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.pullRefreshView).getVisibility());

		// open: a local book in the local reader, an online one in the online reader
		clickText(shelf, "新书");
		Intent next = shadowOf(shelf).getNextStartedActivity();
		assertEquals(ActivityLocalBookReader.class.getName(), next.getComponent().getClassName());
		assertEquals("新书", ((ModelBook) next.getSerializableExtra("book")).getBookName());
		clickText(shelf, "青石镇的少年");
		assertEquals(ActivityOnlineBookReader.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());

		// an online book's menu offers no 重命名, and the shelf shows no 添加
		longClick(list, "青石镇的少年");
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tvRename).getVisibility());
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals(View.GONE, shelf.findViewById(R.id.btnAdd).getVisibility());

		// long press, 移除书架, confirm: the book and its file are gone
		ModelBook old = BookDao.getInstance().getBookByPath(ConstantsUtil.DOWNLOAD_BOOK_DIR + "旧书.txt");
		longClick(list, "旧书");
		clickText(ShadowDialog.getLatestDialog(), "移除书架");
		click(ShadowDialog.getLatestDialog(), R.id.buttonOne);
		assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("新书", "青石镇的少年"), names(list));
		assertNull(BookDao.getInstance().getBook(old.getBookId()));
		waitFor(() -> !new File(old.getDownloadPath()).exists());

		// the book manager: nothing chosen, then all chosen and deleted
		shelf.findViewById(R.id.btnEdit).performClick();
		ActivityBookManager manager = follow(shelf, ActivityBookManager.class);
		manager.findViewById(R.id.btnRight).performClick();
		assertEquals("亲,您还没有选择一本书哦!", ShadowToast.getTextOfLatestToast());
		manager.findViewById(R.id.tvSelectAll).performClick();
		assertEquals("删除(2)", ((TextView) manager.findViewById(R.id.btnRight)).getText().toString());
		manager.findViewById(R.id.btnRight).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.buttonOne);
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(BookDao.getInstance().getBookshelfBooks().isEmpty());
		assertFalse(BookDao.getInstance().isExist(1001));
	}

	@Test
	public void localBooksAreRenamedNotLookedUp() throws Exception {
		ModelBook book = localBook("旧名", "一些字\n", 1000);
		ActivityBookShelf shelf = shelf();
		ListView list = shelf.findViewById(R.id.listView);
		// only local books: no new-chapter request, no recommendation header
		idle(1000);
		assertEquals(0, list.getHeaderViewsCount());
		// a local book's long press offers 重命名; an empty name is refused
		longClick(list, "旧名");
		clickText(ShadowDialog.getLatestDialog(), "重命名");
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.etName)).setText("");
		click(rename, R.id.buttonTwo);
		assertEquals("书名不能为空", ShadowToast.getTextOfLatestToast());
		longClick(list, "旧名");
		clickText(ShadowDialog.getLatestDialog(), "重命名");
		rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.etName)).setText("新名");
		click(rename, R.id.buttonTwo);
		assertEquals(List.of("新名"), names(list));
		assertEquals("新名", BookDao.getInstance().getBook(book.getBookId()).getBookName());
	}
}
