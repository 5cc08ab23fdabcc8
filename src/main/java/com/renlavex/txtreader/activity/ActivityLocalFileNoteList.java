/*
 * Loads the user's notes page by page from an HTTP task into a load-more list, and opens the
 * detail screen for a tapped note. requestRecommendBooks is the only loader. initOver calls it for
 * the first page, and the list's load-more callback calls it again for each later page.
 * isRequesting stops overlapping loads, and pageIndex moves forward only after a successful page.
 * Each page is appended to mItems, and then the adapter built over that list is notified.
 */
package com.renlavex.txtreader.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterLocalFileNote;
import com.renlavex.txtreader.asynctask.HttpGetLocalFileNotes;
import com.renlavex.txtreader.model.ModelLocalFileNote;

import java.util.ArrayList;
import java.util.List;

public class ActivityLocalFileNoteList extends ActivityFrame{

    private LoadMoreListView mListView;

    private List<ModelLocalFileNote> mItems;
    private AdapterLocalFileNote mAdapter;

    /**
     * True from the start of a request until its success, failure or exception callback runs. Load
     * calls made in between are dropped.
     */
    private boolean isRequesting;
    /**
     * Zero-based page number for the next request. It only advances on success, so a retry after a
     * failure asks for the same page again.
     */
    private int pageIndex;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_local_file_note_list);
    }

    @Override
    protected void initValues() {

        mItems = new ArrayList<>();
        mAdapter = new AdapterLocalFileNote(mItems, mActivityFrame);
    }

    @Override
    protected void initViews() {
        mListView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the item count hold no note (for example an added footer
                // row). Returning here keeps mItems.get in range.
                if(position >= mItems.size()){
                    return;
                }
                ModelLocalFileNote note = mItems.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityLocalFileNoteDetail.class);
                // The note travels as a Serializable extra, which ActivityLocalFileNoteDetail
                // reads back with getSerializableExtra.
                intent.putExtra(ActivityLocalFileNoteDetail.NOTE, note);
                startActivity(intent);

            }
        });
        mListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                // The list asks for more data here, which loads the page at the current pageIndex.
                requestRecommendBooks();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    @Override
    protected void setAdapters() {
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("笔记列表");
    }

    @Override
    protected void initOver() {
        requestRecommendBooks();
    }



    private void requestRecommendBooks(){
        if(isRequesting){
            return;
        }
        isRequesting = true;
        mListView.setEmptyViewPbLoading();
        // Page size, also used to guess whether more pages exist. A full page of 20 keeps the
        // load-more footer; a short page such as 7 items is treated as the last one and removes
        // it.
        final int mPageSize = 20;
        HttpGetLocalFileNotes.runTask(pageIndex, mPageSize, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelLocalFileNote>>() {
            @Override
            public void responseSuccess(List<ModelLocalFileNote> models) {

            }

            @Override
            public void responseSuccess(List<ModelLocalFileNote> models, HttpRequestBaseTask<List<ModelLocalFileNote>> task) {
                mListView.setVisibility(View.VISIBLE);
                if (models.size() >= mPageSize) {
                    mListView.addFooterLoadMore();
                } else {
                    mListView.removeFooterLoadMore();
                }
                mItems.addAll(models);
                mAdapter.notifyDataSetChanged();
                pageIndex++;

                // Once a response has arrived, the empty view switches from loading to its empty
                // state, so zero notes show as empty rather than as still loading.
                mListView.setEmptyViewEmpty();
                isRequesting = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object subMessage) {
                // Failure and exception handling are the same: show a refresh state and clear the
                // flag. pageIndex is left alone, so a refresh requests the same page.
                mListView.setEmptyViewRefresh();
                mListView.showRefresh();
                isRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object subMessage) {
                mListView.setEmptyViewRefresh();
                mListView.showRefresh();
                isRequesting = false;
            }
        });
    }
}
