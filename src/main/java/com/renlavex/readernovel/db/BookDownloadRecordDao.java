/*
 * Records which book ids have a download entry, in the BookDownloadRecord table of bookRecord.db.
 * Callers get the shared dao from getInstance, test a book with isExist and add one with
 * insertRecord. Rows map to and from ModelBookDownloadRecord through the two overrides.
 */
package com.renlavex.readernovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.readernovel.model.ModelBookDownloadRecord;
import com.renlavex.txtreader.app.MyApp;

public class BookDownloadRecordDao extends BaseDaoImpl<ModelBookDownloadRecord> {

	private static BookDownloadRecordDao instance;

	public BookDownloadRecordDao(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}
	
	/**
	 * Builds one shared dao on the first call, locked on the class, over a BookRecordDBHelper
	 * opened with the application context held in MyApp.mInstance.
	 */
	public static BookDownloadRecordDao getInstance(){
    	synchronized (BookDownloadRecordDao.class) {
    		if(instance == null){
    			synchronized (BookDownloadRecordDao.class) {
    				instance = new BookDownloadRecordDao(new BookRecordDBHelper(MyApp.mInstance));
    			}
    		}
		}
    	return instance;
    }

	@Override
	public ModelBookDownloadRecord getInstanceFromCursor(Cursor cursor) {
		ModelBookDownloadRecord record = new ModelBookDownloadRecord();
		record.setId(cursor.getInt(cursor.getColumnIndex("id")));
		record.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
		return record;
	}

	/**
	 * bookId is always written, and the id column is added only when method is 1.
	 */
	@Override
	public String setContentValues(ModelBookDownloadRecord t,
			ContentValues values, int from, int method)
			throws IllegalAccessException {
		if(method == 1){
			values.put("id", t.getId());
		}
		values.put("bookId", t.getBookId());
		return "";
	}

	/**
	 * Hands the inherited isExist a query for this bookId with no bound arguments; the id goes
	 * straight into the text, so 42 gives "... where bookId = 42".
	 */
	public boolean isExist(int bookId) {
		String SQL = "select * from BookDownloadRecord"
				+ " where bookId = " + bookId;
		return isExist(SQL, null);
	}
	
	/**
	 * Only bookId is set on the new record before it is inserted.
	 */
	public void insertRecord(int bookId) {
		ModelBookDownloadRecord record = new ModelBookDownloadRecord();
		record.setBookId(bookId);
		insert(record);
	}

}
