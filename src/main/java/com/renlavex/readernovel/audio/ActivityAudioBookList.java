/*
 * Shows one channel's recommended audiobooks as a paged list, with a single banner ad at the
 * bottom. For the list, initOver calls requestRecommendBooks, which fetches 20 books per page into
 * mBooks, a list the adapter shares; the load-more listener calls it again for each further page,
 * and isRequesting keeps calls from overlapping. For the ad, loadBottomAd checks a few global
 * gates, then picks one of two ad SDKs at random using weights from online config, and either
 * loader may fall back once to the other. Whichever ad view arrives is placed in llBannerAd, and
 * onDestroy releases the loaded ad objects.
 */
package com.renlavex.readernovel.audio;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.audio.http.HttpGetMoreRecommendAudioNovels;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.control.LoadMoreListView;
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

public class ActivityAudioBookList extends ActivityFrame{

    /**
     * Intent extra keys: the caller supplies the channel id sent with each request and the channel
     * name shown as the title.
     */
    public static String CHANNEL_ID = "channelId";
    public static String CHANNEL_NAME = "channelName";

    /**
     * Shared by reference with bookListAdapter, so new pages appear by adding to this list and
     * calling notifyDataSetChanged.
     */
    private List<ModelAudioBook> mBooks;
    private AdapterAudioBookList bookListAdapter;

    private String mChannelId;
    private String mChannelName;
    private LoadMoreListView listView;
    /**
     * True while a page request is in flight; every response callback clears it, and load-more
     * calls made in the meantime are dropped.
     */
    private boolean isRequesting;
    /**
     * Zero-based number of the next page to request; it advances only after a successful response,
     * so a retry asks for the failed page again.
     */
    private int pageIndex;
    private LinearLayout llBannerAd;

    /**
     * Ad objects from the two SDKs; a non-null value stops the matching loader from running again,
     * so a fallback cannot reload an SDK that already delivered an ad.
     */
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    private TTNativeExpressAd ttAd;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_novel_list);
    }

    @Override
    protected void initValues() {
        mChannelId = getIntent().getStringExtra(CHANNEL_ID);
        mChannelName = getIntent().getStringExtra(CHANNEL_NAME);

        mBooks = new ArrayList<>();
        // Built here over the still-empty list and attached in setAdapters.
        bookListAdapter = new AdapterAudioBookList(mBooks, mActivityFrame);
    }

    @Override
    protected void initViews() {

        listView = (LoadMoreListView) findViewById(R.id.listView);
        llBannerAd = (LinearLayout) findViewById(R.id.llAd);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText(mChannelName);
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions with no matching book, such as a footer row placed after the
                // data.
                if(position >= mBooks.size()){
                    return;
                }
                ModelAudioBook book = mBooks.get(position);
                Intent i = new Intent(mActivityFrame, ActivityAudioBookDetail.class);
                // Passes the whole book model to the detail screen through the intent.
                i.putExtra(ActivityAudioBookDetail.BOOK, book);
                startActivity(i);
            }
        });

        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                // Fired when the list wants more rows; repeated calls are harmless because of the
                // isRequesting guard.
                requestRecommendBooks();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(bookListAdapter);
    }

    @Override
    protected void initOver() {
        // Both start once setup is done; the book request and the ad load run independently of
        // each other.
        requestRecommendBooks();
        loadBottomAd();
    }

    private void requestRecommendBooks() {
        if(isRequesting){
            return;
        }
        isRequesting = true;
        // Shows the loading state in the list's empty view until a response arrives.
        listView.setEmptyViewPbLoading();

        // Requests page pageIndex of this channel with a page size of 20.
        HttpGetMoreRecommendAudioNovels.runTask(mChannelId, pageIndex, 20,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBook>>() {

                    @Override
                    public void responseSuccess(List<ModelAudioBook> books, HttpRequestBaseTask<List<ModelAudioBook>> requestTask) {

                        listView.setVisibility(View.VISIBLE);
                        // A full page suggests more may follow, so the load-more footer stays; a
                        // short page ends paging. For example, 45 books arrive as 20, 20 and 5,
                        // and the footer is removed after the third page.
                        if (books.size() >= 20) {
                            listView.addFooterLoadMore();
                        } else {
                            listView.removeFooterLoadMore();
                        }
                        // Appends instead of replacing, so earlier pages stay where they are.
                        mBooks.addAll(books);
                        bookListAdapter.notifyDataSetChanged();

                        pageIndex++;
                        listView.setEmptyViewEmpty();
                        isRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelAudioBook> t) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object param) {
                        // On failure the list switches to its refresh state and the flag is
                        // cleared, so the user can retry the same page.
                        listView.setEmptyViewRefresh();
                        listView.showRefresh();
                        isRequesting = false;
                    }

                    @Override
                    public void responseException(Exception exception, Object param) {
                        listView.setEmptyViewRefresh();
                        listView.showRefresh();
                        isRequesting = false;
                    }
                });
    }

    /**
     * 加载底部广告
     */
    private void loadBottomAd() {
        // Each gate returns without loading an ad: app audit mode, no network, isExpired returning
        // false, or GdtUtil.isPardon returning true.
        if(GlobalManager.getInstance().isAppAudit()){
            return;
        }
        if(!NetworkManager.checkNetworkAvailable(mActivityFrame)){
            return;
        }
        if(!GlobalManager.getInstance().isExpired()){
            return;
        }
        if(GdtUtil.isPardon()){
            return;
        }

        //是否显示穿山甲，避免配置出错显示不出广告，默认就显示
        String flowGdt = OnlineConfigManager.getConfigParams(mActivityFrame,"flowGdt");
        // Each weight keeps its default of 1 when its config value is missing or not an integer,
        // because Integer.valueOf throws and the catch leaves the default in place.
        String flowTt = OnlineConfigManager.getConfigParams(mActivityFrame,"flowTt");
        int flowGdtInt = 1,flowTtInt = 1;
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

        //按流量权重随机选择
        LogUtil.writeLog("GdtUtil","flowGdtInt="+flowGdtInt);
        LogUtil.writeLog("GdtUtil","flowTtInt="+flowTtInt);
        // Weighted pick: nextInt(count) yields 0 to count-1, and values below flowTtInt choose the
        // TTAdNative path. With flowGdt=3 and flowTt=1, count is 4 and only 0 is below 1, so that
        // path wins one time in four. If both weights are 0, no ad is loaded.
        int count = flowGdtInt+flowTtInt;
        if(count != 0){
            if(new Random().nextInt(count)<flowTtInt){
                loadTtBottomAd(true);
            }else {
                loadGdtBottomAd(true);
            }
        }

    }

    /**
     * loadTtAd says whether a failure here may fall back to the other SDK. The first choice passes
     * true and the fallback passes false, so the two loaders never bounce back and forth.
     */
    private void loadGdtBottomAd(final boolean loadTtAd) {
        if(nativeExpressAD != null){
            return;
        }
        // Initialises this SDK before the NativeExpressAD is built.
        MyApp.mInstance.initGDT(true);
        // Requests a full-width ad whose height the SDK chooses. The listener receives the loaded
        // views and lifecycle events, and most of those events are only logged.
        nativeExpressAD = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                "YOUR_GDT_PLACEMENT_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtil.writeLog("GdtUtil","gdt onNoAD");
                if(loadTtAd){
                    loadTtBottomAd(false);
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> nativeExpressADViewList) {
                if(nativeExpressADViewList != null && nativeExpressADViewList.size()>0) {
                    LogUtil.writeLog("GdtUtil","gdt onADLoaded "+nativeExpressADViewList.size());
                    // Destroys any earlier view before replacing it, so only one banner view is
                    // held at a time.
                    if (nativeExpressADView != null) {
                        nativeExpressADView.destroy();
                    }
                    nativeExpressADView = nativeExpressADViewList.get(0);
                    // 必须对Ad调用render方法才会开始展示广告
                    nativeExpressADView.render();
                    // The view is added and the container made visible right after render is
                    // called, without waiting for onRenderSuccess.
                    llBannerAd.addView(nativeExpressADView);
                    llBannerAd.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil","gdt onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil","gdt onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil","gdt onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil","gdt onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil","gdt onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                LogUtil.writeLog("GdtUtil","gdt onADLeftApplication");
            }
        });
        // Asks for exactly one ad.
        nativeExpressAD.loadAD(1);
    }

    //穿山甲广告
    private void loadTtBottomAd(final boolean loadGdt){
        // Returns if an ad has already loaded, so a second call cannot replace a banner that is
        // showing.
        if(ttAd != null){
            return;
        }

        MyApp.mInstance.initTT(true);
        // Converts the screen width from pixels to dp, because setExpressViewAcceptedSize takes
        // dp. For example, 1080 px at density 3 gives 360 dp wide and 115 dp tall (360 × 0.32 =
        // 115.2, truncated).
        float screenWidth = MethodsUtil.getScreenWidth()/MethodsUtil.getScreenDensity();
        int width = (int)screenWidth;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, (int) (width * 0.32)) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)//这个参数设置即可，不影响模板广告的size
                .build();
        TTAdManagerHolder.get().createAdNative(mActivityFrame).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Clears the container and, when allowed, tries the other SDK once.
                llBannerAd.removeAllViews();
                if(loadGdt) {
                    loadGdtBottomAd(false);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Keeps only the first ad. It is not shown here; it appears later through the
                // render callback bound in bindAdListener.
                ttAd = ads.get(0);
                bindAdListener(ttAd);
                ttAd.render();
            }
        });
    }

    /**
     * Wires up a loaded TT ad. onRenderSuccess puts the rendered view into llBannerAd in place of
     * whatever was there, and picking a dislike reason removes and hides the banner. Download
     * listeners are attached only for ads whose interaction type is download, and their callbacks
     * are empty.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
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
                // Removes existing views first so the container never holds two banners.
                llBannerAd.removeAllViews();
                llBannerAd.addView(view);
                llBannerAd.setVisibility(View.VISIBLE);
            }
        });

        //dislike设置
        ad.setDislikeCallback(mActivityFrame, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value,boolean enforce) {
                llBannerAd.removeAllViews();
                llBannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {

            }
        });
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
            return;
        }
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
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loaded ad objects when the screen closes.
        if(nativeExpressADView != null){
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
        if(ttAd != null){
            ttAd.destroy();
        }
    }
}
