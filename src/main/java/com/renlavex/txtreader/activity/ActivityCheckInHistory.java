/*
 * Shows the user's check-in history as a paged list. Pages of 20 are fetched in turn, and each
 * success appends rows and advances pageIndex. The list view's load-more callback asks for the
 * next page. The footer is kept while a full page arrives and removed after a short one.
 */
package com.renlavex.txtreader.activity;

import android.view.View;
import android.widget.AbsListView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterCheckInHistory;
import com.renlavex.txtreader.asynctask.HttpGetCheckInHistory;
import com.renlavex.txtreader.model.ModelCheckInHistory;

import java.util.ArrayList;
import java.util.List;

public class ActivityCheckInHistory extends ActivityFrame {

    private LoadMoreListView listView;
    private AdapterCheckInHistory adapter;

    /**
     * Next page to request. It starts at 0 and advances only on success, so a retry after a
     * failure asks for the same page.
     */
    private int pageIndex;
    /**
     * Rows accumulate across pages and are never cleared; the adapter reads this same list.
     */
    private List<ModelCheckInHistory> mItems;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_check_in_history);
    }

    @Override
    protected void initValues() {
        mItems = new ArrayList<ModelCheckInHistory>();
        adapter = new AdapterCheckInHistory(mItems, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("签到详细记录");
        listView.getTvEmpty().setText("没有记录");
    }

    @Override
    protected void setListeners() {
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void doLoadData() {
                // Triggered by the list when the user reaches the load-more footer.
                requestHistorys();
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        requestHistorys();
    }

    private void requestHistorys() {
        listView.setEmptyViewPbLoading();
        // Worked example with 45 records: pages 0 and 1 return 20 rows each and keep the footer,
        // page 2 returns 5 and removes it. That leaves 45 rows and pageIndex 3.
        HttpGetCheckInHistory.runTask(pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelCheckInHistory>>() {
            @Override
            public void responseSuccess(List<ModelCheckInHistory> data) {
                listView.setVisibility(View.VISIBLE);
                // Exactly 20 rows also keeps the footer, so one further, possibly empty, page is
                // fetched.
                if (data.size() >= 20) {
                    listView.addFooterLoadMore();
                } else {
                    listView.removeFooterLoadMore();
                }
                mItems.addAll(data);
                adapter.notifyDataSetChanged();
                pageIndex++;
                listView.setEmptyViewEmpty();
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object task) {
                // On failure the empty view switches to a refresh prompt. Rows already loaded
                // stay.
                listView.setEmptyViewRefresh();
                listView.showRefresh();
            }

            @Override
            public void responseException(Exception e, Object task) {
                listView.setEmptyViewRefresh();
                listView.showRefresh();
            }

            @Override
            public void responseSuccess(List<ModelCheckInHistory> data, HttpRequestBaseTask<List<ModelCheckInHistory>> task) {
            }
        });
    }

}
