/*
 * Runs a player search screen that shows results page by page, 20 at a time, in a list that loads
 * more as it scrolls. The search button and the keyboard's search action both trim the keyword and
 * pass it to startSearch, which resets the paging state and calls searchPlayerList. Each
 * successful response appends to mPlayers, which the adapter built in initValues also reads. The
 * isRequesting flag, the pageIndex counter and the mHttpSearchPlayerList reference are shared by
 * all callbacks, so responses from a replaced request are dropped. Tapping a row opens that
 * player's home page.
 */
package com.renlavex.txtreader.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterPlayerListForVite;
import com.renlavex.txtreader.asynctask.HttpSearchPlayerList;
import com.renlavex.txtreader.model.ModelPlayer;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearchPlayerForVite extends ActivityFrame {
        @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_search_player_list_for_vite);
    }

    private LoadMoreListView listView;// 搜索结果列表显示

    /**
     * Holds every page loaded so far for the current keyword. The adapter reads this same list, so
     * it must be changed in place and never replaced.
     */
    private List<ModelPlayer> mPlayers;
    private AdapterPlayerListForVite adapter;

    private EditText etSearch;// 搜索框
    private Button btnSearch;

    @Override
    protected void initValues() {
        mPlayers = new ArrayList<ModelPlayer>();
        adapter = new AdapterPlayerListForVite(mPlayers, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
        etSearch = (EditText) findViewById(R.id.etSearch);
        btnSearch = (Button) findViewById(R.id.btnSearch);
    }

    @Override
    protected void setValuesForViews() {

    }

    @Override
    protected void setListeners() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row past the loaded players, such as the load-more footer added in
                // searchPlayerList, is ignored here.
                if (position >= mPlayers.size()) {
                    return;
                }
                ModelPlayer data = mPlayers.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
                // The whole ModelPlayer object goes to the home page under the "player" extra.
                intent.putExtra("player", data);
                startActivity(intent);
            }
        });
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void doLoadData() {
                // Scrolling to the end asks for the next page, using the keyword and pageIndex
                // already set by startSearch.
                searchPlayerList();
            }
        });

        // 搜索框
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 软键盘的搜索按钮被按下
                if (3 == actionId) {
                    // A keyword that is only spaces trims to an empty string and gets the toast
                    // instead of a search.
                    String keyword = etSearch.getText().toString().trim();
                    if (keyword.length() >= 1) {
                        // 隐藏软键盘
                        MethodsUtil.hideKeybord(mActivityFrame);
                        startSearch(keyword);
                    } else {
                        MethodsUtil.showToast("请输入搜索关键字");
                    }
                    // Returning true marks the search action as handled. Any other editor action
                    // returns false and keeps its default behaviour.
                    return true;
                }
                return false;
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses the same check as the keyboard search action, so a blank keyword never
                // reaches startSearch.
                String keyword = etSearch.getText().toString().trim();
                if (keyword.length() >= 1) {
                    // 隐藏软键盘
                    MethodsUtil.hideKeybord(mActivityFrame);

                    startSearch(keyword);
                } else {
                    MethodsUtil.showToast("请输入搜索关键字");
                }
            }
        });
    }
    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
        // Fills the llAd container with a banner, tagged with the "SearchPlayer" name.
        GdtUtil.addBanner(mActivityFrame, llAd, null, "SearchPlayer", false);
    }

    /**
     * True from the start of a request until one of its callbacks clears it.
     */
    private boolean isRequesting;
    /**
     * Zero-based index of the next page to fetch. It is reset by startSearch and only advances
     * after a successful response.
     */
    private int pageIndex;
    /**
     * Holds the most recent request. The callbacks compare their caller against it to tell the
     * live request from a superseded one.
     */
    private HttpSearchPlayerList mHttpSearchPlayerList;
    private String keyword;

    /**
     * Fetches page pageIndex for the current keyword and appends it to mPlayers. isRequesting is
     * cleared in the callbacks, or by startSearch so that a new search replaces the running request.
     */
    private void searchPlayerList() {
        // A load-more call made while a request is in flight is dropped. A new search clears the
        // flag first, so its request always runs.
        if (isRequesting) {
            return;
        }
        isRequesting = true;

        // While the request runs, the list's empty view shows a progress indicator.
        listView.setEmptyViewPbLoading();

        // The page size of 20 here must match the 20 used in responseSuccess to decide whether
        // another page may exist.
        mHttpSearchPlayerList = HttpSearchPlayerList.runTask(pageIndex, 20, keyword,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {

                    // The list is updated only in the overload that also receives the caller.
                    @Override
                    public void responseSuccess(List<ModelPlayer> data) {

                    }

                    @Override
                    public void responseSuccess(List<ModelPlayer> data, HttpRequestBaseTask<List<ModelPlayer>> caller) {
                        // A response that arrives after the activity has started finishing does
                        // not touch the views.
                        if (isFinishing()) {
                            return;
                        }
                        // If startSearch has launched a newer request, this older response is
                        // ignored, so results for two keywords never mix.
                        if (mHttpSearchPlayerList != caller) {
                            return;
                        }
                        listView.setVisibility(View.VISIBLE);
                        // A full page suggests more results may follow. For example, 20 results
                        // add the load-more footer, while 7 remove it.
                        if (data.size() >= 20) {
                            listView.addFooterLoadMore();
                        } else {
                            listView.removeFooterLoadMore();
                        }

                        mPlayers.addAll(data);
                        adapter.notifyDataSetChanged();

                        // The page counter moves on only after the data has been added, so a
                        // failed page is asked for again with the same index.
                        ++pageIndex;

                        // When a search finds nothing, the empty view now shows the empty state
                        // instead of the spinner.
                        listView.setEmptyViewEmpty();
                        isRequesting = false;
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failedInfo, Object caller) {
                        if (isFinishing()) {
                            return;
                        }
                        if (mHttpSearchPlayerList != caller) {
                            return;
                        }
                        // A failure shows the refresh state and clears the flag so the same page
                        // can be requested again.
                        listView.setEmptyViewRefresh();
                        listView.showRefresh();
                        isRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object caller) {
                        if (isFinishing()) {
                            return;
                        }
                        if (mHttpSearchPlayerList != caller) {
                            return;
                        }
                        listView.setEmptyViewRefresh();
                        listView.showRefresh();
                        isRequesting = false;
                    }
                });
    }

    /**
     * Starts a new search, abandoning any request in flight; its late response fails the caller
     * check.
     */
    private void startSearch(String keyword) {
        pageIndex = 0;
        this.keyword = keyword;
        // The old results are cleared and the adapter is told before the request starts, so the
        // old list is not shown while the new one loads.
        mPlayers.clear();
        adapter.notifyDataSetChanged();
        isRequesting = false;
        searchPlayerList();
    }

}
