/*
 * Opens the shared audioBook.db used by the book, download, play-count and play-history DAOs, and
 * on upgrade creates the tables introduced in later versions.
 */
package com.renlavex.readernovel.audio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tgb.lk.ahibernate.util.MyDBHelper;
import com.tgb.lk.ahibernate.util.TableHelper;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.audio.model.ModelDownloadFile;
import com.renlavex.readernovel.audio.model.ModelPlayCount;
import com.renlavex.readernovel.audio.model.ModelPlayHistory;

public class AudioDBHelper extends MyDBHelper {

    private static final String DB_NAME = "audioBook.db";
    private static final int DB_VERSION = 3;
    private static final Class<?>[] clazz = {ModelPlayHistory.class, ModelAudioBook.class, ModelDownloadFile.class, ModelPlayCount.class};

    public AudioDBHelper(Context context) {

        super(context, DB_NAME, null, DB_VERSION, clazz);

    }


    @Override

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Version 2 added the book and download-file tables; going from 1 to 3 runs this block and
        // the next, from 2 to 3 only the next.
        if (oldVersion < 2 && newVersion >= 2) {
            // Each table gets its own try so one failed create, whose error is printed and
            // swallowed, does not stop the others.
            try {
                TableHelper.createTable(database, ModelAudioBook.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                TableHelper.createTable(database, ModelDownloadFile.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 3 && newVersion >= 3) {
            try {
                TableHelper.createTable(database, ModelPlayCount.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
