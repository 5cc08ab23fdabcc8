/*
 * Fetches and lists one kind of purchase history, chosen by the integer passed under TYPE. The
 * type picks both the title and the HTTP task that getRechargeHistory runs: 1 uses
 * HttpGetRechargeHistory, 2 uses HttpGetBuyYVipHistory and 3 uses HttpGetBuyTVipHistory. initOver
 * starts the first fetch, and the list's load-more callback repeats it. Each success replaces the
 * list contents wholesale, while failures and exceptions switch the empty view to its refresh
 * state.
 */
package com.renlavex.txtreader.activity;

import android.view.View;
import android.widget.AbsListView;

import com.renlavex.readernovel.asynctask.HttpGetBuyTVipHistory;
import com.renlavex.readernovel.asynctask.HttpGetBuyYVipHistory;
import com.renlavex.readernovel.asynctask.HttpGetRechargeHistory;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterRechargeHistoryList;
import com.renlavex.txtreader.model.ModelRechargeHistory;

import java.util.ArrayList;
import java.util.List;

public class ActivityRechargeHistoryList extends ActivityFrame {
    /**
     * Intent extra key for the history type; when the extra is missing, the type defaults to 1.
     */
    public static final String TYPE = "type";

    private LoadMoreListView listView;
    private List<ModelRechargeHistory> rechargeHistoryArray;
    private AdapterRechargeHistoryList adapter;
    /**
     * Only 1, 2 and 3 are handled; any other value leaves the title unchanged and makes
     * getRechargeHistory send no request.
     */
    private int type;

    @Override
    protected void setMyContentView()
    {
        setContentView(R.layout.activity_recharge_history_list);
    }

    @Override
    protected void initValues()
    {
        rechargeHistoryArray = new ArrayList<>();
        adapter = new AdapterRechargeHistoryList(rechargeHistoryArray, mActivityFrame);

        type = getIntent().getIntExtra(TYPE, 1);
    }

    @Override
    protected void initViews()
    {
        listView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews()
    {
        if (type == 1)// 特权会员
        {
            tvTitle.setText("特权会员购买记录");
        } else if (type == 2)// 读书会员
        {
            tvTitle.setText("读书会员购买记录");
        } else if (type == 3)// 听书会员
        {
            tvTitle.setText("听书会员购买记录");
        }
        btnBack.setVisibility(View.VISIBLE);

        // Text for the empty view once a successful response has been applied.
        listView.getTvEmpty().setText("没有购买记录");
    }

    @Override
    protected void setListeners()
    {

        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener()
        {
            @Override
            public void doLoadData()
            {
                // Runs the same full fetch as the first load, so a load-more replaces the list
                // rather than appending a further page.
                getRechargeHistory();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

            }
        });

    }

    @Override
    protected void setAdapters()
    {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver()
    {
        getRechargeHistory();
    }


    private void getRechargeHistory()
    {
        // The loading indicator is set before branching; with a type outside 1 to 3 no task runs,
        // so nothing later replaces it.
        listView.setEmptyViewPbLoading();
        if (type == 1)// 特权会员
        {
            HttpGetRechargeHistory.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRechargeHistory>>()
            {
                // Only the two-argument success overload fills the list; this one is left empty.
                @Override
                public void responseSuccess(List<ModelRechargeHistory> data)
                {

                }

                @Override
                public void responseSuccess(List<ModelRechargeHistory> data, HttpRequestBaseTask<List<ModelRechargeHistory>> httpRequestBaseTask)
                {
                    // Clear then addAll replaces earlier contents, so repeated fetches never
                    // duplicate rows; the empty view then leaves its loading state.
                    rechargeHistoryArray.clear();
                    rechargeHistoryArray.addAll(data);
                    adapter.notifyDataSetChanged();
                    listView.setEmptyViewEmpty();
                }

                @Override
                public void responseFailed(ModelHttpFailed failed, Object args)
                {
                    // Both failure paths show the refresh state and leave any rows from an earlier
                    // success in the list.
                    listView.setEmptyViewRefresh();
                }

                @Override
                public void responseException(Exception e, Object args)
                {
                    listView.setEmptyViewRefresh();
                }
            });
        } else if (type == 2)// 读书会员
        {
            // Same handling as type 1; only the task that is run differs.
            HttpGetBuyYVipHistory.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRechargeHistory>>()
            {
                @Override
                public void responseSuccess(List<ModelRechargeHistory> data)
                {

                }

                @Override
                public void responseSuccess(List<ModelRechargeHistory> data, HttpRequestBaseTask<List<ModelRechargeHistory>> httpRequestBaseTask)
                {
                    rechargeHistoryArray.clear();
                    rechargeHistoryArray.addAll(data);
                    adapter.notifyDataSetChanged();
                    listView.setEmptyViewEmpty();
                }

                @Override
                public void responseFailed(ModelHttpFailed failed, Object args)
                {
                    listView.setEmptyViewRefresh();
                }

                @Override
                public void responseException(Exception e, Object args)
                {
                    listView.setEmptyViewRefresh();
                }
            });
        } else if (type == 3)// 听书会员
        {
            // Same handling as type 1; only the task that is run differs.
            HttpGetBuyTVipHistory.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRechargeHistory>>()
            {
                @Override
                public void responseSuccess(List<ModelRechargeHistory> data)
                {

                }

                @Override
                public void responseSuccess(List<ModelRechargeHistory> data, HttpRequestBaseTask<List<ModelRechargeHistory>> httpRequestBaseTask)
                {
                    rechargeHistoryArray.clear();
                    rechargeHistoryArray.addAll(data);
                    adapter.notifyDataSetChanged();
                    listView.setEmptyViewEmpty();
                }

                @Override
                public void responseFailed(ModelHttpFailed failed, Object args)
                {
                    listView.setEmptyViewRefresh();
                }

                @Override
                public void responseException(Exception e, Object args)
                {
                    listView.setEmptyViewRefresh();
                }
            });
        }



    }


}
