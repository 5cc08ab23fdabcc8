/*
 * Defines the SQLite database file, its schema version and the three model classes handed to the
 * base helper, and migrates older databases step by step in onUpgrade. Each DAO singleton builds
 * its own instance of this helper from the application context.
 */
package com.renlavex.txtreader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tgb.lk.ahibernate.util.MyDBHelper;
import com.tgb.lk.ahibernate.util.TableHelper;
import com.renlavex.txtreader.model.ModelOcrPdf;
import com.renlavex.txtreader.model.ModelReadRecord;
import com.renlavex.txtreader.model.ModelTopicDraft;

public class DBHelper extends MyDBHelper {
    private static final String DBNAME = "readRecord.db";
    /**
     * Raising this number is what makes onUpgrade run, and each new version needs its own guarded
     * block there.
     */
    private static final int DBVERSION = 5;
    private static final Class<?>[] clazz = new Class[]{ModelReadRecord.class,
            ModelTopicDraft.class, ModelOcrPdf.class
    };

    public DBHelper(Context context) {
        super(context, DBNAME, null, DBVERSION, clazz);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block runs when the upgrade crosses its version. Going from 1 to 5 applies all four
        // blocks in order, while going from 3 to 5 adds only the orderId column and the OCR PDF
        // table.
        if (oldVersion < 2 && newVersion >= 2) {
            // Every statement has its own try, so one failure is printed and the remaining steps
            // still run. One such failure is SQLite rejecting a column that already exists.
            try {
                db.execSQL("ALTER TABLE readRecord ADD COLUMN wait integer");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE readRecord ADD COLUMN type integer");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE readRecord ADD COLUMN url text");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE readRecord ADD COLUMN tags text");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 3 && newVersion >= 3) {
            try {
                TableHelper.createTable(db, ModelTopicDraft.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 4 && newVersion >= 4) {
            try {
                db.execSQL("ALTER TABLE readRecord ADD COLUMN orderId integer");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 5 && newVersion >= 5) {
            try {
                TableHelper.createTable(db, ModelOcrPdf.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
