/*
 * Keeps a persistent queue of chapters waiting to be downloaded, stored in a database table
 * through BaseDaoImpl and mirrored in memory by an ordered list and a hash keyed "bookId_sort".
 * addChapterToCache adds new chapters to the queue and starts the loop if it is idle. startCache
 * then handles the entry at curIndex one at a time, and each request callback calls startCache
 * again for the next entry. A finished entry is deleted from the list, the hash and the table,
 * while a failed entry is marked and skipped. Listeners are told after each change, and a manual
 * pause stops the loop and aborts the request in flight.
 */
package com.renlavex.readernovel.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Message;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.readernovel.asynctask.HttpGetChapterContent;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.db.BookCacheDBHelper;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelBookCache;
import com.renlavex.readernovel.model.ModelOnlineChapter;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookCacheManager extends BaseDaoImpl<ModelBookCache> {
    /**
     * Lazily created, with a double-checked lock, by getInstance using the application-wide
     * context.
     */
    private static BookCacheManager instance;

    public static BookCacheManager getInstance() {
        if (instance == null) {
            synchronized (BookCacheManager.class) {
                if (instance == null) {
                    instance = new BookCacheManager(new BookCacheDBHelper(MyApp.mInstance));
                }
            }
        }
        return instance;
    }

    /**
     * Loads every stored row into mBookCaches and rebuilds the hash, so a queue left from an
     * earlier run is picked up before caching starts again; the list's field initializer runs
     * first and is then replaced.
     */
    public BookCacheManager(SQLiteOpenHelper helper) {
        super(helper);
        mBookCaches = find();
        mHash = new HashMap<>();
        for (ModelBookCache model : mBookCaches) {
            mHash.put(model.getBookId() + "_" + model.getSort(), model);
        }
    }

    /**
     * Position in mBookCaches of the next entry to try; successes remove the entry rather than
     * advance this, so the following entry slides into the same slot.
     */
    private int curIndex;

    /**
     * Key is bookId + "_" + sort, for example "42_7"; used to skip chapters already queued and
     * kept in step with every removal from mBookCaches.
     */
    private HashMap<String, ModelBookCache> mHash;
    /**
     * True while the loop is running; addChapterToCache reads it so that it does not start a
     * second loop.
     */
    private boolean isCaching;
    private List<ModelBookCache> mBookCaches = new ArrayList<>();
    private HttpGetChapterContent curRequest;

    /**
     * Reads the seven core columns unconditionally; getColumnIndex returns -1 for an absent
     * column, so the five later columns are read only if the cursor contains them.
     */
    @Override
    public ModelBookCache getInstanceFromCursor(Cursor c) {
        ModelBookCache model = new ModelBookCache
                ();
        model.setId(c.getInt(c.getColumnIndex("id")));
        model.setBookId(c.getInt(c.getColumnIndex("bookId")));
        model.setSort(c.getInt(c.getColumnIndex("sort")));
        model.setFailedCount(c.getInt(c.getColumnIndex("failedCount")));
        model.setFrom(c.getInt(c.getColumnIndex("fromSite")));
        model.setChapterName(c.getString(c.getColumnIndex("chapterName")));
        model.setExt(c.getString(c.getColumnIndex("ext")));

        int index = c.getColumnIndex("updateTime");
        if (index != -1) {
            model.setUpdateTime(c.getLong(index));
        }
        index = c.getColumnIndex("bookName");
        if (index != -1) {
            model.setBookName(c.getString(index));
        }
        index = c.getColumnIndex("failedMsg");
        if (index != -1) {
            model.setFailedMsg(c.getString(index));
        }
        index = c.getColumnIndex("price");
        if (index != -1) {
            model.setPrice(c.getInt(index));
        }
        index = c.getColumnIndex("wordCount");
        if (index != -1) {
            model.setWordCount(c.getInt(index));
        }

        return model;
    }

    /**
     * Only when type is 1 is the id column written; string fields that are null are left out of
     * the values rather than stored as null.
     */
    @Override
    public String setContentValues(ModelBookCache modelBookCache, ContentValues values,
                                   int topId, int type) throws IllegalAccessException {
        if (type == 1) {
            values.put("id", modelBookCache.getId());
        }
        values.put("bookId", modelBookCache.getBookId());
        values.put("sort", modelBookCache.getSort());
        values.put("failedCount", modelBookCache.getFailedCount());
        values.put("fromSite", modelBookCache.getFrom());
        values.put("updateTime", modelBookCache.getUpdateTime());
        values.put("price", modelBookCache.getPrice());
        values.put("wordCount", modelBookCache.getWordCount());

        if (modelBookCache.getChapterName() != null) {
            values.put("chapterName", modelBookCache.getChapterName());
        }
        if (modelBookCache.getExt() != null) {
            values.put("ext", modelBookCache.getExt());
        }
        if (modelBookCache.getBookName() != null) {
            values.put("bookName", modelBookCache.getBookName());
        }
        if (modelBookCache.getFailedMsg() != null) {
            values.put("failedMsg", modelBookCache.getFailedMsg());
        }

        return "";
    }

    /**
     * For each online chapter, builds a queue entry unless it is already queued or already stored
     * locally for the same update time; new entries go to the end of the list, so they are tried
     * after everything already queued.
     */
    public synchronized void addChapterToCache(ModelBook book, List<ModelOnlineChapter>
            onlineChapters) {
        ModelBookCache model;
        List<ModelBookCache> ins = new ArrayList<>();
        for (ModelOnlineChapter c : onlineChapters) {
            ModelBookCache h_ccc = mHash.get(book.getBookId() + "_" + c.getSort());
            if (h_ccc != null) {
                continue;
            }

            if (BusinessUtil.isChapterCached(book.getBookId(), c.getSort(), c.getUpdateTime
                    ())) {
                continue;
            }

            model = new ModelBookCache();
            model.setBookId(book.getBookId());
            model.setUpdateTime(c.getUpdateTime());
            model.setChapterName(c.getChapter_name());
            model.setBookName(book.getBookName());
            model.setPrice(c.getPrice());
            model.setWordCount(c.getWordCount());
            // Books with from == 1 keep the book's ext, and all others store the chapter's nid;
            // ext is later passed as the request identifier.
            if (book.getFrom() == 1) {
                model.setExt(book.getExt());
            } else {
                model.setExt(c.getNid());
            }
            model.setFrom(book.getFrom());
            model.setSort(c.getSort());
            mHash.put(model.getBookId() + "_" + model.getSort(), model);
            ins.add(model);
            mBookCaches.add(model);
        }

        // Nothing is written or started when every chapter was skipped.
        if (ins.size() > 0) {
            notifyStateChange();

            insert(ins);
            if (!isCaching) {
                startCache(false);
            }
        }
    }

    /**
     * With checkFailed, every failed entry is reset and saved, and scanning restarts from index 0,
     * giving them another try; without it, failed entries are only stepped over.
     */
    public void startCache(boolean checkFailed) {
        // A manual pause ends the loop before any state is touched, including the failed-entry
        // reset.
        if (manualPause) {
            isCaching = false;
            notifyStateChange();
            return;
        }

        if (checkFailed) {
            curIndex = 0;

            List<ModelBookCache> failedModels = new ArrayList<>();
            for (ModelBookCache model : mBookCaches) {
                if (model.getFailedCount() > 0) {
                    model.setFailedCount(0);
                    model.setFailedMsg("");
                    failedModels.add(model);
                }
            }
            if (failedModels.size() > 0) {
                update(failedModels, "id");
            }
        }
        // Set before the network check so the flag covers the whole step; each early return below
        // sets it back to false.
        isCaching = true;
        if (NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkManager
                .NetworkState.NULL) {
            isCaching = false;
            notifyStateChange();
            MethodsUtil.showToast("未检测到网络,暂停缓存");
            return;
        }
        // Reaching the end of the list is the normal stop once every entry has been removed or
        // skipped.
        if (curIndex >= mBookCaches.size()) {
            isCaching = false;
            notifyStateChange();
            return;
        }
        final ModelBookCache model = mBookCaches.get(curIndex);
        // An entry that is already stored locally is removed without a request; curIndex stays put
        // because the next entry moves into this slot.
        if (BusinessUtil.isChapterCached(model.getBookId(), model.getSort(), model
                .getUpdateTime())) {
            mBookCaches.remove(model);
            mHash.remove(model.getBookId() + "_" + model.getSort());
            delete(model.getId());
            notifyStateChange();
            // Message 291 runs startCache again through mHandler's message queue rather than
            // calling it on the current stack, which matters when many entries are skipped in a
            // row.
            mHandler.sendEmptyMessage(291);
            return;
        }

        // A failed entry stays in the queue and table; the index moves past it so that it is
        // retried only by a checkFailed run.
        if (model.getFailedCount() > 0) {
            notifyStateChange();
            curIndex++;
            mHandler.sendEmptyMessage(291);
            return;
        }
        // The request for a single chapter; each of its three handled outcomes clears curRequest
        // and either continues the loop or stops it.
        curRequest = HttpGetChapterContent.runTask(null, 0, model.getBookId(),
                model.getExt(), model.getExt(), model.getSort()
                , model.getUpdateTime(), model.getChapterName(), true,
                new HttpRequestBaseTask.OnHttpRequestListener<String>() {

                    @Override
                    public void responseSuccess(String data, HttpRequestBaseTask<String> task) {
                        curRequest = null;
                        // Removing the entry without changing curIndex makes the next entry
                        // current; for example, with curIndex 2 and five entries, the old index 3
                        // becomes index 2.
                        mBookCaches.remove(model);
                        mHash.remove(model.getBookId() + "_" + model.getSort());

                        delete(model.getId());
                        notifyStateChange();

                        startCache(false);
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object tag) {
                        curRequest = null;
                        // A FAILED answer comes with no ModelHttpFailed; its message is the task's error prompt.
                        String message = failed != null ? failed.getValue() : ((HttpGetChapterContent) tag).getError().getPrompt();
                        model.setFailedCount(1);
                        model.setFailedMsg(message);

                        update(model);
                        notifyStateChange();
                        // When the failure text reports a short coin balance, the loop pauses
                        // instead of moving on, and curIndex stays on this entry.
                        if (message != null && message.contains("阅币余额不足")) {
                            setManualPause(true);
                            return;
                        }
                        curIndex++;
                        startCache(false);
                    }

                    @Override
                    public void responseException(Exception e, Object tag) {
                        curRequest = null;
                        model.setFailedCount(1);
                        model.setFailedMsg(e.getMessage());

                        update(model);
                        notifyStateChange();

                        curIndex++;
                        startCache(false);
                    }

                    @Override
                    public void responseSuccess(String data) {

                    }

                });
    }

    public boolean isCaching() {
        return isCaching;
    }

    public List<ModelBookCache> getBookCaches() {
        return mBookCaches;
    }

    /**
     * Each deleted entry that sat before curIndex lowers it by one, so the current entry stays the
     * same; for example, curIndex 3 with index 1 deleted gives 2.
     */
    public void deleteChapters(List<ModelBookCache> deletes) {
        for (ModelBookCache model : deletes) {
            int index = mBookCaches.indexOf(model);
            if (index >= 0 && index < curIndex) {
                curIndex--;
            }
            mBookCaches.remove(model);
            mHash.remove(model.getBookId() + "_" + model.getSort());
        }
        deleteByColumnName("id", deletes);
        notifyStateChange();

        // Clamps curIndex to the last entry, or to 0 for an empty list, so the next startCache
        // does not start past the end.
        if (curIndex >= mBookCaches.size()) {
            if (mBookCaches.size() == 0) {
                curIndex = 0;
            } else {
                curIndex = mBookCaches.size() - 1;
            }
        }
    }

    /**
     * Returns the live listener list; adding to it is how observers register.
     */
    public List<OnStateChangedListener> getListeners() {
        return mListeners;
    }

    public interface OnStateChangedListener {
        void onChanged();
    }

    /**
     * Null entries in the listener list are skipped.
     */
    private void notifyStateChange() {
        for (OnStateChangedListener l : mListeners) {
            if (l != null) {
                l.onChanged();
            }
        }
    }

    private List<OnStateChangedListener> mListeners = new ArrayList<>();

    public boolean isManualPause() {
        return manualPause;
    }

    /**
     * Pausing stops the loop and aborts any request in flight, but unpausing only clears the flag,
     * so caching resumes only on a later startCache call.
     */
    public void setManualPause(boolean manualPause) {
        this.manualPause = manualPause;
        if (manualPause) {
            isCaching = false;
            if (curRequest != null) {
                curRequest.setAbortRequest(true);
            }
        }
    }

    private boolean manualPause;

    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that builds the
     * manager; every message just runs the next loop step.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            startCache(false);
        }
    };

}
