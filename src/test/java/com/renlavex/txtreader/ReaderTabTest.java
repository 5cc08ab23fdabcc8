/*
 * Drives the read-aloud home tab and the screens it leads to under Robolectric, checking what the
 * system TextToSpeech engine was given, what ReadRecordDao and BookDao stored, and which activity
 * each action starts. readerTab clears two singletons by reflection, starts the app, creates the
 * content-measuring screen if the tab launched it, and completes the engine's initialisation; most
 * tests begin from it. spoken reads the shadow engine's full list, so tests compare its size
 * before and after an action rather than absolute counts. Text arrives through typing, the
 * clipboard, view and send intents, a content stream, and a WebView's java_obj interface invoked
 * by reflection.
 */
package com.renlavex.txtreader;

import static com.renlavex.txtreader.AccountTest.message;
import static com.renlavex.txtreader.AccountTest.text;
import static com.renlavex.txtreader.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;

import com.renlavex.readernovel.activity.ActivityLocalBookReader;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.activity.ActivityDetailStep2;
import com.renlavex.txtreader.activity.ActivityFromOutAppStart;
import com.renlavex.txtreader.activity.ActivityHelp10;
import com.renlavex.txtreader.activity.ActivityInput;
import com.renlavex.txtreader.activity.ActivityMainTab;
import com.renlavex.txtreader.activity.ActivityNovelPreviewReader;
import com.renlavex.txtreader.activity.ActivityOutAppRead;
import com.renlavex.txtreader.activity.ActivityOutPopRead;
import com.renlavex.txtreader.activity.ActivityReadRecord;
import com.renlavex.txtreader.activity.ActivityReadWait;
import com.renlavex.txtreader.activity.ActivityReader;
import com.renlavex.txtreader.activity.ActivitySetting;
import com.renlavex.txtreader.activity.ActivityTestContentView;
import com.renlavex.txtreader.activity.ActivityWebNews;
import com.renlavex.txtreader.db.ReadRecordDao;
import com.renlavex.txtreader.manager.LoadUrlContentManager;
import com.renlavex.txtreader.manager.StateNotifyManager;
import com.renlavex.txtreader.model.ModelReadRecord;
import com.renlavex.txtreader.service.ListenService;
import com.renlavex.txtreader.tts.SystemTts;
import com.renlavex.txtreader.tts.TtsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

/** The reader home (朗读 tab), typed text read aloud, queued, exported, text from other apps, a web page's article. */
public class ReaderTabTest extends AppTestBase {

	/** The 朗读 tab after the start, with its page measured and the system engine ready. */
	static ActivityReader readerTab() throws Exception {
		// a new process: no floating control or read records left over from an earlier test
		for (Class<?> single : new Class<?>[] {StateNotifyManager.class, ReadRecordDao.class}) {
			// The field is private, so it is made accessible first; setting it with a null
			// receiver clears the static object left by an earlier test.
			Field instance = single.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		ActivityMainTab main = startApp();
		ActivityReader reader = tab(main, "朗读", ActivityReader.class);
		// Robolectric only records started activities; the measuring screen is created only when
		// it is the next one recorded, and reading it removes it from the queue so later
		// startedName calls see the tab's own starts.
		Intent measure = shadowOf(reader).getNextStartedActivity();
		if (measure != null && measure.getComponent().getClassName().equals(ActivityTestContentView.class.getName())) {
			open(ActivityTestContentView.class, measure);
		}
		// the system's speech engine answers the app's TextToSpeech
		shadowOf(engine()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return reader;
	}

	static TextToSpeech engine() {
		// The cast to SystemTts holds only while the system engine is the one TtsManager returns.
		return ((SystemTts) TtsManager.getInstance().getTts()).getTts();
	}

	/** What the engine was given to speak, in order (it reports each utterance done when the looper runs). */
	static List<String> spoken() {
		return shadowOf(engine()).getSpokenTextList();
	}

	static String lastSpoken() {
		return shadowOf(engine()).getLastSpokenText();
	}

	static String startedName(Activity from) {
		// Pops the next recorded start from the shadow queue; with nothing started it is null and
		// the call throws NullPointerException.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared on the object's own class, not inherited
		// ones; the cast to T is unchecked, so a wrong type fails where the caller assigns it.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	static void copy(String text) {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// Changing the primary clip is what the clipboard listener started in
		// textFromOtherAppsIsRead reacts to.
		cm.setPrimaryClip(ClipData.newPlainText("copy", text));
	}

	static ActivityInput input(ActivityReader reader) {
		// Overlay drawing is allowed before the click, so the input button leads straight to
		// ActivityInput.
		ShadowSettings.setCanDrawOverlays(true);
		reader.findViewById(R.id.btnInput).performClick();
		return started(reader, ActivityInput.class);
	}

	@Test
	public void readerHomeSpeaksTogglesTheOverlayAndOpensItsTools() throws Exception {
		ActivityReader reader = readerTab();
		// The test button speaks a fixed greeting, checked as the last spoken text.
		reader.findViewById(R.id.btnTest).performClick();
		assertEquals("您好,欢迎使用朗读神器,Welcome", lastSpoken());

		// no overlay permission yet: the code asks for it, and after it is granted shows the control on return
		ShadowSettings.setCanDrawOverlays(false);
		reader.findViewById(R.id.btnOutPop).performClick();
		assertTrue(message(latest()).startsWith("应用需要打开悬浮窗权限后"));
		click(latest(), R.id.buttonOne);
		// The dialog's first button sends the user to the system's overlay-permission settings.
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(reader).getNextStartedActivity().getAction());
		ShadowSettings.setCanDrawOverlays(true);
		// onResume is called by hand after granting, as on return from settings, so the control
		// appears and the button flips to its close label.
		reader.onResume();
		assertEquals("关闭悬浮朗读控件", text(reader, R.id.btnOutPop));
		// mView is the floating control's view, reached by reflection; its clear icon hides the
		// control and the button returns to its open label.
		View overlay = field(StateNotifyManager.getInstance(), "mView");
		overlay.findViewById(R.id.ivClear).performClick();
		assertEquals("打开悬浮朗读控件", text(reader, R.id.btnOutPop));
		reader.findViewById(R.id.btnOutPop).performClick();
		assertTrue(StateNotifyManager.getInstance().isShowing());
		reader.findViewById(R.id.btnOutPop).performClick();
		assertFalse(StateNotifyManager.getInstance().isShowing());

		// Parallel arrays: the button at index i must start the screen at the same index, and
		// startedName pops each start so every check sees only its own click.
		int[] buttons = {R.id.btnInput, R.id.btnReadRecord, R.id.btnReadWait, R.id.btnSet, R.id.btnHelp, R.id.tvBackgroundStop};
		Class<?>[] screens = {ActivityInput.class, ActivityReadRecord.class, ActivityReadWait.class, ActivitySetting.class,
				ActivityHelp10.class, ActivityDetailStep2.class};
		for (int i = 0; i < buttons.length; i++) {
			reader.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), startedName(reader));
		}
	}

	@Test
	public void typedTextIsReadInPagesQueuedAndExported() throws Exception {
		ActivityReader reader = readerTab();
		ActivityInput input = input(reader);
		input.findViewById(R.id.btnRight).performClick();
		assertEquals("请输入朗读的内容", ShadowToast.getTextOfLatestToast());

		// Forty numbered paragraphs, the first unlike the rest, so the first and last spoken ones
		// can be told apart.
		StringBuilder text = new StringBuilder("第一段：春眠不觉晓，处处闻啼鸟。");
		for (int i = 2; i <= 40; i++) {
			text.append("\n第").append(i).append("段：夜来风雨声，花落知多少。");
		}
		type(input, R.id.etText, text.toString());
		int before = spoken().size();
		input.findViewById(R.id.btnRight).performClick();
		// Letting queued work run reports each utterance done, which moves reading on to the next
		// paragraph and page.
		idle(100);
		// read paragraph by paragraph, page after page, to the end (repeat count 1)
		List<String> said = spoken().subList(before, spoken().size());
		// One utterance per paragraph, so 40; trim drops the newline that begins paragraphs 2 to
		// 40.
		assertEquals(40, said.size());
		assertEquals("第一段：春眠不觉晓，处处闻啼鸟。", said.get(0).trim());
		assertEquals("第40段：夜来风雨声，花落知多少。", said.get(39).trim());
		// The newest history record is at index 0, and its stored full text must equal what was
		// typed.
		ModelReadRecord read = ReadRecordDao.getInstance().getHistoryRecords().get(0);
		assertEquals(text.toString(), ReadRecordDao.getInstance().getRecord(read.getId()));

		// the reading screen shows the page being read: the last of four twelve-line pages
		reader.findViewById(R.id.btnPreView).performClick();
		String page = text(started(reader, ActivityNovelPreviewReader.class), R.id.tvContent);
		// Twelve lines a page split 40 paragraphs into 1–12, 13–24, 25–36 and 37–40, so the last
		// page starts at paragraph 37; the page text is the failure message.
		assertTrue(page, page.startsWith("第37段") && page.trim().endsWith("第40段：夜来风雨声，花落知多少。"));

		type(input, R.id.etText, "排队的文字：明天再读这一段");
		// btnWait queues the text instead of reading it; the newest entry is the last in the wait
		// list.
		input.findViewById(R.id.btnWait).performClick();
		List<ModelReadRecord> queue = ReadRecordDao.getInstance().getWaitArray();
		assertEquals("排队的文字：明天再读这一段", queue.get(queue.size() - 1).getShortContent());

		// Write permission lets the export run; the first dialog button confirms, the success
		// dialog is closed, and a book whose name starts with the export prefix must be on the
		// shelf.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		input.findViewById(R.id.btnExport).performClick();
		click(latest(), R.id.buttonOne);
		waitFor(() -> message(latest()) != null && message(latest()).startsWith("导出成功"));
		click(latest(), R.id.buttonOne);
		boolean shelved = false;
		for (ModelBook book : BookDao.getInstance().getBookshelfBooks()) {
			// Using |= keeps shelved true once any book matches.
			shelved |= book.getBookName().startsWith("导出文本(");
		}
		assertTrue(shelved);
	}

	/** A text read again and again (repeat count 50) is opened for each reading and left open by none. */
	@Test
	public void repeatedReadingLeavesNoFileOpen() throws Exception {
		ActivityInput input = input(readerTab());
		// Repeat count 50 makes the one sentence spoken 50 times.
		BusinessUtil.setRepeatCount(50);
		type(input, R.id.etText, "一遍又一遍的句子。");
		// /proc/self/fd lists this process's open descriptors, so the count works only on Linux;
		// the counts before and after show whether readings leave files open.
		int open = new File("/proc/self/fd").list().length;
		int before = spoken().size();
		input.findViewById(R.id.btnRight).performClick();
		idle(1000);
		assertEquals(50, spoken().size() - before);
		int now = new File("/proc/self/fd").list().length;
		// Growth must stay under 25, half the readings, so one leaked descriptor per reading (50)
		// fails while a few unrelated opens pass.
		assertTrue(open + " then " + now, now < open + 25);
	}

	@Test
	public void textFromOtherAppsIsRead() throws Exception {
		ActivityReader reader = readerTab();
		ShadowSettings.setCanDrawOverlays(true);
		// clipboard listener (the home page starts it below Android 10)
		Robolectric.buildService(ListenService.class).create().startCommand(0, 1);
		int before = spoken().size();
		copy("短句");
		// The two-character copy is checked at once: nothing new may have been spoken.
		assertEquals("too short for the word-count limit (5)", before, spoken().size());
		copy("窗前明月光，疑是地上霜。");
		idle(100);
		assertEquals("窗前明月光，疑是地上霜。", lastSpoken());
		// The copied sentence becomes the newest history record as well as the last spoken text.
		assertEquals("窗前明月光，疑是地上霜。", ReadRecordDao.getInstance().getHistoryRecords().get(0).getShortContent());

		// the overlay's read button opens the pop reader, which reads what was copied last
		reader.findViewById(R.id.btnOutPop).performClick();
		View overlay = field(StateNotifyManager.getInstance(), "mView");
		overlay.findViewById(R.id.ivPlay).performClick();
		// The overlay starts the pop reader from the application context, so its intent is taken
		// from the application's shadow queue, not an activity's.
		Intent pop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityOutPopRead.class.getName(), pop.getComponent().getClassName());
		Thread.sleep(1000);
		copy("举头望明月，低头思故乡。");
		// Created after the second copy, the pop reader must speak that latest clip, not the
		// earlier one.
		open(ActivityOutPopRead.class, pop);
		idle(600);
		assertEquals("举头望明月，低头思故乡。", lastSpoken());

		// a link opened from another app: recorded and loaded into the page reader's WebView
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/story/1.html"));
		ActivityFromOutAppStart start = open(ActivityFromOutAppStart.class, view);
		open(ActivityOutAppRead.class, shadowOf(start).getNextStartedActivity());
		ModelReadRecord link = ReadRecordDao.getInstance().getHistoryRecords().get(0);
		// Type 1 marks a link record; its URL must be the one the shared WebView of
		// LoadUrlContentManager loaded last.
		assertEquals(1, link.getType());
		assertEquals("https://news.example/story/1.html", link.getUrl());
		assertEquals(link.getUrl(), shadowOf(LoadUrlContentManager.getInstance().getWebView()).getLastLoadedUrl());

		// a text file shared from another app: on the bookshelf and opened in the book reader
		File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "分享的小说.txt");
		// The file is written in GBK, so the book must still be read from that encoding; its
		// expected name is the file name without .txt.
		Files.write(shared.toPath(), "第一章 出发\n清晨，少年背起行囊。".getBytes("GBK"));
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
		start = open(ActivityFromOutAppStart.class, send);
		ActivityMainTab main = open(ActivityMainTab.class, shadowOf(start).getNextStartedActivity());
		// ActivityMainTab, created from the start activity's intent, starts the local book reader
		// with the ModelBook in the "book" extra.
		Intent read = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityLocalBookReader.class.getName(), read.getComponent().getClassName());
		ModelBook book = (ModelBook) read.getSerializableExtra("book");
		assertEquals("分享的小说", book.getBookName());
		assertTrue(BookDao.getInstance().isExist(book.getBookId()));
	}

	/** A text file shared from another app whose copy breaks off midway is not put on the shelf cut short. */
	@Test
	public void aSharedTextCutOffMidwayIsNotShelved() throws Exception {
		startApp();
		Uri uri = Uri.parse("content://other.files/doc/断开的小说.txt");
		// The stream gives 100 bytes of 'a', then throws IOException on every later read, like a
		// copy that breaks off; sent counts the bytes handed out.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new InputStream() {
			int sent;

			@Override
			public int read() throws IOException {
				if (sent++ < 100) {
					return 'a';
				}
				throw new IOException("the other app's stream broke off");
			}
		});
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, uri);
		ActivityFromOutAppStart start = open(ActivityFromOutAppStart.class, send);
		open(ActivityMainTab.class, shadowOf(start).getNextStartedActivity());
		// The failure toast is shown and no book named after the file is on the shelf.
		assertEquals("获取文件失败", ShadowToast.getTextOfLatestToast());
		assertTrue(BookDao.getInstance().getBookshelfBooks().stream().noneMatch(b -> b.getBookName().equals("断开的小说")));
	}

	@Test
	public void aWebPagesArticleIsFetchedAndRead() throws Exception {
		ActivityReader reader = readerTab();
		ActivityInput input = input(reader);
		type(input, R.id.etText, "https://news.example/story/2.html");
		// A typed URL is loaded into the shared WebView rather than spoken.
		input.findViewById(R.id.btnRight).performClick();
		WebView web = LoadUrlContentManager.getInstance().getWebView();
		assertEquals("https://news.example/story/2.html", shadowOf(web).getLastLoadedUrl());

		// the page's extraction script answers through the "java_obj" interface (Robolectric runs no page or script)
		Object js = shadowOf(web).getJavascriptInterface("java_obj");
		// getSource takes three strings; the later call passes a title, the article HTML, and head
		// HTML with keywords and title; setAccessible is needed as the interface class may not be
		// public.
		Method getSource = js.getClass().getDeclaredMethod("getSource", String.class, String.class, String.class);
		getSource.setAccessible(true);
		int before = spoken().size();
		// One short paragraph is far under 100 characters, so nothing is spoken.
		getSource.invoke(js, "", "<p>短</p>", "");
		assertEquals("under 100 characters: the script is tried again", before, spoken().size());
		// An opening paragraph plus twelve long ones, well over the 100-character limit.
		StringBuilder article = new StringBuilder("<p>山城的雨季来了。</p>");
		for (int i = 0; i < 12; i++) {
			article.append("<p>雨水顺着青石台阶流下，街边的小店早早亮起了灯。</p>");
		}
		// This time the record takes its short content from the title and its tags from the
		// keywords meta, and its text and speech both begin with the first paragraph.
		getSource.invoke(js, "山城雨季", article.toString(), "<meta name=\"keywords\" content=\"山城,雨季\"><title>山城雨季</title>");
		idle(100);
		ModelReadRecord record = ReadRecordDao.getInstance().getHistoryRecords().get(0);
		assertEquals("山城雨季", record.getShortContent());
		assertEquals("山城,雨季", record.getTags());
		assertTrue(ReadRecordDao.getInstance().getRecord(record.getId()).startsWith("山城的雨季来了。"));
		assertEquals("山城的雨季来了。", spoken().get(before).trim());

		// a news page opened by its link loads it, and shares its address
		Intent intent = new Intent().putExtra(ActivityWebNews.URL, "https://news.example/story/3.html");
		ActivityWebNews news = open(ActivityWebNews.class, intent);
		assertEquals("https://news.example/story/3.html", shadowOf((WebView) news.findViewById(R.id.webView)).getLastLoadedUrl());
		news.findViewById(R.id.btnShare).performClick();
		// Sharing starts a chooser; the send intent it wraps sits in EXTRA_INTENT and carries the
		// page address as EXTRA_TEXT.
		Intent share = shadowOf(news).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://news.example/story/3.html", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aNewsPageLeftForALinkIsNotReadInsteadOfTheLink() throws Exception {
		readerTab();
		ActivityWebNews news = open(ActivityWebNews.class, new Intent().putExtra(ActivityWebNews.URL, "https://news.example/story/3.html"));
		WebView web = news.findViewById(R.id.webView);
		Object js = shadowOf(web).getJavascriptInterface("java_obj");
		Method getSource = js.getClass().getDeclaredMethod("getSource", String.class, String.class, String.class);
		getSource.setAccessible(true);
		StringBuilder article = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			article.append("<p>雨水顺着青石台阶流下，街边的小店早早亮起了灯。</p>");
		}
		// The first page's article is handed over before the link is followed.
		getSource.invoke(js, "山城雨季", article.toString(), "");
		// a link on the page is followed: the next page starts loading, its text is not extracted yet
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://news.example/story/4.html", null);
		// Speaking now must not read the earlier page's text; a dialog asks to wait until the new
		// page has loaded.
		news.findViewById(R.id.btnSpeak).performClick();
		assertEquals("\n网页内容还没加载完成,请稍候再试\n", message(latest()));
	}
}
