/*
 * Reads and writes per-book analysis records through the ahibernate BaseDaoImpl, backed by the
 * shared DBHelper database. getInstanceFromCursor and setContentValues map each record's id,
 * bookId, chapter-file modified time and analysis time between the model and the table's columns,
 * and getAnalyseHistory fetches one book's record by bookId.
 */
package com.renlavex.readernovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.readernovel.model.ModelBookChapterAnalyseHistory;
import com.renlavex.txtreader.app.MyApp;

import java.util.List;

public class BookChapterAnalyseHistoryDao extends BaseDaoImpl<ModelBookChapterAnalyseHistory> {

    private static BookChapterAnalyseHistoryDao instance;

    /**
     * Creates the single shared instance on the first call while holding the class lock, using a
     * DBHelper over MyApp.mInstance; later calls return that same object.
     */
    public static BookChapterAnalyseHistoryDao getInstance() {
        synchronized (BookChapterAnalyseHistoryDao.class) {
            if (instance == null) {
                synchronized (BookChapterAnalyseHistoryDao.class) {
                    instance = new BookChapterAnalyseHistoryDao(new DBHelper(MyApp.mInstance));
                }
            }
        }
        return instance;
    }

    public BookChapterAnalyseHistoryDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public ModelBookChapterAnalyseHistory getInstanceFromCursor(Cursor cursor) {
        ModelBookChapterAnalyseHistory instance = new ModelBookChapterAnalyseHistory();

        instance.setId(cursor.getInt(cursor.getColumnIndex("id")));
        instance.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
        instance.setLastAnalyseChapterFileModifiedTime(cursor.getLong(cursor.getColumnIndex("lastAnalyseChapterFileModifiedTime")));
        instance.setLastAnalyseTime(cursor.getString(cursor.getColumnIndex("lastAnalyseTime")));

        return instance;
    }

    @Override
    public String setContentValues(ModelBookChapterAnalyseHistory item, ContentValues values, int args, int type)
            throws IllegalAccessException {
        // The id column is written only when type is 1; for any other type it is left out of the
        // values.
        if (type == 1) {
            values.put("id", item.getId());
        }
        values.put("bookId", item.getBookId());
        values.put("lastAnalyseChapterFileModifiedTime", item.getLastAnalyseChapterFileModifiedTime());
        // A null analysis time is left out of the values rather than written as null.
        if (item.getLastAnalyseTime() != null) {
            values.put("lastAnalyseTime", item.getLastAnalyseTime());
        }

        return "";
    }

    /**
     * 获取图书的章节分析记录，不存在时返回null
     */
    public ModelBookChapterAnalyseHistory getAnalyseHistory(int bookId) {
        // The int bookId is concatenated straight into the where clause. When several rows match,
        // the first one returned is used, and null means there is no record.
        List<ModelBookChapterAnalyseHistory> list = this.find(null, "bookId = " + bookId, null, null, null, null,
                null);
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

}
