/*
 * Shows one channel's novels as an endlessly paged list, either the recommended list or the
 * new-book list depending on an intent flag, and opens a book's detail screen on tap. Both request
 * methods share one page counter, one in-flight flag and a generation number, and append each
 * 20-book page to the list behind the adapter. For channels with a partner in the channel map, the
 * male and female buttons swap in the partner channel, reset paging and reload. A bottom banner
 * comes from one of two ad networks, picked by online weights, with one fallback to the other on
 * failure.
 */
package com.renlavex.readernovel.activity;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.renlavex.readernovel.adapter.AdapterBookList;
import com.renlavex.readernovel.asynctask.HttpGetNewNovelList;
import com.renlavex.readernovel.asynctask.HttpGetNovelListByChannelId;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 小说列表: 推荐小说列表,新书列表
 */
public class ActivityRecommendNovelList extends ActivityFrame{
    /**
     * Intent extra keys read in initValues: the name becomes the title text, the id is the channel
     * whose books are fetched, and the new-book flag (default false) picks the new-book list over
     * the recommended one.
     */
    public static final String CHANNEL_NAME = "channelName";
    public static final String CHANNEL_ID = "channelId";
    public static final String NEW_BOOK = "newBook";

    private LoadMoreListView listViewRecommend;
    private AdapterBookList bookListAdapterRecommend;
    /**
     * Backs the adapter; each successful page is appended here, and it is cleared only when the
     * channel is switched.
     */
    private List<ModelBook> mBooksRecommend;

    /**
     * Zero-based page to request next; it rises only after a successful response, so a failed page
     * is requested again on the next attempt. After two successful loads it is 2.
     */
    private int pageIndexRecommend;
    private boolean isRecommendRequesting;
    /**
     * Raised on every channel switch; each request captures it when sent, and its callbacks return
     * untouched if it has changed, so a late page from the previous channel is never appended.
     */
    private int requestGeneration;
    
    private String mChannelName;
    /**
     * Current channel; the sex toggle replaces it with its partner, so it can differ from the
     * intent value.
     */
    private String mChannelId;
    private boolean newBooks; //新书列表

    /**
     * Pairs each channel id with its counterpart for the other sex; a channel that is not a key
     * gets no toggle.
     */
    private HashMap<String, String> mChannelIds;
    
    private Button btnFemale;
    private Button btnMale;
    
    private LinearLayout llBannerAd;
    /**
     * A non-null ad object makes its load method return at once, so each network is asked for a
     * banner at most once per screen.
     */
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    private TTNativeExpressAd ttAd;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_recommend_novel_list);
    }

    @Override
    protected void initValues() {
        mChannelName = getIntent().getStringExtra(CHANNEL_NAME);
        mChannelId = getIntent().getStringExtra(CHANNEL_ID);
        newBooks = getIntent().getBooleanExtra(NEW_BOOK, false);
        
        mBooksRecommend = new ArrayList<ModelBook>();
        // The adapter is given the same list that the requests fill and the channel switch clears;
        // each change to it is followed by notifyDataSetChanged.
        bookListAdapterRecommend = new AdapterBookList(mBooksRecommend, mActivityFrame);
        
        bookListAdapterRecommend.setNewBooks(newBooks);
        
        mChannelIds = new HashMap<String, String>();
        // The map has to be filled here, before setValuesForViews looks up the current channel in
        // it.
        initChannelIds();
    }

    @Override
    protected void initViews() {
        btnFemale = (Button)findViewById(R.id.btnFemale);
        btnMale = (Button)findViewById(R.id.btnMale);
        llBannerAd = (LinearLayout) findViewById(R.id.llAd);
        listViewRecommend = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText(mChannelName);
        // An id with no entry hides both buttons; this includes a missing extra, since HashMap
        // returns null for a null key.
        if (mChannelIds.get(mChannelId) == null) {
            btnFemale.setVisibility(View.GONE);
            btnMale.setVisibility(View.GONE);
        } else {
            // Sizes the two buttons to mark the side the starting channel belongs to.
            setLikeFemale();
        }
    }

    @Override
    protected void setListeners() {
        listViewRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position past the last book has no book to open, so the tap is ignored.
                if (position >= mBooksRecommend.size()) return;
                ModelBook book = mBooksRecommend.get(position);
                
                Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                // The book travels as an intent extra, so ModelBook has to be a serializable or
                // parcelable type for this putExtra call.
                intent.putExtra(ActivityBookDetail.BOOK, book);
                startActivity(intent);
            }
        });
        
        listViewRecommend.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
            @Override
            public void doLoadData() {
                // Called by the list when more rows are wanted; while a page is loading, the
                // in-flight flag in the request methods drops repeated calls.
                if (newBooks) {
                    requestNewBooks();
                } else {
                    requestRecommendBooks();
                }
            }
        });

        btnMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Male acts only while a female channel is shown, and female only while a male one
                // is, so pressing the already active side does nothing.
                if (!likeFemale()) return;
                changeLikeFemale();
            }
        });
        btnFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likeFemale()) return;
                changeLikeFemale();
            }
        });
    }

    @Override
    protected void setAdapters() {
        listViewRecommend.setAdapter(bookListAdapterRecommend);
    }

    @Override
    protected void initOver() {
        // Loads the first page with the same branch that doLoadData uses for later pages.
        if (newBooks) {
            requestNewBooks();
        } else {
            requestRecommendBooks();
        }
        loadBottomAd();
    }
    
    /**
     * 请求推荐小说数据
     */
    private void requestRecommendBooks() {
        // This one flag guards both the recommend and the new-book request, so at most one page
        // request for the current channel is in flight. It is cleared on success, failure and
        // exception alike.
        if (isRecommendRequesting) return;
        isRecommendRequesting = true;
        // Captured so the callbacks can tell whether a channel switch happened after this request
        // was sent.
        final int generation = requestGeneration;

        listViewRecommend.setEmptyViewPbLoading();
        // Asks for page pageIndexRecommend, 20 books, of mChannelId.
        HttpGetNovelListByChannelId.runTask("", "", pageIndexRecommend, 20, mChannelId, -1, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
            @Override
            public void responseSuccess(List<ModelBook> result,
                    HttpRequestBaseTask<List<ModelBook>> httpRequestBaseTask) {
                if (generation != requestGeneration) return;
                listViewRecommend.setVisibility(View.VISIBLE);
                
                // A full page of 20 means more may follow, so the load-more footer stays; 20
                // results keep it, while 13 remove it and paging stops.
                if (result.size() >= 20) {
                    listViewRecommend.addFooterLoadMore();
                } else {
                    listViewRecommend.removeFooterLoadMore();
                }
                mBooksRecommend.addAll(result);
                bookListAdapterRecommend.notifyDataSetChanged();
                pageIndexRecommend++;
                
                // Switches the empty view from loading to its empty state, so a channel that
                // returned no books no longer shows a spinner.
                listViewRecommend.setEmptyViewEmpty();
                isRecommendRequesting = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed message, Object result) {
                if (generation != requestGeneration) return;
                // The page index is left as is and the flag cleared, so the refresh action can ask
                // for the same page again.
                listViewRecommend.setEmptyViewRefresh();
                listViewRecommend.showRefresh();
                isRecommendRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object result) {
                if (generation != requestGeneration) return;
                listViewRecommend.setEmptyViewRefresh();
                listViewRecommend.showRefresh();
                isRecommendRequesting = false;
            }

            // The one-argument success overload is left empty; results are handled only in the
            // two-argument one.
            @Override
            public void responseSuccess(List<ModelBook> result) {
            }
        });
    }

    /**
     * 请求新书列表
     */
    private void requestNewBooks() {
        if (isRecommendRequesting) return;
        isRecommendRequesting = true;

        // Follows the same protocol and shares the same counter, flag and generation as
        // requestRecommendBooks.
        final int generation = requestGeneration;
        listViewRecommend.setEmptyViewPbLoading();
        // The new-book request takes only page, size and channel.
        HttpGetNewNovelList.runTask(pageIndexRecommend, 20, mChannelId, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
            @Override
            public void responseSuccess(List<ModelBook> result,
                    HttpRequestBaseTask<List<ModelBook>> httpRequestBaseTask) {
                if (generation != requestGeneration) return;
                listViewRecommend.setVisibility(View.VISIBLE);
                
                // Same full-page rule: 20 results keep the load-more footer, fewer remove it.
                if (result.size() >= 20) {
                    listViewRecommend.addFooterLoadMore();
                } else {
                    listViewRecommend.removeFooterLoadMore();
                }
                mBooksRecommend.addAll(result);
                bookListAdapterRecommend.notifyDataSetChanged();
                pageIndexRecommend++;
                
                listViewRecommend.setEmptyViewEmpty();
                isRecommendRequesting = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed message, Object result) {
                // Stale failures are dropped by the generation check, like stale successes.
                if (generation != requestGeneration) return;
                listViewRecommend.setEmptyViewRefresh();
                listViewRecommend.showRefresh();
                isRecommendRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object result) {
                if (generation != requestGeneration) return;
                listViewRecommend.setEmptyViewRefresh();
                listViewRecommend.showRefresh();
                isRecommendRequesting = false;
            }

            @Override
            public void responseSuccess(List<ModelBook> result) {
            }
        });
    }

    /**
     * Reflects the current channel, which changes after a toggle.
     */
    public String getChannelId() {
        return mChannelId;
    }
    
    private void initChannelIds() {
        // Every pair is entered both ways, so two lookups return the starting id; "12" gives "8",
        // and "8" gives "12".
        mChannelIds.put("12", "8");
        mChannelIds.put("13", "9");
        mChannelIds.put("20", "19");
        mChannelIds.put("1007", "2007");
        mChannelIds.put("1202", "2202");
        mChannelIds.put("8", "12");
        mChannelIds.put("9", "13");
        mChannelIds.put("19", "20");
        mChannelIds.put("2007", "1007");
        mChannelIds.put("2202", "1202");
    }
    
    /**
     * The button for the current side is drawn at 16sp and the other at 14sp.
     */
    private void setLikeFemale() {
        if (likeFemale()) {
            btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }
    
    private void changeLikeFemale() {
        // Reachable only while the buttons are visible, so the current id is known to have a
        // partner.
        mChannelId = mChannelIds.get(mChannelId);
        
        setLikeFemale();
        // Stores the new side through BusinessUtil.
        BusinessUtil.setLikeFemale(likeFemale());
        // Paging restarts at page 0 for the new channel.
        pageIndexRecommend = 0;
        // Any response still pending for the old channel now fails the generation check and is
        // dropped.
        requestGeneration++;
        // Clearing the flag lets the new request start even while the old one is still in flight.
        isRecommendRequesting = false;
        if (newBooks) {
            requestNewBooks();
        } else {
            requestRecommendBooks();
        }
        // The old channel's books are removed; the new channel's first page is appended when its
        // response arrives.
        mBooksRecommend.clear();
        bookListAdapterRecommend.notifyDataSetChanged();
    }
    
    private boolean likeFemale() {
        // The female side is exactly the ids 8, 9, 19, 2007 and 2202, the values of the first five
        // map entries.
        return mChannelId.equals("8")||mChannelId.equals("9")||mChannelId.equals("19")
                ||mChannelId.equals("2007")||mChannelId.equals("2202");
    }
    
    private void loadBottomAd() {
        // Each guard skips the banner; note that the expiry guard returns unless isExpired reports
        // true.
        if (GlobalManager.getInstance().isAppAudit()) return;
        if (!NetworkManager.checkNetworkAvailable(mActivityFrame)) return;
        if (!GlobalManager.getInstance().isExpired()) return;
        if (GdtUtil.isPardon()) return;
        
        String flowGdt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowGdt");
        String flowTt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowTt");
        // Both weights default to 1; if a config value is missing or not a number, Integer.valueOf
        // throws, and the catch keeps the default.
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

        // The weights act as odds: with flowGdt 3 and flowTt 1, total is 4, luck is 0 to 3, and
        // only luck 0 picks the TT network, one time in four.
        int total = flowGdtInt + flowTtInt;
        // Random.nextInt needs a positive bound, so two zero weights mean no banner at all.
        if (total == 0) return;
        int luck = new Random().nextInt(total);
        if (luck < flowTtInt) {
            loadTtBottomAd(true);
        } else {
            loadGdtBottomAd(true);
        }
    }
    
    private void loadGdtBottomAd(boolean tryOther) {
        // An existing ad object means this network was already tried, which also stops a second
        // fallback attempt.
        if (nativeExpressAD != null) return;
        
        // The network is initialised through MyApp before its ad object is created.
        MyApp.mInstance.initGDT(true);
        
        nativeExpressAD = new NativeExpressAD(this, new ADSize(-1, -2),
                "1021913504312003", 
                new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                LogUtil.writeLog("GdtUtil", "gdt onNoAD");
                // Only the first pick passes tryOther true; the fallback passes false, so the two
                // networks cannot keep calling each other.
                if (tryOther) {
                    loadTtBottomAd(false);
                }
            }
            
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // The ad can arrive after the screen has closed, so it is released unused.
                if (isFinishing()) {
                    if (adList != null) for (NativeExpressADView view : adList) view.destroy();
                    return;
                }
                // Nothing to show when the list is missing or empty; the banner stays as it was.
                if (adList==null || adList.size()<=0) return;
                LogUtil.writeLog("GdtUtil", "gdt onADLoaded " + adList.size());
                // A previously shown view is destroyed before the new one takes its place.
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                // Only the first ad is used; it is rendered and then added to the banner
                // container, which is made visible.
                nativeExpressADView = adList.get(0);
                nativeExpressADView.render();
                llBannerAd.addView(nativeExpressADView);
                llBannerAd.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onRenderFail(NativeExpressADView adView) {
                LogUtil.writeLog("GdtUtil", "gdt onRenderFail");
            }
            
            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                LogUtil.writeLog("GdtUtil", "gdt onRenderSuccess");
            }
            
            @Override
            public void onADExposure(NativeExpressADView adView) {
                LogUtil.writeLog("GdtUtil", "gdt onADExposure");
            }
            
            @Override
            public void onADClosed(NativeExpressADView adView) {
                LogUtil.writeLog("GdtUtil", "gdt onADClosed");
            }
            
            @Override
            public void onADClicked(NativeExpressADView adView) {
                LogUtil.writeLog("GdtUtil", "gdt onADClicked");
            }
            
            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                LogUtil.writeLog("GdtUtil", "gdt onADLeftApplication");
            }
        });
        
        // Requests a single ad; results come back through the listener above.
        nativeExpressAD.loadAD(1);
    }
    
    private void loadTtBottomAd(boolean tryOther) {
        if (ttAd != null) return;
        
        MyApp.mInstance.initTT(true);
        
        // 屏幕宽度,单位dp
        int widthDp = (int) (MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity());
        
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId("945423174")
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(widthDp, (int) (widthDp * 0.32)) //期望模板广告view的size,单位dp
            .setImageAcceptedSize(640, 320) 
            .build();
        
        // A new native loader is created for each call from the shared TT manager.
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivityFrame);
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The banner is cleared, then the GDT network is tried once if this was the first
                // pick.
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
                if (ads == null || ads.size() == 0){
                    return;
                }
                // Storing the first ad blocks further TT loads; its view reaches the banner only
                // in onRenderSuccess, after render completes.
                ttAd = ads.get(0);
                bindAdListener(ttAd);
                ttAd.render();
            }
        });
    }
    
    private void bindAdListener(TTNativeExpressAd ad) {
        // Only successful rendering changes the screen; the other interaction callbacks are left
        // empty.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }
            
            @Override
            public void onAdShow(View view, int type) {
            }
            
            @Override
            public void onRenderFail(View view, String msg, int code) {
            }
            
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Any earlier view is removed so the banner holds just this ad.
                llBannerAd.removeAllViews();
                llBannerAd.addView(view);
                llBannerAd.setVisibility(View.VISIBLE);
            }
        });
        
        // Uses the field ttAd, which is the same object as ad at the only call site.
        ttAd.setDislikeCallback(mActivityFrame, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }
            
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Choosing a dislike reason removes the ad and hides the banner area.
                llBannerAd.removeAllViews();
                llBannerAd.setVisibility(View.GONE);
            }
            
            @Override
            public void onCancel() {
            }
        });
             
        // Only download-type ads get a download listener, and all its callbacks are empty.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) return;
        //绑定下载监听
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }
            
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }
            
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }
            
            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }
            
            @Override
            public void onInstalled(String fileName, String appName) {
            }
            
            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        // Both ad objects are released with the screen; ads that arrive later are destroyed by the
        // isFinishing checks in the load callbacks.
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
