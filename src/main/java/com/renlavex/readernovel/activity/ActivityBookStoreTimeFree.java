/*
 * Shows two swipeable lists of books that are free for a limited time: books free now and books
 * free soon, with a native ad at the bottom. initViews inflates both pages from one layout, and
 * ViewPagerUtil binds them to vpPager. Selecting a page loads its list only while that list is
 * still empty, and initOver loads the "now" list first. Each list has its own backing list,
 * adapter and in-flight flag, and each request fetches a whole list in one call with no page
 * index. An indicator image half the screen wide follows the pager scroll under the two tab
 * labels.
 */
package com.renlavex.readernovel.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.renlavex.readernovel.adapter.AdapterBookListTimeFree;
import com.renlavex.readernovel.asynctask.HttpGetSoonTimeFreeNovels;
import com.renlavex.readernovel.asynctask.HttpGetTimeFreeingNovels;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.manager.RecommendSearchKeyManager;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelTimeFreeNovel;
import com.renlavex.readernovel.util.ViewPagerUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城-限免专区
 */
public class ActivityBookStoreTimeFree extends ActivityFrame{

    private TextView tvNow;
    private TextView tvSoon;
    private ImageView ivIndicator;

    private ViewPager vpPager;

    private LinearLayout llBannerAd;
    private NativeExpressADView nativeExpressADView;
    private NativeExpressAD nativeExpressAD;

    private ImageView ivSearch;

    /**
     * Pager pages in order: index 0 is the "now" list and index 1 is the "soon" list. The tab
     * clicks, onPageSelected and the indicator formula all depend on this order.
     */
    private List<View> views;

    /**
     * Index of the most recently selected page; setTextColor reads it.
     */
    private int curPage;

    private ViewPagerUtil viewPagerUtil;

    private LoadMoreListView listViewNow;
    private LoadMoreListView listViewSoon;

    /**
     * Backing list shared with adapterNow by reference and appended to on each successful
     * response.
     */
    private List<ModelTimeFreeNovel> mBooksNow;
    private AdapterBookListTimeFree adapterNow;

    /**
     * Backing list shared with adapterSoon by reference and appended to on each successful
     * response.
     */
    private List<ModelTimeFreeNovel> mBooksSoon;
    private AdapterBookListTimeFree adapterSoon;

    /**
     * True while the "now" request is pending; all three response paths clear it.
     */
    private boolean isNowRequesting;

    /**
     * True while the "soon" request is pending; all three response paths clear it.
     */
    private boolean isSoonRequesting;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_book_store_time_free);
    }

    @Override
    protected void initValues() {
        views = new ArrayList<>();

        mBooksNow = new ArrayList<>();
        adapterNow = new AdapterBookListTimeFree(mBooksNow, mActivityFrame);

        mBooksSoon = new ArrayList<>();
        adapterSoon = new AdapterBookListTimeFree(mBooksSoon, mActivityFrame);
    }

    @Override
    protected void initViews() {
        ivSearch = findViewById(R.id.ivSearch);
        vpPager = findViewById(R.id.vpPager);
        llBannerAd = findViewById(R.id.llAd);
        tvNow = findViewById(R.id.tvNow);
        tvSoon = findViewById(R.id.tvSoon);
        ivIndicator = findViewById(R.id.ivIndicator);

        // Each page is inflated separately with no parent, so each page gets its own listView,
        // found inside that page's own root. The activity's findViewById cannot reach these views,
        // because they are not yet in its view tree.
        View viewNowList = LayoutInflater.from(this).inflate(R.layout.pager_book_latest_sign_list,null);
        listViewNow = viewNowList.findViewById(R.id.listView);
        views.add(viewNowList);

        View viewSoonList = LayoutInflater.from(this).inflate(R.layout.pager_book_latest_sign_list,null);
        listViewSoon = viewSoonList.findViewById(R.id.listView);
        views.add(viewSoonList);
    }

    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("限免专区");

        setTextColor();

        // The indicator is set to half the screen width so it spans one of the two tabs.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
        lp.width = MethodsUtil.getScreenWidth()/2;
        ivIndicator.setLayoutParams(lp);
    }


    @Override
    protected void setListeners() {
        // ViewPagerUtil receives the pages and this listener. The listener keeps curPage, the tab
        // colours and the indicator position in step with the pager.
        viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                curPage = position;
                setTextColor();
                // Lazy loading: a list is fetched the first time its page is shown. A list that
                // came back empty is fetched again each time its page is reselected. A list that
                // already holds books is left alone.
                if(position == 0) {
                    if(mBooksNow.size() == 0){
                        requestNowBooks();
                    }
                } else if(position == 1) {
                    if(mBooksSoon.size() == 0){
                        requestSoonBooks();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator moves half as far as the pager scrolls, plus half a screen for
                // each page passed, using integer arithmetic. With a 1080-pixel screen, position 0
                // and 540 pixels of scroll give x = 270 + 0 = 270. Position 1 with no offset gives
                // x = 0 + 540 = 540, which is under the second tab.
                int x = (positionOffsetPixels/2) + (MethodsUtil.getScreenWidth(mActivityFrame) * position/2);
                ivIndicator.setX(x);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a label moves the pager, and the page listener then updates the colours
                // and loads the list if needed.
                vpPager.setCurrentItem(0);
            }
        });
        tvSoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpPager.setCurrentItem(1);
            }
        });

        // This load-more callback asks for the whole "now" list again. Any successful response is
        // appended to mBooksNow.
        listViewNow.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                requestNowBooks();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listViewNow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The range check skips clicked positions that have no matching entry.
                if (position >= 0 && position < mBooksNow.size()) {
                    // Each entry wraps a ModelBook; only that book is passed to the detail screen.
                    ModelBook book = mBooksNow.get(position).getNovel();
                    Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                    intent.putExtra(ActivityBookDetail.BOOK, book);
                    startActivity(intent);
                }
            }
        });

        listViewSoon.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                requestSoonBooks();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listViewSoon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same bounds check and hand-off as the "now" list, but reading from mBooksSoon.
                if (position >= 0 && position < mBooksSoon.size()) {
                    ModelBook book = mBooksSoon.get(position).getNovel();
                    Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                    intent.putExtra(ActivityBookDetail.BOOK, book);
                    startActivity(intent);
                }
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the recommended-search-key request before the search screen opens.
                RecommendSearchKeyManager.getInstance().startRequest();
                Intent intent = new Intent(mActivityFrame, ActivitySearchMain.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setAdapters() {
        listViewNow.setAdapter(adapterNow);
        listViewSoon.setAdapter(adapterSoon);
    }

    @Override
    protected void initOver() {
        // Only the "now" list is fetched at startup; the "soon" list waits until its page is first
        // selected.
        requestNowBooks();
        loadBottomAd();
    }

    /**
     * Recolours both tab labels based on curPage. It runs once during setup and again on every
     * page selection.
     */
    private void setTextColor() {
        if(curPage == 0){
            tvNow.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvSoon.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if(curPage == 1){
            tvNow.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvSoon.setTextColor(getResources().getColor(R.color.un_selected_color));
        }
    }

    private void requestNowBooks() {
        // Drops the call while a "now" request is pending, so page selection and load-more cannot
        // overlap.
        if(isNowRequesting) return;
        isNowRequesting = true;
        listViewNow.setEmptyViewPbLoading();
        // The whole "now" list comes back in one call; no page index or size is sent.
        HttpGetTimeFreeingNovels.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTimeFreeNovel>>() {
            @Override
            public void responseSuccess(List<ModelTimeFreeNovel> data) {

            }

            @Override
            public void responseSuccess(List<ModelTimeFreeNovel> data, HttpRequestBaseTask<List<ModelTimeFreeNovel>> task) {
                // A single response is treated as the complete list, so the load-more footer is
                // removed.
                listViewNow.removeFooterLoadMore();
                // Appends rather than replaces, so the list keeps any entries it already held.
                mBooksNow.addAll(data);
                adapterNow.notifyDataSetChanged();
                // An empty result shows the empty state instead of the spinner.
                listViewNow.setEmptyViewEmpty();
                isNowRequesting = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {
                // On failure the empty view offers a refresh; the list keeps its contents and the
                // flag is cleared so the request can be retried.
                listViewNow.setEmptyViewRefresh();
                listViewNow.showRefresh();
                isNowRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object o) {
                listViewNow.setEmptyViewRefresh();
                listViewNow.showRefresh();
                isNowRequesting = false;
            }
        });
    }

    private void requestSoonBooks() {
        // Drops the call while a "soon" request is pending.
        if(isSoonRequesting) return;
        isSoonRequesting = true;
        listViewSoon.setEmptyViewPbLoading();
        // Fetches the whole "soon" list in one call, with no paging arguments.
        HttpGetSoonTimeFreeNovels.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTimeFreeNovel>>() {
            @Override
            public void responseSuccess(List<ModelTimeFreeNovel> data) {

            }

            @Override
            public void responseSuccess(List<ModelTimeFreeNovel> data, HttpRequestBaseTask<List<ModelTimeFreeNovel>> task) {
                // Removes the load-more footer because the single response holds the whole list.
                listViewSoon.removeFooterLoadMore();
                mBooksSoon.addAll(data);
                adapterSoon.notifyDataSetChanged();
                // An empty result shows the empty state instead of the spinner.
                listViewSoon.setEmptyViewEmpty();
                isSoonRequesting = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {
                // On failure the empty view offers a refresh; the flag is cleared so a retry can
                // run.
                listViewSoon.setEmptyViewRefresh();
                listViewSoon.showRefresh();
                isSoonRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object o) {
                listViewSoon.setEmptyViewRefresh();
                listViewSoon.showRefresh();
                isSoonRequesting = false;
            }
        });
    }

    private void loadBottomAd(){
        // The method stops before loading in any of these cases: the app is in audit, no network
        // is available, isExpired() is false, GdtUtil.isPardon() is true, or an ad request already
        // exists.
        if(GlobalManager.getInstance().isAppAudit()) return;

        if(!NetworkManager.checkNetworkAvailable(mActivityFrame)) return;

        if(!GlobalManager.getInstance().isExpired()) return;

        if(GdtUtil.isPardon()) return;

        // Because nativeExpressAD is set below and never cleared, the ad is requested at most once
        // per screen.
        if(null != nativeExpressAD) return;

        // Initialises the ad SDK before the ad object is created.
        MyApp.mInstance.initGDT(true);
        // Full-width, auto-height express ad; the listener below puts the loaded view into
        // llBannerAd.
        nativeExpressAD = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_GDT_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // The ad can arrive after the screen has closed, so it is released unused.
                if (isFinishing()) {
                    if (list != null) for (NativeExpressADView view : list) view.destroy();
                    return;
                }
                if (null != list && list.size() > 0) {
                    LogUtil.writeLog("GdtUtil", "gdt onADLoaded " + list.size());

                    // Any view from an earlier load is destroyed before it is replaced. Only the
                    // first view in the list is shown.
                    if (null != nativeExpressADView) {
                        nativeExpressADView.destroy();
                    }
                    nativeExpressADView = list.get(0);
                    // The view is rendered, then added to the container and made visible.
                    nativeExpressADView.render();
                    llBannerAd.addView(nativeExpressADView);
                    llBannerAd.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil", "gdt onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil", "gdt onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil", "gdt onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil", "gdt onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil", "gdt onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil", "gdt onADLeftApplication");
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.writeLog("GdtUtil", "gdt onNoAD");
            }
        });
        // Asks for exactly one ad.
        nativeExpressAD.loadAD(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the displayed ad view is released here; the field is nulled so the released view is
        // not used again.
        if (null != nativeExpressADView) {
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
    }
}
