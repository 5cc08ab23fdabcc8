/*
 * Keeps the chapter index of local books in readernovel.db, where each ModelChapter row ties a
 * chapter name to a start position in a book. getBookChapters returns a book's chapters in reading
 * order and deleteBookAllChapters clears them; both are synchronized on the shared instance from
 * getInstance.
 */
package com.renlavex.readernovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.txtreader.model.ModelChapter;
import com.renlavex.txtreader.app.MyApp;

import java.util.List;

public class ChapterDao extends BaseDaoImpl<ModelChapter> {

	private static ChapterDao instance;

	public ChapterDao(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}
	
	/**
	 * One shared dao, made on first call under the class lock, over a DBHelper on MyApp.mInstance.
	 */
	public static ChapterDao getInstance(){
    	synchronized (ChapterDao.class) {
    		if(instance == null){
    			synchronized (ChapterDao.class) {
    				instance = new ChapterDao(new DBHelper(MyApp.mInstance));
    			}
    		}
		}
    	return instance;
		
    }

	@Override
	public ModelChapter getInstanceFromCursor(Cursor cursor) {
		ModelChapter book = new ModelChapter();
		// chapterId is the key column here, in place of the id column the other daos use.
		book.setChapterId(cursor.getInt(cursor.getColumnIndex("chapterId")));		
		book.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));	
		book.setStartPos(cursor.getInt(cursor.getColumnIndex("startPos")));		
		book.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));	
		return book;
	}

	@Override
	public String setContentValues(ModelChapter t,
			ContentValues values, int from, int method)
			throws IllegalAccessException {
		// chapterId is written only when method is 1, and a null chapterName is left out.
		if(method == 1){
			values.put("chapterId", t.getChapterId());
		}
		values.put("bookId", t.getBookId());
		values.put("startPos", t.getStartPos());
		if(t.getChapterName() != null)
			values.put("chapterName", t.getChapterName());
		
		return "";
	}
	
	/**
	 * Ordering by startPos ascending makes the list follow the position of each chapter in the
	 * text.
	 */
	public synchronized List<ModelChapter> getBookChapters(int bookId){
		return find(null, "bookId = "+bookId, null, null, null, "startPos asc", null);
	}
	
	/**
	 * Removes every row whose bookId column matches the id passed as text, e.g. 12 becomes "12".
	 */
	public synchronized void deleteBookAllChapters(int bookId){
		deleteByColumnName("bookId",""+bookId);
	}

}
