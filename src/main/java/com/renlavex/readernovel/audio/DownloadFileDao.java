/*
 * Lazily created singleton DAO for ModelDownloadFile rows in the shared audioBook.db, each row
 * holding a chapter's download progress, state, file path and audio url. Here the id column is the
 * local key: updateFile inserts when id is 0 and updates otherwise, and rows can be listed in full
 * or filtered by bookId.
 */
package com.renlavex.readernovel.audio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.readernovel.audio.model.ModelDownloadFile;
import com.renlavex.txtreader.app.MyApp;

import java.util.List;

public class DownloadFileDao extends BaseDaoImpl<ModelDownloadFile> {

    public DownloadFileDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Filled once by getInstance with a DAO over its own AudioDBHelper.
     */
    private static DownloadFileDao instance;

    public static DownloadFileDao getInstance() {
        if (instance == null) {
            synchronized (DownloadFileDao.class) {
                if (instance == null) {
                    instance = new DownloadFileDao(new AudioDBHelper(MyApp.mInstance));
                }
            }
        }

        return instance;
    }

    @Override
    public ModelDownloadFile getInstanceFromCursor(Cursor cursor) {
        // Columns are read by name, so their order in the table does not matter; fileSize and
        // downloadedSize are read as int.
        ModelDownloadFile dataObject = new ModelDownloadFile();
        dataObject.setId(cursor.getInt(cursor.getColumnIndex("id")));
        dataObject.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
        dataObject.setFileSize(cursor.getInt(cursor.getColumnIndex("fileSize")));
        dataObject.setDownloadedSize(cursor.getInt(cursor.getColumnIndex("downloadedSize")));
        dataObject.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadState")));
        dataObject.setChapterId(cursor.getInt(cursor.getColumnIndex("chapterId")));
        dataObject.setOrderId(cursor.getInt(cursor.getColumnIndex("orderId")));
        dataObject.setPrice(cursor.getInt(cursor.getColumnIndex("price")));


        dataObject.setBookName(cursor.getString(cursor.getColumnIndex("bookName")));
        dataObject.setDownloadFilePathName(cursor.getString(cursor.getColumnIndex("downloadFilePathName")));
        dataObject.setFailedMessage(cursor.getString(cursor.getColumnIndex("failedMessage")));
        dataObject.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        dataObject.setAudioUrl(cursor.getString(cursor.getColumnIndex("audioUrl")));
        dataObject.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
        return dataObject;
    }

    @Override
    public String setContentValues(ModelDownloadFile file, ContentValues values, int insertType, int updateType) throws IllegalAccessException {
        // Unlike DownloadBookDao, the key column here is id, written only when updateType is 1.
        if (updateType == 1) {
            values.put("id", file.getId());
        }
        values.put("bookId", file.getBookId());
        values.put("fileSize", file.getFileSize());
        values.put("downloadedSize", file.getDownloadedSize());
        values.put("downloadState", file.getDownloadState());
        values.put("chapterId", file.getChapterId());
        values.put("orderId", file.getOrderId());
        values.put("price", file.getPrice());


        // Null strings are skipped, so a file with no failedMessage yet puts no failedMessage
        // value at all.
        if (file.getDownloadFilePathName() != null)
            values.put("downloadFilePathName", file.getDownloadFilePathName());
        if (file.getFailedMessage() != null)
            values.put("failedMessage", file.getFailedMessage());
        if (file.getTitle() != null)
            values.put("title", file.getTitle());
        if (file.getAudioUrl() != null)
            values.put("audioUrl", file.getAudioUrl());
        if (file.getCreateTime() != null)
            values.put("createTime", file.getCreateTime());
        if (file.getBookName() != null)
            values.put("bookName", file.getBookName());
        return "";
    }


    public void updateFile(ModelDownloadFile file) {
        // An id of 0 marks an unsaved record; the row id returned by insert is narrowed to int and
        // stored back, so later calls take the update branch on the same object.
        if (file.getId() == 0) {
            int i = (int) insert(file);
            file.setId(i);
        } else {
            update(file);
        }
    }


    public List<ModelDownloadFile> getAllFiles() {
        // No filter, order or limit is passed, so every stored file row comes back.
        return find(null, null,
                null, null, null, null, null);
    }

    public List<ModelDownloadFile> getBookFiles(int bookId) {
        // The book id is written into the clause as a quoted literal, e.g. bookId 5 gives "bookId
        // = '5'".
        return find(null, "bookId = '" + bookId + "'",
                null, null, null, null, null);
    }


}
