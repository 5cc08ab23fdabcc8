/*
 * Keeps recent search keywords with the time each was last used, in readernovel.db. insertKeyword
 * adds or refreshes a keyword and then trims the list, and getSearchHistory returns the list
 * newest first.
 */
package com.renlavex.readernovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.readernovel.model.ModelSearchHistory;
import com.renlavex.txtreader.app.MyApp;

import java.util.List;

public class SearchHistoryDao extends BaseDaoImpl<ModelSearchHistory> {

	private static SearchHistoryDao instance;

	public SearchHistoryDao(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}
	
	public static SearchHistoryDao getInstance(){
    	synchronized (SearchHistoryDao.class) {
    		if(instance == null){
    			synchronized (SearchHistoryDao.class) {
    				instance = new SearchHistoryDao(new DBHelper(MyApp.mInstance));
    			}
    		}
		}
    	return instance;
    }

	@Override
	public ModelSearchHistory getInstanceFromCursor(Cursor cursor) {
		ModelSearchHistory book = new ModelSearchHistory();
		book.setId(cursor.getInt(cursor.getColumnIndex("id")));		
		book.setTime(cursor.getLong(cursor.getColumnIndex("time")));		
		book.setKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
		return book;
	}

	@Override
	public String setContentValues(ModelSearchHistory t,
			ContentValues values, int from, int method)
			throws IllegalAccessException {
		if(method == 1){
			values.put("id", t.getId());
		}
		values.put("time", t.getTime());
		if(t.getKeyword() != null)
			values.put("keyword", t.getKeyword());
		return "";
	}
	
	/**
	 * Looks up the keyword with a bound argument. A new keyword is inserted with the current time,
	 * and for a known one the time of its first match is refreshed. It then reloads the list by
	 * time descending and, above 20 entries, deletes the last one, which is the oldest. One row
	 * goes per call, so a list of 20 plus one new keyword ends at 20 again.
	 */
	public void insertKeyword(String keyword){
		List<ModelSearchHistory> list = find(null, " keyword = ? ", new String[]{String.valueOf(keyword)}, null, null, null, null);
		if (list.size() == 0) {
			ModelSearchHistory history = new ModelSearchHistory();
			history.setKeyword(keyword);
			history.setTime(System.currentTimeMillis());
			insert(history);
		}else{
			ModelSearchHistory history = list.get(0);
			history.setTime(System.currentTimeMillis());
			update(history);
		}
		
		list = getSearchHistory();
		if (list.size() > 20) {
			delete(list.get(list.size() - 1).getId());
		}
	}
	
	/**
	 * Sorting by time descending puts the latest search at index 0 and the oldest last.
	 */
	public List<ModelSearchHistory> getSearchHistory(){
		List<ModelSearchHistory> list = find(null, null, null, null, null, "time desc", null);
		return list;
	}
}
