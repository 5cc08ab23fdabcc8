/*
 * Records which chapter ids have been read, in the ChapterReadRecord table of bookRecord.db.
 * isExist checks a chapter and insertRecord adds one; rows map to and from ModelChapterRecord.
 */
package com.renlavex.readernovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.readernovel.model.ModelChapterRecord;
import com.renlavex.txtreader.app.MyApp;

public class ChapterReadRecordDao extends BaseDaoImpl<ModelChapterRecord> {

	private static ChapterReadRecordDao instance;

	public ChapterReadRecordDao(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}
	
	/**
	 * Lazily builds the single shared dao under the class lock, over a BookRecordDBHelper on
	 * MyApp.mInstance.
	 */
	public static ChapterReadRecordDao getInstance(){
    	synchronized (ChapterReadRecordDao.class) {
    		if(instance == null){
    			synchronized (ChapterReadRecordDao.class) {
    				instance = new ChapterReadRecordDao(new BookRecordDBHelper(MyApp.mInstance));
    			}
    		}
		}
    	return instance;
    }

	@Override
	public ModelChapterRecord getInstanceFromCursor(Cursor cursor) {
		ModelChapterRecord record = new ModelChapterRecord();
		record.setId(cursor.getInt(cursor.getColumnIndex("id")));
		record.setChapterId(cursor.getInt(cursor.getColumnIndex("chapterId")));
		return record;
	}

	@Override
	public String setContentValues(ModelChapterRecord t,
			ContentValues values, int from, int method)
			throws IllegalAccessException {
		// chapterId is always written, and id is added only when method is 1.
		if(method == 1){
			values.put("id", t.getId());
		}
		values.put("chapterId", t.getChapterId());
		return "";
	}

	/**
	 * Sends the inherited isExist a query with the chapter id written into it, e.g. 300 gives "...
	 * where chapterId = 300".
	 */
	public boolean isExist(int chapterId) {
		String SQL = "select * from ChapterReadRecord"
				+ " where chapterId = " + chapterId;
		return isExist(SQL, null);
	}
	
	public void insertRecord(int chapterId) {
		ModelChapterRecord record = new ModelChapterRecord();
		record.setChapterId(chapterId);
		insert(record);
	}

}
