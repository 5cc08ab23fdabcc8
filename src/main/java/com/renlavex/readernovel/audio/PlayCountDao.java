/*
 * Lazily created singleton DAO for ModelPlayCount rows in audioBook.db, each tying a chapter of a
 * book to an upload flag. Records are saved with updateObject, looked up by chapterId, and the
 * rows whose upload flag is 0 can be listed.
 */
package com.renlavex.readernovel.audio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.readernovel.audio.model.ModelPlayCount;
import com.renlavex.txtreader.app.MyApp;

import java.util.List;

public class PlayCountDao extends BaseDaoImpl<ModelPlayCount> {

    public PlayCountDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    private static PlayCountDao instance;

    public static PlayCountDao getInstance() {
        if (instance == null) {
            synchronized (PlayCountDao.class) {
                if (instance == null) {
                    instance = new PlayCountDao(new AudioDBHelper(MyApp.mInstance));
                }
            }
        }

        return instance;
    }

    @Override
    public ModelPlayCount getInstanceFromCursor(Cursor cursor) {
        ModelPlayCount count = new ModelPlayCount();
        count.setId(cursor.getInt(cursor.getColumnIndex("id")));
        count.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
        count.setChapterId(cursor.getInt(cursor.getColumnIndex("chapterId")));
        count.setUpload(cursor.getInt(cursor.getColumnIndex("upload")));

        return count;
    }

    @Override
    public String setContentValues(ModelPlayCount count, ContentValues values, int insertType, int updateType) throws IllegalAccessException {
        // The id key goes in only when updateType is 1; bookId, chapterId and upload are always
        // written.
        if (updateType == 1) {
            values.put("id", count.getId());
        }
        values.put("bookId", count.getBookId());
        values.put("chapterId", count.getChapterId());
        values.put("upload", count.getUpload());
        return "";
    }

    public void updateObject(ModelPlayCount count) {
        // An id of 0 means the record is not stored yet; insert's row id is narrowed to int and
        // kept so the next save updates.
        if (count.getId() == 0) {
            int i = (int) insert(count);
            count.setId(i);
        } else {
            update(count);
        }
    }


    public ModelPlayCount getObject(int chapterId) {
        // Only the first row for the chapter is returned, or null when there is none.
        List<ModelPlayCount> tempList = find(null, "chapterId = '" + chapterId + "'",
                null, null, null, null, null);
        if (tempList == null || tempList.size() == 0) {
            return null;
        } else {
            return tempList.get(0);
        }
    }

    public List<ModelPlayCount> getNotUploadArray() {
        // The clause comes out as "upload=0", selecting records whose flag is still 0.
        return find(null, "upload" + "=" + 0,
                null, null, null, null, null);
    }


}
