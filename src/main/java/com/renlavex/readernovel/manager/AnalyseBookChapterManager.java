/*
 * Keeps one shared instance that decides whether a downloaded book's text file needs its chapters
 * scanned, and starts a background AnalyseBookChapterTask when it does. analyseBook checks that
 * the file exists and compares its last-modified time with the stored analyse history. The book
 * id, as a string, goes into the analysing list, so repeat calls skip that book until the task
 * removes the id when it finishes. The task reads the registered listeners to report progress.
 */
package com.renlavex.readernovel.manager;

import com.renlavex.readernovel.db.BookChapterAnalyseHistoryDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelBookChapterAnalyseHistory;
import com.renlavex.txtreader.model.ModelChapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AnalyseBookChapterManager {

	private static AnalyseBookChapterManager instance = null;
	private List<OnBookChapterAnalyseListener> mListeners;

	public interface OnBookChapterAnalyseListener {
		public void update(ModelBook book, int bufBegin, int bufLen, List<ModelChapter> chapter);
	}

	/**
	 * 正在分析的书籍
	 */
	private List<String> analysingBooks;

	private AnalyseBookChapterManager() {
		setAnalysingBooks(new ArrayList<String>());
		mListeners = new ArrayList<OnBookChapterAnalyseListener>();
	}

	/**
	 * 获取唯一实例
	 */
	public static AnalyseBookChapterManager getInstance() {
		if (instance == null) {
			synchronized (AnalyseBookChapterManager.class) {
				if (instance == null) {
					instance = new AnalyseBookChapterManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 分析书籍
	 */
	public void analyseBook(ModelBook book) {
		if (book.getDownloadPath() != null) {// 判断是否可以进行分析
			File fBook = new File(book.getDownloadPath());
			if (fBook.exists()) {
				ModelBookChapterAnalyseHistory history = BookChapterAnalyseHistoryDao.getInstance().getAnalyseHistory(book.getBookId());
				// A new analysis runs when there is no history yet or when the file's modification
				// time differs from the one recorded last time, such as after the file is
				// downloaded again.
				if (history == null || history.getLastAnalyseChapterFileModifiedTime() != fBook.lastModified()) {// 判断是否需要再次分析
					// Ids are kept as strings so contains and remove compare by equals; the task
					// removes the same string form when it ends.
					if (!getAnalysingBooks().contains("" + book.getBookId())) {// 正在分析的书籍不再重复分析
						getAnalysingBooks().add("" + book.getBookId());
						AnalyseBookChapterTask task = new AnalyseBookChapterTask(book);
						// Passing the existing history lets the task update that record instead of
						// inserting a new one.
						task.setHistory(history);
						task.executeMyExecutor();
					}
				}
			}
		}
	}

	/***
	 * 获取正在分析的书籍列表
	 */
	public List<String> getAnalysingBooks() {
		return analysingBooks;
	}

	public void setAnalysingBooks(List<String> analysingBooks) {
		this.analysingBooks = analysingBooks;
	}

	public List<OnBookChapterAnalyseListener> getListeners() {
		return mListeners;
	}

	public void setListeners(List<OnBookChapterAnalyseListener> mListeners) {
		this.mListeners = mListeners;
	}
}
