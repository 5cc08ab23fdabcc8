/*
 * Stores bookshelf books in the DBHelper database and mirrors them in memory: the constructor
 * loads every row into mBookshelfBooks and indexes them by bookId in mHashBook, and the lookup
 * methods answer from those copies without querying the database. addBook, addBooks, updateBook
 * and both deleteHistory methods change the list, the map and the table together, so the copies
 * stay in step only while writes go through them. Deleting also clears a local book's charset row
 * and, under the download directory, its file, or an online non-audio book's cache path and
 * chapter database; deleteHistory(int) does this only for a book found in the map.
 */
package com.renlavex.readernovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.PreferencesUtilNewChapterCount;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;

import java.util.HashMap;
import java.util.List;

public class BookDao extends BaseDaoImpl<ModelBook> {
    private static BookDao instance;
    /**
     * Every book on the shelf in load order; books added or updated later are appended at the end.
     * The same objects are the values in mHashBook.
     */
    private List<ModelBook> mBookshelfBooks;
    /**
     * Index of mBookshelfBooks by bookId; if two books share a bookId, the later one replaces the
     * earlier in the map, though both stay in the list.
     */
    private HashMap<Integer, ModelBook> mHashBook;

    /**
     * Lazily builds one shared instance under the class lock; because construction loads the whole
     * table, the first call does a full read.
     */
    public static BookDao getInstance() {
        synchronized (BookDao.class) {
            if (instance == null) {
                synchronized (BookDao.class) {
                    instance = new BookDao(new DBHelper(MyApp.mInstance));
                }
            }
        }
        return instance;
    }

    public BookDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
        // Reads the whole table once here; all later shelf reads come from this list and the map
        // built from it.
        mBookshelfBooks = this.find();
        mHashBook = new HashMap<Integer, ModelBook>();
        for (ModelBook addBook : mBookshelfBooks) {
            mHashBook.put(addBook.getBookId(), addBook);
        }
    }

    @Override
    public ModelBook getInstanceFromCursor(Cursor cursor) {
        ModelBook instance = new ModelBook();

        instance.setDbId(cursor.getInt(cursor.getColumnIndex("dbId")));
        instance.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
        instance.setStartPos(cursor.getInt(cursor.getColumnIndex("startPos")));
        instance.setLastReadTime(cursor.getLong(cursor.getColumnIndex("lastReadTime")));
        // isLocalBook is stored as the text "true" or "false". Boolean.valueOf returns true only
        // for "true" in any letter case, so null or any other text reads as false.
        instance.setLocalBook(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("isLocalBook"))));
        instance.setBookName(cursor.getString(cursor.getColumnIndex("bookName")));
        instance.setDownloadPath(cursor.getString(cursor.getColumnIndex("downloadPath")));
        instance.setStartContent(cursor.getString(cursor.getColumnIndex("startContent")));
        instance.setPercent(cursor.getString(cursor.getColumnIndex("percent")));

        // From here down, columns are read only if present: getColumnIndex returns -1 for a column
        // absent from the result, and the field is then left unset instead of the read failing.
        int columnIndex;
        if ((columnIndex = cursor.getColumnIndex("typeId")) != -1) {
            instance.setTypeId(cursor.getInt(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("averageScore")) != -1) {
            instance.setAverageScore(cursor.getFloat(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("fromSite")) != -1) {
            instance.setFrom(cursor.getInt(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("scoreCount")) != -1) {
            instance.setScoreCount(cursor.getInt(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("updateTime")) != -1) {
            instance.setUpdateTime(cursor.getLong(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("chapterCount")) != -1) {
            instance.setChapterCount(cursor.getInt(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("lastReadChapter")) != -1) {
            instance.setLastReadChapter(cursor.getInt(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("size")) != -1) {
            instance.setSize(cursor.getString(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("wordCount")) != -1) {
            instance.setWordCount(cursor.getString(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("updateDate")) != -1) {
            instance.setUpdateDate(cursor.getString(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("author")) != -1) {
            instance.setAuthor(cursor.getString(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("allInfo")) != -1) {
            instance.setAllInfo(cursor.getString(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("typeName")) != -1) {
            instance.setTypeName(cursor.getString(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("ext")) != -1) {
            instance.setExt(cursor.getString(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("end")) != -1) {
            instance.setEnd(cursor.getInt(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("lastChapterName")) != -1) {
            instance.setLastChapterName(cursor.getString(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("tags")) != -1) {
            instance.setTags(cursor.getString(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("bookCover")) != -1) {
            instance.setBookCover(cursor.getString(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("preFavorite")) != -1) {
            instance.setPreFavorite(cursor.getInt(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("isAudioBook")) != -1) {
            instance.setIsAudioBook(cursor.getInt(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex("lastReadChapterName")) != -1) {
            instance.setLastReadChapterName(cursor.getString(columnIndex));
        }


        return instance;
    }

    @Override
    public String setContentValues(ModelBook item, ContentValues values, int args, int type)
            throws IllegalAccessException {
        // dbId is written only when type is 1; for any other type it is left out.
        if (type == 1) {
            values.put("dbId", item.getDbId());
        }
        values.put("bookId", item.getBookId());

        values.put("startPos", item.getStartPos());
        values.put("lastReadTime", item.getLastReadTime());
        // Written as String.valueOf of the flag, which matches the Boolean.valueOf parse on read.
        values.put("isLocalBook", String.valueOf(item.isLocalBook()));
        values.put("typeId", item.getTypeId());
        values.put("end", item.getEnd());
        values.put("preFavorite", item.getPreFavorite());
        values.put("isAudioBook", item.getIsAudioBook());
        values.put("averageScore", item.getAverageScore());
        values.put("fromSite", item.getFrom());
        values.put("scoreCount", item.getScoreCount());
        values.put("updateTime", item.getUpdateTime());
        values.put("chapterCount", item.getChapterCount());
        values.put("lastReadChapter", item.getLastReadChapter());

        // The numeric columns above are always written; the text columns from here on are written
        // only when non-null, so a null is left out of the values rather than stored.
        if (item.getBookName() != null) {
            values.put("bookName", item.getBookName());
        }
        if (item.getDownloadPath() != null) {
            values.put("downloadPath", item.getDownloadPath());
        }
        if (item.getStartContent() != null) {
            values.put("startContent", item.getStartContent());
        }
        if (item.getPercent() != null) {
            values.put("percent", item.getPercent());
        }
        if (item.getSize() != null) {
            values.put("size", item.getSize());
        }
        if (item.getWordCount() != null) {
            values.put("wordCount", item.getWordCount());
        }
        if (item.getUpdateDate() != null) {
            values.put("updateDate", item.getUpdateDate());
        }
        if (item.getAuthor() != null) {
            values.put("author", item.getAuthor());
        }
        if (item.getAllInfo() != null) {
            values.put("allInfo", item.getAllInfo());
        }
        if (item.getTypeName() != null) {
            values.put("typeName", item.getTypeName());
        }
        if (item.getExt() != null) {
            values.put("ext", item.getExt());
        }
        if (item.getLastChapterName() != null) {
            values.put("lastChapterName", item.getLastChapterName());
        }
        if (item.getTags() != null) {
            values.put("tags", item.getTags());
        }
        if (item.getBookCover() != null) {
            values.put("bookCover", item.getBookCover());
        }
        if (item.getLastReadChapterName() != null) {
            values.put("lastReadChapterName", item.getLastReadChapterName());
        }


        return "";
    }

    /**
     * Looks up the map with the path's hashCode, so it finds a book only if that book's bookId
     * equals filePath.hashCode(); a null path returns null.
     */
    public ModelBook getBookByPath(String filePath) {
        if (filePath == null) {
            return null;
        }
        int pathHashCode = filePath.hashCode();
        return mHashBook.get(pathHashCode);
    }

    /**
     * Uses the same hashCode-as-bookId lookup as getBookByPath, answered from memory only.
     */
    public boolean isExist(String filePath) {
        if (filePath == null) {
            return false;
        }
        int pathHashCode = filePath.hashCode();
        if (mHashBook.get(pathHashCode) != null) {
            return true;
        }
        return false;
    }

    public boolean isExist(int bookId) {
        if (mHashBook.get(bookId) != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns the live list, not a copy. Changes made through it, or through the setters below,
     * bypass both the database and the other in-memory copy.
     */
    public List<ModelBook> getBookshelfBooks() {
        return mBookshelfBooks;
    }

    public void setBookshelfBooks(List<ModelBook> mBookshelfBooks) {
        this.mBookshelfBooks = mBookshelfBooks;
    }

    public HashMap<Integer, ModelBook> getHashBook() {
        return mHashBook;
    }

    public void setHashBook(HashMap<Integer, ModelBook> mHashBook) {
        this.mHashBook = mHashBook;
    }

    /**
     * Adds the book to memory first, then inserts its row. For an online book that is not audio
     * (isAudioBook 0), the current chapter count is also saved under the bookId as a text key; for
     * example, bookId 1024 with 300 chapters stores 300 under "1024".
     */
    public void addBook(ModelBook book) {
        mBookshelfBooks.add(book);
        mHashBook.put(book.getBookId(), book);
        this.insert(book);

        if (!book.isLocalBook() && book.getIsAudioBook() == 0) {
            PreferencesUtilNewChapterCount.getInstance(MyApp.mInstance).putInt(
                    book.getBookId() + "", book.getChapterCount());
        }
    }

    /**
     * Bulk form of addBook; it does not save chapter counts to PreferencesUtilNewChapterCount.
     */
    public void addBooks(List<ModelBook> books) {
        mBookshelfBooks.addAll(books);
        for (ModelBook addBook : books) {
            mHashBook.put(addBook.getBookId(), addBook);
        }
        this.insert(books);
    }

    public void updateBook(ModelBook books) {
        // A book with dbId 0 is skipped entirely, leaving memory and the table unchanged.
        if (books.getDbId() == 0) {
            return;
        }
        // Replaces the map entry and moves the book to the end of the list: the old object for
        // this bookId is removed and the new one appended. For example, a shelf A, B, C reads B,
        // C, A' after A is updated.
        ModelBook oldMark = mHashBook.get(books.getBookId());
        mHashBook.remove(books.getBookId());
        mHashBook.put(books.getBookId(), books);
        if (oldMark != null) {
            mBookshelfBooks.remove(oldMark);
        }
        mBookshelfBooks.add(books);
        this.update(books);
    }

    public void deleteHistory(List<ModelBook> books) {
        // Deletes the rows by bookId first, then drops the books from the list. removeAll matches
        // by equals, so only list entries equal to the given objects are removed.
        this.deleteByColumnName("bookId", books);
        mBookshelfBooks.removeAll(books);
        for (ModelBook mark : books) {
            // For a local book, its charset row is deleted by bookFilePath, and its file is
            // deleted only when the path starts with DOWNLOAD_BOOK_DIR. For an online non-audio
            // book, the CACHE_BOOK_DIR plus bookId path is deleted and, below, its chapter
            // database is removed. Online audio books are only removed from the table and the map.
            if (mark.isLocalBook()) {
                BookCharsetDao.getInstance().deleteByColumnName("bookFilePath", mark.getDownloadPath());
                if (mark.getDownloadPath() != null && mark.getDownloadPath().startsWith(ConstantsUtil.DOWNLOAD_BOOK_DIR)) {
                    FileUtil.delFileByRuntime(mark.getDownloadPath());
                }
            } else if (mark.getIsAudioBook() == 0) {
                FileUtil.delFileByRuntime(ConstantsUtil.CACHE_BOOK_DIR + mark.getBookId());
            }
            mHashBook.remove(mark.getBookId());

            if (!mark.isLocalBook() && mark.getIsAudioBook() == 0) {
                OnlineBookChapterManager.getInstance().removeChapterDb(mark.getBookId());
            }
        }
    }

    public void deleteHistory(int bookId) {
        // The row is deleted even when the book is not in memory; in that case no files, charset
        // row or chapter database are touched.
        this.deleteByColumnName("bookId", bookId + "");
        ModelBook old = mHashBook.get(bookId);
        if (old != null) {
            mBookshelfBooks.remove(old);
            mHashBook.remove(bookId);
            if (old.isLocalBook()) {
                BookCharsetDao.getInstance().deleteByColumnName("bookFilePath", old.getDownloadPath());
                if (old.getDownloadPath() != null && old.getDownloadPath().startsWith(ConstantsUtil.DOWNLOAD_BOOK_DIR)) {
                    FileUtil.delFileByRuntime(old.getDownloadPath());
                }
            } else if (!old.isLocalBook() && old.getIsAudioBook() == 0) {
                FileUtil.delFileByRuntime(ConstantsUtil.CACHE_BOOK_DIR + old.getBookId());
                OnlineBookChapterManager.getInstance().removeChapterDb(old.getBookId());
            }
        }
    }

    /**
     * 根据bookId获取book
     */
    public ModelBook getBook(int bookId) {
        // Answered from memory; returns null when no shelf book has this bookId.
        return mHashBook.get(bookId);
    }

}
