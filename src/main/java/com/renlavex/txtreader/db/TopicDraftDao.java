/*
 * Persists ModelTopicDraft rows, each just an id and content, through a lazily created singleton
 * DAO. updateDraft inserts or updates by id, and loadAll returns every draft newest first.
 */
package com.renlavex.txtreader.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.model.ModelTopicDraft;

import java.util.List;

public class TopicDraftDao extends BaseDaoImpl<ModelTopicDraft> {

    private static TopicDraftDao instance;

    public TopicDraftDao(SQLiteOpenHelper db) {
        super(db);
    }

    public static TopicDraftDao getInstance() {
        synchronized (TopicDraftDao.class) {
            if (instance == null) {
                synchronized (TopicDraftDao.class) {
                    instance = new TopicDraftDao(new DBHelper(MyApp.mInstance));
                }
            }
        }
        return instance;
    }


    @Override
    public ModelTopicDraft getInstanceFromCursor(Cursor cursor) {
        ModelTopicDraft item = new ModelTopicDraft();

        // Unlike content, id is read without a presence check, so any query mapped here must
        // include the id column.
        item.setId(cursor.getInt(cursor.getColumnIndex("id")));

        int idx = cursor.getColumnIndex("content");
        if (idx != -1)
            item.setContent(cursor.getString(idx));

        return item;
    }

    public void updateDraft(ModelTopicDraft obj) {
        // Id 0 means a draft that is not yet stored, and the id returned by insert is not written
        // back to obj.
        if (obj.getId() == 0) {
            insert(obj);
        } else {
            update(obj);
        }
    }

    @Override
    public String setContentValues(ModelTopicDraft obj, ContentValues values, int cpMode, int autoGCreate) throws IllegalAccessException {
        if (autoGCreate == 1) {
            values.put("id", obj.getId());
        }
        // Null content is left out of the values, so no content key is written.
        if (obj.getContent() != null) {
            values.put("content", obj.getContent());
        }
        return "";
    }

    public List<ModelTopicDraft> loadAll() {
        return find(null, null, null, null, null, "id DESC", null);
    }
}
