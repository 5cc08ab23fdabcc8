/*
 * Shows paged novel search results for a keyword passed in the launching intent, lets the user run
 * a new search from the same screen, and loads one bottom ad. requestBooks fetches pages of 20 and
 * appends them to books, then calls notifyDataSetChanged on the adapter built over that list; the
 * LoadMoreListView asks for further pages through doLoadData. The fields pageIndex, isRequesting
 * and searchSeq are shared between the two search listeners and the request callbacks. A new
 * search resets all three so replies from an older search are dropped. initOver starts the first
 * page request and the ad load, which picks the Tt or Gdt loader by weights read from online
 * config.
 */
package com.renlavex.readernovel.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.renlavex.readernovel.adapter.AdapterBookList;
import com.renlavex.readernovel.asynctask.HttpGetBestNovelListBySearch;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.manager.TTAdManagerHolder;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 搜索结果界面
 */
public class ActivitySearchResult extends ActivityFrame {
    /**
     * Intent extra key under which callers pass the search text; initValues reads it once.
     */
    public static final String KEYWORD = "keyword";
    private LoadMoreListView listView;
    /**
     * Appended to by responseSuccess and cleared on a new search, with each change followed by
     * notifyDataSetChanged on the adapter built over it.
     */
    private List<ModelBook> books;
    private AdapterBookList adapter;
    private String keyword;//搜索关键字
    /**
     * Starts at 0, is reset on a new search and only grows after a successful response, so a
     * failed page is asked for again with the same index.
     */
    private int pageIndex;//当前请求页
    /**
     * Keeps one request in flight; cleared by every callback that passes the sequence check, and
     * forced back to false when a new search starts.
     */
    private boolean isRequesting;//是否正在请求数据
    /**
     * Example: a search for A runs with seq 0, the user then searches B so searchSeq becomes 1,
     * and A's late reply still carries 0 and is ignored.
     */
    private int searchSeq;//当前搜索序号，旧搜索的返回结果将被忽略

    private LinearLayout llBannerAd;
    private EditText etSearch;
    private ImageView ivSearch;

    /**
     * A non-null loader means a Gdt load was already started, which stops loadGdtBottomAd from
     * starting another.
     */
    private NativeExpressAD nativeExpressAD;
    /**
     * The ad view now in the bottom container; destroyed when a newer one replaces it and in
     * onDestroy.
     */
    private NativeExpressADView nativeExpressADView;
    /**
     * Set only once a Tt ad arrives; blocks later Tt loads and is destroyed in onDestroy.
     */
    private TTNativeExpressAd ttAd;//头条信息流

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_search_result);
    }

    @Override
    protected void initValues() {
        keyword = getIntent().getStringExtra(KEYWORD);
        books = new ArrayList<>();
        adapter = new AdapterBookList(books, mActivityFrame);
    }

    @Override
    protected void initViews() {
        llBannerAd = (LinearLayout) findViewById(R.id.llAd);
        etSearch = (EditText) findViewById(R.id.etSearch);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        listView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        etSearch.setText(keyword);
        // Puts the cursor after the prefilled keyword.
        etSearch.setSelection(keyword.length());
        listView.getTvEmpty().setText("没有搜索结果");
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past books.size() have no book behind them, so clicks there are
                // ignored.
                if (position >= books.size())
                    return;
                final ModelBook book = books.get(position);
                Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                intent.putExtra(ActivityBookDetail.BOOK, book);
                startActivity(intent);
            }
        });
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                // If a page is still loading, the isRequesting guard in requestBooks drops this
                // call.
                requestBooks();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed with true; any other action returns false so
                // default editor handling still runs.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {// 点击搜索回车键
                    keyword = etSearch.getText().toString().trim();
                    // The text is trimmed first, so input of only spaces counts as empty and shows
                    // the toast.
                    if (keyword.length() >= 1) {
                        MethodsUtil.hideKeybord(mActivityFrame);
                        // Removing the footer, emptying the list and resetting the page gives the
                        // new keyword a fresh first page.
                        listView.removeFooterLoadMore();
                        books.clear();
                        adapter.notifyDataSetChanged();
                        pageIndex = 0;
                        // Bumping the sequence makes any reply still pending for the old keyword
                        // be dropped.
                        searchSeq++;
                        // Without this, a pending old request would leave the flag true and
                        // requestBooks would return without fetching.
                        isRequesting = false;
                        requestBooks();
                    } else {
                        MethodsUtil.showToast("请输入搜索关键字");
                    }
                    return true;
                }
                return false;
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset-and-search sequence as the keyboard search action.
                keyword = etSearch.getText().toString().trim();
                if (keyword.length() >= 1) {
                    MethodsUtil.hideKeybord(mActivityFrame);
                    listView.removeFooterLoadMore();
                    books.clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 0;
                    searchSeq++;
                    isRequesting = false;
                    requestBooks();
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
        // The first result page and the bottom ad start loading together.
        requestBooks();
        loadBottomAd();
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Changes the keyword the next requestBooks sends, but keeps the list, page index and sequence
     * as they are.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 请求搜索结果
     */
    private void requestBooks() {
        // A second call while a page is loading is a no-op.
        if (isRequesting)
            return;
        isRequesting = true;
        // Captured so the callbacks can tell whether a newer search has replaced this one.
        final int seq = searchSeq;
        listView.setEmptyViewPbLoading();
        // Asks for 20 results per page; the same 20 is the full-page test in responseSuccess.
        HttpGetBestNovelListBySearch.runTask(keyword, pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
            @Override
            public void responseSuccess(List<ModelBook> books) {
                if (seq != searchSeq)
                    return;
                listView.setVisibility(View.VISIBLE);
                // A full page, such as 20, means more may follow, so the load-more footer is
                // added; a shorter page, such as 7, is treated as the last one.
                if (books.size() >= 20) {
                    listView.addFooterLoadMore();
                } else {
                    listView.removeFooterLoadMore();
                }
                // The parameter named books shadows the field, so the field is reached through
                // ActivitySearchResult.this.
                ActivitySearchResult.this.books.addAll(books);
                adapter.setSearchKeyword(keyword);
                adapter.notifyDataSetChanged();
                // Only advanced here, after results were added.
                pageIndex++;
                // Moves the empty view out of its loading state, set in requestBooks.
                listView.setEmptyViewEmpty();
                isRequesting = false;
            }

            // Left empty; all result handling is in the one-argument overload.
            @Override
            public void responseSuccess(List<ModelBook> t, HttpRequestBaseTask<List<ModelBook>> task) {
            }

            @Override
            public void responseFailed(ModelHttpFailed modelHttpFailed, Object tag) {
                if (seq != searchSeq)
                    return;
                // Shows the refresh state; pageIndex is unchanged, so a retry asks for the same
                // page.
                listView.showRefresh();
                listView.setEmptyViewRefresh();
                isRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object tag) {
                // Exceptions get the same refresh handling as failed responses.
                if (seq != searchSeq)
                    return;
                listView.showRefresh();
                listView.setEmptyViewRefresh();
                isRequesting = false;
            }
        });
    }

    /**
     * 加载底部广告
     */
    private void loadBottomAd() {
        // No ad is loaded when the app is in audit mode, the network is down, isExpired returns
        // false or GdtUtil.isPardon returns true.
        if (GlobalManager.getInstance().isAppAudit() || !NetworkManager.checkNetworkAvailable(mActivityFrame) || !GlobalManager.getInstance().isExpired() || GdtUtil.isPardon())
            return;
        String flowGdt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowGdt");
        String flowTt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowTt");
        // Both weights default to 1; a config value that is absent or not a number leaves its
        // weight at 1, since Integer.valueOf throws NumberFormatException.
        int flowGdtInt = 1;
        int flowTtInt = 1;
        try {
            flowGdtInt = Integer.valueOf(flowGdt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            flowTtInt = Integer.valueOf(flowTt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.writeLog("GdtUtil", "flowGdtInt=" + flowGdtInt);
        LogUtil.writeLog("GdtUtil", "flowTtInt=" + flowTtInt);
        int total = flowGdtInt + flowTtInt;
        // Both weights at 0 means no ad at all.
        if (total == 0)
            return;
        // Example: flowGdt 3 and flowTt 1 give total 4; nextInt(4) returns 0 to 3, and only 0 is
        // below 1, so Tt is chosen one time in four.
        int randomNum = new Random().nextInt(total);
        if (randomNum < flowTtInt) {
            // Passing true lets the chosen network fall back once to the other; the fallback
            // passes false, so the two never retry each other in a loop.
            loadTtBottomAd(true);
        } else {
            loadGdtBottomAd(true);
        }
    }

    /**
     * 加载广点通底部广告
     *
     * @param tryOther 失败后是否尝试加载其他广告
     */
    private void loadGdtBottomAd(final boolean tryOther) {
        // One Gdt loader per screen; later calls, including a fallback after a Gdt attempt, do
        // nothing.
        if (nativeExpressAD != null)
            return;
        MyApp.mInstance.initGDT(true);
        // The ad fills the full width and takes its height from its content.
        nativeExpressAD = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_GDT_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // The ad can arrive after the screen has closed, so it is released unused.
                if (isFinishing()) {
                    if (list != null) for (NativeExpressADView view : list) view.destroy();
                    return;
                }
                if (list != null && list.size() > 0) {
                    LogUtil.writeLog("GdtUtil", "gdt onADLoaded " + list.size());
                    // Only the first ad is used; any earlier view is destroyed before being
                    // replaced.
                    if (nativeExpressADView != null) {
                        nativeExpressADView.destroy();
                    }
                    nativeExpressADView = list.get(0);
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
                // Falls back to Tt only when Gdt was the first choice.
                if (tryOther) {
                    loadTtBottomAd(false);
                }
            }
        });
        // Requests a single ad.
        nativeExpressAD.loadAD(1);
    }

    /**
     * 加载头条底部广告
     *
     * @param tryOther 失败后是否尝试加载其他广告
     */
    private void loadTtBottomAd(final boolean tryOther) {
        // ttAd is only assigned once an ad arrives, so this stops a reload after a successful
        // load.
        if (ttAd != null)
            return;
        MyApp.mInstance.initTT(true);
        // Width in dp is screen pixels over density; e.g. 1080 px at density 3.0 gives 360, and
        // height 360 × 0.32 = 115.2, cast to 115.
        int AD_WIDTH = (int) (MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(AD_WIDTH, (int) (AD_WIDTH * 0.32))
                .setImageAcceptedSize(640, 320)
                .build();
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivityFrame);
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.writeLog("GdtUtil", "tt onError");
                // Clears the container before the optional Gdt fallback.
                llBannerAd.removeAllViews();
                if (tryOther) {
                    loadGdtBottomAd(false);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The ad can arrive after the screen has closed, so it is released unused.
                if (isFinishing()) {
                    if (ads != null) for (TTNativeExpressAd ad : ads) ad.destroy();
                    return;
                }
                // An empty result shows no ad and does not fall back.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                ttAd = ads.get(0);
                // The listener is bound before render, because the view is only added to the
                // container in onRenderSuccess.
                bindAdListener(ttAd);
                ttAd.render();
            }
        });
    }

    /**
     * Attaches display and dislike handling to a loaded Tt ad; its one caller passes ttAd, so ad
     * and the ttAd field are the same object here.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtil.writeLog("GdtUtil", "tt onAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtil.writeLog("GdtUtil", "tt onAdShow");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtil.writeLog("GdtUtil", "tt onRenderFail");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtil.writeLog("GdtUtil", "tt onRenderSuccess");
                // Replaces whatever the container held with the rendered ad view.
                llBannerAd.removeAllViews();
                llBannerAd.addView(view);
                llBannerAd.setVisibility(View.VISIBLE);
            }
        });
        ttAd.setDislikeCallback(mActivityFrame, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Choosing any dislike option removes and hides the ad area.
                llBannerAd.removeAllViews();
                llBannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases both ad objects once the screen is destroyed.
        super.onDestroy();
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
        if (ttAd != null) {
            ttAd.destroy();
        }
    }
}
