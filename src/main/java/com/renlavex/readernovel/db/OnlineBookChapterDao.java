/*
 * Gives one book's online chapter list its own database, opened by an OnlineBookDBHelper named
 * after the book id. getBookChapters reads the list in sort order. resetChapters swaps in a fresh
 * list and keeps the book's chapterCount in BookDao from falling behind it. Instances are made per
 * book, as OnlineBookChapterManager does, not through a shared getInstance.
 */
package com.renlavex.readernovel.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelOnlineChapter;
import com.renlavex.txtreader.app.MyApp;

import java.util.List;

public class OnlineBookChapterDao extends BaseDaoImpl<ModelOnlineChapter>{

	/**
	 * The book this dao's database belongs to; resetChapters uses it to look up the book record.
	 */
	private int mBookId;

	public OnlineBookChapterDao(int bookId) {
		super(new OnlineBookDBHelper(MyApp.mInstance, bookId));
		this.mBookId = bookId;
	}

	public synchronized List<ModelOnlineChapter> getBookChapters(){
		return find(null, null, null, null, null, "sort asc", null);
	}

	/**
	 * Replaces the whole table: it deletes every row, inserts the new list, then compares counts.
	 * The stored chapterCount only grows: a stored 120 with 130 new chapters becomes 130, while
	 * 110 new chapters leave it at 120. An empty list still clears the table but leaves the book
	 * alone, and a book that is not found is skipped.
	 */
	public synchronized void resetChapters(List<ModelOnlineChapter> chapters){
		deleteAllData();
		insert(chapters);
		ModelBook book = BookDao.getInstance().getBook(mBookId);
		
		if(book != null && chapters.size() > 0){
			if(book.getChapterCount() < chapters.size()){
				book.setChapterCount(chapters.size());
				BookDao.getInstance().update(book);
			}
		}
	}


	@Override
	public ModelOnlineChapter getInstanceFromCursor(Cursor cursor) {
		ModelOnlineChapter chapter = new ModelOnlineChapter();

		// The row's id column becomes the model's localId.
		chapter.setLocalId(cursor.getInt(cursor.getColumnIndex("id")));
		chapter.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
		chapter.setPublishTime(cursor.getLong(cursor.getColumnIndex("time")));
		chapter.setChapter_name(cursor.getString(cursor.getColumnIndex("chapter_name")));
		chapter.setNid(cursor.getString(cursor.getColumnIndex("nid")));
		chapter.setSite(cursor.getString(cursor.getColumnIndex("site")));
		chapter.setCtype(cursor.getString(cursor.getColumnIndex("ctype")));
		chapter.setCurl(cursor.getString(cursor.getColumnIndex("curl")));

		// price, wordCount and updateTime are read only when the cursor has the column, since
		// getColumnIndex gives -1 otherwise; OnlineBookDBHelper adds these columns in later
		// upgrade steps.
		int priceIndex = cursor.getColumnIndex("price");
		if(priceIndex != -1){
			chapter.setPrice(cursor.getInt(priceIndex));
		}

		int wordCountIndex = cursor.getColumnIndex("wordCount");
		if(wordCountIndex != -1){
			chapter.setWordCount(cursor.getInt(wordCountIndex));
		}

		int updateTimeIndex = cursor.getColumnIndex("updateTime");
		if(updateTimeIndex != -1){
			chapter.setUpdateTime(cursor.getLong(updateTimeIndex));
		}

		return chapter;
	}

	@Override
	public String setContentValues(ModelOnlineChapter t, ContentValues values,
			int from, int method) throws IllegalAccessException {
		// Numeric fields are always written, with the publish time stored under "time". String
		// fields are written only when non-null, and id only when method is 1.
		if(method == 1){
			values.put("id", t.getLocalId());
		}

		values.put("time", t.getPublishTime());
		values.put("updateTime", t.getUpdateTime());
		values.put("sort", t.getSort());
		values.put("price", t.getPrice());
		values.put("wordCount", t.getWordCount());
		if(t.getNid() != null){
			values.put("nid", t.getNid());
		}

		if(t.getSite() != null){
			values.put("site", t.getSite());
		}

		if(t.getChapter_name() != null){
			values.put("chapter_name", t.getChapter_name());
		}

		if(t.getCtype() != null) {
			values.put("ctype", t.getCtype());
		}
		if(t.getCurl() != null) {
			values.put("curl", t.getCurl());
		}

		return "";
	}



}
