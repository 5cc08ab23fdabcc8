/*
 * Keeps the queue of audio chapter downloads in memory, mirrors it to the download file and book
 * tables, and drives the single DownloadFileTask held in one field. On first use the singleton
 * loads every saved file. It indexes the files by book id in mBookHash and by chapter id text in
 * mDownloadChapterIds. The add and delete methods must keep these two indexes and mDownloadFiles
 * in step. Adding chapters saves them and notifies listeners. It then starts a download only if no
 * task is running and the network is Wi-Fi, or mobile with onlyWifiDownloadAudio turned off.
 * States are plain ints: 3 finished, 2 paused, 4 failed, 1 downloading, anything else waiting.
 */
package com.renlavex.readernovel.audio.download;

import com.renlavex.readernovel.audio.DownloadBookDao;
import com.renlavex.readernovel.audio.DownloadFileDao;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.audio.model.ModelAudioChapter;
import com.renlavex.readernovel.audio.model.ModelDownloadFile;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 说明：管理下载
 */
public class DownloadManager {
    /**
     * Created lazily by getInstance; the constructor reads every saved file, so the first call
     * hits the database.
     */
    private static DownloadManager mInstance;

    /**
     * The task currently downloading, or null when idle; the add methods only start work
     * automatically while this is null.
     */
    private DownloadFileTask mDownloadFileTask;
    /**
     * Maps a book id to its files; the lists hold the same objects as mDownloadFiles, and a book's
     * key is removed once its list becomes empty.
     */
    private final HashMap<Integer, List<ModelDownloadFile>> mBookHash = new HashMap<Integer, List<ModelDownloadFile>>();
    /**
     * Chapter ids stored as decimal strings form the duplicate check, keyed by chapter id alone,
     * so the same chapter id under another book counts as already queued.
     */
    private final Set<String> mDownloadChapterIds = new HashSet<String>();
    /**
     * Callers register by adding to the list returned from getDownloadListeners; notifyFileChanged
     * walks it after every add or delete.
     */
    private List<OnDownloadListener> mDownloadListeners = new ArrayList<OnDownloadListener>();
    /**
     * Every known file in load then insertion order; startDownload() picks the first unfinished
     * file from this order.
     */
    private final List<ModelDownloadFile> mDownloadFiles;

    /**
     * onFileChanged fires whenever files are added to or removed from the queue.
     */
    public interface OnDownloadListener {
        void onStateChanged(ModelDownloadFile downloadFile);
        void onFileChanged();

    }

    private DownloadManager() {
        mDownloadFiles = DownloadFileDao.getInstance().getAllFiles();
        List<ModelDownloadFile> downloadFiles = new ArrayList<ModelDownloadFile>();
        for (ModelDownloadFile downloadFile : mDownloadFiles) {
            // No task survives a restart, so files left in state 1 or 5 are reset to waiting (0),
            // and only those changed rows are written back.
            if (downloadFile.getDownloadState() == 1
                    || downloadFile.getDownloadState() == 5) {
                downloadFile.setDownloadState(0);
                downloadFiles.add(downloadFile);
            }
            mDownloadChapterIds.add("" + downloadFile.getChapterId());
            int bookId = downloadFile.getBookId();
            List<ModelDownloadFile> files = mBookHash.get(bookId);
            if (files == null) {
                files = new ArrayList<ModelDownloadFile>();
                mBookHash.put(bookId, files);
            }
            files.add(downloadFile);
        }
        if (downloadFiles.size() > 0) {
            DownloadFileDao.getInstance().update(downloadFiles, "id");
        }
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls still build a single
     * instance.
     */
    public static DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * True for a chapter queued in any state, finished or not.
     */
    public synchronized boolean isExist(ModelAudioChapter chapter) {
        if (mDownloadChapterIds.contains("" + chapter.getId())) {
            return true;
        }
        return false;
    }

    public synchronized void addDownloadFile(ModelAudioBook book,
                                ModelAudioChapter chapter) {
        // An already-queued chapter is ignored silently: nothing is saved and listeners are not
        // notified.
        if (mDownloadChapterIds.contains("" + chapter.getId())) {
            return;
        }

        List<ModelDownloadFile> downloadFiles = mBookHash.get(book.getId());
        if (downloadFiles == null) {
            downloadFiles = new ArrayList<ModelDownloadFile>();
            mBookHash.put(book.getId(), downloadFiles);
        }

        ModelDownloadFile downloadFile = new ModelDownloadFile(book, chapter);
        mDownloadFiles.add(downloadFile);
        mDownloadChapterIds.add("" + downloadFile.getChapterId());
        downloadFiles.add(downloadFile);

        DownloadFileDao.getInstance().updateFile(downloadFile);
        // Copies the local id of the stored book, when there is one, onto the incoming book before
        // it is saved.
        ModelAudioBook oldBook = DownloadBookDao.getInstance().getBook(book.getId());
        if (oldBook != null) {
            book.setLocalId(oldBook.getLocalId());
        }
        DownloadBookDao.getInstance().updateBook(book);

        notifyFileChanged();

        // Auto-start only when idle. On mobile the preference defaults to true, so nothing starts
        // unless the user turned it off. Any other network state starts nothing.
        if (mDownloadFileTask == null) {
            if (NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkManager.NetworkState.WIFI) {
                startDownload(downloadFile);
            } else if (NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkManager.NetworkState.MOBILE) {
                if (!PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("onlyWifiDownloadAudio", true)) {
                    startDownload(downloadFile);
                }
            }
        }
    }

    /**
     * Sorts the caller's list in place with ComparatorChapter, so the first new file, which is the
     * one started, follows that order; chapters already queued are skipped.
     */
    public synchronized void addDownloadFile(ModelAudioBook book,
                                List<ModelAudioChapter> chapters) {
        Collections.sort(chapters, new ComparatorChapter());

        List<ModelDownloadFile> downloadFiles = mBookHash.get(book.getId());
        if (downloadFiles == null) {
            downloadFiles = new ArrayList<ModelDownloadFile>();
            mBookHash.put(book.getId(), downloadFiles);
        }

        List<ModelDownloadFile> newDownloadFiles = new ArrayList<ModelDownloadFile>();
        for (ModelAudioChapter chapter : chapters) {
            if (mDownloadChapterIds.contains("" + chapter.getId())) {
                continue;
            }

            ModelDownloadFile downloadFile = new ModelDownloadFile(book, chapter);
            mDownloadFiles.add(downloadFile);
            mDownloadChapterIds.add("" + downloadFile.getChapterId());
            newDownloadFiles.add(downloadFile);
        }
        // If every chapter was a duplicate, nothing is saved, no listener fires and no download
        // starts.
        if (newDownloadFiles.size() == 0) {
            return;
        }
        downloadFiles.addAll(newDownloadFiles);

        // New rows go in as one batch insert, unlike the single-chapter path, which uses
        // updateFile.
        DownloadFileDao.getInstance().insert(newDownloadFiles);
        ModelAudioBook oldBook = DownloadBookDao.getInstance().getBook(book.getId());
        if (oldBook != null) {
            book.setLocalId(oldBook.getLocalId());
        }
        DownloadBookDao.getInstance().updateBook(book);

        notifyFileChanged();

        if (mDownloadFileTask == null) {
            if (NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkManager.NetworkState.WIFI) {
                startDownload(newDownloadFiles.get(0));
            } else if (NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkManager.NetworkState.MOBILE) {
                if (!PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("onlyWifiDownloadAudio", true)) {
                    startDownload(newDownloadFiles.get(0));
                }
            }
        }
    }

    /**
     * True only when the first file for this book with a matching chapter id is in state 3; the
     * chapter-id set is checked first to skip the scan for unknown chapters.
     */
    public boolean isDownloadOver(int bookId, ModelAudioChapter chapter) {
        if (!mDownloadChapterIds.contains("" + chapter.getId())) {
            return false;
        }
        List<ModelDownloadFile> downloadFiles = mBookHash.get(bookId);
        if (downloadFiles == null) {
            return false;
        }
        for (ModelDownloadFile downloadFile : downloadFiles) {
            if (downloadFile.getChapterId() == chapter.getId()) {
                if (downloadFile.getDownloadState() == 3) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Starts the first file whose state is not finished, paused or failed, which means waiting or
     * downloading; does nothing if there is no such file.
     */
    public synchronized void startDownload() {
        for (ModelDownloadFile downloadFile : mDownloadFiles) {
            if (downloadFile.getDownloadState() != 3
                    && downloadFile.getDownloadState() != 2
                    && downloadFile.getDownloadState() != 4) {
                startDownload(downloadFile);
                break;
            }
        }
    }

    public synchronized void startDownload(ModelDownloadFile downloadFile) {
        // Stopping first marks the previous task's file as paused (2) and cancels that task before
        // the new one replaces it.
        stopDownload(null);
        mDownloadFileTask = new DownloadFileTask(downloadFile);
        mDownloadFileTask.startDownload();
    }

    /**
     * With a running task, its file is saved as paused, detached from the task and cancelled. The
     * given file, if not null, is then also saved as paused, so passing the running file writes
     * state 2 twice.
     */
    public synchronized void stopDownload(ModelDownloadFile downloadFile) {
        if (mDownloadFileTask != null) {
            if (mDownloadFileTask.getDownloadFile() != null) {
                ModelDownloadFile taskFile = mDownloadFileTask.getDownloadFile();
                taskFile.setDownloadState(2);
                DownloadFileDao.getInstance().updateFile(taskFile);
            }
            mDownloadFileTask.setDownloadFile(null);
            mDownloadFileTask.cancelDownload();
            mDownloadFileTask = null;
        }
        if (downloadFile == null) {
            return;
        }
        downloadFile.setDownloadState(2);
        DownloadFileDao.getInstance().updateFile(downloadFile);
    }

    /**
     * Sorts the live book list in place and returns it, so callers share and can change the
     * manager's state. An unknown book gets a fresh empty list.
     */
    public List<ModelDownloadFile> getBookAllFiles(int bookId) {
        List<ModelDownloadFile> downloadFiles = mBookHash.get(bookId);
        if (downloadFiles == null) {
            return new ArrayList<ModelDownloadFile>();
        }
        Collections.sort(downloadFiles, new ComparatorDownloadFile());
        return downloadFiles;
    }

    /**
     * Returns null for an unknown book, otherwise a new sorted list holding only files in state 3.
     */
    public List<ModelDownloadFile> getBookFinishFiles(int bookId) {
        List<ModelDownloadFile> downloadFiles = mBookHash.get(bookId);
        if (downloadFiles == null) {
            return null;
        }
        List<ModelDownloadFile> finishedDownloadFiles = new ArrayList<ModelDownloadFile>();
        for (ModelDownloadFile downloadFile : downloadFiles) {
            if (downloadFile.getDownloadState() == 3) {
                finishedDownloadFiles.add(downloadFile);
            }
        }
        Collections.sort(finishedDownloadFiles, new ComparatorDownloadFile());
        return finishedDownloadFiles;
    }

    public int getBookFinishFileCount(int bookId) {
        List<ModelDownloadFile> downloadFiles = mBookHash.get(bookId);
        if (downloadFiles == null) {
            return 0;
        }
        int finishFileCount = 0;
        for (ModelDownloadFile downloadFile : downloadFiles) {
            if (downloadFile.getDownloadState() == 3) {
                finishFileCount++;
            }
        }
        return finishFileCount;
    }

    public int getBookAllFileCount(int bookId) {
        List<ModelDownloadFile> downloadFiles = mBookHash.get(bookId);
        if (downloadFiles == null) {
            return 0;
        }
        return downloadFiles.size();
    }

    /**
     * Adds onto the counters already in fileCount and sets only totalCount, so pass a fresh
     * object; e.g. states [3,3,2,0] give total 4, finished 2, paused 1, waiting 1.
     */
    public void getBookFileCount(int bookId, ModelDownloadBookFileCount fileCount) {
        List<ModelDownloadFile> downloadFiles = mBookHash.get(bookId);
        if (downloadFiles != null) {
            fileCount.setTotalCount(downloadFiles.size());
            // 状态：3 完成，2 暂停，4 失败，1 下载中，其余为等待
            for (ModelDownloadFile downloadFile : downloadFiles) {
                if (downloadFile.getDownloadState() == 3) {
                    fileCount.setFinishedCount(fileCount.getFinishedCount() + 1);
                } else if (downloadFile.getDownloadState() == 2) {
                    fileCount.setPauseCount(fileCount.getPauseCount() + 1);
                } else if (downloadFile.getDownloadState() == 4) {
                    fileCount.setFailedCount(fileCount.getFailedCount() + 1);
                } else if (downloadFile.getDownloadState() == 1) {
                    fileCount.setDownloadingCount(fileCount.getDownloadingCount() + 1);
                } else {
                    fileCount.setWaittingCount(fileCount.getWaittingCount() + 1);
                }
            }
        }
    }

    /**
     * Collects each book id having at least one finished file, stopping at the first such file per
     * book; with none, the DAO is not queried.
     */
    public List<ModelAudioBook> getDownloadedBooks() {
        List<Integer> bookIds = new ArrayList<Integer>();
        for (int bookId : mBookHash.keySet()) {
            for (ModelDownloadFile downloadFile : mBookHash.get(bookId)) {
                if (downloadFile.getDownloadState() == 3) {
                    bookIds.add(downloadFile.getBookId());
                    break;
                }
            }
        }
        if (bookIds.size() == 0) {
            return new ArrayList<ModelAudioBook>();
        }
        return DownloadBookDao.getInstance().getBooks(bookIds);
    }

    public List<ModelAudioBook> getAllBooks() {
        return DownloadBookDao.getInstance().getAllBooks();
    }

    public long getFinishedFileSize(int bookId) {
        List<ModelDownloadFile> downloadFiles = mBookHash.get(bookId);
        if (downloadFiles == null) {
            return 0;
        }
        long size = 0;
        for (ModelDownloadFile downloadFile : downloadFiles) {
            if (downloadFile.getDownloadState() == 3) {
                size += downloadFile.getFileSize();
            }
        }
        return size;
    }

    /**
     * Returns the number of finished files and appends their summed getFileSize values to sizeSb
     * as text; e.g. two files of 100 and 250 return 2 and append "350".
     */
    public int getAllFinishedFileCount(StringBuilder sizeSb) {
        int fileCount = 0;
        long size = 0;
        for (ModelDownloadFile downloadFile : mDownloadFiles) {
            if (downloadFile.getDownloadState() == 3) {
                fileCount++;
                size += downloadFile.getFileSize();
            }
        }
        sizeSb.append(size);
        return fileCount;
    }

    public void saveAllDownloadFileState() {

    }

    private void notifyFileChanged() {
        // Null entries in the listener list are skipped rather than failing the loop.
        for (OnDownloadListener listener : mDownloadListeners) {
            if (listener != null) {
                listener.onFileChanged();
            }
        }
    }

    /**
     * Removes the file from all three collections and deletes the book row once its last file
     * goes. If this file is running, the task is stopped, which saves state 2 just before the row
     * is deleted. Both the finished and temp files are deleted in the background.
     */
    public synchronized void deleteDownloadFile(ModelDownloadFile downloadFile) {
        mDownloadChapterIds.remove("" + downloadFile.getChapterId());
        List<ModelDownloadFile> downloadFiles = mBookHash.get(downloadFile.getBookId());
        if (downloadFiles != null) {
            downloadFiles.remove(downloadFile);
            if (downloadFiles.size() == 0) {
                mBookHash.remove(downloadFile.getBookId());
                DownloadBookDao.getInstance().deleteByBookId(downloadFile.getBookId());
            }
        }
        mDownloadFiles.remove(downloadFile);
        // Compared by identity, so only the exact object held by the running task stops it.
        if (mDownloadFileTask != null && mDownloadFileTask.getDownloadFile() == downloadFile) {
            stopDownload(downloadFile);
        }
        FileUtil.deleteFileBackground(downloadFile.getDownloadFilePathName());
        FileUtil.deleteFileBackground(getDownloadChapterLocalPathTemp(downloadFile));
        DownloadFileDao.getInstance().delete(downloadFile.getId());

        notifyFileChanged();
    }

    public synchronized void deleteDownloadFile(ModelAudioBook book, ModelAudioChapter chapter) {
        ModelDownloadFile findDownloadFile = null;
        // Linear search by book and chapter id; if no file matches, nothing happens.
        for (ModelDownloadFile downloadFile : mDownloadFiles) {
            if (downloadFile.getBookId() == book.getId()
                    && downloadFile.getChapterId() == chapter.getId()) {
                findDownloadFile = downloadFile;
                break;
            }
        }
        if (findDownloadFile != null) {
            deleteDownloadFile(findDownloadFile);
        }
    }

    public synchronized void deleteDownloadFiles(List<ModelDownloadFile> downloadFiles) {
        // The running file is stopped before the removals, so its task is cancelled before the
        // file and rows are deleted; the list's contains uses equals.
        if (mDownloadFileTask != null && downloadFiles.contains(mDownloadFileTask.getDownloadFile())) {
            stopDownload(mDownloadFileTask.getDownloadFile());
        }
        for (ModelDownloadFile downloadFile : downloadFiles) {
            mDownloadChapterIds.remove("" + downloadFile.getChapterId());
            List<ModelDownloadFile> files = mBookHash.get(downloadFile.getBookId());
            if (files != null) {
                files.remove(downloadFile);
                if (files.size() == 0) {
                    mBookHash.remove(downloadFile.getBookId());
                    DownloadBookDao.getInstance().deleteByBookId(downloadFile.getBookId());
                }
            }
        }

        mDownloadFiles.removeAll(downloadFiles);
        DownloadFileDao.getInstance().deleteByColumnName("id", downloadFiles);
        for (ModelDownloadFile downloadFile : downloadFiles) {
            FileUtil.deleteFileBackground(downloadFile.getDownloadFilePathName());
            FileUtil.deleteFileBackground(getDownloadChapterLocalPathTemp(downloadFile));
        }

        notifyFileChanged();
    }

    /**
     * Cancels the current task and resets every unfinished file, including paused and failed ones,
     * to waiting. It then starts the first, regardless of network type or the Wi-Fi-only
     * preference.
     */
    public synchronized void startAll() {
        stopDownload(null);
        List<ModelDownloadFile> downloadFiles = new ArrayList<ModelDownloadFile>();
        for (ModelDownloadFile downloadFile : mDownloadFiles) {
            if (downloadFile.getDownloadState() != 3) {
                downloadFile.setDownloadState(0);
                downloadFiles.add(downloadFile);
            }
        }
        if (downloadFiles.size() > 0) {
            DownloadFileDao.getInstance().update(downloadFiles, "id");

            startDownload();
        }
    }

    /**
     * Pauses the running task, then marks every file that is neither finished nor already paused
     * as paused, failed files included; nothing new is started.
     */
    public synchronized void stopAll() {
        stopDownload(null);
        List<ModelDownloadFile> downloadFiles = new ArrayList<ModelDownloadFile>();
        for (ModelDownloadFile downloadFile : mDownloadFiles) {
            if (downloadFile.getDownloadState() != 3
                    && downloadFile.getDownloadState() != 2) {
                downloadFile.setDownloadState(2);
                downloadFiles.add(downloadFile);
            }
        }
        if (downloadFiles.size() > 0) {
            DownloadFileDao.getInstance().update(downloadFiles, "id");
        }
    }

    public boolean isDownloadChapterFileExist(ModelDownloadFile downloadFile) {
        // A null file, or an empty or null path, counts as not present, so File is never built
        // from a missing name.
        if (downloadFile == null
                || downloadFile.getDownloadFilePathName() == null
                || downloadFile.getDownloadFilePathName().length() == 0) {
            return false;
        }
        String downloadFileName = downloadFile.getDownloadFilePathName();
        File file = new File(downloadFileName);
        return file.exists();
    }

    /**
     * Builds DOWNLOAD_BOOK_DIR + bookId_chapterId_urlHash.yt; e.g. book 12, chapter 34 gives
     * DOWNLOAD_BOOK_DIR + "12_34_" + the URL's hashCode + ".yt". A new URL therefore gives a new
     * name.
     */
    public String getDownloadChapterLocalPath(ModelDownloadFile downloadFile) {
        if (downloadFile == null
                || downloadFile.getAudioUrl() == null) {
            return "";
        }
        return ConstantsUtil.DOWNLOAD_BOOK_DIR + downloadFile.getBookId() + "_" + downloadFile.getChapterId() + "_" + downloadFile.getAudioUrl().hashCode() + ".yt";
    }

    /**
     * Every ".yt" in the stored path becomes ".temp", e.g. "dir/12_34_5.yt" becomes
     * "dir/12_34_5.temp"; without a stored path it returns "".
     */
    public String getDownloadChapterLocalPathTemp(ModelDownloadFile downloadFile) {
        if (downloadFile == null
                || downloadFile.getDownloadFilePathName() == null) {
            return "";
        }
        return downloadFile.getDownloadFilePathName().replace(".yt", ".temp");
    }

    /**
     * Returns the stored path only when the chapter is finished and its file still exists on disk;
     * otherwise "". The scan stops at the first matching chapter id.
     */
    public String getDownloadedChapterAudioPath(int bookId, ModelAudioChapter metaChapter) {
        if (!mDownloadChapterIds.contains("" + metaChapter.getId())) {
            return "";
        }
        List<ModelDownloadFile> downloadFiles = mBookHash.get(bookId);
        if (downloadFiles == null || downloadFiles.size() == 0) {
            return "";
        }
        for (ModelDownloadFile downloadFile : downloadFiles) {
            if (downloadFile.getChapterId() == metaChapter.getId()) {
                if (downloadFile.getDownloadState() == 3) {
                    String downloadChapterPath = downloadFile.getDownloadFilePathName();
                    File file = new File(downloadChapterPath);
                    if (file.exists()) {
                        return downloadChapterPath;
                    }
                }
                break;
            }
        }
        return "";
    }

    public List<OnDownloadListener> getDownloadListeners() {
        return mDownloadListeners;
    }

    /**
     * The live list, not a copy; changes made through it bypass the two indexes.
     */
    public List<ModelDownloadFile> getDownloadFiles() {
        return mDownloadFiles;
    }

    /**
     * Replaces the task reference without stopping or cancelling the task it held.
     */
    public void setDownloadFileTask(DownloadFileTask downloadFileTask) {
        mDownloadFileTask = downloadFileTask;
    }

}
