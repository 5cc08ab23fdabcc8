/*
 * Maps ModelOcrPdf rows to and from the database through a lazily created singleton DAO. The
 * inherited find, insert and update use getInstanceFromCursor to read rows and setContentValues to
 * write them. updateObject chooses insert or update by id, getHistoryRecords lists every row
 * newest first, and isTaskExist checks for a file name.
 */
package com.renlavex.txtreader.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.model.ModelOcrPdf;
import com.renlavex.txtreader.util.LogUtil;

import java.util.List;

public class OcrPdfDao extends BaseDaoImpl<ModelOcrPdf> {

    private static OcrPdfDao instance;

    public OcrPdfDao(SQLiteOpenHelper db) {
        super(db);

    }

    /**
     * Locks on the class and builds the DAO only on the first call, using a new DBHelper over
     * MyApp.mInstance, so that context must already be set.
     */
    public static OcrPdfDao getInstance() {
        synchronized (OcrPdfDao.class) {
            if (instance == null) {
                synchronized (OcrPdfDao.class) {
                    instance = new OcrPdfDao(new DBHelper(MyApp.mInstance));
                }
            }
        }
        return instance;
    }

    @Override
    public ModelOcrPdf getInstanceFromCursor(Cursor cursor) {
        ModelOcrPdf item = new ModelOcrPdf();

        // getColumnIndex gives -1 when a column is not in the query's projection, as with the
        // id-only query in isTaskExist. Such fields keep the new object's defaults.
        int idx = cursor.getColumnIndex("id");
        if (idx != -1) {
            item.setId(cursor.getInt(idx));
        }

        idx = cursor.getColumnIndex("fileName");
        if (idx != -1) {
            item.setFileName(cursor.getString(idx));
        }

        idx = cursor.getColumnIndex("imageDir");
        if (idx != -1) {
            item.setImageDir(cursor.getString(idx));
        }

        idx = cursor.getColumnIndex("totalPageCount");
        if (idx != -1) {
            item.setTotalPageCount(cursor.getInt(idx));
        }

        idx = cursor.getColumnIndex("hasOcrPage");
        if (idx != -1) {
            item.setHasOcrPage(cursor.getInt(idx));
        }

        idx = cursor.getColumnIndex("serverId");
        if (idx != -1) {
            item.setServerId(cursor.getInt(idx));
        }

        idx = cursor.getColumnIndex("score");
        if (idx != -1) {
            item.setScore(cursor.getInt(idx));
        }

        idx = cursor.getColumnIndex("resultFilePath");
        if (idx != -1) {
            item.setResultFilePath(cursor.getString(idx));
        }

        return item;
    }

    @Override
    public String setContentValues(ModelOcrPdf obj, ContentValues values, int cpMode, int autoGCreate) throws IllegalAccessException {
        // The id key is written only when autoGCreate is 1.
        if (autoGCreate == 1) {
            values.put("id", obj.getId());
        }
        values.put("fileName", obj.getFileName());


        values.put("imageDir", obj.getImageDir());

        values.put("totalPageCount", obj.getTotalPageCount());

        values.put("hasOcrPage", obj.getHasOcrPage());

        values.put("serverId", obj.getServerId());

        values.put("score", obj.getScore());

        // A null path leaves the key out, so these values carry no resultFilePath entry at all
        // rather than a null one.
        if (obj.getResultFilePath() != null) {
            values.put("resultFilePath", obj.getResultFilePath());
        }


        return "";
    }

    public List<ModelOcrPdf> getHistoryRecords(){
        List<ModelOcrPdf> lst = find(null,null,null,null,null," id DESC ",null);
        return lst;
    }

    public void updateObject(ModelOcrPdf obj){
        LogUtil.writeLog("GdtUtil","updateObject "+obj.getId()+","+obj.getHasOcrPage());
        // Id 0 marks an object that is not yet stored. The row id returned by insert is cast to
        // int and written back, so the next call updates that row instead of inserting it again.
        if(obj.getId()==0) {
            obj.setId((int)insert(obj));
        }
        else{
            update(obj);
        }
    }

    public boolean isTaskExist(String fname) {
        // Fetches only the id column and returns true when at least one row has exactly this file
        // name.
        List<ModelOcrPdf> lst = find(new String[]{"id"}, "fileName=?", new String[]{String.valueOf(fname)}, null, null, null, null);
        return (lst!=null && lst.size()>0);
    }

}
