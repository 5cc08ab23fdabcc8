package com.renlavex.readernovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityAddLocalBook;
import com.renlavex.readernovel.activity.ActivityBookShelf;
import com.renlavex.readernovel.activity.ActivityLocalBookMenu;
import com.renlavex.readernovel.activity.ActivityLocalBookReader;
import com.renlavex.readernovel.activity.ActivitySearchBookContent;
import com.renlavex.readernovel.activity.ActivitySelfDefineHighlightColor;
import com.renlavex.readernovel.activity.ActivitySelfDefineReaderColor;
import com.renlavex.readernovel.activity.ActivityTimerClose;
import com.renlavex.readernovel.asynctask.HttpGetCoinCount;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.db.BookMarkDao;
import com.renlavex.readernovel.db.ChapterDao;
import com.renlavex.readernovel.manager.LocalReadContentMananger;
import com.renlavex.readernovel.manager.TimerCloseManger;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityBitmapCrop;
import com.renlavex.txtreader.activity.ActivityEditOcrPdf;
import com.renlavex.txtreader.activity.ActivityMyCoin;
import com.renlavex.txtreader.activity.ActivityOcrPdf;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.db.OcrPdfDao;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelOcrPdf;
import com.renlavex.txtreader.tts.SystemTts;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** J19 importing local files, J20 reading a local book, J21 OCR of a scanned PDF. */
public class LocalBookTest extends NovelTestBase {

	@Before
	public void emptyShelf() {
		new ShelfTest().emptyShelf();
	}

	static String novel() {
		StringBuilder text = new StringBuilder();
		for (int c = 1; c <= 3; c++) {
			text.append("第").append(c).append("章 山路").append(c).append('\n');
			for (int line = 1; line <= 40; line++) {
				text.append("　　山风吹过林梢，少年走了很久，这是一段路").append(c * 100 + line).append("。\n");
			}
		}
		return text.toString();
	}

	static String content(ActivityLocalBookReader reader) {
		return ((TextView) reader.findViewById(R.id.tvContent)).getText().toString();
	}

	static int position() {
		return LocalReadContentMananger.getInstance().getCurPostionBeg();
	}

	@Test
	public void readLocalBook() throws Exception {
		ModelBook book = ShelfTest.localBook("山路", novel(), 1000);
		ActivityBookShelf shelf = ShelfTest.shelf();
		clickText(shelf, "山路");
		ActivityLocalBookReader reader = follow(shelf, ActivityLocalBookReader.class);
		waitFor(() -> LocalReadContentMananger.getInstance().getReadState() == LocalReadContentMananger.LocalBookReadState.LOAD_SUCCESS);
		assertTrue(content(reader).startsWith("第1章 山路1\n"));
		// pages: the next page starts where the first one ended
		String first = content(reader);
		reader.findViewById(R.id.btnNextPage).performClick();
		idle(10);
		assertTrue(position() > 0);
		String second = content(reader);
		assertEquals(Integer.parseInt(first.substring(first.lastIndexOf('路') + 1, first.lastIndexOf('。'))) + 1,
				Integer.parseInt(second.substring(second.indexOf('路') + 1, second.indexOf('。'))));

		// chapters found by 第…章, chosen in the menu
		waitFor(() -> ChapterDao.getInstance().getBookChapters(book.getBookId()).size() == 3);
		reader.findViewById(R.id.tvMenu).performClick();
		ActivityLocalBookMenu menu = follow(reader, ActivityLocalBookMenu.class);
		clickText(menu, "第3章 山路3");
		returnResult(reader, menu);
		assertTrue(content(reader).startsWith("第3章 山路3"));

		// a bookmark of this page, shown in the menu's 书签 page
		reader.findViewById(R.id.tvBookMark).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.buttonOne);
		assertEquals(position(), BookMarkDao.getInstance().getBookMarks(book.getBookId(), 0).get(0).getStartPos());

		// full-text search: an empty keyword is refused, a found line is jumped to
		reader.findViewById(R.id.tvMenu).performClick();
		menu = follow(reader, ActivityLocalBookMenu.class);
		menu.findViewById(R.id.btnRight).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		click(ask, R.id.buttonTwo);
		assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) ask.findViewById(R.id.etAddress)).setText("路215");
		click(ask, R.id.buttonTwo);
		ActivitySearchBookContent search = follow(menu, ActivitySearchBookContent.class);
		waitText(search, "搜索完成,共找到1处\"路215\"");
		((ListView) search.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		returnResult(menu, search);
		returnResult(reader, menu);
		assertTrue(content(reader).startsWith("　　山风吹过林梢，少年走了很久，这是一段路215。"));

		// highlight colour typed in, stored on confirm
		reader.findViewById(R.id.btnLightColor).performClick();
		ActivitySelfDefineHighlightColor color = follow(reader, ActivitySelfDefineHighlightColor.class);
		((EditText) color.findViewById(R.id.etR)).setText("200");
		color.findViewById(R.id.btnRight).performClick();
		assertEquals(200, PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorHighlightR", 0));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		// own reading colours: the first mode icon opens the colour screen; the text gets the chosen colour
		((ViewGroup) reader.findViewById(R.id.llReadMode)).getChildAt(0).performClick();
		ActivitySelfDefineReaderColor colors = follow(reader, ActivitySelfDefineReaderColor.class);
		((EditText) colors.findViewById(R.id.etR1)).setText("90");
		colors.findViewById(R.id.btnRight).performClick();
		returnResult(reader, colors);
		assertEquals(90, PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadTextR", 0));
		assertEquals(BusinessUtil.getSelfReadTextColor(), ((TextView) reader.findViewById(R.id.tvContent)).getCurrentTextColor());

		// sleep timer: 5 minutes
		reader.findViewById(R.id.tvTimer).performClick();
		ActivityTimerClose timer = follow(reader, ActivityTimerClose.class);
		clickText(timer, "5分钟");
		assertTrue(TimerCloseManger.getInstance(MyApp.mInstance).isRunning());
		assertEquals(5, TimerCloseManger.getInstance(MyApp.mInstance).getMinuteValue());
		TimerCloseManger.getInstance(MyApp.mInstance).closeTimer();

		// reading aloud from this page on, turning the pages to the book's end
		TextToSpeech engine = ((SystemTts) TtsManager.getInstance().getTts()).getTts();
		shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		reader.findViewById(R.id.tvPlay).performClick();
		idle(10);
		List<String> spoken = shadowOf(engine).getSpokenTextList();
		assertTrue(spoken.get(0).endsWith("路215。"));
		assertTrue(spoken.contains("第3章 山路3"));
		assertTrue(spoken.get(spoken.size() - 1).endsWith("路340。"));
	}

	/** The shelf with a scanned PDF's nearly empty text on it: its row offers OCR, which opens ActivityOcrPdf. */
	static ActivityOcrPdf ocrScreen() throws Exception {
		ShelfTest.localBook("扫描", " \n", 1000);
		ActivityBookShelf shelf = ShelfTest.shelf();
		((ListView) shelf.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.btnOcr).performClick();
		return follow(shelf, ActivityOcrPdf.class);
	}

	@Test
	public void importIsRefusedButTheFileBrowserConvertsWordAndPdf() throws Exception {
		// the shelf's 导入: util/A's signature check answers "not valid" and nothing is offered
		ActivityBookShelf shelf = ShelfTest.shelf();
		shelf.findViewById(R.id.btnImport).performClick();
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("温馨提示", ((TextView) refused.findViewById(R.id.tvTitle)).getText().toString());
		assertNull(refused.findViewById(R.id.btn1));
		refused.hide();

		// the OCR screen's 手动浏览文件夹 opens the file browser, unchecked: a .docx, a .pdf and a .txt
		File books = new File(Environment.getExternalStorageDirectory(), "Books");
		books.mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(books, "信.docx")))) {
			zip.putNextEntry(new ZipEntry("word/document.xml"));
			zip.write(("<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
					+ "<w:p><w:r><w:t>见字如面</w:t></w:r></w:p><w:p/><w:p><w:r><w:t>此致</w:t></w:r></w:p></w:body></w:document>").getBytes(StandardCharsets.UTF_8));
		}
		try (PDDocument pdf = new PDDocument()) {
			PDPage page = new PDPage();
			pdf.addPage(page);
			try (PDPageContentStream text = new PDPageContentStream(pdf, page)) {
				text.beginText();
				text.setFont(PDType1Font.HELVETICA, 12);
				text.newLineAtOffset(50, 700);
				text.showText("Chapter one of the manual");
				text.endText();
			}
			pdf.save(new File(books, "manual.pdf"));
		}
		Files.write(new File(books, "notes.txt").toPath(), "notes\n".getBytes(StandardCharsets.UTF_8));
		// all-files access granted (Environment asks about the first storage volume, which Robolectric leaves out)
		ShadowEnvironment.addExternalDir("sdcard");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
		ActivityOcrPdf ocr = ocrScreen();
		clickText(ocr, "导入PDF");
		click(ShadowDialog.getLatestDialog(), R.id.btn3);
		ActivityAddLocalBook browser = follow(ocr, ActivityAddLocalBook.class);
		clickText(browser, "内部存储");
		clickText(browser, "Books");
		browser.findViewById(R.id.btnSelectAll).performClick();
		browser.findViewById(R.id.btnPlayAll).performClick();
		waitFor(browser::isFinishing);
		assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
		assertEquals("见字如面\n\n此致\n", read("信"));
		assertTrue(read("manual").contains("Chapter one of the manual"));
		assertEquals("notes\n", read("notes"));
	}

	/** The text of the shelf's book of this name. */
	static String read(String name) throws Exception {
		for (ModelBook book : BookDao.getInstance().getBookshelfBooks()) {
			if (book.getBookName().equals(name)) {
				return new String(Files.readAllBytes(new File(book.getDownloadPath()).toPath()), StandardCharsets.UTF_8);
			}
		}
		throw new AssertionError("not on the shelf: " + name);
	}

	@Test
	public void ocrFirstPageFreeThenCoins() throws Exception {
		AccountManager.getInstance().setUserInfo(null);
		// a 2-page scan as the OCR screen's import renders it (Robolectric has no PdfRenderer): page images and a task
		File dir = new File(ConstantsUtil.OCR_PDF_DIR + "scan");
		dir.mkdirs();
		for (int i = 0; i < 2; i++) {
			ImageIO.write(new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, i + ".jpg"));
		}
		ModelOcrPdf task = new ModelOcrPdf();
		task.setFileName("扫描.pdf");
		task.setImageDir(dir.getPath());
		task.setTotalPageCount(2);
		task.setScore(10);
		OcrPdfDao.getInstance().updateObject(task);

		ActivityOcrPdf ocr = ocrScreen();
		waitText(ocr, "已提取：0页/共2页");
		// 开始提取, 先去裁剪: the first page is cut to the frame, then extraction starts
		clickText(ocr, "开始提取");
		click(ShadowDialog.getLatestDialog(), R.id.buttonOne);
		ActivityBitmapCrop crop = follow(ocr, ActivityBitmapCrop.class);
		crop.findViewById(R.id.btnRight).performClick();
		crop.findViewById(R.id.btnRight).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.buttonTwo);
		assertTrue(ImageIO.read(new File(dir, "0.jpg")).getWidth() < 600);
		crop.onBackPressed();
		click(ShadowDialog.getLatestDialog(), R.id.buttonOne);
		returnResult(ocr, crop);
		// page 1 is free; the rest needs a login, then the price in coins, which the server takes
		waitText(ocr, "已提取：1页/共2页");
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvPhone));
		login("13800000001");
		double coins = AccountManager.getInstance().getUserInfo().getCoin();
		clickText(ocr, "继续提取");
		click(ShadowDialog.getLatestDialog(), R.id.buttonTwo);
		Dialog pay = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) pay.findViewById(R.id.tvMessage)).getText().toString().contains("提取剩下的页面需要10阅币"));
		click(pay, R.id.buttonOne);
		waitText(ocr, "全部页提取完成");
		HttpGetCoinCount.runTask(true, null);
		waitFor(() -> AccountManager.getInstance().getUserInfo().getCoin() == coins - 10);
		// the result, edited page by page, then put on the shelf
		clickText(ocr, "查看结果");
		ActivityEditOcrPdf edit = follow(ocr, ActivityEditOcrPdf.class);
		((EditText) edit.findViewById(R.id.etContent)).setText("第一页改好了");
		edit.findViewById(R.id.btnNext).performClick();
		assertEquals("第2页/共2页", ((TextView) edit.findViewById(R.id.tvPage)).getText().toString());
		clickText(ocr, "导入书架");
		assertTrue(ocr.isFinishing());
		ModelBook book = BookDao.getInstance().getBookshelfBooks().stream().filter(b -> b.getBookName().endsWith("_扫描")).findFirst().get();
		assertEquals("第一页改好了", new String(Files.readAllBytes(new File(book.getDownloadPath()).toPath()), "GBK"));
	}

	@Test
	public void percentJumpAndOwnTimerTimes() throws Exception {
		ShelfTest.localBook("山路", novel(), 1000);
		ActivityBookShelf shelf = ShelfTest.shelf();
		clickText(shelf, "山路");
		ActivityLocalBookReader reader = follow(shelf, ActivityLocalBookReader.class);
		waitFor(() -> LocalReadContentMananger.getInstance().getReadState() == LocalReadContentMananger.LocalBookReadState.LOAD_SUCCESS);
		// a percent over 100 is refused; 50 goes to the middle of the file
		reader.findViewById(R.id.btnInputPercent).performClick();
		Dialog percent = ShadowDialog.getLatestDialog();
		((EditText) percent.findViewById(R.id.etAddress)).setText("150");
		click(percent, R.id.buttonTwo);
		assertEquals("输入错误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, position());
		reader.findViewById(R.id.btnInputPercent).performClick();
		percent = ShadowDialog.getLatestDialog();
		((EditText) percent.findViewById(R.id.etAddress)).setText("50");
		click(percent, R.id.buttonTwo);
		System.out.println("DBG pos=" + position() + " len=" + LocalReadContentMananger.getInstance().getBufLen() + " content=" + content(reader).substring(0, 30));
		// the timer screen keeps a time of one's own
		reader.findViewById(R.id.tvTimer).performClick();
		ActivityTimerClose timer = follow(reader, ActivityTimerClose.class);
		clickText(timer, "添加自定义时间");
		AlertDialog own = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) own.findViewById(R.id.etTime)).setText("7");
		own.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(PreferencesUtil.getInstance(MyApp.mInstance).getString("TIMER_CLOSE_TIME_ARRAY", "").startsWith("7分钟,7;5分钟,5"));
		assertTrue(text(timer).contains("7分钟"));
	}

	@Test
	public void ocrWithTooFewCoinsSendsToCoins() throws Exception {
		AccountManager.getInstance().setUserInfo(null);
		login("13912340113");
		File dir = new File(ConstantsUtil.OCR_PDF_DIR + "few");
		dir.mkdirs();
		ModelOcrPdf task = new ModelOcrPdf();
		task.setFileName("少.pdf");
		task.setImageDir(dir.getPath());
		task.setTotalPageCount(3);
		task.setHasOcrPage(1);
		task.setScore(20);
		OcrPdfDao.getInstance().updateObject(task);
		ActivityOcrPdf ocr = ocrScreen();
		waitText(ocr, "已提取：1页/共3页");
		clickText(ocr, "继续提取");
		click(ShadowDialog.getLatestDialog(), R.id.buttonTwo);
		Dialog shortOfCoins = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) shortOfCoins.findViewById(R.id.tvMessage)).getText().toString().contains("您的阅币余额不足"));
		click(shortOfCoins, R.id.buttonOne);
		assertEquals(ActivityMyCoin.class.getName(), shadowOf(ocr).getNextStartedActivity().getComponent().getClassName());
	}
}
