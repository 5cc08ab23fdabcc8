/*
 * Robolectric tests that drive the reader's side screens end to end: the read queue and its
 * sorting, read history with its viewers and export, cloud favourites kept on the test server,
 * notes, engine and voice settings, background music, the live-room accessibility helper, and the
 * rules for copied text. Each test starts from the reader tab, clicks real views, and then checks
 * the outcome through the read-record DAO, the spoken-text log, toasts and dialogs, or the
 * server's tables. The static helpers here turn adapters, DAO records and hand-built accessibility
 * trees into plain values the asserts can compare. Asynchronous work is awaited with waitFor or
 * idle before anything is asserted.
 */
package com.renlavex.txtreader;

import static com.renlavex.txtreader.AccountTest.message;
import static com.renlavex.txtreader.AccountTest.text;
import static com.renlavex.txtreader.AccountTest.type;
import static com.renlavex.txtreader.CommunityTest.loginAs;
import static com.renlavex.txtreader.ReaderTabTest.copy;
import static com.renlavex.txtreader.ReaderTabTest.field;
import static com.renlavex.txtreader.ReaderTabTest.input;
import static com.renlavex.txtreader.ReaderTabTest.lastSpoken;
import static com.renlavex.txtreader.ReaderTabTest.readerTab;
import static com.renlavex.txtreader.ReaderTabTest.spoken;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import android.app.Dialog;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.widget.SeekBar;
import com.alibaba.idst.nui.CommonUtils;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.activity.ActivityAnchorHelper;
import com.renlavex.txtreader.activity.ActivityBgMusicTopicList;
import com.renlavex.txtreader.activity.ActivityExportMp3;
import com.renlavex.txtreader.activity.ActivityScanMusic;
import com.renlavex.txtreader.activity.ActivitySetBgMusic;
import com.renlavex.txtreader.activity.ActivitySetTts;
import com.renlavex.txtreader.activity.ActivitySetting;
import com.renlavex.txtreader.model.ModelBgMusicTopic;
import com.renlavex.txtreader.model.ModelTtsEngine;
import com.renlavex.txtreader.manager.LoadUrlContentManager;
import com.renlavex.txtreader.service.ListenService;
import com.renlavex.txtreader.service.MyAccessibility;
import com.renlavex.txtreader.tts.SystemTts;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.tts.ali.ActivityBuyAliTts;
import com.renlavex.txtreader.tts.ali.ActivitySelectSpeaker;
import com.renlavex.txtreader.tts.ali.AliTts;
import com.renlavex.txtreader.util.AdBlocker;
import com.renlavex.txtreader.util.ConstantsUtil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.nio.file.Files;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlavex.txtreader.activity.ActivityAddNote;
import com.renlavex.txtreader.activity.ActivityFavoriteText;
import com.renlavex.txtreader.activity.ActivityLocalFileNoteDetail;
import com.renlavex.txtreader.activity.ActivityLocalFileNoteList;
import com.renlavex.txtreader.activity.ActivityMyFavoriteUrls;
import com.renlavex.txtreader.activity.ActivityNovelPreviewReader;
import com.renlavex.txtreader.activity.ActivityTextViewServer;
import com.renlavex.txtreader.activity.ActivityUpdateFavoriteText;
import com.renlavex.txtreader.activity.ActivityWebViewSever;
import com.renlavex.txtreader.manager.AccountManager;
import com.mobeta.android.dslv.DragSortListView;
import com.renlavex.txtreader.activity.ActivityInput;
import com.renlavex.txtreader.activity.ActivityReadRecord;
import com.renlavex.txtreader.activity.ActivityReadWait;
import com.renlavex.txtreader.activity.ActivityReader;
import com.renlavex.txtreader.activity.ActivitySortReadWait;
import com.renlavex.txtreader.activity.ActivityTextView;
import com.renlavex.txtreader.activity.ActivityWebView;
import com.renlavex.txtreader.db.ReadRecordDao;
import com.renlavex.txtreader.model.ModelReadRecord;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Read queue, read history, cloud favourites, notes, engines and voices, background music, live-room helper. */
public class ReadingToolsTest extends AppTestBase {

	/**
	 * Collects the queued texts as short contents, in the order the DAO's wait list gives them, so
	 * a whole queue can be compared with asList; an empty queue gives an empty list.
	 */
	static List<String> queue() {
		List<String> texts = new ArrayList<>();
		for (ModelReadRecord r : ReadRecordDao.getInstance().getWaitArray()) {
			texts.add(r.getShortContent());
		}
		return texts;
	}

	/**
	 * Calls the list's long-click listener directly, with a null view and id 0; the tests then act
	 * on the row's action dialog through latest(). It throws if the list has no long-click
	 * listener.
	 */
	static void longPress(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
	}

	/**
	 * Reads the record behind an adapter row: its URL when the record type is 1, otherwise its
	 * short content. A URL read in the history list therefore comes back as the address, and a
	 * plain text comes back as it was typed.
	 */
	static String row(ListView list, int position) {
		ModelReadRecord r = (ModelReadRecord) list.getAdapter().getItem(position);
		return r.getType() == 1 ? r.getUrl() : r.getShortContent();
	}

	@Test
	public void queueIsMovedDeletedSortedAndReadNext() throws Exception {
		ActivityReader reader = readerTab();
		ActivityInput input = input(reader);
		// Pressing the queue button with an empty text box only shows the empty-input toast, so
		// nothing is queued before the loop starts.
		input.findViewById(R.id.btnWait).performClick();
		assertEquals("请输入朗读的内容", ShadowToast.getTextOfLatestToast());
		// The three texts are queued in the order 甲, 乙, 丙, so the queue list shows 丙 at position
		// 2.
		for (String t : new String[] {"甲：排队第一", "乙：排队第二", "丙：排队第三"}) {
			type(input, R.id.etText, t);
			input.findViewById(R.id.btnWait).performClick();
		}
		reader.findViewById(R.id.btnReadWait).performClick();
		ActivityReadWait wait = started(reader, ActivityReadWait.class);
		ListView list = wait.findViewById(R.id.listView);
		assertEquals("丙：排队第三", row(list, 2));

		// After the sort action on row 2, both the DAO order and the list's first row are checked
		// against 丙, 乙, 甲, so the adapter must show the same data the DAO holds.
		longPress(list, 2);
		click(latest(), R.id.tvSort);
		assertEquals(asList("丙：排队第三", "乙：排队第二", "甲：排队第一"), queue());
		assertEquals("丙：排队第三", row(list, 0));
		// Row 1 is 乙 after the sort; deleting it leaves 丙 and 甲.
		longPress(list, 1);
		click(latest(), R.id.tvDel);
		assertEquals(asList("丙：排队第三", "甲：排队第一"), queue());

		// the sort screen: 丙 dragged below 甲, kept on return
		wait.findViewById(R.id.btnRight).performClick();
		// The button on the queue screen opens the separate drag-sort screen.
		ActivitySortReadWait sort = started(wait, ActivitySortReadWait.class);
		// The drag library's private drop listener is read by reflection and called with from 0
		// and to 1, the same callback a finished drag makes, which puts 甲 before 丙.
		DragSortListView.DropListener drop = field(sort.findViewById(R.id.listView), "mDropListener");
		drop.drop(0, 1);
		// Backing out of the sort screen sets RESULT_OK. Robolectric does not pass results between
		// activities by itself, so the result is handed to the queue screen by hand, and its first
		// row must then be 甲.
		sort.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());
		shadowOf(wait).receiveResult(sort.getIntent(), Activity.RESULT_OK, new Intent());
		assertEquals(asList("甲：排队第一", "丙：排队第三"), queue());
		assertEquals("甲：排队第一", row(list, 0));

		// when a reading ends, the queued texts are read next, in order, and leave the queue
		type(input, R.id.etText, "丁：现在就读");
		// Only speech produced after this point is compared, so readings from earlier in the test
		// do not count.
		int before = spoken().size();
		// Reading 丁 at once and then idling lets the reader finish it and take 甲 and 丙 from the
		// queue in their sorted order, which leaves the queue empty.
		input.findViewById(R.id.btnRight).performClick();
		idle(100);
		List<String> said = spoken().subList(before, spoken().size());
		assertEquals(asList("丁：现在就读", "甲：排队第一", "丙：排队第三"), said);
		assertEquals(0, queue().size());
	}

	@Test
	public void historyReopensRereadsQueuesDeletesAndExports() throws Exception {
		ActivityReader reader = readerTab();
		ActivityInput input = input(reader);
		// Three readings are made, the last of them a URL. History lists them newest first, so the
		// URL is row 0 and 春晓 is row 2.
		for (String t : new String[] {"春晓：春眠不觉晓", "静夜思：床前明月光", "https://news.example/story/4.html"}) {
			type(input, R.id.etText, t);
			input.findViewById(R.id.btnRight).performClick();
			idle(100);
		}
		reader.findViewById(R.id.btnReadRecord).performClick();
		ActivityReadRecord history = started(reader, ActivityReadRecord.class);
		ListView list = history.findViewById(R.id.listView);
		assertEquals(asList("https://news.example/story/4.html", "静夜思：床前明月光", "春晓：春眠不觉晓"),
				asList(row(list, 0), row(list, 1), row(list, 2)));

		// a web page opens in the page viewer, a text in the text viewer, which reads it again and exports it
		list.performItemClick(null, 0, 0);
		// Row 0 holds a URL record, so clicking it opens the web viewer, which loads that address.
		ActivityWebView web = started(history, ActivityWebView.class);
		assertEquals("https://news.example/story/4.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		// its ad blocker refuses the listed ad hosts and their subdomains, and lets the page through
		waitFor(() -> AdBlocker.isAd("https://static.doubleclick.net/ad.js"));
		// isAd is polled with waitFor because its block list may only become ready later. Once a
		// subdomain of a listed host is refused, the news page itself must still pass.
		assertFalse(AdBlocker.isAd("https://news.example/story/4.html"));
		list.performItemClick(null, 1, 0);
		// Row 1 is a text record and opens the text viewer instead.
		ActivityTextView view = started(history, ActivityTextView.class);
		assertEquals("静夜思：床前明月光", text(view, R.id.tvContent));
		// btnMore reads the shown text again, so it becomes the newest spoken entry.
		view.findViewById(R.id.btnMore).performClick();
		idle(100);
		assertEquals("静夜思：床前明月光", lastSpoken());
		// Export asks for confirmation first. Without write permission, a second dialog titled
		// 存储权限 appears before the permission request.
		view.findViewById(R.id.btnExport).performClick();
		click(latest(), R.id.buttonOne);
		// no storage permission yet: the code asks for it first
		assertEquals("存储权限", ((TextView) latest().findViewById(R.id.tvTitle)).getText().toString());
		click(latest(), R.id.buttonOne);
		// The grant is set on the shadow, and the permission callback is then called by hand with
		// the export request code, because no system dialog answers under Robolectric.
		shadowOf(view).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		view.onRequestPermissionsResult(ActivityTextView.RC_PERMISSION_EXPORT,
				new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		// The export finishes asynchronously in a dialog whose message starts with 导出成功.
		waitFor(() -> message(latest()) != null && message(latest()).startsWith("导出成功"));

		// Long-pressing history row 2 (春晓) and choosing add copies that record into the read
		// queue.
		longPress(list, 2);
		click(latest(), R.id.tvAdd);
		assertEquals(asList("春晓：春眠不觉晓"), queue());
		// Deleting the record from history needs a confirm. History drops from three records to
		// two, while the queued copy stays.
		longPress(list, 2);
		click(latest(), R.id.tvDel);
		click(latest(), R.id.buttonOne);
		assertEquals(2, ReadRecordDao.getInstance().getHistoryRecords().size());
		// Clearing all history empties it, but as the last assert checks, the one queued text is
		// kept.
		history.findViewById(R.id.btnRight).performClick();
		click(latest(), R.id.buttonOne);
		assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ReadRecordDao.getInstance().getHistoryRecords().size());
		assertEquals("the queue is kept", 1, queue().size());
	}

	/**
	 * Finds a row of the server's favorites table whose given field, read as a string, equals
	 * value. The tests compare against null when no such row exists, for example after a delete.
	 */
	static JsonObject favorite(String key, String value) {
		return CommunityTest.row("favorites", f -> f.get(key).getAsString().equals(value));
	}

	@Test
	public void cloudFavouritesAfterLogin() throws Exception {
		ActivityReader reader = readerTab();
		// With no user set, the favourite button shows a login prompt, recognised by its tvQQ
		// view, instead of the favourite list.
		AccountManager.getInstance().setUserInfo(null);
		reader.findViewById(R.id.btnFavorite).performClick();
		assertTrue("the login prompt", latest().findViewById(R.id.tvQQ) != null);
		loginAs(1);
		ActivityInput input = input(reader);
		// These texts are read as user 1. The URL is read last, so in history the page is row 0
		// and the poem is row 1.
		for (String t : new String[] {"登鹳雀楼：白日依山尽，黄河入海流。", "https://news.example/story/5.html"}) {
			type(input, R.id.etText, t);
			input.findViewById(R.id.btnRight).performClick();
			idle(100);
		}
		reader.findViewById(R.id.btnReadRecord).performClick();
		ActivityReadRecord history = started(reader, ActivityReadRecord.class);
		ListView list = history.findViewById(R.id.listView);

		// a text, from the text viewer's 收藏
		list.performItemClick(null, 1, 0);
		ActivityTextView view = started(history, ActivityTextView.class);
		view.findViewById(R.id.btnRight).performClick();
		ActivityFavoriteText fav = started(view, ActivityFavoriteText.class);
		// Empty content is refused with a message dialog before anything is sent.
		type(fav, R.id.etContent, "");
		fav.findViewById(R.id.btnRight).performClick();
		assertEquals("收藏的内容不能为空", message(latest()));
		type(fav, R.id.etContent, "登鹳雀楼：白日依山尽，黄河入海流。");
		type(fav, R.id.etTags, "唐诗,登高");
		// Saving needs a confirm. The stored text favourite has type 1 and keeps the tags exactly
		// as typed.
		fav.findViewById(R.id.btnRight).performClick();
		click(latest(), R.id.buttonOne);
		waitFor(() -> message(latest()) != null && message(latest()).startsWith("收藏成功"));
		JsonObject text = favorite("content", "登鹳雀楼：白日依山尽，黄河入海流。");
		assertEquals(1, text.get("type").getAsInt());
		assertEquals("唐诗,登高", text.get("tags").getAsString());

		// a web page, from the page viewer's 收藏 with a title and tags
		list.performItemClick(null, 0, 0);
		ActivityWebView web = started(history, ActivityWebView.class);
		// The page viewer's favourite button opens a dialog with a title field and a tag field.
		web.findViewById(R.id.btnRight).performClick();
		TextView title = latest().findViewById(R.id.etTitle);
		title.setText("山城新闻");
		((TextView) latest().findViewById(R.id.etTags)).setText("新闻 山城");
		// Tags typed with a space are stored joined by a comma, so 新闻 山城 becomes 新闻,山城. A page
		// favourite is stored with type 0.
		click(latest(), R.id.btnSubmit);
		waitFor(() -> favorite("url", "https://news.example/story/5.html") != null);
		JsonObject page = favorite("url", "https://news.example/story/5.html");
		assertEquals(0, page.get("type").getAsInt());
		assertEquals("山城新闻", page.get("title").getAsString());
		assertEquals("新闻,山城", page.get("tags").getAsString());

		// the list on the home page, searched by a tag; a text edited, a page's tags edited, one deleted
		reader.findViewById(R.id.btnFavorite).performClick();
		// The home-page favourite list loads from the server. The wait needs at least three rows:
		// the two just added plus at least one other.
		ActivityMyFavoriteUrls mine = started(reader, ActivityMyFavoriteUrls.class);
		ListView urls = mine.findViewById(R.id.listView);
		waitFor(() -> urls.getAdapter().getCount() >= 3);
		// Searching for the tag 唐诗 narrows the list to the poem alone.
		type(mine, R.id.etSearch, "唐诗");
		mine.findViewById(R.id.ivSearch).performClick();
		waitFor(() -> urls.getAdapter().getCount() == 1);
		urls.performItemClick(null, 0, 0);
		ActivityTextViewServer saved = started(mine, ActivityTextViewServer.class);
		waitFor(() -> text(saved, R.id.tvContent).startsWith("登鹳雀楼"));
		// The edit screen replaces the content. After the confirm, the server row with the same id
		// must hold the new text.
		saved.findViewById(R.id.btnUpdate).performClick();
		ActivityUpdateFavoriteText edit = started(saved, ActivityUpdateFavoriteText.class);
		type(edit, R.id.etContent, "登鹳雀楼：欲穷千里目，更上一层楼。");
		edit.findViewById(R.id.btnRight).performClick();
		click(latest(), R.id.buttonOne);
		waitFor(() -> "修改成功".equals(message(latest())));
		assertEquals("登鹳雀楼：欲穷千里目，更上一层楼。", favorite("id", text.get("id").getAsString()).get("content").getAsString());

		// Searching for 新闻 now finds only the page.
		type(mine, R.id.etSearch, "新闻");
		mine.findViewById(R.id.ivSearch).performClick();
		waitFor(() -> urls.getAdapter().getCount() == 1);
		urls.performItemClick(null, 0, 0);
		ActivityWebViewSever savedPage = started(mine, ActivityWebViewSever.class);
		savedPage.findViewById(R.id.btnUpdate).performClick();
		((TextView) latest().findViewById(R.id.etTags)).setText("新闻，雨季");
		// Tags entered with a full-width comma are stored with an ASCII comma, so 新闻，雨季 becomes
		// 新闻,雨季.
		click(latest(), R.id.btnSubmit);
		waitFor(() -> message(latest()) != null && message(latest()).contains("修改成功"));
		assertEquals("新闻,雨季", favorite("url", "https://news.example/story/5.html").get("tags").getAsString());
		// Deleting the single row shown removes the favourite on the server and from the filtered
		// list, which ends up empty.
		longPress(urls, 0);
		click(latest(), R.id.tvDel);
		click(latest(), R.id.buttonOne);
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, favorite("url", "https://news.example/story/5.html"));
		assertEquals(0, urls.getAdapter().getCount());
	}

	@Test
	public void aFavouriteTextEditedAndChangedBackIsSavedEachTime() throws Exception {
		readerTab();
		loginAs(1);
		// the seed's text favourite of user 1, edited and then changed back to what it was
		String id = "1", first = favorite("id", id).get("content").getAsString();
		// The server row is turned into the favourite model with Gson and passed as the extra the
		// edit screen reads.
		Intent intent = new Intent().putExtra(ActivityUpdateFavoriteText.CONTENT, new com.google.gson.Gson().fromJson(
				favorite("id", id), com.renlavex.txtreader.model.ModelFaviriteUrl.class));
		ActivityUpdateFavoriteText edit = open(ActivityUpdateFavoriteText.class, intent);
		// The loop saves a change and then the original content back, which checks that a second
		// save from the same screen still reaches the server.
		for (String content : new String[] {"静夜思：床前明月光。", first}) {
			type(edit, R.id.etContent, content);
			edit.findViewById(R.id.btnRight).performClick();
			// The confirm dialog is kept so the wait below ends only on a newer dialog, not on the
			// 修改成功 left over from the first pass.
			Dialog confirm = latest();
			click(confirm, R.id.buttonOne);
			waitFor(() -> latest() != confirm && "修改成功".equals(message(latest())));
			assertEquals(content, favorite("id", id).get("content").getAsString());
		}
	}

	@Test
	public void notesOnTheReadingPageAreSavedAndListed() throws Exception {
		ActivityReader reader = readerTab();
		// Notes are written as user 2.
		loginAs(2);
		ActivityInput input = input(reader);
		type(input, R.id.etText, "江雪：千山鸟飞绝，万径人踪灭。");
		input.findViewById(R.id.btnRight).performClick();
		idle(100);
		// The preview page opens on the text just read, and each note screen quotes that text
		// after 原文片段：.
		reader.findViewById(R.id.btnPreView).performClick();
		ActivityNovelPreviewReader page = started(reader, ActivityNovelPreviewReader.class);
		// The first attempt is empty and only produces a toast. The other two are submitted, so
		// the note list later holds two notes.
		for (String note : new String[] {"", "意境孤寂", "画面感很强"}) {
			page.findViewById(R.id.tvNote).performClick();
			ActivityAddNote add = started(page, ActivityAddNote.class);
			assertEquals("原文片段：\n江雪：千山鸟飞绝，万径人踪灭。", text(add, R.id.tvBookContent));
			type(add, R.id.etText, note);
			add.findViewById(R.id.btnSubmit).performClick();
			if (note.isEmpty()) {
				assertEquals("笔记不能为空", ShadowToast.getTextOfLatestToast());
			} else {
				waitFor(() -> message(latest()) != null && message(latest()).startsWith("提交成功"));
			}
			// After the last note is saved the list is opened. Row 1 shows 意境孤寂, the earlier note,
			// so the list puts the newer note first.
			if (note.equals("画面感很强")) {
				add.findViewById(R.id.btnRight).performClick();
				ActivityLocalFileNoteList notes = started(add, ActivityLocalFileNoteList.class);
				ListView list = notes.findViewById(R.id.listView);
				waitFor(() -> list.getAdapter().getCount() == 2);
				list.performItemClick(null, 1, 0);
				ActivityLocalFileNoteDetail detail = started(notes, ActivityLocalFileNoteDetail.class);
				assertEquals("我的笔记：\n意境孤寂", text(detail, R.id.tvNote));
				assertEquals("书名：《文字朗读神器》", text(detail, R.id.tvBookName));
			}
		}
	}

	@Test
	public void enginesVoicesAliPurchaseAndMp3Export() throws Exception {
		ActivityReader reader = readerTab();
		// The user is logged out on purpose, so choosing the paid engine first asks for a login.
		AccountManager.getInstance().setUserInfo(null);
		reader.findViewById(R.id.btnSet).performClick();
		ActivitySetting setting = started(reader, ActivitySetting.class);
		setting.findViewById(R.id.tvSetEngine).performClick();
		ActivitySetTts tts = started(setting, ActivitySetTts.class);
		ListView engines = tts.findViewById(R.id.listView);
		int ali = -1;
		// Only adapter rows before the footers hold engines. The loop keeps the index of the last
		// row labelled 阿里朗读引擎, or -1 if there is none.
		for (int i = 0; i < engines.getAdapter().getCount() - engines.getFooterViewsCount(); i++) {
			if (((ModelTtsEngine) engines.getAdapter().getItem(i)).getEngineInfo().label.equals("阿里朗读引擎")) {
				ali = i;
			}
		}
		// The test button speaks a fixed greeting through the current engine.
		tts.findViewById(R.id.btnTest).performClick();
		assertTrue(lastSpoken().startsWith("您好,欢迎使用朗读神器,Welcome"));
		// MP3 export is for the Ali engine only
		tts.findViewById(R.id.btnOutMp3).performClick();
		// With the system engine in use, MP3 export is refused with a message dialog.
		assertTrue(message(latest()).startsWith("仅阿里朗读引擎支持导出"));
		// the Ali engine is bought first: login, then the purchase screen, whose payment answers unpaid
		engines.performItemClick(null, ali, 0);
		// Picking that engine while logged out brings up the login prompt. After login, the same
		// pick opens the purchase screen.
		assertTrue("the login prompt", latest().findViewById(R.id.tvQQ) != null);
		loginAs(1);
		engines.performItemClick(null, ali, 0);
		ActivityBuyAliTts buy = started(tts, ActivityBuyAliTts.class);
		assertEquals("你还没有开通阿里朗读引擎", text(buy, R.id.tvPrompt));
		// The pay button only shows a toast when the payment app is not installed.
		buy.findViewById(R.id.btnWxPay).performClick();
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
		// Refreshing asks the server again. The answer is still unpaid, so there is no buy info
		// and the manager keeps the system engine.
		buy.findViewById(R.id.btnRight).performClick();
		waitFor(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("你还没有开通阿里朗读引擎", text(buy, R.id.tvPrompt));
		assertEquals(null, AliTts.getBuyInfo());
		assertTrue(TtsManager.getInstance().getTts() instanceof SystemTts);

		// voice packs: downloaded from the pack host; only a downloaded voice can be chosen
		ActivitySelectSpeaker speakers = open(ActivitySelectSpeaker.class, new Intent());
		// Row 1's download button writes the aiqi voice under the NUI model path. The test waits
		// for the file and expects exactly 64 × 1024 bytes.
		ListView voices = speakers.findViewById(R.id.listView);
		voices.getAdapter().getView(1, null, voices).findViewById(R.id.btnDownload).performClick();
		File aiqi = new File(CommonUtils.getModelPath(RuntimeEnvironment.getApplication()) + "/tts/voices/aiqi");
		waitFor(aiqi::exists);
		assertEquals(64 * 1024, aiqi.length());
		// Choosing row 2 selects aijia. Row 1, now downloaded, can then be chosen and selects
		// aiqi.
		voices.performItemClick(null, 2, 0);
		assertEquals("aijia", AliTts.getSelectedSpeaker());
		voices.performItemClick(null, 1, 0);
		assertEquals("aiqi", AliTts.getSelectedSpeaker());

		// the exported MP3s: listed newest first, deleted; saving is switched on and off
		File dir = new File(ConstantsUtil.OUT_MP3_DIR);
		// Two files are written and the older one is backdated by one minute, so with newest-first
		// ordering 第二段 sits at row 0.
		dir.mkdirs();
		File older = new File(dir, "第一段.mp3"), newer = new File(dir, "第二段.mp3");
		Files.write(older.toPath(), new byte[100]);
		Files.write(newer.toPath(), new byte[200]);
		older.setLastModified(System.currentTimeMillis() - 60000);
		ActivityExportMp3 mp3 = open(ActivityExportMp3.class, new Intent());
		ListView files = mp3.findViewById(R.id.listView);
		assertEquals(2, files.getAdapter().getCount());
		View row = files.getAdapter().getView(0, null, files);
		assertEquals("第二段.mp3", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
		// Deleting row 0 and confirming removes the file from disk and the row from the adapter,
		// which leaves one row.
		row.findViewById(R.id.ivDel).performClick();
		click(latest(), R.id.buttonOne);
		assertFalse(newer.exists());
		assertEquals(1, files.getAdapter().getCount());
		// The save-audio flag is read before and after one click, so the check holds whichever way
		// the flag started.
		boolean saving = BusinessUtil.saveAudio();
		mp3.findViewById(R.id.tvSaveAudio).performClick();
		assertEquals(!saving, BusinessUtil.saveAudio());
	}

	@Test
	public void backgroundMusicVolumeTopicsAndScan() throws Exception {
		ActivityReader reader = readerTab();
		reader.findViewById(R.id.btnSet).performClick();
		ActivitySetting setting = started(reader, ActivitySetting.class);
		setting.findViewById(R.id.tvSetBgMusic).performClick();
		ActivitySetBgMusic music = started(setting, ActivitySetBgMusic.class);
		SeekBar volume = music.findViewById(R.id.sbVolume);
		// The listener's stop callback is fired by hand after setProgress. The test expects the
		// value to be stored and the label to read 背景音乐音量:35 only after that callback.
		volume.setProgress(35);
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		assertEquals(35, BusinessUtil.bgMusicVolume());
		assertEquals("背景音乐音量:35", text(music, R.id.tvVolumeValue));

		// the shared list of good background music: listed, two added, one praised once
		music.findViewById(R.id.llMoreMusic).performClick();
		ActivityBgMusicTopicList topics = started(music, ActivityBgMusicTopicList.class);
		ListView list = topics.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// The server's topic count is taken before anything is added, so two successful submits
		// must raise it by exactly two.
		int seeded = server.table("bgMusicTopics").size();
		topics.findViewById(R.id.btnRight).performClick();
		Dialog add = latest();
		// Submitting an empty name is refused with a toast.
		click(add, R.id.btnSubmit);
		assertEquals("音乐名不能为空", ShadowToast.getTextOfLatestToast());
		// One entry has an empty URL and the other has a link. Both are accepted, so the URL is
		// optional.
		String[][] entries = {{"钢琴小品", ""}, {"林间鸟鸣", "https://music.example/birds"}};
		for (String[] e : entries) {
			((TextView) add.findViewById(R.id.etName)).setText(e[0]);
			((TextView) add.findViewById(R.id.etUrl)).setText(e[1]);
			click(add, R.id.btnSubmit);
			waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
			// Toasts are reset after each submit so the next wait cannot end on the previous 提交成功.
			ShadowToast.reset();
		}
		assertEquals(seeded + 2, server.table("bgMusicTopics").size());
		// The last topic added, 林间鸟鸣, is listed first.
		assertEquals("林间鸟鸣", ((ModelBgMusicTopic) list.getAdapter().getItem(0)).getName());
		// Row 2's topic is praised once. The wait polls the server table for that topic's id until
		// its praise count is one higher than before.
		ModelBgMusicTopic rain = (ModelBgMusicTopic) list.getAdapter().getItem(2);
		int praised = rain.getPraiseCount();
		View praise = list.getAdapter().getView(2, null, list).findViewById(R.id.tvPraiseCount);
		praise.performClick();
		waitFor(() -> {
			for (JsonElement t : server.table("bgMusicTopics")) {
				if (t.getAsJsonObject().get("id").getAsInt() == rain.getId()) {
					return t.getAsJsonObject().get("praiseCount").getAsInt() == praised + 1;
				}
			}
			return false;
		});
		// A second praise of the same topic is refused with 已经赞过了.
		praise.performClick();
		assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());

		// the music scan: MP3s on the storage are listed and one is chosen
		File storage = Environment.getExternalStorageDirectory();
		// Two files are placed under Music, one with a lower-case extension and one with an
		// upper-case extension. The scan must list both, so its extension match ignores case.
		new File(storage, "Music").mkdirs();
		Files.write(new File(storage, "Music/溪流.mp3").toPath(), new byte[10]);
		Files.write(new File(storage, "Music/晚风.MP3").toPath(), new byte[10]);
		ActivityScanMusic scan = open(ActivityScanMusic.class, new Intent());
		ListView found = scan.findViewById(R.id.listView);
		waitFor(() -> found.getAdapter().getCount() == 2);
		// Choosing row 0 and confirming stores that file's path as the background music and closes
		// the scan screen.
		found.performItemClick(null, 0, 0);
		click(latest(), R.id.buttonOne);
		assertTrue(BusinessUtil.getBgMusicPath().endsWith(".mp3") || BusinessUtil.getBgMusicPath().endsWith(".MP3"));
		assertTrue(scan.isFinishing());
	}

	@Test
	public void liveRoomHelperWelcomesAndThanks() throws Exception {
		readerTab();
		// Opening the helper while its accessibility service is off sends the user to the system
		// accessibility settings.
		ActivityAnchorHelper helper = open(ActivityAnchorHelper.class, new Intent());
		// the accessibility service is off: the screen opens the accessibility settings
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(helper).getNextStartedActivity().getAction());

		// the live room's chat as the service sees it: a pager whose rows hold text views
		MyAccessibility service = Robolectric.buildService(MyAccessibility.class).create().get();
		// The window tree is built by hand: a frame holds a ViewPager, which holds two nested
		// frames, and the last frame holds the chat ListView whose rows each hold one text view.
		AccessibilityNodeInfo room = node("android.widget.FrameLayout", null, null);
		AccessibilityNodeInfo pager = node("androidx.viewpager.widget.ViewPager", null, null);
		AccessibilityNodeInfo chat = node("android.widget.ListView", null, null);
		shadowOf(room).addChild(pager);
		AccessibilityNodeInfo level = pager;
		for (int i = 0; i < 2; i++) {
			AccessibilityNodeInfo inner = node("android.widget.FrameLayout", null, null);
			shadowOf(level).addChild(inner);
			level = inner;
		}
		shadowOf(level).addChild(chat);
		// The service reads the tree through its windows, so the root is set on a window and the
		// window list is set on the service's shadow.
		AccessibilityWindowInfo window = AccessibilityWindowInfo.obtain();
		shadowOf(window).setRoot(room);
		shadowOf(service).setWindows(asList(window));
		int before = spoken().size();
		// Each chat line is added as a new row, followed by one content-changed event. A join line
		// is greeted and a gift line is thanked, with the name and gift taken from the line:
		// 小红送出玫瑰*1 is spoken as 感谢小红送的玫瑰.
		for (String line : new String[] {"小明来了", "小红送出玫瑰*1"}) {
			AccessibilityNodeInfo row = node("android.widget.LinearLayout", null, null);
			shadowOf(row).addChild(node("android.widget.TextView", "com.ss.android.ugc.aweme:id/text", line));
			shadowOf(chat).addChild(row);
			service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED));
			idle(100);
		}
		assertEquals(asList("欢迎小明", "感谢小红送的玫瑰"), spoken().subList(before, spoken().size()));
	}

	@Test
	public void liveRoomHelperReadsAUserNameRow() throws Exception {
		readerTab();
		// a pager whose chat row is a user-name pair; the row itself has no resource id
		MyAccessibility service = Robolectric.buildService(MyAccessibility.class).create().get();
		AccessibilityNodeInfo room = node("android.widget.FrameLayout", null, null);
		// Here the pager holds three nested frames and the row sits directly inside the deepest
		// one, with no list in between.
		AccessibilityNodeInfo level = node("androidx.viewpager.widget.ViewPager", null, null);
		shadowOf(room).addChild(level);
		for (int i = 0; i < 3; i++) {
			AccessibilityNodeInfo inner = node("android.widget.FrameLayout", null, null);
			shadowOf(level).addChild(inner);
			level = inner;
		}
		AccessibilityNodeInfo row = node("android.widget.LinearLayout", null, null);
		// The row pairs a user-name view with a second text view. The greeting is built from the
		// user name only, giving 欢迎小刚.
		shadowOf(row).addChild(node("android.widget.TextView", "com.ss.android.ugc.aweme:id/tv_user_name", "小刚"));
		shadowOf(row).addChild(node("android.widget.TextView", "com.ss.android.ugc.aweme:id/x6+", "来了"));
		shadowOf(level).addChild(row);
		AccessibilityWindowInfo window = AccessibilityWindowInfo.obtain();
		shadowOf(window).setRoot(room);
		shadowOf(service).setWindows(asList(window));
		service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED));
		idle(100);
		assertEquals("欢迎小刚", lastSpoken());
	}

	@Test
	public void rulesOfCopiedTextRepeatQueueAndHistory() throws Exception {
		readerTab();
		// Overlay permission is granted and the listening service is started before any text is
		// copied.
		ShadowSettings.setCanDrawOverlays(true);
		Robolectric.buildService(ListenService.class).create().startCommand(0, 1);
		// a Toutiao share text is cut down to its link, which is fetched; with fetching off a link is read as text
		copy("【春天来了 - 今日头条】https://m.toutiao.example/a/7");
		// A share text with a bracketed title is cut down to its link, and the URL content
		// manager's web view loads that link.
		assertEquals("https://m.toutiao.example/a/7", shadowOf(LoadUrlContentManager.getInstance().getWebView()).getLastLoadedUrl());
		BusinessUtil.setGetUrlContent(false);
		Thread.sleep(1000);
		copy("https://m.toutiao.example/a/8");
		idle(100);
		// With URL fetching off, the copied link itself is spoken.
		assertEquals("https://m.toutiao.example/a/8", lastSpoken());
		BusinessUtil.setGetUrlContent(true);
		// repeat count 2: read twice
		BusinessUtil.setRepeatCount(2);
		// With repeat count 2, one copy is spoken twice in a row.
		int before = spoken().size();
		Thread.sleep(1000);
		copy("一遍又一遍的句子。");
		idle(100);
		assertEquals(asList("一遍又一遍的句子。", "一遍又一遍的句子。"), spoken().subList(before, spoken().size()));
		// Each setting is set back after its check so the next rule is tested alone.
		BusinessUtil.setRepeatCount(1);
		// 排队朗读 on: a copy made while reading joins the queue
		BusinessUtil.setWaitRead(true);
		Thread.sleep(1000);
		// The first copy starts a reading. The second, made while it is read, goes to the queue,
		// which then holds only that text.
		copy("正在读的句子。");
		Thread.sleep(1000);
		copy("等会儿再读的句子。");
		assertEquals(asList("等会儿再读的句子。"), queue());
		BusinessUtil.setWaitRead(false);
		idle(100);
		// the history keeps the newest 500 records
		for (int i = 0; i < 502; i++) {
			// 502 records are inserted. History keeps 500, and the newest, 记录501, comes first, so
			// the two oldest are dropped.
			ModelReadRecord r = new ModelReadRecord();
			r.setShortContent("记录" + i);
			ReadRecordDao.getInstance().insertRecord(r);
		}
		List<ModelReadRecord> history = ReadRecordDao.getInstance().getHistoryRecords();
		assertEquals(500, history.size());
		assertEquals("记录501", history.get(0).getShortContent());
	}

	/**
	 * Builds a bare accessibility node in the same package as the row ids, with the given class
	 * name, view id and text. Container nodes pass null for both the id and the text.
	 */
	static AccessibilityNodeInfo node(String className, String id, String text) {
		AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain();
		n.setPackageName("com.ss.android.ugc.aweme");
		n.setClassName(className);
		n.setViewIdResourceName(id);
		n.setText(text);
		return n;
	}
}
