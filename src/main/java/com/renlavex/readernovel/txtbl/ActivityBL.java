/*
 * Shows book lists in a four-page ViewPager: position 0 is hot, 1 new, 2 favorites and 3 the
 * user's own lists. Each page is a LoadMoreListView inside a PullToRefreshView, with its own
 * backing list, adapter, page index and in-flight flag. Hot loads at startup; the others load when
 * first selected while empty, and the two account pages need a bound account, otherwise login is
 * prompted. Each startRequest method fetches one page of 10, replaces or appends rows and sets the
 * load-more footer. initValues must run before initViews, which fills the views list that
 * initValues creates.
 */
package com.renlavex.readernovel.txtbl;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.control.PullToRefreshView;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.ViewPagerUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the account bind listener: bindSuccess refetches the favorite or own page when that
 * page is the selected one.
 */
public class ActivityBL extends ActivityFrame implements AccountManager.OnBindListener {

    private TextView tvNew, tvHot, tvFavorite, tvMine;
    private ImageView ivIndicator, ivTop1, ivTop2, ivTop3, ivTop4;
    private ViewPager vpPager;
    private ViewPagerUtil viewPagerUtil;

    /**
     * Pager pages in inflation order (hot, new, favorite, mine), so an index into this list equals
     * the pager position; its size of 4 sets the indicator width and the scroll offset.
     */
    private List<View> views;
    private LoadMoreListView mListViewNew, mListViewHot, mListViewMine, mListViewFavorite;
    private PullToRefreshView mPullToRefreshViewNew, mPullToRefreshViewHot, mPullToRefreshViewMine, mPullToRefreshViewFavorite;
    private List<ModelBL> mBLNew, mBLHot, mBLMine, mBLFavorite;
    private AdapterBLList mAdapterNew, mAdapterHot, mAdapterMine, mAdapterFavorite;
    /**
     * Number of pages already loaded for each list, sent as the page argument of the next request;
     * 0 means the next response replaces the list instead of appending to it.
     */
    private int mIndexNew, mIndexHot, mIndexMine, mIndexFavorite;
    /**
     * Set while a request for that list is in flight; a second start call returns at once, so at
     * most one request per list runs.
     */
    private boolean isRequestingNew, isRequestingHot, isRequestingMine, isRequestingFavorite;

    /**
     * Selected pager position; it starts at 0, the hot page, which matches the page loaded by
     * initOver and highlighted by the first setTextColor call.
     */
    private int curPage;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.txtbl_booklist_activity_bl);
    }

    @Override
    protected void initValues() {
        // Each adapter is built over the same list object that the request callbacks later clear
        // and fill, so notifyDataSetChanged alone refreshes the rows; assigning a new list object
        // to one of these fields would detach it from its adapter.
        views = new ArrayList<>();
        mBLNew = new ArrayList<>();
        mAdapterNew = new AdapterBLList(mBLNew, mActivityFrame);
        mBLHot = new ArrayList<>();
        mAdapterHot = new AdapterBLList(mBLHot, mActivityFrame);
        mBLFavorite = new ArrayList<>();
        mAdapterFavorite = new AdapterBLList(mBLFavorite, mActivityFrame);
        mBLMine = new ArrayList<>();
        mAdapterMine = new AdapterBLList(mBLMine, mActivityFrame);
    }

    @Override
    protected void initViews() {
        vpPager = (ViewPager) this.findViewById(R.id.vpPager);
        ivIndicator = (ImageView) findViewById(R.id.ivIndicator);
        tvNew = (TextView) findViewById(R.id.tvNew);
        tvHot = (TextView) findViewById(R.id.tvHot);
        tvFavorite = (TextView) findViewById(R.id.tvFavorite);
        tvMine = (TextView) findViewById(R.id.tvMine);

        // The four pages share one layout, so each inflate yields fresh copies of listView,
        // pullRefreshView and ivTop; they are added in the order that defines pager positions 0 to
        // 3.
        View view = LayoutInflater.from(this).inflate(R.layout.txtbl_booklist_pager_bl_list, null);
        views.add(view);
        mListViewHot = (LoadMoreListView) view.findViewById(R.id.listView);
        mPullToRefreshViewHot = (PullToRefreshView) view.findViewById(R.id.pullRefreshView);
        // Pull-down refresh is enabled on every page and pull-up loading is turned off, which
        // leaves paging to the list footer that drives doLoadData.
        mPullToRefreshViewHot.setNeedPullDownUpdate(true);
        mPullToRefreshViewHot.setNeedPullHighLoadMore(false);
        // The back-to-top image numbers do not follow pager position: ivTop2 belongs to the hot
        // page at position 0 and ivTop1 to the new page at position 1.
        ivTop2 = (ImageView) view.findViewById(R.id.ivTop);

        view = LayoutInflater.from(this).inflate(R.layout.txtbl_booklist_pager_bl_list, null);
        views.add(view);
        mListViewNew = (LoadMoreListView) view.findViewById(R.id.listView);
        mPullToRefreshViewNew = (PullToRefreshView) view.findViewById(R.id.pullRefreshView);
        mPullToRefreshViewNew.setNeedPullDownUpdate(true);
        mPullToRefreshViewNew.setNeedPullHighLoadMore(false);
        ivTop1 = (ImageView) view.findViewById(R.id.ivTop);

        view = LayoutInflater.from(this).inflate(R.layout.txtbl_booklist_pager_bl_list, null);
        views.add(view);
        mListViewFavorite = (LoadMoreListView) view.findViewById(R.id.listView);
        mPullToRefreshViewFavorite = (PullToRefreshView) view.findViewById(R.id.pullRefreshView);
        mPullToRefreshViewFavorite.setNeedPullDownUpdate(true);
        mPullToRefreshViewFavorite.setNeedPullHighLoadMore(false);
        ivTop3 = (ImageView) view.findViewById(R.id.ivTop);

        view = LayoutInflater.from(this).inflate(R.layout.txtbl_booklist_pager_bl_list, null);
        views.add(view);
        mListViewMine = (LoadMoreListView) view.findViewById(R.id.listView);
        mPullToRefreshViewMine = (PullToRefreshView) view.findViewById(R.id.pullRefreshView);
        mPullToRefreshViewMine.setNeedPullDownUpdate(true);
        mPullToRefreshViewMine.setNeedPullHighLoadMore(false);
        ivTop4 = (ImageView) view.findViewById(R.id.ivTop);

    }

    @Override
    protected void setValuesForViews() {
        setTextColor();
        // Only the favorite and own pages get custom empty-state text.
        mListViewFavorite.getTvEmpty().setText("没有收藏的书单");
        mListViewMine.getTvEmpty().setText("没有创建的书单");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
        // The indicator spans one tab: on a 1080-pixel-wide screen with 4 pages it is 1080 / 4 =
        // 270 pixels wide.
        params.width = MethodsUtil.getScreenWidth() / views.size();
        ivIndicator.setLayoutParams(params);
    }

    @Override
    protected void setListeners() {
        // btnRight comes from ActivityFrame; it opens the screen for creating a new book list.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivityCreateBL.class));
            }
        });
        // ViewPagerUtil receives the pager, its four pages and this listener, so page changes
        // drive the tab colors, the lazy loading and the indicator position.
        viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // curPage must be updated before setTextColor runs, and bindSuccess reads it later
                // to decide which list to reload.
                curPage = arg0;
                setTextColor();
                // A page fetches only when its list is empty, so returning to a loaded page keeps
                // its rows; the index is reset so that the first page is requested.
                if (arg0 == 1) {
                    if (mBLNew.size() == 0) {
                        mIndexNew = 0;
                        startRequestNewBL();
                    }
                } else if (arg0 == 0) {
                    if (mBLHot.size() == 0) {
                        mIndexHot = 0;
                        startRequestHotBL();
                    }
                } else if (arg0 == 2) {
                    if (mBLFavorite.size() == 0) {
                        // Favorites and own lists need a bound account; without one the login
                        // prompt is shown, and nothing loads until bindSuccess fires while this
                        // page is selected.
                        if (BusinessUtil.isBindAccount()) {
                            mIndexFavorite = 0;
                            startRequestFavoriteBL();
                        } else {
                            AccountManager.promptLogin(mActivityFrame);
                        }
                    }
                } else if (arg0 == 3) {
                    if (mBLMine.size() == 0) {
                        if (BusinessUtil.isBindAccount()) {
                            mIndexMine = 0;
                            startRequestMineBL();
                        } else {
                            AccountManager.promptLogin(mActivityFrame);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Moves the indicator a quarter of the swipe distance: on a 1080-pixel screen at
                // position 1 with 540 pixels of offset, x = 540 / 4 + 1080 * 1 / 4 = 135 + 270 =
                // 405. Integer division truncates both terms.
                int x = arg2 / views.size() + MethodsUtil.getScreenWidth(mActivityFrame) * arg0 / views.size();
                ivIndicator.setX(x);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mListViewNew.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int totalCount, int lastCount) {

                // The back-to-top image appears once the first visible row is 20 or later and
                // hides above that; all four pages use the same threshold.
                if (firstVisibleItem >= 20) {
                    ivTop1.setVisibility(View.VISIBLE);
                } else {
                    ivTop1.setVisibility(View.GONE);
                }

            }

            @Override
            public void doLoadData() {
                // Called from the load-more footer; mIndexNew is left as it is, so the request
                // asks for the page after those already loaded.
                startRequestNewBL();
            }
        });

        mPullToRefreshViewNew.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // If a load is already running, the call below returns at once; the reset index is
                // then caught by the index check in responseSuccess, which restarts from the first
                // page.
                mIndexNew = 0;
                startRequestNewBL();
            }
        });

        mListViewNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is used directly as the index into the backing list, and the
                // model is passed under the key "bl", so ModelBL must be a type putExtra accepts,
                // such as Serializable or Parcelable.
                ModelBL BL = mBLNew.get(i);
                Intent intent = new Intent(mActivityFrame, ActivityBLDetail.class);
                intent.putExtra("bl", BL);
                startActivity(intent);
            }
        });
        mListViewHot.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int totalCount, int lastCount) {

                // Same threshold of 20 rows as on the new page, here controlling the hot page's
                // ivTop2.
                if (firstVisibleItem >= 20) {
                    ivTop2.setVisibility(View.VISIBLE);
                } else {
                    ivTop2.setVisibility(View.GONE);
                }

            }

            @Override
            public void doLoadData() {
                startRequestHotBL();
            }
        });

        mPullToRefreshViewHot.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // As on the new page, a reset made during a running load is picked up by the index
                // check in the hot request's success callback.
                mIndexHot = 0;
                startRequestHotBL();
            }
        });
        mListViewHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ModelBL BL = mBLHot.get(i);
                Intent intent = new Intent(mActivityFrame, ActivityBLDetail.class);
                intent.putExtra("bl", BL);
                startActivity(intent);
            }
        });
        mListViewFavorite.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int totalCount, int lastCount) {

                // Same rule for the favorite page's ivTop3.
                if (firstVisibleItem >= 20) {
                    ivTop3.setVisibility(View.VISIBLE);
                } else {
                    ivTop3.setVisibility(View.GONE);
                }

            }

            @Override
            public void doLoadData() {
                startRequestFavoriteBL();
            }
        });

        mPullToRefreshViewFavorite.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                mIndexFavorite = 0;
                // This path and doLoadData do not check for a bound account; only onPageSelected
                // does.
                startRequestFavoriteBL();
            }
        });

        mListViewFavorite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ModelBL BL = mBLFavorite.get(i);
                Intent intent = new Intent(mActivityFrame, ActivityBLDetail.class);
                intent.putExtra("bl", BL);
                startActivity(intent);
            }
        });
        mListViewMine.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int totalCount, int lastCount) {

                // Same rule for the own-list page's ivTop4.
                if (firstVisibleItem >= 20) {
                    ivTop4.setVisibility(View.VISIBLE);
                } else {
                    ivTop4.setVisibility(View.GONE);
                }

            }

            @Override
            public void doLoadData() {
                startRequestMineBL();
            }
        });

        mPullToRefreshViewMine.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                mIndexMine = 0;
                startRequestMineBL();
            }
        });

        mListViewMine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ModelBL BL = mBLMine.get(i);
                Intent intent = new Intent(mActivityFrame, ActivityBLDetail.class);
                intent.putExtra("bl", BL);
                startActivity(intent);
            }
        });

        tvNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tab clicks only move the pager; loading, tab colors and the indicator then
                // follow from onPageSelected and onPageScrolled.
                vpPager.setCurrentItem(1);
            }
        });

        tvHot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(0);
            }
        });

        tvFavorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(2);
            }
        });

        tvMine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(3);
            }
        });

        ivTop2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Jumps the hot list back to its first row, after which onScroll reports a first
                // visible row below 20 and hides ivTop2.
                mListViewHot.setSelection(0);
            }
        });

        ivTop1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mListViewNew.setSelection(0);
            }
        });

        ivTop3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mListViewFavorite.setSelection(0);
            }
        });

        ivTop4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mListViewMine.setSelection(0);
            }
        });

        // Registers for account bind events; onDestroy removes the registration so the manager's
        // list stops holding this activity.
        AccountManager.getInstance().getBindListeners().add(this);
    }

    @Override
    protected void setAdapters() {
        mListViewNew.setAdapter(mAdapterNew);
        mListViewHot.setAdapter(mAdapterHot);
        mListViewFavorite.setAdapter(mAdapterFavorite);
        mListViewMine.setAdapter(mAdapterMine);
    }

    @Override
    protected void initOver() {
        // Only the hot page, at the initial position 0, is fetched at startup; the others wait for
        // onPageSelected.
        startRequestHotBL();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountManager.getInstance().getBindListeners().remove(this);
    }


    private void startRequestNewBL() {
        // Drops the call while a request is in flight; callers that reset mIndexNew first rely on
        // the success callback's index check to pick up the reset.
        if (isRequestingNew) {
            return;
        }
        isRequestingNew = true;
        // Captures the page that was asked for, so the callback can tell whether mIndexNew was
        // changed while the request ran.
        final int requestIndex = mIndexNew;
        mListViewNew.setEmptyViewPbLoading();
        // Asks for page mIndexNew of the "new" list with a count of 10; the last argument is 0
        // here and for the hot list.
        HttpGetBLList.runTask(mIndexNew, 10, "new", 0, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBL>>() {

            @Override
            public void responseSuccess(List<ModelBL> t, HttpRequestBaseTask<List<ModelBL>> task) {
                // The index was reset by a pull-down while this page was loading, so this page is
                // dropped and the first page is requested instead.
                if (requestIndex != mIndexNew) {
                    isRequestingNew = false;
                    // The flag is cleared before the restart; otherwise the guard at the top would
                    // return at once and no request would be sent.
                    startRequestNewBL();
                    return;
                }
                // A full page of 10 keeps the load-more footer so another page can be fetched;
                // fewer rows mean the end, so a response of 7 rows removes the footer.
                if (t.size() >= 10) {
                    mListViewNew.addFooterLoadMore();
                } else {
                    mListViewNew.removeFooterLoadMore();
                }
                // Index 0 means a first load or a refresh, so the old rows are cleared here rather
                // than before the request, which keeps them visible until the replacement arrives;
                // later pages append.
                if (mIndexNew == 0) {
                    mBLNew.clear();
                }
                mBLNew.addAll(t);
                mAdapterNew.notifyDataSetChanged();
                // Advanced only on success: after the first page the index is 1, so the next
                // doLoadData asks for page 1.
                mIndexNew++;
                mListViewNew.setEmptyViewEmpty();
                mPullToRefreshViewNew.onHeaderRefreshComplete();
                isRequestingNew = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object t) {
                // On failure the index is unchanged, so a retry asks for the same page; the header
                // refresh is closed and the flag cleared so that new requests are accepted.
                mListViewNew.showRefresh();
                mListViewNew.setEmptyViewRefresh();
                mPullToRefreshViewNew.onHeaderRefreshComplete();
                isRequestingNew = false;
            }

            @Override
            public void responseException(Exception e, Object t) {
                mListViewNew.showRefresh();
                mListViewNew.setEmptyViewRefresh();
                mPullToRefreshViewNew.onHeaderRefreshComplete();
                isRequestingNew = false;
            }

            // Only the two-argument success callback updates the list; this one does nothing.
            @Override
            public void responseSuccess(List<ModelBL> t) {
            }
        });
    }

    private void startRequestHotBL() {
        if (isRequestingHot) {
            return;
        }
        isRequestingHot = true;
        final int requestIndex = mIndexHot;
        mListViewHot.setEmptyViewPbLoading();
        // Same flow as the new list, with "hot" as the list type.
        HttpGetBLList.runTask(mIndexHot, 10, "hot", 0, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBL>>() {

            @Override
            public void responseSuccess(List<ModelBL> t, HttpRequestBaseTask<List<ModelBL>> task) {
                // A pull-down reset the index while this page was loading: the first page is
                // requested instead.
                if (requestIndex != mIndexHot) {
                    isRequestingHot = false;
                    startRequestHotBL();
                    return;
                }
                if (t.size() >= 10) {
                    mListViewHot.addFooterLoadMore();
                } else {
                    mListViewHot.removeFooterLoadMore();
                }
                if (mIndexHot == 0) {
                    mBLHot.clear();
                }
                mBLHot.addAll(t);
                mAdapterHot.notifyDataSetChanged();
                mIndexHot++;
                mListViewHot.setEmptyViewEmpty();
                mPullToRefreshViewHot.onHeaderRefreshComplete();
                isRequestingHot = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object t) {
                mListViewHot.showRefresh();
                mListViewHot.setEmptyViewRefresh();
                mPullToRefreshViewHot.onHeaderRefreshComplete();
                isRequestingHot = false;
            }

            @Override
            public void responseException(Exception e, Object t) {
                mListViewHot.showRefresh();
                mListViewHot.setEmptyViewRefresh();
                mPullToRefreshViewHot.onHeaderRefreshComplete();
                isRequestingHot = false;
            }

            @Override
            public void responseSuccess(List<ModelBL> t) {
            }
        });
    }

    private void startRequestFavoriteBL() {
        if (isRequestingFavorite) {
            return;
        }
        isRequestingFavorite = true;
        final int requestIndex = mIndexFavorite;
        mListViewFavorite.setEmptyViewPbLoading();
        // Favorites use their own task, which takes only the page index and the count.
        HttpGetMyFavoriteBLList.runTask(mIndexFavorite, 10, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBL>>() {

            @Override
            public void responseSuccess(List<ModelBL> t, HttpRequestBaseTask<List<ModelBL>> task) {
                // A pull-down reset the index while this page was loading: the first page is
                // requested instead.
                if (requestIndex != mIndexFavorite) {
                    isRequestingFavorite = false;
                    startRequestFavoriteBL();
                    return;
                }
                if (t.size() >= 10) {
                    mListViewFavorite.addFooterLoadMore();
                } else {
                    mListViewFavorite.removeFooterLoadMore();
                }
                if (mIndexFavorite == 0) {
                    mBLFavorite.clear();
                }
                mBLFavorite.addAll(t);
                mAdapterFavorite.notifyDataSetChanged();
                mIndexFavorite++;
                mListViewFavorite.setEmptyViewEmpty();
                mPullToRefreshViewFavorite.onHeaderRefreshComplete();
                isRequestingFavorite = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object t) {
                mListViewFavorite.showRefresh();
                mListViewFavorite.setEmptyViewRefresh();
                mPullToRefreshViewFavorite.onHeaderRefreshComplete();
                isRequestingFavorite = false;
            }

            @Override
            public void responseException(Exception e, Object t) {
                mListViewFavorite.showRefresh();
                mListViewFavorite.setEmptyViewRefresh();
                mPullToRefreshViewFavorite.onHeaderRefreshComplete();
                isRequestingFavorite = false;
            }

            @Override
            public void responseSuccess(List<ModelBL> t) {
            }
        });
    }

    private void startRequestMineBL() {
        if (isRequestingMine) {
            return;
        }
        isRequestingMine = true;
        final int requestIndex = mIndexMine;
        mListViewMine.setEmptyViewPbLoading();
        // Own lists are fetched with their own task and paged the same way as favorites.
        HttpGetMyBLList.runTask(mIndexMine, 10, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBL>>() {

            @Override
            public void responseSuccess(List<ModelBL> t, HttpRequestBaseTask<List<ModelBL>> task) {
                // A pull-down reset the index while this page was loading: the first page is
                // requested instead.
                if (requestIndex != mIndexMine) {
                    isRequestingMine = false;
                    startRequestMineBL();
                    return;
                }
                if (t.size() >= 10) {
                    mListViewMine.addFooterLoadMore();
                } else {
                    mListViewMine.removeFooterLoadMore();
                }
                if (mIndexMine == 0) {
                    mBLMine.clear();
                }
                mBLMine.addAll(t);
                mAdapterMine.notifyDataSetChanged();
                mIndexMine++;
                mListViewMine.setEmptyViewEmpty();
                mPullToRefreshViewMine.onHeaderRefreshComplete();
                isRequestingMine = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object t) {
                mListViewMine.showRefresh();
                mListViewMine.setEmptyViewRefresh();
                mPullToRefreshViewMine.onHeaderRefreshComplete();
                isRequestingMine = false;
            }

            @Override
            public void responseException(Exception e, Object t) {
                mListViewMine.showRefresh();
                mListViewMine.setEmptyViewRefresh();
                mPullToRefreshViewMine.onHeaderRefreshComplete();
                isRequestingMine = false;
            }

            @Override
            public void responseSuccess(List<ModelBL> t) {
            }
        });
    }

    /**
     * Highlights the tab for curPage and greys the other three, with positions mapped as 0 hot, 1
     * new, 2 favorite and 3 mine; any other value leaves the colors unchanged.
     */
    private void setTextColor() {
        if (curPage == 1) {
            tvNew.setTextColor(getResources().getColor(R.color.selected_color));
            tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvFavorite.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 0) {
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvHot.setTextColor(getResources().getColor(R.color.selected_color));
            tvFavorite.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 2) {
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvFavorite.setTextColor(getResources().getColor(R.color.selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 3) {
            tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvHot.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvFavorite.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvMine.setTextColor(getResources().getColor(R.color.selected_color));
        }
    }

    @Override
    public void bindSuccess() {
        // Only the account pages depend on a new binding; resetting the index makes the request
        // replace whatever the list held, and the hot and new pages are left alone.
        if (curPage == 3) {
            mIndexMine = 0;
            startRequestMineBL();
        } else if (curPage == 2) {
            mIndexFavorite = 0;
            startRequestFavoriteBL();
        }
    }
}
