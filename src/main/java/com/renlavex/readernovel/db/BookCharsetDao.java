/*
 * Keeps a record of each book file's detected text charset, keyed by the path's hashCode, so
 * detection runs again only when the file's modified time changes. getCharset returns the stored
 * charset while the file is unchanged; otherwise it detects the charset with
 * BusinessUtil.getEncoding and stores the result. updateCharset stores a caller-chosen charset the
 * same way. Both update the first matching row or insert a new one, stamping it with the file's
 * modified time and the current time formatted as yyyy-MM-dd HH:mm:ss.
 */
package com.renlavex.readernovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.txtreader.model.ModelBookCharset;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class BookCharsetDao extends BaseDaoImpl<ModelBookCharset> {

    private static BookCharsetDao instance;

    /**
     * Lazily creates one shared DAO under the class lock, over a DBHelper on MyApp.mInstance;
     * later calls return the same object.
     */
    public static BookCharsetDao getInstance() {
        synchronized (BookCharsetDao.class) {
            if (instance == null) {
                synchronized (BookCharsetDao.class) {
                    instance = new BookCharsetDao(new DBHelper(MyApp.mInstance));
                }
            }
        }
        return instance;
    }

    public BookCharsetDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public ModelBookCharset getInstanceFromCursor(Cursor cursor) {
        ModelBookCharset item = new ModelBookCharset();
        item.setId(cursor.getInt(cursor.getColumnIndex("id")));
        item.setPathHashCode(cursor.getInt(cursor.getColumnIndex("pathHashCode")));
        item.setBookFilePath(cursor.getString(cursor.getColumnIndex("bookFilePath")));
        item.setCharset(cursor.getString(cursor.getColumnIndex("charset")));
        item.setLastAnalyseTime(cursor.getString(cursor.getColumnIndex("lastAnalyseTime")));
        item.setLastFileModifiedTime(cursor.getLong(cursor.getColumnIndex("lastFileModifiedTime")));

        return item;
    }

    @Override
    public String setContentValues(ModelBookCharset item, ContentValues values, int args, int type)
            throws IllegalAccessException {
        // Only type 1 writes the id; a null path, charset or analysis time is left out of the
        // values.
        if (type == 1) {
            values.put("id", item.getId());
        }
        values.put("pathHashCode", item.getPathHashCode());
        values.put("lastFileModifiedTime", item.getLastFileModifiedTime());
        if (item.getBookFilePath() != null) {
            values.put("bookFilePath", item.getBookFilePath());
        }
        if (item.getCharset() != null) {
            values.put("charset", item.getCharset());
        }
        if (item.getLastAnalyseTime() != null) {
            values.put("lastAnalyseTime", item.getLastAnalyseTime());
        }

        return "";
    }

    /**
     * 获取图书文件编码
     */
    public synchronized String getCharset(String filePath) {
        // Because the method is synchronized, two getCharset calls for a new file cannot both miss
        // the lookup and both insert a row. filePath must be non-null, since its hashCode is taken
        // straight away.
        ModelBookCharset modelBookCharset = null;
        // Rows are matched by the path's hashCode rather than the path text, so any two paths with
        // equal hashCodes resolve to the same row.
        String where = "pathHashCode = " + filePath.hashCode();
        File file = new File(filePath);
        List<ModelBookCharset> list = find(null, where, null, null, null, null, null);
        if (list != null && list.size() > 0) {
            modelBookCharset = list.get(0);
            // The stored charset is reused only when the file's current modified time equals the
            // stored time exactly. A file edited since the last check, or a path with no row,
            // falls through to detection.
            if (file.lastModified() == modelBookCharset.getLastFileModifiedTime()) {
                return modelBookCharset.getCharset();
            }
        }

        String charSet = null;
        // A detection IOException is only printed; that case and a null result both end in the GBK
        // default below.
        try {
            charSet = BusinessUtil.getEncoding(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (charSet == null) {
            charSet = "GBK";
        }
        // A row found above is updated in place when its stored time was stale; only when no row
        // matched is a new one inserted.
        if (modelBookCharset != null) {
            modelBookCharset.setBookFilePath(filePath);
            modelBookCharset.setCharset(charSet);
            modelBookCharset.setPathHashCode(filePath.hashCode());
            modelBookCharset.setLastFileModifiedTime(file.lastModified());
            modelBookCharset
                    .setLastAnalyseTime(MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss"));
            update(modelBookCharset);
        } else {
            modelBookCharset = new ModelBookCharset();
            modelBookCharset.setBookFilePath(filePath);
            modelBookCharset.setPathHashCode(filePath.hashCode());
            modelBookCharset.setCharset(charSet);
            modelBookCharset.setLastFileModifiedTime(file.lastModified());
            modelBookCharset
                    .setLastAnalyseTime(MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss"));
            insert(modelBookCharset);
        }

        return charSet;
    }

    /**
     * 更新编码
     */
    public void updateCharset(String filePath, String newCharset) {
        // Unlike getCharset, this runs no detection and ignores whether the file changed. The
        // given charset is stored as is, with the file's current modified time, so later
        // getCharset calls return it until the file is modified.
        ModelBookCharset modelBookCharset = null;
        String where = "pathHashCode = " + filePath.hashCode();
        File file = new File(filePath);
        List<ModelBookCharset> list = find(null, where, null, null, null, null, null);
        if (list != null && list.size() > 0) {
            modelBookCharset = list.get(0);
        }

        if (modelBookCharset != null) {
            modelBookCharset.setBookFilePath(filePath);
            modelBookCharset.setCharset(newCharset);
            modelBookCharset.setPathHashCode(filePath.hashCode());
            modelBookCharset.setLastFileModifiedTime(file.lastModified());
            modelBookCharset
                    .setLastAnalyseTime(MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss"));
            update(modelBookCharset);
        } else {
            modelBookCharset = new ModelBookCharset();
            modelBookCharset.setBookFilePath(filePath);
            modelBookCharset.setPathHashCode(filePath.hashCode());
            modelBookCharset.setCharset(newCharset);
            modelBookCharset.setLastFileModifiedTime(file.lastModified());
            modelBookCharset
                    .setLastAnalyseTime(MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss"));
            insert(modelBookCharset);
        }
    }
}
