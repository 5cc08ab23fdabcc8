/*
 * Stores bookIds as rows of the BookCollectRecord table in the database opened by
 * BookRecordDBHelper. isExist checks whether a bookId has a row and insertRecord adds one; the
 * cursor and ContentValues mappings carry only id and bookId.
 */
package com.renlavex.readernovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.readernovel.model.ModelBookCollectRecord;
import com.renlavex.txtreader.app.MyApp;

public class BookCollectRecordDao extends BaseDaoImpl<ModelBookCollectRecord> {

    private static BookCollectRecordDao instance;

    public static BookCollectRecordDao getInstance() {
        synchronized (BookCollectRecordDao.class) {
            if (instance == null) {
                synchronized (BookCollectRecordDao.class) {
                    // Unlike the other DAOs here, the shared instance is built over
                    // BookRecordDBHelper rather than DBHelper.
                    instance = new BookCollectRecordDao(new BookRecordDBHelper(MyApp.mInstance));
                }
            }
        }
        return instance;
    }

    public BookCollectRecordDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public ModelBookCollectRecord getInstanceFromCursor(Cursor cursor) {
        ModelBookCollectRecord instance = new ModelBookCollectRecord();

        instance.setId(cursor.getInt(cursor.getColumnIndex("id")));
        instance.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));

        return instance;
    }

    @Override
    public String setContentValues(ModelBookCollectRecord item, ContentValues values, int args, int type)
            throws IllegalAccessException {
        if (type == 1) {
            values.put("id", item.getId());
        }
        values.put("bookId", item.getBookId());

        return "";
    }

    public boolean isExist(int bookId) {
        // True when at least one row has this bookId; the int is concatenated straight into the
        // query.
        String sql = "select * from BookCollectRecord where bookId = " + bookId;
        return isExist(sql, null);
    }

    public void insertRecord(int bookId) {
        // A new row is inserted on every call with no existence check, so calling it twice for one
        // book leaves two rows.
        ModelBookCollectRecord record = new ModelBookCollectRecord();
        record.setBookId(bookId);
        this.insert(record);
    }

}
