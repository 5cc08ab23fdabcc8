package com.renlavex.readernovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityBookDetail;
import com.renlavex.readernovel.txtbl.ActivityAddBook;
import com.renlavex.readernovel.txtbl.ActivityBL;
import com.renlavex.readernovel.txtbl.ActivityBLDetail;
import com.renlavex.readernovel.txtbl.ActivityBLHasBook;
import com.renlavex.readernovel.txtbl.ActivityCreateBL;
import com.renlavex.readernovel.txtbl.ActivityEditBL;
import com.renlavex.readernovel.txtbl.ActivitySearchResultForBL;
import com.renlavex.txtreader.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J33: which lists hold a book, a new list made with it, another book added, the list edited, a list favoured. */
public class BookListTest extends NovelTestBase {

	@Test
	public void createEditAddAndFavouriteBookLists() {
		ActivityBookDetail detail = OnlineBookTest.detail("山海旧事");
		login("13900000033");
		clickText(detail, "包含本书的书单");
		ActivityBLHasBook holding = follow(detail, ActivityBLHasBook.class);
		waitText(holding, "睡前故事");

		holding.findViewById(R.id.btnRight).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lvSelectBL) != null);
		clickText(ShadowDialog.getLatestDialog(), "新建书单");
		ActivityCreateBL create = follow(holding, ActivityCreateBL.class);
		((EditText) create.findViewById(R.id.etTitle)).setText("海");
		create.findViewById(R.id.btnRight).performClick();
		assertEquals("标题至少2个字", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
		((EditText) create.findViewById(R.id.etTitle)).setText("海边读物");
		((EditText) create.findViewById(R.id.etKeywords)).setText("海，神话");
		create.findViewById(R.id.btnRight).performClick();
		waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
		returnResult(holding, create);
		waitText(holding, "海边读物");

		ActivityBL plaza = open(ActivityBL.class, new Intent());
		plaza.findViewById(R.id.tvMine).performClick();
		waitText(plaza, "海边读物");
		clickText(plaza, "海边读物");
		ActivityBLDetail mine = follow(plaza, ActivityBLDetail.class);
		waitText(mine, "山海旧事");

		mine.findViewById(R.id.btnAdd).performClick();
		ActivityAddBook add = follow(mine, ActivityAddBook.class);
		ActivitySearchResultForBL pick = follow(add, ActivitySearchResultForBL.class);
		((EditText) pick.findViewById(R.id.etSearch)).setText("雨夜");
		pick.findViewById(R.id.ivSearch).performClick();
		waitText(pick, "雨夜来客");
		clickText(pick, "雨夜来客");
		returnResult(add, pick);
		((EditText) add.findViewById(R.id.etDescp)).setText("短小好读");
		add.findViewById(R.id.btnRight).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		returnResult(mine, add);
		waitText(mine, "雨夜来客");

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
		waitText(other, "雨夜来客");
		idle(2000);
		for (String f : new String[] {"favorite", "isRequesting", "mIndex"}) { try { java.lang.reflect.Field x = ActivityBLDetail.class.getDeclaredField(f); x.setAccessible(true); System.out.println("[blf] " + f + "=" + x.get(other)); } catch (Exception e) { System.out.println("[blf] " + e); } }
		System.out.println("[blu] " + com.renlavex.txtreader.manager.AccountManager.getInstance().getUserInfo() + " " + other.findViewById(R.id.btnFavorite).hasOnClickListeners() + " " + other.findViewById(R.id.btnFavorite).isEnabled());
		System.out.println("[bl] " + text(other) + " fav=" + other.findViewById(R.id.btnFavorite).getVisibility() + " toast=" + ShadowToast.getTextOfLatestToast());
		other.findViewById(R.id.btnFavorite).performClick();
		idle(2000);
		System.out.println("[bl2] toast=" + ShadowToast.getTextOfLatestToast());
		com.renlavex.readernovel.txtbl.HttpFavoriteBookList.runTask(1, new com.renlavex.readernovel.asynctask.HttpRequestBaseTask.OnHttpRequestListener<String>() {
			public void responseSuccess(String v) {}
			public void responseSuccess(String v, com.renlavex.readernovel.asynctask.HttpRequestBaseTask<String> t) { System.out.println("[bl3] ok " + v); }
			public void responseFailed(com.renlavex.readernovel.asynctask.ModelHttpFailed f, Object o) { System.out.println("[bl3] failed " + (f == null ? null : f.getValue())); }
			public void responseException(Exception e, Object o) { System.out.println("[bl3] exc " + e); }
		});
		idle(3000);
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("取消收藏", ((Button) other.findViewById(R.id.btnFavorite)).getText().toString());
	}
}
