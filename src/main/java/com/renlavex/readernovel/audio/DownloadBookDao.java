/*
 * Lazily created singleton DAO for ModelAudioBook rows in the shared audioBook.db, mapping each
 * field to a column by name. Books are keyed locally by localId, while lookups and deletion use
 * the id column; updateBook chooses between insert and update from localId, and getBooks builds an
 * OR clause from a list of ids.
 */
package com.renlavex.readernovel.audio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.txtreader.app.MyApp;

import java.util.ArrayList;
import java.util.List;

public class DownloadBookDao extends BaseDaoImpl<ModelAudioBook> {

    public DownloadBookDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Filled once by getInstance with a DAO over its own AudioDBHelper for audioBook.db.
     */
    private static DownloadBookDao instance;

    public static DownloadBookDao getInstance() {
        if (instance == null) {
            synchronized (DownloadBookDao.class) {
                if (instance == null) {
                    instance = new DownloadBookDao(new AudioDBHelper(MyApp.mInstance));
                }
            }
        }

        return instance;
    }

    @Override
    public ModelAudioBook getInstanceFromCursor(Cursor cursor) {
        ModelAudioBook book = new ModelAudioBook();

        book.setLocalId(cursor.getInt(cursor.getColumnIndex("localId")));

        book.setId(cursor.getInt(cursor.getColumnIndex("id")));
        book.setTxtBookId(cursor.getInt(cursor.getColumnIndex("txtBookId")));
        book.setChapterCount(cursor.getInt(cursor.getColumnIndex("chapterCount")));

        book.setName(cursor.getString(cursor.getColumnIndex("name")));
        book.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
        book.setAnchor(cursor.getString(cursor.getColumnIndex("anchor")));
        book.setCoverImage(cursor.getString(cursor.getColumnIndex("coverImage")));
        book.setOverView(cursor.getString(cursor.getColumnIndex("overView")));

        return book;
    }

    @Override
    public String setContentValues(ModelAudioBook book, ContentValues values, int insertType, int updateType) throws IllegalAccessException {
        // The localId key is written only when updateType is 1; null string fields are left out of
        // values rather than stored as null.
        if (updateType == 1) {
            values.put("localId", book.getLocalId());
        }
        values.put("id", book.getId());
        values.put("txtBookId", book.getTxtBookId());
        values.put("chapterCount", book.getChapterCount());

        if (book.getName() != null)
            values.put("name", book.getName());
        if (book.getAuthor() != null)
            values.put("author", book.getAuthor());
        if (book.getAnchor() != null)
            values.put("anchor", book.getAnchor());
        if (book.getCoverImage() != null)
            values.put("coverImage", book.getCoverImage());
        if (book.getOverView() != null)
            values.put("overView", book.getOverView());
        return "";
    }

    public void updateBook(ModelAudioBook book) {
        // A localId of 0 marks a book not stored yet: the row id returned by insert is narrowed to
        // int and kept in localId, so the next call updates that row.
        if (book.getLocalId() == 0) {
            int i = (int) insert(book);
            book.setLocalId(i);
        } else {
            update(book);
        }
    }

    public ModelAudioBook getBook(int bookId) {
        // Matches on the id column, not localId, and returns the first matching row or null when
        // none match.
        List<ModelAudioBook> dataList = find(null, "id = '" + bookId + "'",
                null, null, null, null, null);
        if (dataList == null || dataList.size() == 0) {
            return null;
        } else {
            return dataList.get(0);
        }
    }

    public List<ModelAudioBook> getAllBooks() {
        return find(null, null, null, null, null, null, null);
    }

    /**
     * The clause joins one test per id. For example, [3, 7] gives "id=3 OR id=7". An empty list
     * matches no book.
     */
    public List<ModelAudioBook> getBooks(List<Integer> ids) {
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        String idWhere = "";
        for (Integer id : ids) {
            // The first id starts the clause and each later one is appended with OR, so [3] alone
            // gives "id=3".
            if (idWhere.length() > 0) {
                idWhere += " OR id=" + id;
            } else {
                idWhere = "id=" + id;
            }
        }

        // A repeated id only repeats a test, e.g. [3, 3] gives "id=3 OR id=3", and each matching
        // row is still returned once.
        return find(null, idWhere, null, null, null, null, null);

    }


    public void deleteByBookId(int bookId) {
        // Removes rows by the id column value, passed as a string, rather than by localId.
        deleteByColumnName("id", "" + bookId);
    }


}
