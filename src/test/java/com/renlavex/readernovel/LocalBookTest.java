package com.renlavex.readernovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityBookShelf;
import com.renlavex.readernovel.activity.ActivityLocalBookMenu;
import com.renlavex.readernovel.activity.ActivityLocalBookReader;
import com.renlavex.readernovel.activity.ActivitySearchBookContent;
import com.renlavex.readernovel.activity.ActivitySelfDefineHighlightColor;
import com.renlavex.readernovel.activity.ActivityTimerClose;
import com.renlavex.readernovel.db.BookMarkDao;
import com.renlavex.readernovel.db.ChapterDao;
import com.renlavex.readernovel.manager.LocalReadContentMananger;
import com.renlavex.readernovel.manager.TimerCloseManger;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.tts.SystemTts;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

	@Test
	public void readLocalBook() throws Exception {
		ModelBook book = ShelfTest.localBook("山路", novel(), 1000);
		ActivityBookShelf shelf = ShelfTest.shelf();
		clickText(shelf, "山路");
		ActivityLocalBookReader reader = follow(shelf, ActivityLocalBookReader.class);
		waitFor(() -> LocalReadContentMananger.getInstance().getReadState() == LocalReadContentMananger.LocalBookReadState.LOAD_SUCCESS);
		System.out.println("DBG page1=" + content(reader));
		assertTrue(content(reader).startsWith("第1章 山路1"));
		reader.findViewById(R.id.btnNextPage).performClick();
		idle(10);
		System.out.println("DBG page2=" + content(reader) + " pos=" + LocalReadContentMananger.getInstance().getCurPostionBeg());
		waitFor(() -> ChapterDao.getInstance().getBookChapters(book.getBookId()).size() == 3);
	}
}
