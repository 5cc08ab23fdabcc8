/*
 * Stores the bookmarks of each book in readernovel.db under the DBHelper schema, mapping
 * ModelBookMark to columns and back. The autoCreate value splits a book's marks into groups, and
 * getBookMarks reads one group at a time. getInstance gives the shared dao.
 */
package com.renlavex.readernovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.txtreader.model.ModelBookMark;
import com.renlavex.txtreader.app.MyApp;

import java.util.List;

public class BookMarkDao extends BaseDaoImpl<ModelBookMark> {

	private static BookMarkDao instance;

	public BookMarkDao(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}
	
	/**
	 * Creates the single shared dao on first use, locked on the class, over a DBHelper built on
	 * MyApp.mInstance.
	 */
	public static BookMarkDao getInstance(){
    	synchronized (BookMarkDao.class) {
    		if(instance == null){
    			synchronized (BookMarkDao.class) {
    				instance = new BookMarkDao(new DBHelper(MyApp.mInstance));
    			}
    		}
		}
    	return instance;
    }

	@Override
	public ModelBookMark getInstanceFromCursor(Cursor cursor) {
		ModelBookMark book = new ModelBookMark();
		book.setId(cursor.getInt(cursor.getColumnIndex("id")));		
		book.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));		
		book.setStartPos(cursor.getInt(cursor.getColumnIndex("startPos")));	
		book.setTime(cursor.getLong(cursor.getColumnIndex("time")));
		book.setAutoCreate(cursor.getInt(cursor.getColumnIndex("autoCreate")));
		book.setStartContent(cursor.getString(cursor.getColumnIndex("startContent")));
		book.setPercent(cursor.getString(cursor.getColumnIndex("percent")));
		// getColumnIndex returns -1 when the cursor has no lastReadChapter column, and in that
		// case the field is left unset rather than read.
		int index = cursor.getColumnIndex("lastReadChapter");
		if(index != -1){
			book.setLastReadChapter(cursor.getInt(index));
		}

		return book;
	}

	@Override
	public String setContentValues(ModelBookMark t,
			ContentValues values, int from, int method)
			throws IllegalAccessException {
		// The id is written only when method is 1.
		if(method == 1){
			values.put("id", t.getId());
		}
		values.put("bookId", t.getBookId());
		values.put("startPos", t.getStartPos());
		values.put("time", t.getTime());
		values.put("autoCreate", t.getAutoCreate());
		values.put("lastReadChapter", t.getLastReadChapter());
		// startContent and percent are left out of the values when null, so those columns are not
		// written in that call.
		if(t.getStartContent() != null)
			values.put("startContent", t.getStartContent());
		if(t.getPercent() != null)
			values.put("percent", t.getPercent());
		return "";
	}
	
	/**
	 * Returns one book's marks with the matching autoCreate value, highest id first; for example
	 * (7, 1) filters on "bookId = 7 AND autoCreate = 1" and orders by "id desc".
	 */
	public List<ModelBookMark> getBookMarks(int bookId, int autoCreate){
		return find(null, "bookId = "+bookId+" AND autoCreate = "+autoCreate, null, null, null, "id desc", null);
	}

}
