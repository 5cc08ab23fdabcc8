/*
 * Lists the purchased chapters of the one ModelBook passed in the intent under BOOK, fetching them
 * 50 at a time with load-more paging. A page counter and an in-flight flag prevent overlapping
 * requests, and chapter ids already shown are skipped. Tapping any chapter row opens the detail
 * screen for the whole book.
 */
package com.renlavex.readernovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.renlavex.readernovel.adapter.AdapterPurchasedChapterList;
import com.renlavex.readernovel.asynctask.HttpGetPurchasedChapters;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelPurchasedChapter;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;

import java.util.ArrayList;
import java.util.List;

public class ActivityPurchasedChapters extends ActivityFrame {
    /**
     * Intent extra key for the ModelBook whose chapters are shown; callers must supply it, because
     * the title and each request read from it.
     */
    public static final String BOOK = "book";
    /**
     * Chapter ids already in mChapters, kept as strings so that a chapter returned twice is listed
     * only once.
     */
    private List<String> mChapterIds;
    private ModelBook mBook;
    private List<ModelPurchasedChapter> mChapters;
    private LoadMoreListView listView;
    private AdapterPurchasedChapterList mAdapter;
    /**
     * Next server page to request; it starts at 0 and advances only after a successful response.
     */
    private int pageIndex;
    private boolean isRequesting;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_purchased_chapter_list);
    }

    @Override
    protected void initValues() {
        mChapterIds = new ArrayList<>();
        mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
        mChapters = new ArrayList<>();
        mAdapter = new AdapterPurchasedChapterList(mChapters, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        // Would throw if the BOOK extra were missing, since mBook would then be null.
        tvTitle.setText(mBook.getBookName() + "购买过的章节");
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows past the loaded chapters, such as the load-more footer, are ignored.
                if (position >= mChapters.size()) {
                    return;
                }
                // Every chapter row opens the detail of the same book; the selected chapter is not
                // passed on.
                Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                intent.putExtra(ActivityBookDetail.BOOK, mBook);
                startActivity(intent);
            }
        });
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                requestChapters();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
        requestChapters();
    }

    private void requestChapters() {
        // Drops overlapping calls from startup and load-more; every response callback clears the
        // flag.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        listView.setEmptyViewPbLoading();
        HttpGetPurchasedChapters.runTask(pageIndex, 50, mBook.getBookId(),
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPurchasedChapter>>() {
            @Override
            public void responseSuccess(List<ModelPurchasedChapter> result, HttpRequestBaseTask<List<ModelPurchasedChapter>> task) {
                listView.setVisibility(View.VISIBLE);
                // A full page of 50 keeps the load-more footer; for example, 50 results keep it
                // and 12 remove it.
                if (result.size() >= 50) {
                    listView.addFooterLoadMore();
                } else {
                    listView.removeFooterLoadMore();
                }
                for (ModelPurchasedChapter item : result) {
                    // Skips chapters whose id has already been listed, keeping the first copy.
                    if (!mChapterIds.contains("" + item.getChapterId())) {
                        mChapterIds.add("" + item.getChapterId());
                        mChapters.add(item);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // On failure or exception the counter is not advanced, so a retry asks for the
                // same page.
                pageIndex++;
                listView.setEmptyViewEmpty();
                isRequesting = false;
            }

            @Override
            public void responseSuccess(List<ModelPurchasedChapter> result) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failedModel, Object msg) {
                listView.setEmptyViewRefresh();
                listView.showRefresh();
                isRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object msg) {
                listView.setEmptyViewRefresh();
                listView.showRefresh();
                isRequesting = false;
            }
        });
    }
}
