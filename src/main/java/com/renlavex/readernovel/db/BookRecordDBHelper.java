/*
 * Opens bookRecord.db at version 1 and passes the four record model classes to the MyDBHelper
 * constructor. The download, read and chapter-read record daos each open this database through
 * their own instance of the helper.
 */
package com.renlavex.readernovel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tgb.lk.ahibernate.util.MyDBHelper;
import com.renlavex.readernovel.model.ModelBookCollectRecord;
import com.renlavex.readernovel.model.ModelBookDownloadRecord;
import com.renlavex.readernovel.model.ModelBookReadRecord;
import com.renlavex.readernovel.model.ModelChapterRecord;

public class BookRecordDBHelper extends MyDBHelper {

	private static final String DBNAME = "bookRecord.db";
	private static final int DBVERSION = 1;

	private final static Class<?>[] clazz = { 
		ModelBookDownloadRecord.class,
		ModelChapterRecord.class,
		ModelBookCollectRecord.class,
		ModelBookReadRecord.class};

	public BookRecordDBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}

	/**
	 * With the version still at 1 there is no earlier schema to migrate, so no step is defined.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
	}
}
