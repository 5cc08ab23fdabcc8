/*
 * Shows the user's saved search keywords in a list and opens ActivitySearchResult with the tapped
 * keyword. Setup is split across overridden ActivityFrame hooks, and initOver starts loading a
 * bottom banner ad. onResume refills the shared history list from SearchHistoryDao and notifies
 * the adapter each time the screen comes back. The banner picks one of two ad SDKs at random,
 * weighted by online-config values. If the chosen SDK reports no ad, the other SDK is tried once.
 * Ads that arrive while the activity is finishing are destroyed, and loaded ads are released in
 * onDestroy.
 */
package com.renlavex.readernovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.renlavex.readernovel.adapter.AdapterSearchHistoryList;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.db.SearchHistoryDao;
import com.renlavex.readernovel.model.ModelSearchHistory;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.AccountManager;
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
 * 搜索
 */
public class ActivitySearchHistory extends ActivityFrame {

    private LoadMoreListView listViewHistory;
    private AdapterSearchHistoryList adapterHistory;
    /**
     * The same list object is handed to the adapter in initValues; onResume refills it in place
     * and then calls notifyDataSetChanged.
     */
    private List<ModelSearchHistory> mHistoryArray;

    private LinearLayout llBannerAd;
    /**
     * Non-null once a GDT request has been created, which makes later calls to loadGdtBottomAd
     * return early.
     */
    private NativeExpressAD nativeExpressAD;
    /**
     * The GDT banner currently placed in llBannerAd; it is destroyed when replaced or in
     * onDestroy.
     */
    private NativeExpressADView nativeExpressADView;
    /**
     * Non-null once a TT ad has arrived, which blocks any further TT request from this activity.
     */
    private TTNativeExpressAd ttAd;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_search_history);
    }

    @Override
    protected void initValues() {
        mHistoryArray = new ArrayList<>();
        adapterHistory = new AdapterSearchHistoryList(mHistoryArray, mActivityFrame);
    }

    @Override
    protected void initViews() {
        llBannerAd = (LinearLayout) findViewById(R.id.llAd);
        listViewHistory = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("搜索历史");

        listViewHistory.getTvEmpty().setText("没有搜索历史");
        listViewHistory.setEmptyViewEmpty();
    }

    @Override
    protected void setListeners() {
        listViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position at or past the list size has no history entry, so the click is
                // ignored instead of throwing IndexOutOfBoundsException.
                if (position >= mHistoryArray.size()) {
                    return;
                }
                startSearch(mHistoryArray.get(position).getKeyword());
            }
        });
    }

    @Override
    protected void setAdapters() {
        listViewHistory.setAdapter(adapterHistory);
    }

    @Override
    protected void initOver() {
        loadBottomAd();
    }

    /**
     * Passes the keyword to the result screen under the extra name "keyword".
     */
    private void startSearch(String keyword) {
        Intent intent = new Intent(mActivityFrame, ActivitySearchResult.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list in step with the store after returning from
        // another screen.
        mHistoryArray.clear();
        mHistoryArray.addAll(SearchHistoryDao.getInstance().getSearchHistory());
        adapterHistory.notifyDataSetChanged();
    }

    /**
     * Returns without any ad in audit mode, with no network, for a VIP user, or when
     * GdtUtil.isPardon is true; otherwise it picks a provider by weight.
     */
    private void loadBottomAd() {
        if (GlobalManager.getInstance().isAppAudit()) {
            return;
        }
        if (!NetworkManager.checkNetworkAvailable(mActivityFrame)) {
            return;
        }
        if (AccountManager.getInstance().getUserInfo() != null && AccountManager.getInstance().getUserInfo().isVip()) {
            return;
        }
        if (! GdtUtil.isPardon()) {
            // 需要显示广告
            String flowGdt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowGdt");
            String flowTt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowTt");
            // Both weights default to 1, used when the config value is missing or not a number.
            // Integer.valueOf throws NumberFormatException on null or bad text, and the catch
            // blocks absorb it.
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
            // Worked example: flowGdt=3 and flowTt=1 give flowAll=4, so r falls in 0..3. Only r=0
            // chooses TT (25%), and r=1..3 choose GDT.
            int flowAll = flowGdtInt + flowTtInt;
            // Both weights zero means ads are switched off; this also avoids Random.nextInt(0),
            // which throws IllegalArgumentException.
            if (flowAll == 0) {
                return;
            }
            Random random = new Random();
            int r = random.nextInt(flowAll);
            if (r < flowTtInt) {
                // true lets the chosen provider fall back to the other one once.
                loadTtBottomAd(true);
            } else {
                loadGdtBottomAd(true);
            }
        }
    }

    /**
     * canTryOther is true only on the first attempt, so a fallback call never triggers another
     * fallback.
     */
    private void loadGdtBottomAd(final boolean canTryOther) {
        MyApp.mInstance.initGDT(true);

        if (nativeExpressAD != null) {
            return;
        }
        LogUtil.writeLog("GdtUtil", "gdt loadGdtBottomAd");
        // Full width with automatic height lets the banner span the container's width.
        nativeExpressAD = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                "YOUR_GDT_PLACEMENT_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // The ad can arrive after the screen has closed, so it is released unused.
                if (isFinishing()) {
                    if (list != null) for (NativeExpressADView view : list) view.destroy();
                    return;
                }
                if (list == null || list.size() <= 0) {
                    return;
                }
                LogUtil.writeLog("GdtUtil", "gdt onADLoaded " + list.size());
                // A previously shown GDT view is destroyed before it is replaced, so only one is
                // held at a time.
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                // loadAD(1) asks for a single ad, so only the first view is used.
                nativeExpressADView = list.get(0);
                nativeExpressADView.render();
                llBannerAd.addView(nativeExpressADView);
                llBannerAd.setVisibility(View.VISIBLE);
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
                // The fallback passes false, so a TT failure afterwards does not come back to GDT.
                if (canTryOther) {
                    loadTtBottomAd(false);
                }
            }
        });
        nativeExpressAD.loadAD(1);
    }

    private void loadTtBottomAd(final boolean canTryOther) {
        if (ttAd != null) {
            return;
        }

        MyApp.mInstance.initTT(true);

        // Width is converted from pixels to dp. Example: 1080 px at density 3 gives 360 dp, and
        // height is (int)(360*0.32) = 115.
        int expressViewWidth = (int) (MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity());
        int expressViewHeight = (int) (expressViewWidth * 0.32);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(640, 320)
                .build();

        // The listener below reports the result asynchronously. This method only issues the
        // request.
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivityFrame);
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.writeLog("GdtUtil", "tt onError " + message);
                // Clears any partial content so a failed load leaves the container empty.
                llBannerAd.removeAllViews();
                if (canTryOther) {
                    loadGdtBottomAd(false);
                }
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // The ad can arrive after the screen has closed, so it is released unused.
                if (isFinishing()) {
                    if (list != null) for (TTNativeExpressAd ad : list) ad.destroy();
                    return;
                }
                if (list == null || list.size() == 0) {
                    return;
                }
                // The ad is kept before rendering. Its view is added to the layout only in
                // onRenderSuccess.
                ttAd = list.get(0);
                bindAdListener(ttAd);
                ttAd.render();
            }
        });
    }

    /**
     * Called only with ttAd, so the listener set on ad and the dislike callback set on ttAd belong
     * to the same object.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtil.writeLog("GdtUtil", "tt onAdClicked ");
            }
            @Override
            public void onAdShow(View view, int type) {
                LogUtil.writeLog("GdtUtil", "tt onAdShow ");
            }
            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtil.writeLog("GdtUtil", "tt onRenderFail ");
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtil.writeLog("GdtUtil", "tt onRenderSuccess ");
                // Removing old views first keeps exactly one banner in the container.
                llBannerAd.removeAllViews();
                llBannerAd.addView(view);
                llBannerAd.setVisibility(View.VISIBLE);
            }
        });
        // Choosing a dislike reason hides the banner by clearing it and setting it GONE.
        ttAd.setDislikeCallback(mActivityFrame, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                llBannerAd.removeAllViews();
                llBannerAd.setVisibility(View.GONE);
            }
            @Override
            public void onCancel() {

            }
            @Override
            public void onShow() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the GDT view and clears the field. The TT ad is destroyed as well.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
        if (ttAd != null) {
            ttAd.destroy();
        }
    }

}
