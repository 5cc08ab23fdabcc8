/*
 * Opens readernovel.db at schema version 19 with six model classes and brings older installs
 * forward in onUpgrade. Each step runs when the upgrade crosses its version, so a single call from
 * any older version applies every later step in order.
 */
package com.renlavex.readernovel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tgb.lk.ahibernate.util.MyDBHelper;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelBookChapterAnalyseHistory;
import com.renlavex.txtreader.model.ModelBookCharset;
import com.renlavex.txtreader.model.ModelBookMark;
import com.renlavex.txtreader.model.ModelChapter;
import com.renlavex.readernovel.model.ModelSearchHistory;
import com.renlavex.txtreader.manager.GlobalManager;

public class DBHelper extends MyDBHelper {

	private static final String DBNAME = "readernovel.db";
	private static final int DBVERSION = 19;

	private final static Class<?>[] clazz = { ModelBook.class, 
		ModelBookChapterAnalyseHistory.class,
		ModelBookCharset.class, 
		ModelChapter.class,
		ModelBookMark.class,
		ModelSearchHistory.class
		};

	public DBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}

	/**
	 * Each ALTER has its own try, so a failure, such as a column that already exists, is printed
	 * and the later steps still run. For 16 → 19 the steps for 15 and 16 are skipped, both
	 * version-17 columns are added, and the version-19 step runs; version 18 has no step.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion < 15 && newVersion >= 15){
			try {
				String sql = "ALTER TABLE TableBook ADD COLUMN end integer";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(oldVersion < 16 && newVersion >= 16){
			try {
				String sql = "ALTER TABLE TableBook ADD COLUMN preFavorite integer";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(oldVersion < 17 && newVersion >= 17){
			try {
				String sql = "ALTER TABLE TableBook ADD COLUMN isAudioBook integer";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(oldVersion < 17 && newVersion >= 17){
			try {
				String sql = "ALTER TABLE TableBook ADD COLUMN lastReadChapterName text";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(oldVersion < 19 && newVersion >= 19){
			// Crossing 19 changes no table; it only sets the GlobalManager flag for subscribing
			// favorite books.
			GlobalManager.getInstance().setShouldSubscribeFavoriteBook(true);
		}
	}
}
