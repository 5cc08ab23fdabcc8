// Replacement for the AHibernate SQLite ORM (com.tgb.lk.ahibernate): open helper creating the model tables.
package com.tgb.lk.ahibernate.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class MyDBHelper extends SQLiteOpenHelper {
    private final Class<?>[] modelClasses;

    public MyDBHelper(Context context, String databaseName, CursorFactory factory, int databaseVersion,
                      Class<?>[] modelClasses) {
        super(context, databaseName, factory, databaseVersion);
        this.modelClasses = modelClasses;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> clazz : modelClasses) {
            TableHelper.createTable(db, clazz);
        }
    }
}
