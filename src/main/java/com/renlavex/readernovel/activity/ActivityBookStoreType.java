/*
 * Fills the book-category list, either from the category list cached in GlobalManager when it is
 * non-empty or from HttpGetBookTypeList, whose result also refills that cache. requestCates runs
 * once from initOver and again whenever the list's load-more listener calls doLoadData. The
 * isCateRequesting flag keeps those calls from overlapping. When BusinessUtil.likeFemale() is true
 * and there are at least two categories, the first two change places in the shown list. The search
 * icon starts RecommendSearchKeyManager's request before it opens ActivitySearchMain.
 */
package com.renlavex.readernovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.renlavex.readernovel.adapter.AdapterBookTypeList;
import com.renlavex.readernovel.asynctask.HttpGetBookTypeList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.manager.RecommendSearchKeyManager;
import com.renlavex.readernovel.model.ModelBookType;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.manager.GlobalManager;

import java.util.ArrayList;
import java.util.List;

public class ActivityBookStoreType extends ActivityFrame {

    private LoadMoreListView listViewCate;
    /**
     * The adapter is given this same list object in initValues, so every refresh changes the list
     * in place and then calls notifyDataSetChanged instead of replacing the list.
     */
    private List<ModelBookType> mCates;
    private AdapterBookTypeList adapterCate;
    /**
     * Set at the start of requestCates. It is cleared on the cache path and in
     * responseSuccess(result), responseFailed and responseException, so a later call can run
     * again.
     */
    private boolean isCateRequesting;
    private ImageView ivSearch;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_book_store_type);
    }

    @Override
    protected void initValues() {
        mCates = new ArrayList<>();
        adapterCate = new AdapterBookTypeList(mCates, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listViewCate = (LoadMoreListView) findViewById(R.id.listView);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
    }

    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("分类");
    }

    @Override
    protected void setListeners() {
        listViewCate.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                requestCates();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecommendSearchKeyManager.getInstance().startRequest();

                startActivity(new Intent(mActivityFrame, ActivitySearchMain.class));
            }
        });
    }

    @Override
    protected void setAdapters() {
        listViewCate.setAdapter(adapterCate);
    }

    @Override
    protected void initOver() {
        requestCates();
    }

    /**
     * Uses the cached categories when there are any and makes no network call. Otherwise it shows
     * the loading state and fetches them, and the callbacks update the cache, the list and the
     * empty view.
     */
    public void requestCates() {
        if (isCateRequesting) {
            return;
        }
        isCateRequesting = true;
        // getBookTypes hands back the shared cached list, so a non-zero size means an earlier
        // fetch already filled it.
        List<ModelBookType> types = GlobalManager.getInstance().getBookTypes();
        if (types.size() > 0) {
            mCates.clear();
            mCates.addAll(types);

            boolean isLikeFemale = BusinessUtil.likeFemale();
            // The swap is rebuilt from the cache each time, because the cache keeps the server's
            // order. For example [A,B,C,D] shows as [B,A,C,D]. A single category is never swapped.
            if (types.size() >= 2 && isLikeFemale) {
                mCates.clear();
                mCates.add(types.get(1));
                mCates.add(types.get(0));
                for (int i = 2; i < types.size(); i++) {
                    mCates.add(types.get(i));
                }
            }

            adapterCate.notifyDataSetChanged();
            isCateRequesting = false;
            return;
        }
        // The loading indicator stays in the empty view until one of the callbacks below replaces
        // it.
        listViewCate.setEmptyViewPbLoading();
        HttpGetBookTypeList.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBookType>>() {

            @Override
            public void responseSuccess(List<ModelBookType> result) {
                listViewCate.setVisibility(View.VISIBLE);

                // The shared list is cleared and refilled rather than replaced, so anyone holding
                // the same list sees the new categories. Later calls then take the cache path.
                GlobalManager.getInstance().getBookTypes().clear();
                GlobalManager.getInstance().getBookTypes().addAll(result);

                mCates.clear();
                mCates.addAll(result);

                boolean isLikeFemale = BusinessUtil.likeFemale();
                // The same swap as the cache path is applied to the fresh result, while the cache
                // above keeps the original order.
                if (result.size() >= 2 && isLikeFemale) {
                    mCates.clear();
                    mCates.add(result.get(1));
                    mCates.add(result.get(0));
                    for (int i = 2; i < result.size(); i++) {
                        mCates.add(result.get(i));
                    }
                }

                adapterCate.notifyDataSetChanged();

                // After data arrives the empty view switches from loading to empty, so a zero-item
                // response shows the empty state and not a spinner.
                listViewCate.setEmptyViewEmpty();
                isCateRequesting = false;
            }

            @Override
            public void responseSuccess(List<ModelBookType> result, HttpRequestBaseTask<List<ModelBookType>> task) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failedResult, Object object) {
                // On failure the empty view offers a refresh and the flag is cleared, so a later
                // doLoadData can try the request again.
                listViewCate.setEmptyViewRefresh();
                listViewCate.showRefresh();
                isCateRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object object) {
                // An exception is handled the same way as a failed response.
                listViewCate.setEmptyViewRefresh();
                listViewCate.showRefresh();
                isCateRequesting = false;
            }
        });
    }
}
