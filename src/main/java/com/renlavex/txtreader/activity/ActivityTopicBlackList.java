/*
 * Lists the user's topic blacklist page by page, lets a tap remove an entry, and opens a search
 * screen to add one. requestNovelBlackList fetches pages of 20 starting at pageIndex and appends
 * them to mItems, the same list the adapter displays. Pull-down refresh resets the page to 0 so
 * that the next success replaces the list. Removal sends a delete request and, on success, drops
 * the item locally and from GlobalManager's blacklist. Returning from the add screen with
 * RESULT_OK triggers a simulated pull-down.
 */
package com.renlavex.txtreader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.control.PullToRefreshView;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterTopicBlackList;
import com.renlavex.txtreader.asynctask.HttpDeleteTopicBlackList;
import com.renlavex.txtreader.asynctask.HttpGetTopicBlackList;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.model.ModelTopicBlackList;

import java.util.ArrayList;
import java.util.List;

public class ActivityTopicBlackList extends ActivityFrame {

    /**
     * Request code for the add screen, matched in onActivityResult.
     */
    public static final int ADD_BLACKLIST = 4097;

    private LoadMoreListView mListView;

    private List<ModelTopicBlackList> mItems;
    /**
     * The adapter is built on mItems itself, so changing the list and calling notifyDataSetChanged
     * updates the view.
     */
    private AdapterTopicBlackList mAdapter;

    private PullToRefreshView mPullToRefreshView;

    //------------------------------网络请求------------------------------------
    private boolean isRequesting;//是否正在请求列表数据
    private int requestSeq;//最近一次列表请求的序号
    private int pageIndex;//请求列表数据的页数索引


    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_novel_black_list);
    }

    @Override
    protected void initValues() {
        mItems = new ArrayList<>();
        mAdapter = new AdapterTopicBlackList(mItems, mActivityFrame);
    }

    @Override
    protected void initViews() {
        mListView = (LoadMoreListView) findViewById(R.id.listView);

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
        // Pull-down refresh is on and pull-up loading is off; further pages come from the list's
        // doLoadData callback instead.
        mPullToRefreshView.setNeedPullDownUpdate(true);
        mPullToRefreshView.setNeedPullHighLoadMore(false);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("黑名单管理");
        mListView.getTvEmpty().setText("没有黑名单");
        btnRight.setText("添 加");
        btnRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setAdapters() {
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Ignores positions beyond the data, such as a footer row.
                if (position >= mItems.size()) {
                    return;
                }

                final ModelTopicBlackList blackList = mItems.get(position);

                // The first button cancels with no action; only the second, 确定, deletes.
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要从黑名单中删除TA吗?", "取消"
                        , null, "确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delBlackList(blackList);
                            }
                }, true);
            }
        });

        mListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void doLoadData() {
                requestNovelBlackList(false);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mActivityFrame, ActivitySearchPlayerForBlackList.class), ADD_BLACKLIST);
            }
        });

        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Resetting the flag lets the refresh start even while a load-more is in flight;
                // the newer sequence number makes the older reply be ignored.
                pageIndex = 0;
                isRequesting = false;
                requestNovelBlackList(true);
            }
        });

    }

    @Override
    protected void initOver() {
        requestNovelBlackList(false);
    }

    /**
     * 请求列表数据
     */
    private void requestNovelBlackList(boolean showFailedUi) {
        // Only one request runs at a time, except that a refresh supersedes an older request whose
        // reply is then ignored. Extra triggers are dropped, not queued, and every current
        // callback clears the flag.
        if (isRequesting) {
            return;
        }

        isRequesting = true;
        // Each request takes the next number, and its callbacks act only if that number is still
        // the latest.
        final int seq = ++requestSeq;
        mListView.setEmptyViewPbLoading();

        HttpRequestBaseTask.OnHttpRequestListener listener = new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopicBlackList>>() {

            @Override
            public void responseSuccess(List<ModelTopicBlackList> comments) {
                if (seq != requestSeq) {
                    return;
                }

                mListView.setVisibility(View.VISIBLE);

                // A full page of 20 means more may follow, so the load-more footer is shown; e.g.
                // 20 items keep the footer, 7 remove it.
                if (comments.size() >= 20) {
                    mListView.addFooterLoadMore();
                } else {
                    mListView.removeFooterLoadMore();
                }

                // Only a first-page result replaces the old items; later pages append.
                if (pageIndex == 0) {
                    mItems.clear();
                }

                mItems.addAll(comments);
                mAdapter.notifyDataSetChanged();


                // The page advances only on success, so a failed page is requested again with the
                // same index.
                pageIndex++;

                mListView.setEmptyViewEmpty();

                isRequesting = false;

                mPullToRefreshView.onHeaderRefreshComplete();
            }

            @Override
            public void responseSuccess(List<ModelTopicBlackList> result, HttpRequestBaseTask<List<ModelTopicBlackList>> task) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failedModel, Object object) {
                if (seq != requestSeq) {
                    return;
                }
                // Failure shows the retry state and leaves pageIndex and mItems unchanged.
                mListView.setEmptyViewRefresh();
                mListView.showRefresh();

                isRequesting = false;

                mPullToRefreshView.onHeaderRefreshComplete();
            }

            @Override
            public void responseException(Exception e, Object object) {
                if (seq != requestSeq) {
                    return;
                }
                mListView.setEmptyViewRefresh();
                mListView.showRefresh();

                isRequesting = false;

                mPullToRefreshView.onHeaderRefreshComplete();
            }
        };

        // The page size of 20 here must match the threshold used above to decide whether more
        // pages exist.
        HttpGetTopicBlackList.runTask(pageIndex, 20, false, listener);
    }

    private void delBlackList(final ModelTopicBlackList model) {

        showProgressDialog("正在发送请求...", null);

        // For this request only the single-argument success removes the item; the two-argument
        // overload just closes the dialog.
        HttpRequestBaseTask.OnHttpRequestListener httpRequestListener = new HttpRequestBaseTask.OnHttpRequestListener<String>() {

            @Override
            public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
                dismissProgressDialog();
            }

            @Override
            public void responseSuccess(String result) {
                dismissProgressDialog();
                // Removes by equals, using the same object that was taken from mItems.
                mItems.remove(model);
                mAdapter.notifyDataSetChanged();

                // Keeps the global blacklist in sync by user id, while the delete request above
                // uses the record id.
                GlobalManager.getInstance().removeFromBlackList(model.getUserId());
            }

            @Override
            public void responseFailed(ModelHttpFailed failedModel, Object object) {
                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception e, Object object) {
                dismissProgressDialog();
            }
        };

        HttpDeleteTopicBlackList.runTask(model.getId(), httpRequestListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_BLACKLIST && resultCode == RESULT_OK) {
            // A cancelled return leaves the list as it is.
            mPullToRefreshView.simulatePullDown();
        }
    }
}
