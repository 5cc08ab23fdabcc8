/*
 * Opens a per-book database named "book_chapter_" plus the book id at version 3. It holds the
 * ModelOnlineChapter table and migrates older copies in onUpgrade.
 */
package com.renlavex.readernovel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tgb.lk.ahibernate.util.MyDBHelper;
import com.renlavex.readernovel.model.ModelOnlineChapter;

public class OnlineBookDBHelper extends MyDBHelper {

	private static final int DBVERSION = 3;

	private final static Class<?>[] clazz = { 
			ModelOnlineChapter.class
		};

	public OnlineBookDBHelper(Context context, int bookId) {
		super(context, "book_chapter_"+bookId, null, DBVERSION, clazz);
	}

	/**
	 * Each step runs when the upgrade crosses its version: crossing 2 adds price and wordCount,
	 * and crossing 3 adds updateTime. Every ALTER has its own try, so one failure is printed
	 * without stopping the rest; for example 1 → 3 runs all three.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion < 2 && newVersion >= 2){
			try {
				String sql = "ALTER TABLE chapter ADD COLUMN price integer";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				String sql = "ALTER TABLE chapter ADD COLUMN wordCount integer";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(oldVersion < 3 && newVersion >= 3){
			try {
				String sql = "ALTER TABLE chapter ADD COLUMN updateTime BIGINT";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
