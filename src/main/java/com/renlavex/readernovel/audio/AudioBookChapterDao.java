/*
 * Keeps the chapter list of one audio book in that book's own SQLite database, mapping
 * ModelAudioChapter objects to rows by column name. Chapters are read in orderId order, and
 * resetChapters replaces the whole list and raises the chapter count stored for the book in
 * BookDao. Its query and reset methods are synchronized per instance.
 */
package com.renlavex.readernovel.audio;

import android.content.ContentValues;
import android.database.Cursor;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.readernovel.audio.model.ModelAudioChapter;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.app.MyApp;

import java.util.List;

public class AudioBookChapterDao extends BaseDaoImpl<ModelAudioChapter> {

    /**
     * Book id used both to name the per-book database and, negated, to find the book in BookDao.
     */
    private int mBookId;

    public AudioBookChapterDao(int bookId) {
        super(new AudioBookDBHelper(MyApp.mInstance, bookId));
        this.mBookId = bookId;
    }

    public synchronized List<ModelAudioChapter> getBookChapters() {
        return find(null, null, null, null, null, "orderId asc", null);
    }

    public synchronized String getLastChapterTitle() {
        // Sorting by orderId descending with a limit of "1" yields at most the highest-ordered
        // chapter; an empty table gives null.
        List<ModelAudioChapter> chapters = find(null, null, null, null, null, "orderId desc", "1");
        if (chapters == null || chapters.size() == 0) {
            return null;
        } else {
            return chapters.get(0).getTitle();
        }
    }

    public synchronized void resetChapters(List<ModelAudioChapter> dataList) {
        // The old rows are deleted before the new list is inserted, so rows from an earlier list
        // do not remain beside the new ones.
        deleteAllData();
        insert(dataList);
        // Audio books are looked up in BookDao under the negated id, e.g. bookId 7 is read as book
        // -7.
        ModelBook mBook = BookDao.getInstance().getBook(0 - mBookId);
        if (null != mBook && dataList.size() > 0) {
            // The count only grows: a stored 10 with 12 new chapters becomes 12, while 8 new
            // chapters leave 10; an empty list skips the check.
            if (mBook.getChapterCount() < dataList.size()) {
                mBook.setChapterCount(dataList.size());
                BookDao.getInstance().update(mBook);
            }
        }
    }

    @Override
    public ModelAudioChapter getInstanceFromCursor(Cursor cursor) {
        ModelAudioChapter chapter = new ModelAudioChapter();

        chapter.setLocalId(cursor.getInt(cursor.getColumnIndex("localId")));

        chapter.setId(cursor.getInt(cursor.getColumnIndex("id")));
        chapter.setAudioUrl(cursor.getString(cursor.getColumnIndex("audioUrl")));
        chapter.setOrderId(cursor.getInt(cursor.getColumnIndex("orderId")));
        chapter.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        chapter.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        chapter.setPrice(cursor.getInt(cursor.getColumnIndex("price")));

        chapter.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));


        return chapter;
    }


    @Override
    public String setContentValues(ModelAudioChapter chapter, ContentValues values, int insertType, int updateType) throws IllegalAccessException {
        // The localId key goes in only when updateType is 1; null strings are omitted instead of
        // put as null.
        if (updateType == 1) {
            values.put("localId", chapter.getLocalId());
        }

        values.put("id", chapter.getId());
        values.put("orderId", chapter.getOrderId());
        values.put("duration", chapter.getDuration());
        values.put("price", chapter.getPrice());

        if (chapter.getAudioUrl() != null)
            values.put("audioUrl", chapter.getAudioUrl());
        if (chapter.getTitle() != null)
            values.put("title", chapter.getTitle());
        if (chapter.getCreateTime() != null)
            values.put("createTime", chapter.getCreateTime());

        return "";
    }

}
