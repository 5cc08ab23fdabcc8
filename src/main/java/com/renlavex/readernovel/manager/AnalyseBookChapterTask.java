/*
 * Scans a book's text file in the background, splits it into newline-terminated paragraphs and
 * records each paragraph that looks like a chapter heading, together with its byte offset.
 * doInBackground memory-maps the file using the charset stored for its path, and startAnalyse
 * replaces the book's saved chapters. It then inserts or updates the analyse history with the
 * file's modification time. Progress goes through publishProgress to onProgressUpdate, which
 * forwards it to the manager's listeners. Finally the book id leaves the manager's analysing list
 * so the book can be analysed again.
 */
package com.renlavex.readernovel.manager;

import android.os.AsyncTask;

import com.renlavex.readernovel.db.BookChapterAnalyseHistoryDao;
import com.renlavex.readernovel.db.BookCharsetDao;
import com.renlavex.readernovel.db.ChapterDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelBookChapterAnalyseHistory;
import com.renlavex.txtreader.model.ModelChapter;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AnalyseBookChapterTask extends AsyncTask<Object, Object, Object> {

	private ModelBook mBook;
	private MappedByteBuffer mBuf = null; // 文件缓冲
	private int mBufLen = 0; // 缓冲大小
	private int mBufBegin = 0; // 缓冲开始位置

	private File mBookFile = null;

	private long mLastNotifyTime; // 最后的通知时间
	private String mCharsetName; // 编码
	private ModelBookChapterAnalyseHistory history;

	public AnalyseBookChapterTask(ModelBook book) {
		mBook = book;
	}

	/**
	 * 打开书籍
	 */
	public void openbook(String strFilePath) {
		try {
			mCharsetName = BookCharsetDao.getInstance().getCharset(strFilePath);
			mBookFile = new File(strFilePath);
			long lLen = mBookFile.length();
			// The length is narrowed to int, so every offset below is an int; mBufLen marks where
			// the forward scan stops.
			mBufLen = (int) lLen;
			RandomAccessFile raf = new RandomAccessFile(mBookFile, "r");
			try {
				mBuf = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, lLen);
			} finally {
				// Closing the file after mapping does not invalidate the mapped buffer, which
				// stays readable on its own.
				raf.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从指定位置向前读取一个段落
	 */
	protected byte[] readParagraphBack(int nFromPos) {
		// Walks backward from just before nFromPos to the previous newline and returns the bytes
		// from just after it up to nFromPos; in UTF-16 a newline is a two-byte pair whose byte
		// order follows the charset.
		int nEnd = nFromPos;
		int i;
		byte b0, b1;
		if (mCharsetName.equals("UTF-16LE")) {
			i = nEnd - 2;
			while (i > 0) {
				b0 = mBuf.get(i);
				b1 = mBuf.get(i + 1);
				// The i != nEnd - 2 test ignores a newline sitting right before nFromPos, which
				// ends the paragraph being read rather than starting it.
				if (b0 == 0x0a && b1 == 0x00 && i != nEnd - 2) {
					i += 2;
					break;
				}
				i--;
			}

		} else if (mCharsetName.equals("UTF-16BE")) {
			i = nEnd - 2;
			while (i > 0) {
				b0 = mBuf.get(i);
				b1 = mBuf.get(i + 1);
				if (b0 == 0x00 && b1 == 0x0a && i != nEnd - 2) {
					i += 2;
					break;
				}
				i--;
			}

		} else {
			i = nEnd - 1;
			while (i > 0) {
				b0 = mBuf.get(i);
				if (b0 == 0x0a && i != nEnd - 1) {
					i++;
					break;
				}
				i--;
			}
		}
		// If no earlier newline is found, the paragraph starts at the beginning of the buffer.
		if (i < 0)
			i = 0;
		int nParaSize = nEnd - i;
		int j;
		byte[] buf = new byte[nParaSize];
		for (j = 0; j < nParaSize; j++) {
			buf[j] = mBuf.get(i + j);
		}

		return buf;
	}

	/**
	 * 从指定位置向后读取一个段落
	 */
	protected byte[] readParagraphForward(int nFromPos) {
		int nStart = nFromPos;
		int i = nStart;
		byte b0, b1;
		// 根据编码格式判断换行
		if (mCharsetName.equals("UTF-16LE")) {
			// UTF-16 reads two bytes per step, so the paragraph includes its trailing newline
			// pair; the mBufLen - 1 bound keeps the second read inside the buffer.
			while (i < mBufLen - 1) {
				b0 = mBuf.get(i++);
				b1 = mBuf.get(i++);
				if (b0 == 0x0a && b1 == 0x00) {
					break;
				}
			}

		} else if (mCharsetName.equals("UTF-16BE")) {
			while (i < mBufLen - 1) {
				b0 = mBuf.get(i++);
				b1 = mBuf.get(i++);
				if (b0 == 0x00 && b1 == 0x0a) {
					break;
				}
			}

		} else {
			// Single-byte and multi-byte charsets stop on the 0x0a byte and include it; without a
			// newline the rest of the file is returned.
			while (i < mBufLen) {
				b0 = mBuf.get(i++);
				if (b0 == 0x0a) {
					break;
				}
			}
		}

		// Example: the UTF-8 bytes 'ab\n' read from offset 0 leave i at 3, which gives a 3-byte
		// paragraph that includes the newline.
		int nParaSize = i - nStart;
		byte[] buf = new byte[nParaSize];
		for (i = 0; i < nParaSize; i++) {
			buf[i] = mBuf.get(nFromPos + i);
		}
		return buf;
	}

	public void startAnalyse() throws UnsupportedEncodingException {
		List<ModelChapter> chapters = new ArrayList<ModelChapter>();
		byte[] buf;
		// Adding each paragraph's byte length to mBufBegin keeps every chapter start position an
		// exact byte offset into the file.
		do {
			buf = readParagraphForward(mBufBegin);
			String szParagraph = new String(buf, mCharsetName);
			if (isChapterTitle(szParagraph)) {
				ModelChapter chapter = new ModelChapter();
				chapter.setStartPos(mBufBegin);
				chapter.setChapterName(szParagraph.trim());
				chapter.setBookId(mBook.getBookId());
				chapters.add(chapter);

				long now = System.currentTimeMillis();
				// Progress is limited to at most one notification per second, and only when a
				// heading was just found.
				if (now - mLastNotifyTime > 1000) {// 每一秒更新一次进度
					mLastNotifyTime = now;
					// The same growing list is passed each time, so listeners see all chapters
					// found so far.
					publishProgress(mBufBegin, mBufLen, chapters);
				}
			}
			mBufBegin += buf.length;
		} while (mBufBegin < mBufLen);

		// Old chapters are deleted only after the whole scan, then replaced; if no headings are
		// found, the book is left with none.
		ChapterDao.getInstance().deleteBookAllChapters(mBook.getBookId());
		if (chapters.size() > 0) {
			ChapterDao.getInstance().insert(chapters);
		}
	}

	/**
	 * 判断章节名
	 */
	private boolean isChapterTitle(String str) {
		String szBuffer = str.trim();
		int size = szBuffer.length();
		// Lines with fewer than 3 characters after trimming never count as headings.
		if (size < 3) {
			return false;
		}

		int nSearch = 0;
		int nFrom = 0;

		// 只在前10个字符中查找
		nSearch = szBuffer.substring(0, size > 10 ? 10 : size).indexOf("第", nFrom);
		// 第 must be among the first 10 characters, and the text from it onward must be at most 26
		// characters; for example, '第十二章 归来' has 第 at 0 and 7 characters, so it passes.
		if (nSearch < 0 || szBuffer.length() - nSearch > 26) {
			return false;
		}

		// Up to 10 characters starting at 第 are checked for one of the markers 章, 卷, 集, 回, 节 or 部.
		String szTestTitleName = szBuffer.substring(nSearch, szBuffer.length() - nSearch > 10 ? nSearch + 10 : nSearch + (szBuffer.length() - nSearch));

		if (szTestTitleName.contains("章") || szTestTitleName.contains("卷") || szTestTitleName.contains("集") || szTestTitleName.contains("回") || szTestTitleName.contains("节") || szTestTitleName.contains("部")) {
			return true;
		}
		return false;
	}

	protected void onPostExecute(Object result) {
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			// Any exception from opening, scanning or saving is caught, so the cleanup below still
			// runs.
			if (new File(mBook.getDownloadPath()).exists()) {
				openbook(mBook.getDownloadPath());
				startAnalyse();
				if (history == null) {
					history = new ModelBookChapterAnalyseHistory();
					history.setBookId(mBook.getBookId());
					// Recording the file's modified time makes the manager skip this book until
					// the file changes.
					history.setLastAnalyseChapterFileModifiedTime(mBookFile.lastModified());
					history.setLastAnalyseTime(MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss"));
					BookChapterAnalyseHistoryDao.getInstance().insert(history);
				} else {
					history.setBookId(mBook.getBookId());
					history.setLastAnalyseChapterFileModifiedTime(mBookFile.lastModified());
					history.setLastAnalyseTime(MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss"));
					BookChapterAnalyseHistoryDao.getInstance().update(history);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mBuf != null) {
			mBuf.clear();
			mBuf = null;
		}
		// Removing the id here lets analyseBook start a new analysis for this book.
		AnalyseBookChapterManager.getInstance().getAnalysingBooks().remove("" + mBook.getBookId());
		return null;
	}

	public void executeMyExecutor(Object... params) {
		// Runs on the shared thread pool, so several books can be analysed at the same time.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// The values are unpacked in the order publishProgress sends them: current offset, total
		// length, chapters list.
		int bufBegin = (Integer) values[0];
		int bufLen = (Integer) values[1];
		List<ModelChapter> chapter = (List<ModelChapter>) values[2];
		for (AnalyseBookChapterManager.OnBookChapterAnalyseListener listener : AnalyseBookChapterManager.getInstance().getListeners()) {
			listener.update(mBook, bufBegin, bufLen, chapter);
		}
	}

	public ModelBookChapterAnalyseHistory getHistory() {
		return history;
	}

	public void setHistory(ModelBookChapterAnalyseHistory history) {
		this.history = history;
	}
}
