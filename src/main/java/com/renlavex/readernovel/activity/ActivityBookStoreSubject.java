/*
 * Shows a paged list of book subjects with a native ad at the bottom. The framework's setup hooks
 * build the list, adapter and listeners, and then initOver asks for the first page and the ad.
 * Later pages come from the list's load-more callback. Each page is appended to mBookSubject,
 * which the adapter reads directly, and indexSubject counts the pages received so far.
 * isSubjectRequesting keeps at most one page request in flight, and the ad request and the ad view
 * it produces are kept in fields so onDestroy can release the view.
 */
package com.renlavex.readernovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.renlavex.readernovel.adapter.AdapterBookSubjectList;
import com.renlavex.readernovel.asynctask.HttpGetNovelSubjectList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.manager.RecommendSearchKeyManager;
import com.renlavex.readernovel.model.ModelBookSubject;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 书城-精选专题
 */
public class ActivityBookStoreSubject extends ActivityFrame{


    private LoadMoreListView listViewSubject;
    private ImageView ivSearch;

    /**
     * Shared with bookSubjectAdapter by reference and only ever appended to, so a list position is
     * also the adapter position of that subject.
     */
    private List<ModelBookSubject> mBookSubject;
    private AdapterBookSubjectList bookSubjectAdapter;

    /**
     * Zero-based page index sent with each request; it starts at 0 and moves on only after a
     * successful response, so after a failure a retry asks for the same page.
     */
    private int indexSubject;

    /**
     * True while a page request is pending. Every response path clears it: success, failure and
     * exception. If one path left it set, no further page could ever load.
     */
    private boolean isSubjectRequesting;

    private LinearLayout llBannerAd;
    private NativeExpressADView nativeExpressADView;
    private NativeExpressAD nativeExpressAD;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_book_store_subject);
    }

    @Override
    protected void initValues() {
        mBookSubject = new ArrayList<>();
        bookSubjectAdapter = new AdapterBookSubjectList(mBookSubject, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listViewSubject = findViewById(R.id.listView);
        ivSearch = findViewById(R.id.ivSearch);
        llBannerAd = findViewById(R.id.llAd);
    }

    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("精选专题");
    }

    @Override
    protected void setListeners() {
        listViewSubject.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void doLoadData() {
                requestSubjects();
            }
        });
        listViewSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The range check skips clicked positions that have no matching subject, so get
                // never goes out of bounds.
                if (position >= 0 && position < mBookSubject.size()) {
                    Intent intent = new Intent(mActivityFrame, ActivityBookSubjectDetail.class);
                    // The whole subject model travels in the Intent; the cast throws at run time
                    // if the model is not Serializable.
                    intent.putExtra("subject", (Serializable) mBookSubject.get(position));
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
        listViewSubject.setAdapter(bookSubjectAdapter);
    }

    @Override
    protected void initOver() {
        // Runs after adapters and listeners are set, so the first page lands in a list that is
        // already wired up.
        requestSubjects();
        loadBottomAd();
    }

    private void requestSubjects() {
        // Drops the call while another page is loading, which stops repeated load-more callbacks
        // from fetching the same page twice.
        if (isSubjectRequesting) return;
        isSubjectRequesting = true;
        listViewSubject.setEmptyViewPbLoading();
        // Asks for page indexSubject with 20 items per page.
        HttpGetNovelSubjectList.runTask(indexSubject, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBookSubject>>() {
            @Override
            public void responseSuccess(List<ModelBookSubject> data) {

            }

            @Override
            public void responseSuccess(List<ModelBookSubject> data, HttpRequestBaseTask<List<ModelBookSubject>> task) {
                // A full page means more may follow, so the load-more footer is kept. A short page
                // ends paging: if page 1 returns 7 items, the footer is removed and doLoadData is
                // not triggered again from it.
                if (data.size() >= 20) {
                    listViewSubject.addFooterLoadMore();
                } else {
                    listViewSubject.removeFooterLoadMore();
                }
                mBookSubject.addAll(data);
                bookSubjectAdapter.notifyDataSetChanged();

                // The page counter moves on only here, after the data has been appended.
                indexSubject ++;
                // Switches the empty view from spinner to empty state, so a first page with no
                // subjects shows as empty rather than loading.
                listViewSubject.setEmptyViewEmpty();
                isSubjectRequesting = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {
                // Failure shows a refresh option and leaves indexSubject unchanged, so a retry
                // asks for the page that failed.
                listViewSubject.setEmptyViewRefresh();
                listViewSubject.showRefresh();
                isSubjectRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object o) {
                listViewSubject.setEmptyViewRefresh();
                listViewSubject.showRefresh();
                isSubjectRequesting = false;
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
