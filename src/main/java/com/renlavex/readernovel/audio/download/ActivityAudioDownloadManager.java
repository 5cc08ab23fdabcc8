/*
 * Screen that lists audio downloads in two tabs and rebuilds every list from the shared
 * DownloadManager singleton. The fields mTab, mCurBook and mEditing together pick one of five
 * adapters. Each user action changes those fields and then calls refresh, which reloads the data,
 * swaps or notifies the adapter, and sets the title, info line and buttons. The activity registers
 * as a download listener in setListeners and unregisters in onDestroy, and bursts of progress
 * callbacks are folded into one delayed refresh. The back key leaves edit mode first, then the
 * open book, and only then closes the screen.
 */
package com.renlavex.readernovel.audio.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renlavex.readernovel.audio.ActivityAudioSetting;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.audio.model.ModelAudioChapter;
import com.renlavex.readernovel.audio.model.ModelDownloadFile;
import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.util.MethodsUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 有声书下载管理：已下载(书 → 书中已下载章节，可播放；均可批量删除)和下载中(开始/暂停/重试，
 * 批量删除到ActivityDownloadingChapterEditor)
 */
public class ActivityAudioDownloadManager extends ActivityFrame implements DownloadManager.OnDownloadListener {

    private TextView tvDownloaded, tvDownloading, tvInfo;
    private LoadMoreListView listView;
    private Button btnStartAll, btnStopAll, btnSelectAll, btnDelete, btnEdit;

    /** 0 已下载，1 下载中 */
    private int mTab;
    /** 已下载页中正在查看的书，null时显示书列表 */
    private ModelAudioBook mCurBook;
    /**
     * True while the downloaded tab is in batch-delete mode; refresh forces it off on the
     * downloading tab, whose deletion happens in a separate screen.
     */
    private boolean mEditing;
    /**
     * Set while a delayed refresh is pending, so onFileChanged posts at most one at a time.
     */
    private boolean refreshPosted;
    /**
     * Adapter currently attached to listView; refresh compares against it to choose between
     * setAdapter and notifyDataSetChanged.
     */
    private BaseAdapter mCurAdapter;

    /**
     * mBooks is shared by the normal and editor book adapters, and mBookFiles by the two chapter
     * adapters, so refilling a list in place updates both of its adapters.
     */
    private List<ModelAudioBook> mBooks;
    private AdapterBookDownloaded mBookAdapter;
    private AdapterBookDownloadedEditor mBookEditorAdapter;
    private List<ModelDownloadFile> mBookFiles;
    private AdapterChapterDownload mBookFileAdapter;
    private AdapterChapterDownloadedEditor mBookFileEditorAdapter;
    /**
     * Holds only files not in state 3, copied out of the manager's list on every refresh.
     */
    private List<ModelDownloadFile> mDownloadingFiles;
    private AdapterChapterDownload mDownloadingAdapter;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.audio_activity_download_manager);
    }

    @Override
    protected void initValues() {
        // The adapters keep references to these lists, so later code must clear and refill them
        // rather than assign new lists.
        mBooks = new ArrayList<>();
        mBookAdapter = new AdapterBookDownloaded(mBooks, mActivityFrame);
        mBookEditorAdapter = new AdapterBookDownloadedEditor(mBooks, mActivityFrame);
        mBookFiles = new ArrayList<>();
        mBookFileAdapter = new AdapterChapterDownload(mBookFiles, mActivityFrame);
        mBookFileEditorAdapter = new AdapterChapterDownloadedEditor(mBookFiles, mActivityFrame);
        mDownloadingFiles = new ArrayList<>();
        mDownloadingAdapter = new AdapterChapterDownload(mDownloadingFiles, mActivityFrame);
    }

    @Override
    protected void initViews() {
        tvDownloaded = (TextView) findViewById(R.id.tvDownloaded);
        tvDownloading = (TextView) findViewById(R.id.tvDownloading);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        listView = (LoadMoreListView) findViewById(R.id.listView);
        btnStartAll = (Button) findViewById(R.id.btnStartAll);
        btnStopAll = (Button) findViewById(R.id.btnStopAll);
        btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnEdit = (Button) findViewById(R.id.btnEdit);
    }

    @Override
    protected void setValuesForViews() {
        // 有未完成的下载时先显示下载中
        for (ModelDownloadFile file : DownloadManager.getInstance().getDownloadFiles()) {
            // mTab stays at its default 0 (downloaded) when every file is in state 3 or there are
            // no files.
            if (file.getDownloadState() != 3) {
                mTab = 1;
                break;
            }
        }
    }

    @Override
    protected void setListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivityAudioSetting.class));
            }
        });
        tvDownloaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs leaves edit mode but keeps mCurBook, so going back to the
                // downloaded tab reopens the same book.
                mTab = 0;
                mEditing = false;
                refresh();
            }
        });
        tvDownloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTab = 1;
                mEditing = false;
                refresh();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
        btnStartAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startAll and stopAll act on the whole queue, and the screen refreshes at once
                // instead of waiting for listener callbacks.
                DownloadManager.getInstance().startAll();
                refresh();
            }
        });
        btnStopAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager.getInstance().stopAll();
                refresh();
            }
        });
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the downloading tab, batch delete runs in a separate editor activity; the
                // refresh in onResume picks up its changes on return.
                if (mTab == 1) {
                    startActivity(new Intent(mActivityFrame, ActivityDownloadingChapterEditor.class));
                    return;
                }
                mEditing = !mEditing;
                // Both selections are cleared when entering and when leaving edit mode, so no
                // stale checks carry over.
                mBookEditorAdapter.getCheckedBooks().clear();
                mBookFileEditorAdapter.getCheckedChapters().clear();
                refresh();
            }
        });
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurBook == null) {
                    // Select-all toggles. For example, with 3 books and 1 checked, 1 >= 3 is
                    // false, so all books are added; pressing again clears them.
                    if (mBookEditorAdapter.getCheckedBooks().size() >= mBooks.size()) {
                        mBookEditorAdapter.getCheckedBooks().clear();
                    } else {
                        mBookEditorAdapter.getCheckedBooks().addAll(mBooks);
                    }
                } else {
                    List<ModelDownloadFile> checked = mBookFileEditorAdapter.getCheckedChapters();
                    // all must be computed before clearing, since clearing first would always make
                    // the size test fail.
                    boolean all = checked.size() >= mBookFiles.size();
                    checked.clear();
                    if (!all) {
                        checked.addAll(mBookFiles);
                    }
                }
                refresh();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChecked();
            }
        });
        // Registered here and removed in onDestroy; callbacks arrive through onStateChanged and
        // onFileChanged.
        DownloadManager.getInstance().getDownloadListeners().add(this);
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void initOver() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume shows changes made while this screen was hidden, such as
        // those from the settings or editor screens.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance().getDownloadListeners().remove(this);
    }

    @Override
    public void onBackPressed() {
        // Back unwinds one level at a time: edit mode, then a book's chapter list, and only then
        // the activity.
        if (mEditing) {
            mEditing = false;
            refresh();
        } else if (mTab == 0 && mCurBook != null) {
            mCurBook = null;
            refresh();
        } else {
            finish();
        }
    }

    @Override
    public void onStateChanged(ModelDownloadFile downloadFile) {
        // State changes take the same throttled path as progress updates.
        onFileChanged();
    }

    /** 下载进度回调很密，合并成最多每500ms刷新一次 */
    @Override
    public void onFileChanged() {
        // While a refresh is queued, further callbacks are dropped; the queued refresh reads
        // current data when it runs, so ten callbacks within 500 ms still lead to a single
        // refresh.
        if (refreshPosted) {
            return;
        }
        refreshPosted = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPosted = false;
                // The delayed runnable can fire after finish() has been called, so the refresh is
                // skipped then.
                if (!isFinishing()) {
                    refresh();
                }
            }
        }, 500);
    }

    private void onListItemClick(int position) {
        // Clicks on the downloading tab are ignored here; that tab is driven by the start and stop
        // buttons.
        if (mTab == 1) {
            return;
        }
        if (mCurBook == null) {
            // Positions beyond the list size are ignored.
            if (position >= mBooks.size()) {
                return;
            }
            ModelAudioBook book = mBooks.get(position);
            // In edit mode a tap toggles the book's check; otherwise it opens the book's
            // downloaded chapters.
            if (mEditing) {
                if (mBookEditorAdapter.getCheckedBooks().contains(book)) {
                    mBookEditorAdapter.getCheckedBooks().remove(book);
                } else {
                    mBookEditorAdapter.getCheckedBooks().add(book);
                }
            } else {
                mCurBook = book;
            }
            refresh();
            return;
        }
        if (position >= mBookFiles.size()) {
            return;
        }
        ModelDownloadFile file = mBookFiles.get(position);
        if (mEditing) {
            List<ModelDownloadFile> checked = mBookFileEditorAdapter.getCheckedChapters();
            if (checked.contains(file)) {
                checked.remove(file);
            } else {
                checked.add(file);
            }
            refresh();
            return;
        }
        // Outside edit mode, a chapter tap starts playback.
        playFile(file);
    }

    /** 播放已下载的章节，后续章节也在已下载章节中顺序播放 */
    private void playFile(ModelDownloadFile file) {
        AudioPlayerManager player = AudioPlayerManager.getInstance();
        // If the player already has this book and chapter loaded and is not idle, it only jumps to
        // the player screen instead of starting playback again.
        if (player.getBook() != null && player.getChapter() != null
                && player.getBook().getId() == mCurBook.getId()
                && player.getChapter().getId() == file.getChapterId()
                && player.getState() != AudioPlayerManager.PlayState.IDLE) {
            BusinessUtil.gotoAudioPlayer(mActivityFrame);
            return;
        }
        // The playlist holds every downloaded chapter of the open book in mBookFiles order;
        // playChapter is matched by reference to the tapped file.
        List<ModelAudioChapter> chapters = new ArrayList<>();
        ModelAudioChapter playChapter = null;
        for (ModelDownloadFile bookFile : mBookFiles) {
            ModelAudioChapter chapter = bookFile.getChapter();
            chapters.add(chapter);
            if (bookFile == file) {
                playChapter = chapter;
            }
        }
        player.startPlay(mCurBook, playChapter, chapters, AudioPlayerManager.PlayType.DOWNLOAD_BOOK, 0L);
        BusinessUtil.gotoAudioPlayer(mActivityFrame);
    }

    private void deleteChecked() {
        final List<ModelDownloadFile> deleteFiles = new ArrayList<>();
        String message;
        // In the book list, every file of each checked book is collected; inside a book, only the
        // checked chapters are. The message counts books or chapters to match.
        if (mCurBook == null) {
            for (ModelAudioBook book : mBookEditorAdapter.getCheckedBooks()) {
                // getBookAllFiles返回管理器自己的列表，删除时要用副本
                deleteFiles.addAll(DownloadManager.getInstance().getBookAllFiles(book.getId()));
            }
            message = "确定删除选中的" + mBookEditorAdapter.getCheckedBooks().size() + "本书的全部下载吗？";
        } else {
            deleteFiles.addAll(mBookFileEditorAdapter.getCheckedChapters());
            message = "确定删除选中的" + deleteFiles.size() + "个章节吗？";
        }
        // An empty collection, such as when nothing is checked, shows a toast and opens no dialog.
        if (deleteFiles.size() == 0) {
            MethodsUtil.showToast("请选择要删除的文件");
            return;
        }
        // The captured final list is what gets deleted, so the confirm action works on exactly the
        // files counted in the message.
        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message, "删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadManager.getInstance().deleteDownloadFiles(deleteFiles);
                // After deleting, checks are cleared and edit mode ends; refresh may then fall
                // back to the book list when the open book has no files left.
                mBookEditorAdapter.getCheckedBooks().clear();
                mBookFileEditorAdapter.getCheckedChapters().clear();
                mEditing = false;
                MethodsUtil.showToast("删除成功");
                refresh();
            }
        }, "取消", null, true);
    }

    private void refresh() {
        DownloadManager manager = DownloadManager.getInstance();
        // "#.#" keeps at most one decimal: 5,452,595 bytes / 1024 / 1024 shows as "5.2", and
        // exactly 5 MB shows as "5".
        DecimalFormat df = new DecimalFormat("#.#");

        // 书是每次从库里新读出的对象，勾选按书id保留；书列表只在已下载页用，进该页都会refresh
        if (mTab == 0) {
            // Ids are gathered before mBooks is replaced, because the old objects are discarded. A
            // checked id 7 re-attaches to the fresh book with id 7, while ids of books no longer
            // downloaded drop out.
            List<Integer> checkedIds = new ArrayList<>();
            for (ModelAudioBook book : mBookEditorAdapter.getCheckedBooks()) {
                checkedIds.add(book.getId());
            }
            mBookEditorAdapter.getCheckedBooks().clear();
            mBooks.clear();
            mBooks.addAll(manager.getDownloadedBooks());
            for (ModelAudioBook book : mBooks) {
                if (checkedIds.contains(book.getId())) {
                    mBookEditorAdapter.getCheckedBooks().add(book);
                }
            }
        }
        if (mCurBook != null) {
            // When a book is open, its chapter list is reloaded on either tab; retainAll keeps
            // checks only for files still present, compared with equals.
            List<ModelDownloadFile> files = manager.getBookFinishFiles(mCurBook.getId());
            mBookFiles.clear();
            if (files != null) {
                mBookFiles.addAll(files);
            }
            mBookFileEditorAdapter.getCheckedChapters().retainAll(mBookFiles);
            // An open book with no finished files left falls back to the book list, for example
            // after its last chapters are deleted.
            if (mBookFiles.size() == 0) {
                mCurBook = null;
            }
        }
        mDownloadingFiles.clear();
        // The downloading list is rebuilt from scratch each time, taking every file not in state
        // 3.
        for (ModelDownloadFile file : manager.getDownloadFiles()) {
            if (file.getDownloadState() != 3) {
                mDownloadingFiles.add(file);
            }
        }

        tvDownloaded.setTextColor(getResources().getColor(mTab == 0 ? R.color.selected_color : R.color.un_selected_color));
        tvDownloading.setTextColor(getResources().getColor(mTab == 1 ? R.color.selected_color : R.color.un_selected_color));

        BaseAdapter adapter;
        if (mTab == 1) {
            // Edit mode is forced off here, so the downloading tab never shows the select-all or
            // delete buttons.
            mEditing = false;
            tvTitle.setText("下载管理");
            // One count object is passed for each book, so the info line shows totals across all
            // books.
            ModelDownloadBookFileCount count = new ModelDownloadBookFileCount();
            for (ModelAudioBook book : manager.getAllBooks()) {
                manager.getBookFileCount(book.getId(), count);
            }
            tvInfo.setText("下载中" + count.getDownloadingCount() + "，等待" + count.getWaittingCount()
                    + "，暂停" + count.getPauseCount() + "，失败" + count.getFailedCount());
            listView.getTvEmpty().setText("没有正在下载的内容");
            adapter = mDownloadingAdapter;
        } else if (mCurBook == null) {
            tvTitle.setText("下载管理");
            StringBuilder sizeSb = new StringBuilder();
            // getAllFinishedFileCount must fill sizeSb with a decimal byte count, because
            // Long.parseLong throws NumberFormatException on an empty or non-numeric string.
            int fileCount = manager.getAllFinishedFileCount(sizeSb);
            tvInfo.setText("已下载" + fileCount + "章，共" + df.format(Long.parseLong(sizeSb.toString()) / 1024.0 / 1024.0) + "MB");
            listView.getTvEmpty().setText("没有已下载的有声书");
            // Edit mode switches to the checkbox adapter over the same mBooks list.
            adapter = mEditing ? mBookEditorAdapter : mBookAdapter;
        } else {
            tvTitle.setText(mCurBook.getName());
            tvInfo.setText("已下载" + mBookFiles.size() + "章，共"
                    + df.format(manager.getFinishedFileSize(mCurBook.getId()) / 1024.0 / 1024.0) + "MB，点击章节播放");
            listView.getTvEmpty().setText("没有已下载的章节");
            adapter = mEditing ? mBookFileEditorAdapter : mBookFileAdapter;
        }
        // setAdapter is called only when the adapter actually changes, because ListView.setAdapter
        // resets the scroll position and frequent progress refreshes would keep jumping the list.
        if (mCurAdapter != adapter) {
            mCurAdapter = adapter;
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.setEmptyViewEmpty();

        btnStartAll.setVisibility(mTab == 1 ? View.VISIBLE : View.GONE);
        btnStopAll.setVisibility(mTab == 1 ? View.VISIBLE : View.GONE);
        btnSelectAll.setVisibility(mEditing ? View.VISIBLE : View.GONE);
        btnDelete.setVisibility(mEditing ? View.VISIBLE : View.GONE);
        btnEdit.setText(mEditing ? "完成" : "批量删除");
        if (mEditing) {
            // The "all" label needs a non-empty list, so with 0 items the button reads 全选; with 3
            // of 3 chapters checked it reads 取消全选.
            boolean all = mCurBook == null
                    ? mBooks.size() > 0 && mBookEditorAdapter.getCheckedBooks().size() >= mBooks.size()
                    : mBookFiles.size() > 0 && mBookFileEditorAdapter.getCheckedChapters().size() >= mBookFiles.size();
            btnSelectAll.setText(all ? "取消全选" : "全选");
        }
    }

}
