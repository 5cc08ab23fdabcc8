/*
 * Records which book ids have been read, in the BookReadRecord table of bookRecord.db. isExist
 * checks a book and insertRecord adds it; the overrides map rows to and from ModelBookReadRecord.
 */
package com.renlavex.readernovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.readernovel.model.ModelBookReadRecord;
import com.renlavex.txtreader.app.MyApp;

public class BookReadRecordDao extends BaseDaoImpl<ModelBookReadRecord> {

	private static BookReadRecordDao instance;

	public BookReadRecordDao(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}
	
	/**
	 * Lazily creates the one shared dao, locked on the class, over a BookRecordDBHelper built on
	 * MyApp.mInstance.
	 */
	public static BookReadRecordDao getInstance(){
    	synchronized (BookReadRecordDao.class) {
    		if(instance == null){
    			synchronized (BookReadRecordDao.class) {
    				instance = new BookReadRecordDao(new BookRecordDBHelper(MyApp.mInstance));
    			}
    		}
		}
    	return instance;
    }

	@Override
	public ModelBookReadRecord getInstanceFromCursor(Cursor cursor) {
		ModelBookReadRecord record = new ModelBookReadRecord();
		record.setId(cursor.getInt(cursor.getColumnIndex("id")));
		record.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
		return record;
	}

	@Override
	public String setContentValues(ModelBookReadRecord t,
			ContentValues values, int from, int method)
			throws IllegalAccessException {
		// bookId is always written, and id is added only when method is 1.
		if(method == 1){
			values.put("id", t.getId());
		}
		values.put("bookId", t.getBookId());
		return "";
	}

	/**
	 * Passes the inherited isExist a query built from the id, e.g. 9 gives "... where bookId = 9",
	 * with no bound arguments.
	 */
	public boolean isExist(int bookId) {
		String SQL = "select * from BookReadRecord"
				+ " where bookId = " + bookId;
		return isExist(SQL, null);
	}
	
	public void insertRecord(int bookId) {
		ModelBookReadRecord record = new ModelBookReadRecord();
		record.setBookId(bookId);
		insert(record);
	}

}
