/*
 * Opens the bookCache.db SQLite database through MyDBHelper, which is given ModelBookCache as the
 * class to create tables for, and brings older databases up to version 3 by adding columns to the
 * BookCache table.
 */
package com.renlavex.readernovel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tgb.lk.ahibernate.util.MyDBHelper;
import com.renlavex.readernovel.model.ModelBookCache;

public class BookCacheDBHelper extends MyDBHelper {
	private static final Class<?>[] clazz = {ModelBookCache.class};// 需要建表的class
	private static final String DBNAME = "bookCache.db";// 数据库名称
	private static final int DBVERSION = 3;// 数据库版本号，如果递增时，相应升级时要修改onUpgrade()

	public BookCacheDBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}
	/**
	 * The version checks are independent, so an upgrade from 1 to 3 runs both blocks. Each ALTER
	 * has its own try, so if one column fails (for example because it already exists) the error is
	 * only printed and the remaining columns are still added.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 数据库版本号修改时记得修改这里
		if(oldVersion < 2 && newVersion >= 2){
			try {
				db.execSQL("ALTER TABLE BookCache ADD COLUMN updateTime BIGINT");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if(oldVersion < 3 && newVersion >= 3){
			try {
				db.execSQL("ALTER TABLE BookCache ADD COLUMN bookName text");
			}catch (Exception e){
				e.printStackTrace();
			}
			try {
				db.execSQL("ALTER TABLE BookCache ADD COLUMN failedMsg text");
			}catch (Exception e){
				e.printStackTrace();
			}
			try {
				db.execSQL("ALTER TABLE BookCache ADD COLUMN price integer");
			}catch (Exception e){
				e.printStackTrace();
			}
			try {
				db.execSQL("ALTER TABLE BookCache ADD COLUMN wordCount integer");
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
