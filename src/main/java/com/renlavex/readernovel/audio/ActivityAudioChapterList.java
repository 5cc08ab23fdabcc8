/*
 * Lists the chapters of one audiobook, starts playback from any chapter the user taps, and reacts
 * to downloads. initOver fills mChapters from the local chapter store, or calls requestChapterList
 * when the store is empty or the caller set FORCE_UPDATE; that request replaces the whole shown
 * list. Both paths scroll to the chapter the shared AudioPlayerManager is playing, if it belongs
 * to this book. The activity registers with the DownloadManager singleton in setListeners and
 * unregisters in onDestroy, and changes to downloaded files redraw the rows.
 */
package com.renlavex.readernovel.audio;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.audio.download.ActivityChapterSelectDownload;
import com.renlavex.readernovel.audio.download.DownloadManager;
import com.renlavex.readernovel.audio.http.HttpGetAudioChapterList;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.audio.model.ModelAudioChapter;
import com.renlavex.readernovel.audio.model.ModelDownloadFile;
import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;

import java.util.ArrayList;
import java.util.List;

public class ActivityAudioChapterList extends ActivityFrame implements DownloadManager.OnDownloadListener {

    public static final String BOOK = "book";
    /**
     * When this extra is true, the local chapter store is skipped and the list is fetched from the
     * server.
     */
    public static final String FORCE_UPDATE = "forceUpdate";

    private LoadMoreListView listView;

    private AdapterAudioChapterList mAdapter;
    /**
     * Shared by reference with mAdapter; it is cleared and refilled on every successful fetch.
     */
    private List<ModelAudioChapter> mChapters;
    private ModelAudioBook mBook;
    private boolean forceUpdate;
    private boolean isRequesting;
    private Button btnUpdate;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.audio_activity_chapter_list);
    }

    @Override
    protected void initValues() {
        mBook = (ModelAudioBook) getIntent().getSerializableExtra(BOOK);
        forceUpdate = getIntent().getBooleanExtra(FORCE_UPDATE,false);
        mChapters = new ArrayList<>();
        mAdapter = new AdapterAudioChapterList(mChapters, mActivityFrame);
        // Tells the adapter which book these chapters belong to.
        mAdapter.setBook(mBook);
    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
        btnUpdate = (Button) findViewById(R.id.btnUpdate);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("目录列表");
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        listView.getTvEmpty().setText("此作品没有目录");
        // btnRight opens the chapter selection screen used for downloading.
        btnRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions with no matching chapter, such as a footer row.
                if(position >= mChapters.size()){
                    return;
                }
                startPlay(position);
            }
        });

        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                // Load-more reruns the same request, and its result replaces the list instead of
                // appending to it.
                requestChapterList(false);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivityFrame, ActivityChapterSelectDownload.class);
                i.putExtra(BOOK, mBook);
                startActivity(i);
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestChapterList(true);
            }
        });

        // Registers on the singleton; without the matching removal in onDestroy, the manager would
        // keep calling a finished activity.
        DownloadManager.getInstance().getDownloadListeners().add(this);
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
        //不使用缓存，直接从网站更新
        if(forceUpdate){
            requestChapterList(false);
            return;
        }
        // Reads the chapters saved for this book id; an empty result means nothing is cached, so
        // it falls back to a network fetch.
        List<ModelAudioChapter> chapters = AudioBookChapterManager.getInstance().getBookChapterDao(mBook.getId()).getBookChapters();
        if(chapters.size() == 0){
            requestChapterList(false);
        }else {
            mChapters.addAll(chapters);
            // The scroll is posted to the handler so it runs after the list has been laid out with
            // the cached rows.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    scrollToCurChapter();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance().getDownloadListeners().remove(this);
    }

    /**
     * userClick picks the loading feedback: a progress dialog for the refresh button, or the
     * list's empty-view spinner otherwise. The same flag decides later whether the dialog is
     * dismissed.
     */
    private void requestChapterList(final boolean userClick){
        if(isRequesting){
            return;
        }
        isRequesting = true;
        if(userClick) {
            showProgressDialog("正在刷新目录...", null);
        }else {
            listView.setEmptyViewPbLoading();
        }
        HttpGetAudioChapterList.runTask(0, 10000,mBook.getId(),0,false,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioChapter>>() {
                    @Override
                    public void responseSuccess(List<ModelAudioChapter> chapters, HttpRequestBaseTask<List<ModelAudioChapter>> task) {
                        // Returns early once the activity is finishing, so no views are touched
                        // after the screen closes.
                        if(isFinishing()){
                            return;
                        }
                        if(userClick){
                            dismissProgressDialog();
                        }
                        // Clear then addAll replaces the list, so a refresh never leaves duplicate
                        // chapters.
                        mChapters.clear();
                        mChapters.addAll(chapters);
                        mAdapter.notifyDataSetChanged();
                        listView.setEmptyViewEmpty();
                        // Puts the count in the title; for example, 120 chapters gives
                        // 目录列表(共120章).
                        tvTitle.setText("目录列表(共"+chapters.size()+"章)");
                        scrollToCurChapter();
                        isRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelAudioChapter> chapters) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed httpFailed, Object objectExtra) {
                        if(isFinishing()){
                            return;
                        }
                        if(userClick){
                            dismissProgressDialog();
                        }
                        // Failure and exception both offer a refresh and clear the flag, so the
                        // user can retry.
                        listView.showRefresh();
                        listView.setEmptyViewRefresh();
                        isRequesting = false;
                    }

                    @Override
                    public void responseException(Exception exception, Object objectExtra) {
                        if(isFinishing()){
                            return;
                        }
                        if(userClick){
                            dismissProgressDialog();
                        }
                        listView.showRefresh();
                        listView.setEmptyViewRefresh();
                        isRequesting = false;
                    }
                });
    }

    /**
     * Scrolls only when the player holds this same book and is not IDLE. It searches mChapters for
     * the playing chapter's id and selects that index, and does nothing if no chapter matches.
     */
    private void scrollToCurChapter() {
        if (AudioPlayerManager.getInstance().getBook() != null &&
                AudioPlayerManager.getInstance().getBook().getId() == mBook.getId() &&
                AudioPlayerManager.getInstance().getState() != AudioPlayerManager.PlayState.IDLE) {
            int curId = AudioPlayerManager.getInstance().getChapter().getId();
            int index = 0;
            for (ModelAudioChapter chapter : mChapters) {
                if (chapter.getId() == curId) {
                    listView.setSelection(index);
                    return;
                }
                index++;
            }
        }
    }

    /**
     * If the tapped chapter of this book is already loaded in a non-IDLE player, it opens the
     * player screen without restarting playback. Otherwise it starts the tapped chapter, passes
     * the whole mChapters list with PlayType.BOOK, and then opens the player.
     */
    private void startPlay(int position) {

        //当前点击的章节已经在播放，直接跳去播放器界面
        if(AudioPlayerManager.getInstance().getBook() != null
                && AudioPlayerManager.getInstance().getChapter() != null
                && AudioPlayerManager.getInstance().getBook().getId() == mBook.getId()
                && AudioPlayerManager.getInstance().getChapter().getId() == mChapters.get(position).getId()
                && AudioPlayerManager.getInstance().getState() != AudioPlayerManager.PlayState.IDLE){
            BusinessUtil.gotoAudioPlayer(mActivityFrame);
            return;
        }

        ModelAudioChapter chapter = mChapters.get(position);
        AudioPlayerManager.getInstance().startPlay(mBook,chapter,mChapters,AudioPlayerManager.PlayType.BOOK,0L);
        BusinessUtil.gotoAudioPlayer(mActivityFrame);
    }

    @Override
    public void onFileChanged() {
        // Redraws the rows when downloaded files change; state changes of a single file are
        // ignored.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStateChanged(ModelDownloadFile file) {

    }
}
