/*
 * Shows the books of one subject passed in the intent under SUBJECT: a header with the subject's
 * cover and description, followed by a list paged 20 books at a time through
 * HttpGetNovelSubjectBookList. initOver starts the first page and the bottom-ad load together. The
 * load-more listener asks for further pages, and pageIndex and isRequesting are shared with the
 * request callbacks. The bottom ad comes from the GDT or the TT SDK, chosen at random by weights
 * from online config, with a single fallback to the other SDK when the first returns nothing or
 * fails. Loaded ad views go to AdapterBookList through its setters and are destroyed in onDestroy.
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

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.renlavex.readernovel.adapter.AdapterBookList;
import com.renlavex.readernovel.asynctask.HttpGetNovelSubjectBookList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelBookSubject;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityBookSubjectDetail extends ActivityFrame {

    /**
     * Intent extra key. initValues reads a ModelBookSubject under it and setValuesForViews reads
     * from that object at once, so callers must put one there.
     */
    public static final String SUBJECT = "subject";

    private View header;
    private LoadMoreListView listView;
    private AdapterBookList mAdapter;
    private ImageView ivCover;
    private TextView tvDetail;
    /**
     * Set while a page request is running and cleared in the two-argument success callback and in
     * both error callbacks, so load-more calls during a request are dropped.
     */
    private boolean isRequesting;

    private List<ModelBook> mBooks;
    /**
     * Starts at 0 and rises only after a successful page, so a failed page is asked for again with
     * the same index.
     */
    private int pageIndex;
    private ModelBookSubject mChannel;

    /**
     * Non-null once a GDT load has started, and loadGdtBottomAd returns early after that. The GDT
     * and TT fallbacks therefore cannot call each other in a loop.
     */
    private NativeExpressAD nativeExpressAD;
    /**
     * Up to three GDT ad views from one batch, filled in list order. The adapter holds the same
     * references through its setters.
     */
    private NativeExpressADView nativeExpressADView;
    private NativeExpressADView nativeExpressADView1;
    private NativeExpressADView nativeExpressADView2;
    /**
     * Each TT ad is kept so it can be destroyed in onDestroy. Its view field is filled only when
     * that ad's render succeeds.
     */
    private TTNativeExpressAd ttAd;
    private View ttAdView;
    private TTNativeExpressAd ttAd1;
    private View ttAdView1;
    private TTNativeExpressAd ttAd2;
    private View ttAdView2;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_novel_list);
    }

    @Override
    protected void initValues() {
        mChannel = (ModelBookSubject) getIntent().getSerializableExtra(SUBJECT);
        mBooks = new ArrayList<>();
        mAdapter = new AdapterBookList(mBooks, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
        header = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_novel_subject_detail_header, null);
        ivCover = (ImageView) header.findViewById(R.id.ivCover);
        tvDetail = (TextView) header.findViewById(R.id.tvDetail);
        // The header takes list position 0, which is why the item click handler below subtracts
        // one.
        listView.addHeaderView(header);
    }

    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText(mChannel.getTitle() + "");
        int screenWidth = MethodsUtil.getScreenWidth();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivCover.getLayoutParams();
        lp.width = screenWidth;
        // The cover is as wide as the screen and 24/72 of that in height. For example a 1080-pixel
        // width gives 1080*24/72 = 360 pixels.
        lp.height = screenWidth * 24 / 72;
        ivCover.setLayoutParams(lp);
        MethodsUtil.setImageViewImage(mChannel.getImageUrl(), ivCover, lp.height);
        tvDetail.setText(mChannel.getDescription());
    }

    @Override
    protected void setListeners() {
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                startRequest();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Only positions 1 to mBooks.size() are mapped to mBooks[position-1]. Position 0
                // (the header) and any position past the last book do nothing.
                if (position >= 1 && position <= mBooks.size()) {
                    Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                    intent.putExtra(ActivityBookDetail.BOOK, (Serializable) mBooks.get(position - 1));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
        startRequest();
        loadBottomAd();
    }

    /**
     * Asks for page pageIndex of 20 books in the subject and appends the result. The list keeps
     * growing across pages and is never cleared here.
     */
    private void startRequest() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        listView.setEmptyViewPbLoading();
        HttpGetNovelSubjectBookList.runTask(pageIndex, 20, mChannel.getId(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
            // This request's results are handled in the two-argument overload below, and this one
            // does nothing.
            @Override
            public void responseSuccess(List<ModelBook> result) {

            }

            @Override
            public void responseSuccess(List<ModelBook> result, HttpRequestBaseTask<List<ModelBook>> task) {
                // A full page of 20 suggests there may be more, so the load-more footer stays. For
                // example a page of 7 removes it. A last page of exactly 20 keeps the footer, and
                // the next request then returns 0 books and removes it.
                if (result.size() >= 20) {
                    listView.addFooterLoadMore();
                } else {
                    listView.removeFooterLoadMore();
                }
                mBooks.addAll(result);

                mAdapter.notifyDataSetChanged();

                // Advances only after a page has been appended, so the next load-more asks for the
                // following page.
                pageIndex++;
                listView.setEmptyViewEmpty();
                isRequesting = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed failedResult, Object object) {
                // pageIndex is left as it is, so the refresh retries the same page.
                listView.setEmptyViewRefresh();
                listView.showRefresh();
                isRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object object) {
                listView.setEmptyViewRefresh();
                listView.showRefresh();
                isRequesting = false;
            }
        });
    }

    /**
     * Returns without any ad when the app is in audit, when there is no network, when isExpired()
     * is false, or when GdtUtil.isPardon() is true. Otherwise it picks one SDK by weight, and the
     * true argument allows a single fallback to the other SDK.
     */
    private void loadBottomAd() {
        if (GlobalManager.getInstance().isAppAudit()) {
            return;
        }
        //判断网络是否有效，如果无效不加载广告
        if (!NetworkManager.checkNetworkAvailable(mActivityFrame)) {
            return;
        }

        if(!GlobalManager.getInstance().isExpired()){
            return;
        }

        if (GdtUtil.isPardon()) {
            return;
        }
        String flowGdt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowGdt");
        String flowTt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowTt");
        // Each weight defaults to 1. If a config value is missing or is not an integer,
        // Integer.valueOf throws NumberFormatException and the catch keeps that default.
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

        // Weighted pick: nextInt(range) gives 0 to range-1, and values below flowTtInt choose TT.
        // For example flowGdt=3 and flowTt=1 give range 4, so index 0 (one chance in four) loads
        // TT and 1 to 3 load GDT. Both weights at 0 means no ad.
        int range = flowGdtInt + flowTtInt;
        if (range == 0) {
            return;
        } else {
            int index = new Random().nextInt(range);
            if (index < flowTtInt) {
                // 加载头条第三方广告
                loadTtBottomAd(true);
                return;
            }

        }
        //加载广点通第三方广告
        loadGdtBottomAd(true);
    }

    /**
     * continueTTREquest is true only when loadBottomAd calls this method, and false when it runs
     * as the TT fallback. This stops a GDT failure from passing control back to TT again.
     */
    private void loadGdtBottomAd(final boolean continueTTREquest) {
        if (nativeExpressAD != null) {
            return;
        }
        // The GDT SDK is initialised before the ad object is built and loaded.
        MyApp.mInstance.initGDT(true);
        nativeExpressAD = new NativeExpressAD(this, new ADSize(
                ADSize.FULL_WIDTH,
                ADSize.AUTO_HEIGHT), "YOUR_GDT_POS_ID", new NativeExpressAD
                .NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtil.writeLog("GdtUtil", "gdt onNoAD");
                // The fallback passes false, so a TT error after this point does not come back to
                // GDT.
                if (continueTTREquest) {
                    loadTtBottomAd(false);
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // The ad can arrive after the screen has closed, so it is released unused.
                if (isFinishing()) {
                    if (list != null) for (NativeExpressADView view : list) view.destroy();
                    return;
                }
                if (list != null && list.size() > 0) {
                    LogUtil.writeLog("GdtUtil", "gdt onADLoaded " + list.size());
                    // Views from an earlier batch are destroyed before the new ones take their
                    // slots.
                    if (nativeExpressADView != null) {
                        nativeExpressADView.destroy();
                    }
                    if (nativeExpressADView1 != null) {
                        nativeExpressADView1.destroy();
                    }
                    if (nativeExpressADView2 != null) {
                        nativeExpressADView2.destroy();
                    }
                    // The batch size decides how many slots are filled, from three down to only
                    // the first one.
                    if (list.size() == 3) {
                        nativeExpressADView = list.get(0);
                        nativeExpressADView.render();
                        nativeExpressADView1 = list.get(1);
                        nativeExpressADView1.render();
                        nativeExpressADView2 = list.get(2);
                        nativeExpressADView2.render();
                    } else if (list.size() == 2) {
                        nativeExpressADView = list.get(0);
                        nativeExpressADView.render();
                        nativeExpressADView1 = list.get(1);
                        nativeExpressADView1.render();
                    } else {
                        nativeExpressADView = list.get(0);
                        nativeExpressADView.render();
                    }
                    // All three setters are called every time, so slots without an ad in this
                    // batch pass whatever the fields now hold, including null.
                    mAdapter.setNativeExpressADView(nativeExpressADView);
                    mAdapter.setNativeExpressADView1(nativeExpressADView1);
                    mAdapter.setNativeExpressADView2(nativeExpressADView2);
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
        });
        // Asks the SDK for one ad, and the listener above receives the result.
        nativeExpressAD.loadAD(1);
    }

    /**
     * Returns early once a TT ad has been received. continueGdtReuqest allows a single fallback to
     * GDT on error and is false when this method itself runs as that fallback.
     */
    private void loadTtBottomAd(final boolean continueGdtReuqest) {
        if (ttAd != null) {
            return;
        }
        // The TT SDK is initialised before an ad native is created from TTAdManagerHolder.
        MyApp.mInstance.initTT(true);
        // The accepted express size is given in screen pixels divided by density. For example 1080
        // pixels at density 3.0 gives width 360 and height (int)(360*0.35) = 126.
        int width = (int) (MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, (int) (width * 0.35))
                .setImageAcceptedSize(640, 320)
                .build();
        TTAdManagerHolder.get().createAdNative(mActivityFrame).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The fallback passes false, so a GDT no-fill after this point does not come back
                // to TT.
                if (continueGdtReuqest) {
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
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Ads are set up from the highest index down to 0, each in the same way: a
                // render-success listener stores the rendered view and passes it to the adapter,
                // and a dislike callback empties the view's parent. render() is called last, so
                // the adapter gets each view only later and asynchronously.
                if (ads.size() >= 3) {
                    ttAd2 = ads.get(2);
                    ttAd2.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                            ttAdView2 = view;
                            mAdapter.setTtAdView2(ttAdView2);
                        }
                    });
                    ttAd2.setDislikeCallback(mActivityFrame, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int i, String s, boolean b) {
                            // The parent is cast to LinearLayout, and all its children are removed
                            // so the disliked ad disappears from its row.
                            if (ttAdView2.getParent() != null) {
                                ((LinearLayout) ttAdView2.getParent()).removeAllViews();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onShow() {

                        }
                    });
                    ttAd2.render();
                }

                // Second ad, handled like the one above but into the ttAd1 and ttAdView1 slot.
                if (ads.size() >= 2) {
                    ttAd1 = ads.get(1);
                    ttAd1.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                            ttAdView1 = view;
                            mAdapter.setTtAdView1(ttAdView1);
                        }
                    });
                    ttAd1.setDislikeCallback(mActivityFrame, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int i, String s, boolean b) {
                            if (ttAdView1.getParent() != null) {
                                ((LinearLayout) ttAdView1.getParent()).removeAllViews();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onShow() {

                        }
                    });
                    ttAd1.render();
                }
                // First ad. Setting ttAd here makes any later call to loadTtBottomAd return early.
                if (ads.size() >= 1) {
                    ttAd = ads.get(0);
                    ttAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                            ttAdView = view;
                            mAdapter.setTtAdView(ttAdView);
                        }
                    });
                    ttAd.setDislikeCallback(mActivityFrame, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int i, String s, boolean b) {
                            if (ttAdView.getParent() != null) {
                                ((LinearLayout) ttAdView.getParent()).removeAllViews();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onShow() {

                        }
                    });
                    ttAd.render();
                }
            }
        });
    }

    /**
     * GDT views are destroyed and set to null. TT ads are destroyed, but their fields and views
     * stay set. Ads that arrive after this point are released by the isFinishing checks in the
     * load callbacks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
        if (nativeExpressADView1 != null) {
            nativeExpressADView1.destroy();
            nativeExpressADView1 = null;
        }
        if (nativeExpressADView2 != null) {
            nativeExpressADView2.destroy();
            nativeExpressADView2 = null;
        }
        if (ttAd != null) {
            ttAd.destroy();
        }
        if (ttAd1 != null) {
            ttAd1.destroy();
        }
        if (ttAd2 != null) {
            ttAd2.destroy();
        }
    }
}
