package com.renlavex.readernovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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

/** Importing local files, reading a local book, OCR of a scanned PDF. */
public class LocalBookTest extends NovelTestBase {

	@Before
	public void emptyShelf() {
		new ShelfTest().emptyShelf();
	}

	static final String LINE = "　　山风吹过林梢，少年走了很久，这是一段路";

	/** Three chapters of 40 numbered lines: line 215 is chapter 2's 15th. */
	static String novel() {
		StringBuilder text = new StringBuilder();
		for (int c = 1; c <= 3; c++) {
			text.append("第").append(c).append("章 山路").append(c).append('\n');
			for (int line = 1; line <= 40; line++) {
				text.append(LINE).append(c * 100 + line).append("。\n");
			}
		}
		return text.toString();
	}

	static void type(Object where, int id, String text) {
		EditText edit = where instanceof Dialog ? ((Dialog) where).findViewById(id) : ((Activity) where).findViewById(id);
		edit.setText(text);
	}

	static String content(ActivityLocalBookReader reader) {
		return ((TextView) reader.findViewById(R.id.tvContent)).getText().toString();
	}

	/** The book tapped on the shelf, open in the local reader once its first page is laid out. */
	static ActivityLocalBookReader openBook(ModelBook book) {
		ActivityBookShelf shelf = ShelfTest.shelf();
		clickText(shelf, book.getBookName());
		ActivityLocalBookReader reader = follow(shelf, ActivityLocalBookReader.class);
		LocalReadContentMananger manager = LocalReadContentMananger.getInstance();
		waitFor(() -> manager.getCurBook() != null && manager.getCurBook().getBookId() == book.getBookId()
				&& manager.getReadState() == LocalReadContentMananger.LocalBookReadState.LOAD_SUCCESS);
		return reader;
	}

	static int position() {
		return LocalReadContentMananger.getInstance().getCurPostionBeg();
	}

	@Test
	public void readLocalBook() throws Exception {
		ModelBook book = ShelfTest.localBook("山路", novel(), 1000);
		ActivityLocalBookReader reader = openBook(book);
		String first = content(reader);
		assertTrue(first.startsWith("第1章 山路1\n" + LINE + "101。\n"));
		// the next page starts where the first one ended
		reader.findViewById(R.id.btnNextPage).performClick();
		int last = Integer.parseInt(first.substring(first.lastIndexOf('路') + 1, first.lastIndexOf('。')));
		assertTrue(content(reader).startsWith(LINE + (last + 1) + "。"));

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
		type(ask, R.id.etAddress, "路215");
		click(ask, R.id.buttonTwo);
		ActivitySearchBookContent search = follow(menu, ActivitySearchBookContent.class);
		waitText(search, "搜索完成,共找到1处\"路215\"");
		((ListView) search.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		returnResult(menu, search);
		returnResult(reader, menu);
		assertTrue(content(reader).startsWith(LINE + "215。"));

		// highlight colour typed in, stored on confirm
		reader.findViewById(R.id.btnLightColor).performClick();
		ActivitySelfDefineHighlightColor color = follow(reader, ActivitySelfDefineHighlightColor.class);
		type(color, R.id.etR, "200");
		color.findViewById(R.id.btnRight).performClick();
		assertEquals(200, PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorHighlightR", 0));

		// own reading colours (the first mode icon): the text takes the colour typed in
		((ViewGroup) reader.findViewById(R.id.llReadMode)).getChildAt(0).performClick();
		ActivitySelfDefineReaderColor colors = follow(reader, ActivitySelfDefineReaderColor.class);
		type(colors, R.id.etR1, "90");
		colors.findViewById(R.id.btnRight).performClick();
		returnResult(reader, colors);
		assertEquals(90, PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadTextR", 0));
		assertEquals(BusinessUtil.getSelfReadTextColor(), ((TextView) reader.findViewById(R.id.tvContent)).getCurrentTextColor());

		// sleep timer: 5 minutes
		reader.findViewById(R.id.tvTimer).performClick();
		ActivityTimerClose timer = follow(reader, ActivityTimerClose.class);
		clickText(timer, "5分钟");
		TimerCloseManger timers = TimerCloseManger.getInstance(MyApp.mInstance);
		assertTrue(timers.isRunning() && timers.getMinuteValue() == 5);
		timers.closeTimer();

		// reading aloud from this page on, turning the pages to the book's end
		TextToSpeech engine = ((SystemTts) TtsManager.getInstance().getTts()).getTts();
		shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		reader.findViewById(R.id.tvPlay).performClick();
		idle(10);
		List<String> spoken = shadowOf(engine).getSpokenTextList();
		assertEquals(LINE + "215。", spoken.get(0));
		assertTrue(spoken.contains("第3章 山路3") && spoken.get(spoken.size() - 1).equals(LINE + "340。"));
	}

	/** The shelf with a scanned PDF's nearly empty text on it: its row offers OCR, which opens ActivityOcrPdf. */
	static ActivityOcrPdf ocrScreen() throws Exception {
		ShelfTest.localBook("扫描", " \n", 1000);
		ActivityBookShelf shelf = ShelfTest.shelf();
		((ListView) shelf.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.btnOcr).performClick();
		return follow(shelf, ActivityOcrPdf.class);
	}

	@Test
	public void importIsRefusedBySignatureCheck() throws Exception {
		// the shelf's 导入: util/A's signature check answers "not valid" and nothing is offered
		ActivityBookShelf shelf = ShelfTest.shelf();
		shelf.findViewById(R.id.btnImport).performClick();
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("温馨提示", ((TextView) refused.findViewById(R.id.tvTitle)).getText().toString());
		assertNull(refused.findViewById(R.id.btn1));
	}

	/** The text of the shelf's book whose name ends so. */
	static String read(String name, String charset) throws Exception {
		ModelBook book = BookDao.getInstance().getBookshelfBooks().stream().filter(b -> b.getBookName().endsWith(name)).findFirst().get();
		return new String(Files.readAllBytes(new File(book.getDownloadPath()).toPath()), charset);
	}

	@Test
	public void ocrFirstPageFreeThenCoins() throws Exception {
		AccountManager.getInstance().setUserInfo(null);
		// a 2-page scan as the OCR screen's import renders it (Robolectric has no PdfRenderer): page images, a task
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
		// page 1 is free; the rest needs a login, then the price in coins: a user short of them is sent to get some
		waitText(ocr, "已提取：1页/共2页");
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvPhone));
		login("13912340113");
		clickText(ocr, "继续提取");
		click(ShadowDialog.getLatestDialog(), R.id.buttonTwo);
		assertTrue(dialogMessage().contains("您的阅币余额不足"));
		click(ShadowDialog.getLatestDialog(), R.id.buttonOne);
		assertEquals(ActivityMyCoin.class.getName(), shadowOf(ocr).getNextStartedActivity().getComponent().getClassName());
		// one with 50 coins pays; the server takes 10
		login("13800000001");
		double coins = AccountManager.getInstance().getUserInfo().getCoin();
		clickText(ocr, "继续提取");
		click(ShadowDialog.getLatestDialog(), R.id.buttonTwo);
		assertTrue(dialogMessage().contains("提取剩下的页面需要10阅币"));
		click(ShadowDialog.getLatestDialog(), R.id.buttonOne);
		waitText(ocr, "全部页提取完成");
		HttpGetCoinCount.runTask(true, null);
		waitFor(() -> AccountManager.getInstance().getUserInfo().getCoin() == coins - 10);
		// the result, edited page by page, then put on the shelf
		clickText(ocr, "查看结果");
		ActivityEditOcrPdf edit = follow(ocr, ActivityEditOcrPdf.class);
		type(edit, R.id.etContent, "第一页改好了");
		edit.findViewById(R.id.btnNext).performClick();
		assertEquals("第2页/共2页", ((TextView) edit.findViewById(R.id.tvPage)).getText().toString());
		clickText(ocr, "导入书架");
		assertTrue(ocr.isFinishing());
		assertEquals("第一页改好了", read("_扫描", "GBK"));
	}

	@Test
	public void percentJumpAndOwnTimerTimes() throws Exception {
		ActivityLocalBookReader reader = openBook(ShelfTest.localBook("长路", novel(), 1000));
		// a percent over 100 is refused; 50 goes to the middle of the file
		for (String percent : new String[] {"150", "50"}) {
			reader.findViewById(R.id.btnInputPercent).performClick();
			type(ShadowDialog.getLatestDialog(), R.id.etAddress, percent);
			click(ShadowDialog.getLatestDialog(), R.id.buttonTwo);
		}
		assertEquals("输入错误", ShadowToast.getTextOfLatestToast());
		int middle = LocalReadContentMananger.getInstance().getBufLen() / 2;
		assertTrue(position() <= middle && middle < LocalReadContentMananger.getInstance().getCurPostion());
		// the timer screen keeps a time of one's own
		reader.findViewById(R.id.tvTimer).performClick();
		ActivityTimerClose timer = follow(reader, ActivityTimerClose.class);
		clickText(timer, "添加自定义时间");
		type(ShadowDialog.getLatestDialog(), R.id.etTime, "7");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(PreferencesUtil.getInstance(MyApp.mInstance).getString("TIMER_CLOSE_TIME_ARRAY", "").startsWith("7分钟,7;5分钟,5"));
		assertTrue(text(timer).contains("7分钟"));
	}
}
