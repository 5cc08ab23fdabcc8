/*
 * Runs one Robolectric walk over book lists. From a book's detail it opens the lists holding the
 * book, creates a list through the select dialog, checks that a duplicate is refused, and opens
 * the new list from the plaza's 我的 page. It then adds a second book found by search, edits that
 * book's note, renames the list and favours another user's hot list. Each screen is reached with
 * follow, and returnResult hands its result back to the screen that started it, so the steps
 * depend on their order.
 */
package com.renlavex.readernovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.renlavex.readernovel.activity.ActivityBookDetail;
import com.renlavex.readernovel.txtbl.ActivityAddBook;
import com.renlavex.readernovel.txtbl.ActivityBL;
import com.renlavex.readernovel.txtbl.ActivityBLDetail;
import com.renlavex.readernovel.txtbl.ActivityBLHasBook;
import com.renlavex.readernovel.txtbl.ActivityCreateBL;
import com.renlavex.readernovel.txtbl.ActivityEditBL;
import com.renlavex.readernovel.txtbl.ActivityEditBook;
import com.renlavex.readernovel.txtbl.ActivitySearchResultForBL;
import com.renlavex.txtreader.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Which lists hold a book, a new list made with it, another book added and its note edited, the list edited, a list favoured. */
public class BookListTest extends NovelTestBase {

	@Test
	public void createEditAddAndFavouriteBookLists() {
		ActivityBookDetail detail = OnlineBookTest.detail("山海旧事");
		login("13900000033");
		clickText(detail, "包含本书的书单");
		ActivityBLHasBook holding = follow(detail, ActivityBLHasBook.class);
		waitText(holding, "睡前故事");

		holding.findViewById(R.id.btnRight).performClick();
		// The select dialog's list must exist before an entry in it can be clicked.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lvSelectBL) != null);
		clickText(ShadowDialog.getLatestDialog(), "新建书单");
		ActivityCreateBL create = follow(holding, ActivityCreateBL.class);
		((EditText) create.findViewById(R.id.etTitle)).setText("海");
		create.findViewById(R.id.btnRight).performClick();
		// A one-character title is refused by a dialog before the list is created.
		assertEquals("标题至少2个字", dialogMessage());
		((EditText) create.findViewById(R.id.etTitle)).setText("海边读物");
		((EditText) create.findViewById(R.id.etKeywords)).setText("海，神话");
		create.findViewById(R.id.btnRight).performClick();
		waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
		// The create screen's result goes back to holding, which then lists the new list.
		returnResult(holding, create);
		waitText(holding, "海边读物");
		holding.findViewById(R.id.btnRight).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lvSelectBL) != null);
		clickText(ShadowDialog.getLatestDialog(), "海边读物");
		// Creating the list from this book's screen already put 山海旧事 in it, so choosing the list
		// again is refused.
		assertEquals("书单里已经有这本书了", dialogMessage());

		ActivityBL plaza = open(ActivityBL.class, new Intent());
		plaza.findViewById(R.id.tvMine).performClick();
		waitText(plaza, "海边读物");
		clickText(plaza, "海边读物");
		ActivityBLDetail mine = follow(plaza, ActivityBLDetail.class);
		waitText(mine, "山海旧事");

		mine.findViewById(R.id.btnAdd).performClick();
		ActivityAddBook add = follow(mine, ActivityAddBook.class);
		// ActivityAddBook starts the search screen by itself, so follow finds it without a click.
		ActivitySearchResultForBL pick = follow(add, ActivitySearchResultForBL.class);
		((EditText) pick.findViewById(R.id.etSearch)).setText("雨夜");
		pick.findViewById(R.id.ivSearch).performClick();
		waitText(pick, "雨夜来客");
		clickText(pick, "雨夜来客");
		// The picked book returns to the add screen, which then takes its note and submits.
		returnResult(add, pick);
		((EditText) add.findViewById(R.id.etDescp)).setText("短小好读");
		add.findViewById(R.id.btnRight).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		returnResult(mine, add);
		waitText(mine, "短小好读");
		clickText(mine, "短小好读");
		// Tapping the added book's note opens a dialog, and its fl2 entry opens the note editor.
		click(ShadowDialog.getLatestDialog(), R.id.fl2);
		ActivityEditBook note = follow(mine, ActivityEditBook.class);
		((EditText) note.findViewById(R.id.etDescp)).setText("二十分钟读完");
		note.findViewById(R.id.btnSubmit).performClick();
		// The editor finishes only after this confirmation, which is what waitFor checks.
		click(ShadowDialog.getLatestDialog(), R.id.buttonOne);
		waitFor(note::isFinishing);
		returnResult(mine, note);
		assertTrue(text(mine).contains("二十分钟读完"));

		mine.findViewById(R.id.btnEdit).performClick();
		ActivityEditBL edit = follow(mine, ActivityEditBL.class);
		((EditText) edit.findViewById(R.id.etTitle)).setText("海边的书");
		edit.findViewById(R.id.btnRight).performClick();
		waitFor(edit::isFinishing);
		returnResult(mine, edit);
		assertTrue(text(mine).contains("海边的书"));

		plaza.findViewById(R.id.tvHot).performClick();
		waitText(plaza, "睡前故事");
		clickText(plaza, "睡前故事");
		ActivityBLDetail other = follow(plaza, ActivityBLDetail.class);
		// 下拉刷新 appearing is the sign that the list's detail has loaded. The 收 藏 button text is
		// matched with its inner space, as it stands.
		waitText(other, "下拉刷新");
		clickText(other, "收 藏");
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(text(other).contains("取消收藏"));
	}
}
