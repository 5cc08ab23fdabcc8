/*
 * Caches one OnlineBookChapterDao per book id in a map, so repeated lookups share the same dao and
 * its database helper. removeChapterDb drops a book's entry and deletes its database file.
 */
package com.renlavex.readernovel.db;

import com.renlavex.txtreader.app.MyApp;

import java.util.HashMap;

public class OnlineBookChapterManager {
	private static OnlineBookChapterManager instance;
	
	// keyed by bookId
	private HashMap<Integer, OnlineBookChapterDao> mHashMap;
    public static OnlineBookChapterManager getInstance(){
    	synchronized (OnlineBookChapterManager.class) {
    		if(instance == null){
    			synchronized (OnlineBookChapterManager.class) {
    				instance = new OnlineBookChapterManager();
    			}
    		}
		}
    	return instance;
    }
    
    public OnlineBookChapterManager(){
    	mHashMap = new HashMap<Integer, OnlineBookChapterDao>();
    }
    
    public HashMap<Integer, OnlineBookChapterDao> getHashMap() {
		return mHashMap;
	}

	public void setHashMap(HashMap<Integer, OnlineBookChapterDao> hashMap) {
		this.mHashMap = hashMap;
	}

	/**
	 * On a miss it creates the dao, which opens book_chapter_<id>, and stores it for later calls.
	 */
	public OnlineBookChapterDao getBookChapterDao(int bookId){
    	OnlineBookChapterDao dao = mHashMap.get(bookId);
    	if(dao == null){
    		dao = new OnlineBookChapterDao(bookId);
    		mHashMap.put(bookId, dao);
    	}
    	return dao;
    }
	
	/**
	 * Uses the same "book_chapter_" + id name as OnlineBookDBHelper, so book 5 deletes
	 * book_chapter_5. Because the entry is gone, the next getBookChapterDao builds a new dao.
	 */
	public void removeChapterDb(int bookId){
		mHashMap.remove(bookId);
		MyApp.mInstance.deleteDatabase("book_chapter_"+bookId);
	}
}
