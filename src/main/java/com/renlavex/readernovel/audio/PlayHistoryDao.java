/*
 * Lazily created singleton DAO for ModelPlayHistory rows in audioBook.db, which record per book
 * the last chapter played, its position, order, url and title, and when it was played.
 * updateHistory inserts or updates depending on the id key, and getHistory finds a book's record
 * by bookId.
 */
package com.renlavex.readernovel.audio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.readernovel.audio.model.ModelPlayHistory;
import com.renlavex.txtreader.app.MyApp;

import java.util.List;

public class PlayHistoryDao extends BaseDaoImpl<ModelPlayHistory> {

    public PlayHistoryDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Filled once by getInstance with a DAO over its own AudioDBHelper.
     */
    private static PlayHistoryDao instance;

    public static PlayHistoryDao getInstance() {
        if (instance == null) {
            synchronized (PlayHistoryDao.class) {
                if (instance == null) {
                    instance = new PlayHistoryDao(new AudioDBHelper(MyApp.mInstance));
                }
            }
        }

        return instance;
    }

    @Override
    public ModelPlayHistory getInstanceFromCursor(Cursor cursor) {
        ModelPlayHistory history = new ModelPlayHistory();
        history.setId(cursor.getInt(cursor.getColumnIndex("id")));
        history.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
        history.setLastPlayChapterId(cursor.getInt(cursor.getColumnIndex("lastPlayChapterId")));
        history.setLastPlayPos(cursor.getInt(cursor.getColumnIndex("lastPlayPos")));
        history.setLastPlayChapterOrderId(cursor.getInt(cursor.getColumnIndex("lastPlayChapterOrderId")));

        // lastPlayTime is the one column read as long; the other numeric fields are read as int.
        history.setLastPlayTime(cursor.getLong(cursor.getColumnIndex("lastPlayTime")));
        history.setLastPlayChapterUrl(cursor.getString(cursor.getColumnIndex("lastPlayChapterUrl")));
        history.setLastPlayChapterTitle(cursor.getString(cursor.getColumnIndex("lastPlayChapterTitle")));

        return history;
    }

    @Override
    public String setContentValues(ModelPlayHistory history, ContentValues values, int insertType, int updateType) throws IllegalAccessException {
        // The id key is written only when updateType is 1; the numeric fields always go in.
        if (updateType == 1) {
            values.put("id", history.getId());
        }
        values.put("bookId", history.getBookId());
        values.put("lastPlayChapterId", history.getLastPlayChapterId());
        values.put("lastPlayPos", history.getLastPlayPos());
        values.put("lastPlayChapterOrderId", history.getLastPlayChapterOrderId());
        values.put("lastPlayTime", history.getLastPlayTime());

        // A null url or title is left out of values instead of being put as null.
        if (history.getLastPlayChapterUrl() != null)
            values.put("lastPlayChapterUrl", history.getLastPlayChapterUrl());
        if (history.getLastPlayChapterTitle() != null)
            values.put("lastPlayChapterTitle", history.getLastPlayChapterTitle());

        return "";
    }

    public void updateHistory(ModelPlayHistory history) {
        // An id of 0 marks a history not yet stored: insert's row id is narrowed to int and stored
        // on the object, so saving it again runs update on that row.
        if (history.getId() == 0) {
            int i = (int) insert(history);
            history.setId(i);
        } else {
            update(history);
        }
    }


    public ModelPlayHistory getHistory(int bookId) {
        // Returns the first row matching the book, or null if none; bookId 12 gives the clause
        // "bookId = '12'".
        List<ModelPlayHistory> tempList = find(null, "bookId = '" + bookId + "'",
                null, null, null, null, null);
        if (tempList == null || tempList.size() == 0) {
            return null;
        } else {
            return tempList.get(0);
        }
    }


}
