/*
 * Opens a separate SQLite database per audio book, named audio_chapter_ followed by the book id,
 * at version 1 with a single ModelAudioChapter table class passed to the base helper.
 */
package com.renlavex.readernovel.audio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tgb.lk.ahibernate.util.MyDBHelper;
import com.renlavex.readernovel.audio.model.ModelAudioChapter;

public class AudioBookDBHelper extends MyDBHelper {

    private static final int DBVERSION = 1;
    private static final Class<?>[] clazz = {ModelAudioChapter.class};

    public AudioBookDBHelper(Context context, int bookId) {

        super(context, "audio_chapter_" + bookId, null, DBVERSION, clazz);
    }


    @Override

    public void onUpgrade(SQLiteDatabase sqliteDatabase, int arg1, int arg2) {
    }

}
