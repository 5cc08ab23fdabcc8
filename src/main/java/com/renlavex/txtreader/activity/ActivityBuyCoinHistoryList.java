/*
 * Shows the user's coin top-up history from HttpGetBuyCoinHistory in a LoadMoreListView. The
 * list's empty view moves through three states: loading while a request runs, empty after success,
 * and refresh after a failure or exception. The first load runs in initOver, and later loads go
 * through the list's load-more callback to the same method.
 */
package com.renlavex.txtreader.activity;

import android.view.View;
import android.widget.AbsListView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterBuyCoinHistoryList;
import com.renlavex.txtreader.asynctask.HttpGetBuyCoinHistory;
import com.renlavex.txtreader.model.ModelBuyCoinHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录列表
 */
public class ActivityBuyCoinHistoryList extends ActivityFrame {
    private List<ModelBuyCoinHistory> rechargeHistoryArray;
    private AdapterBuyCoinHistoryList adapter;
    private LoadMoreListView listView;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_recharge_history_list);
    }

    @Override
    protected void initValues() {
        rechargeHistoryArray = new ArrayList<ModelBuyCoinHistory>();
        adapter = new AdapterBuyCoinHistoryList(rechargeHistoryArray, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("充值记录");
        btnBack.setVisibility(View.VISIBLE);
        // Text shown by the empty view when a successful request returns no records.
        listView.getTvEmpty().setText("没有充值记录");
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
                getRechargeHistory();
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        getRechargeHistory();
    }

    /**
     * [获取充值历史]
     */
    private void getRechargeHistory() {
        // Puts the empty view into its loading state before the request starts.
        listView.setEmptyViewPbLoading();

        final HttpRequestBaseTask.OnHttpRequestListener<List<ModelBuyCoinHistory>> listener = new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBuyCoinHistory>>() {
            // Only the one-argument success callback updates the list; this overload does nothing.
            @Override
            public void responseSuccess(List<ModelBuyCoinHistory> list, HttpRequestBaseTask<List<ModelBuyCoinHistory>> task) {

            }

            @Override
            public void responseSuccess(List<ModelBuyCoinHistory> list) {
                // Clearing first replaces the old records instead of adding duplicates on each
                // reload.
                rechargeHistoryArray.clear();
                rechargeHistoryArray.addAll(list);
                adapter.notifyDataSetChanged();
                //设置空的界面
                listView.setEmptyViewEmpty();
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object orgin) {
                //如果加载失败了，显示一个网络刷新
                listView.setEmptyViewRefresh();
            }

            @Override
            public void responseException(Exception e, Object orgin) {
                //如果加载失败了，显示一个网络刷新
                listView.setEmptyViewRefresh();
            }
        };

        // The listener's callbacks update the adapter and the empty view when the request
        // finishes.
        HttpGetBuyCoinHistory.runTask(listener);
    }

}
