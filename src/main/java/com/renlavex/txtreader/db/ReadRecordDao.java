/*
 * Stores reading records in the readRecord table, where wait=0 rows form a history list and wait=1
 * rows form a waiting list ordered by orderId. The list queries leave out the content column,
 * which getRecord fetches for one id. insertRecord gives a new row an orderId equal to its id and
 * then trims history to the newest 500 rows.
 */
package com.renlavex.txtreader.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.model.ModelReadRecord;

import java.util.List;

public class ReadRecordDao extends BaseDaoImpl<ModelReadRecord> {

    private static ReadRecordDao instance;


    public ReadRecordDao(SQLiteOpenHelper db) {
        super(db);

    }

    public static ReadRecordDao getInstance() {
        synchronized (ReadRecordDao.class) {
            if (instance == null) {
                synchronized (ReadRecordDao.class) {
                    instance = new ReadRecordDao(new DBHelper(MyApp.mInstance));
                }
            }
        }
        return instance;
    }


    @Override
    public ModelReadRecord getInstanceFromCursor(Cursor cursor) {
        ModelReadRecord item = new ModelReadRecord();

        // Each column is read only if present, since the list queries omit content and isUrlExist
        // asks for id alone.
        int idx = cursor.getColumnIndex("id");
        if (idx != -1)
            item.setId(cursor.getInt(idx));

        idx = cursor.getColumnIndex("time");
        if (idx != -1)
            item.setTime(cursor.getLong(idx));

        idx = cursor.getColumnIndex("content");
        if (idx != -1)
            item.setContent(cursor.getString(idx));

        idx = cursor.getColumnIndex("shortContent");
        if (idx != -1)
            item.setShortContent(cursor.getString(idx));

        idx = cursor.getColumnIndex("type");
        if (idx != -1)
            item.setType(cursor.getInt(idx));

        idx = cursor.getColumnIndex("wait");
        if (idx != -1)
            item.setWait(cursor.getInt(idx));

        idx = cursor.getColumnIndex("url");
        if (idx != -1)
            item.setUrl(cursor.getString(idx));

        idx = cursor.getColumnIndex("tags");
        if (idx != -1)
            item.setTags(cursor.getString(idx));

        idx = cursor.getColumnIndex("orderId");
        if (idx != -1)
            item.setOrderId(cursor.getInt(idx));

        return item;
    }

    @Override
    public String setContentValues(ModelReadRecord obj, ContentValues values, int cpMode, int autoGCreate) throws IllegalAccessException {
        if (autoGCreate == 1) {
            values.put("id", obj.getId());
        }
        // Numeric fields are always written, while the text fields below are skipped when null, so
        // their keys are absent from the values.
        values.put("time", obj.getTime());

        values.put("type", obj.getType());

        values.put("wait", obj.getWait());

        values.put("orderId", obj.getOrderId());

        if (obj.getContent() != null) {
            values.put("content", obj.getContent());
        }
        if (obj.getShortContent() != null) {
            values.put("shortContent", obj.getShortContent());
        }
        if (obj.getUrl() != null) {
            values.put("url", obj.getUrl());
        }
        if (obj.getTags() != null) {
            values.put("tags", obj.getTags());
        }

        return "";
    }


    public List<ModelReadRecord> getHistoryRecords() {
        List<ModelReadRecord> lst;
        String[] fields = {"id", "time", "shortContent", "url", "tags",
                "type", "wait", "orderId"};
        // Returns history newest first, without the content column, which getRecord loads for one
        // id when needed.
        lst = find(fields, "wait=0", null, null, null, " id DESC ", null);
        return lst;
    }

    public List<ModelReadRecord> getWaitArray() {
        List<ModelReadRecord> lst;
        String[] fields = {"id", "time", "shortContent", "url", "tags",
                "type", "wait", "orderId"};
        // Sorts by orderId, with id breaking ties. Because insertRecord sets orderId to the new
        // id, rows join the end in insertion order unless orderId is changed elsewhere.
        lst = find(fields, "wait=1", null, null, null, "orderId asc, id ASC ", null);
        return lst;
    }

    public String getRecord(int id) {
        String[] fields = {"content"};
        // When no row matches, the method returns an empty string.
        String where = "id=" + id;
        List<ModelReadRecord> lst = find(fields, where, null, null, null, null, null);
        if (lst != null && lst.size() > 0) {
            return lst.get(0).getContent();
        }
        return "";
    }

    public void deleteAllHistory() {
        // Clears only history, so rows with wait=1 are kept.
        execSql("DELETE FROM readRecord WHERE wait=0", null);
    }

    public void insertRecord(ModelReadRecord m) {
        // orderId needs the id that SQLite assigns, so the row is inserted first and then updated
        // with the copied value.
        m.setId((int) insert(m));
        m.setOrderId(m.getId());
        update(m);

        //删除旧的数据
        List<ModelReadRecord> lst = find(null, "wait=0", null, null, null, " id DESC ", " 500,1 ");
        if (lst != null && lst.size() > 0) {
            execSql("DELETE FROM readRecord WHERE id<=" + lst.get(0).getId() + " AND wait=0", null);
        }
    }

    public boolean isUrlExist(String url) {
        // Returns true when any row, history or waiting, has this exact url, and fetches only ids.
        List<ModelReadRecord> lst = find(new String[]{"id"}, "url=?", new String[]{String.valueOf(url)}, null, null, null, null);
        return (lst!=null && lst.size()>0);
    }

}
