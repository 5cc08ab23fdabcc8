/*
 * Process-wide cache holding one AudioBookChapterDao per book id, created on first request, and
 * removing a book's cache entry together with its chapter database file.
 */
package com.renlavex.readernovel.audio;

import com.renlavex.txtreader.app.MyApp;

import java.util.HashMap;

public class AudioBookChapterManager {

    private static AudioBookChapterManager instance;

    public static AudioBookChapterManager getInstance() {
        if (instance == null) {
            synchronized (AudioBookChapterManager.class) {
                if (instance == null) {
                    instance = new AudioBookChapterManager();
                }
            }
        }
        return instance;
    }

    private HashMap<Integer, AudioBookChapterDao> mHashMap;

    public AudioBookChapterManager() {
        mHashMap = new HashMap<>();
    }

    public HashMap<Integer, AudioBookChapterDao> getHashMap() {
        return mHashMap;
    }

    public void setHashMap(HashMap<Integer, AudioBookChapterDao> hashMap) {
        mHashMap = hashMap;
    }

    public AudioBookChapterDao getBookChapterDao(int bookId) {
        // A miss builds a new DAO, which opens database audio_chapter_<bookId>, and keeps it for
        // later calls.
        AudioBookChapterDao dao = mHashMap.get(bookId);
        if (dao == null) {
            dao = new AudioBookChapterDao(bookId);
            mHashMap.put(bookId, dao);
        }

        return dao;
    }

    public void removeChapterDb(int bookId) {
        // The cached DAO is dropped first so a later getBookChapterDao opens a new one rather than
        // reusing the one tied to the deleted file; the name matches the one AudioBookDBHelper
        // uses.
        mHashMap.remove(bookId);
        MyApp.mInstance.deleteDatabase("audio_chapter_" + bookId);
    }


}
