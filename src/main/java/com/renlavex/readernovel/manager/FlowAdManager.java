/*
 * Keeps a pool of native express feed ads from the openadsdk library and hands out rendered views
 * for display. loadTtFlowAd asks for three ads at a time, at most once every ten seconds, and
 * appends them to flowAds, and the first successful load calls getFlowAd to start rendering. Each
 * getFlowAd call returns the first rendered view, renders the next unrendered ad ahead of time,
 * and asks for more when two or fewer remain. Once an ad is shown, it moves from flowAds to
 * showedAds, which keeps the three most recent and destroys older ones.
 */
package com.renlavex.readernovel.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.renlavex.readernovel.asynctask.HttpAddChapterAdShow;
import com.renlavex.readernovel.model.ModelFlowAd;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.manager.TTAdManagerHolder;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class FlowAdManager {

    private static FlowAdManager instance;
    /**
     * Set by firstLoad so that the initial fetch happens only once per instance.
     */
    private boolean firstLoad;
    /**
     * Time of the last request actually sent; loadTtFlowAd returns early while less than 10000 ms
     * have passed since it.
     */
    private long lastRequestFlowAd;
    /**
     * Makes the first successful load render one ad at once, while later loads only refill the
     * pool.
     */
    private boolean firstRender;
    /**
     * Ads that have loaded but are not yet shown; an entry leaves when it is shown or fails to
     * render.
     */
    private List<ModelFlowAd> flowAds = new ArrayList<>();
    private List<ModelFlowAd> showedAds = new ArrayList<>();

    public static FlowAdManager getInstance() {
        if (instance == null) {
            synchronized (FlowAdManager.class) {
                if (instance == null) {
                    instance = new FlowAdManager();
                }
            }
        }
        return instance;
    }

    private FlowAdManager() {
    }

    public void firstLoad() {
        if (!firstLoad) {
            loadTtFlowAd();
            firstLoad = true;
        }
    }

    private void loadTtFlowAd() {
        if (GlobalManager.getInstance().isAppAudit()) {
            return;
        }
        // These early returns happen before lastRequestFlowAd is set, so they do not start the
        // ten-second wait.
        if (!NetworkManager.checkNetworkAvailable(MyApp.mInstance)) {
            return;
        }
        int min = 10 * 1000;
        if (System.currentTimeMillis() - lastRequestFlowAd < min) {
            return;
        }


        LogUtil.writeLog("GdtUtil", "loadTtFlowAd");
        MyApp.mInstance.initTT(true);

        lastRequestFlowAd = System.currentTimeMillis();
        Context context = MyApp.mInstance;
        //step2:创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        //step3:创建广告请求参数AdSlot,具体参数含义参考文档
        int widthDp = (int) (MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_FLOW_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(widthDp, 0f)
                .build();

        //step4:请求广告，
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.writeLog("GdtUtil", "loadTtFlowAd onError " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                LogUtil.writeLog("GdtUtil", "loadTtFlowAd onNativeExpressAdLoad size=" + ads.size());
                ModelFlowAd flowAd;
                for (TTNativeExpressAd ad : ads) {
                    flowAd = new ModelFlowAd();
                    flowAd.setAd(ad);
                    flowAds.add(flowAd);
                }
                if (!firstRender) {
                    getFlowAd();
                    firstRender = true;
                }
            }
        });
    }

    public View getFlowAd() {
        LogUtil.writeLog("GdtUtil", "loadFlowAd getFlowAd " + flowAds.size());
        // Refills ahead of need; with two ads left a new batch is requested, subject to the
        // ten-second limit.
        if (flowAds.size() <= 2) {
            loadTtFlowAd();
        }

        if (flowAds.size() == 0) {
            return null;
        }

        // The returned ad stays in flowAds until onAdShow fires, so the same view can be returned
        // again before it is shown.
        View view = null;
        for (ModelFlowAd flowAd : flowAds) {
            if (flowAd.getTtAdView() != null) {
                view = flowAd.getTtAdView();
                break;
            }
        }

        // Starts rendering at most one ad per call; if the first ad without a view is still
        // rendering, renderAd returns at once and nothing new starts.
        for (final ModelFlowAd flowAd : flowAds) {
            if (flowAd.getTtAdView() == null) {
                renderAd(flowAd);
                break;
            }
        }

        LogUtil.writeLog("GdtUtil", "loadFlowAd getFlowAd " + view);
        return view;
    }

    private void renderAd(final ModelFlowAd flowAd) {
        // The render flag is set right after render() is called, so a render in progress or
        // already finished is not started twice.
        if (flowAd.isRender()) {
            return;
        }

        final TTNativeExpressAd ad = flowAd.getAd();
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtil.writeLog("GdtUtil", "loadTtFlowAd ttAd onAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtil.writeLog("GdtUtil", "loadTtFlowAd ttAd onAdShow ");

                flowAd.setShow(true);
                flowAds.remove(flowAd);
                if (!showedAds.contains(flowAd)) {
                    showedAds.add(flowAd);
                }
                // Reaching four shown ads destroys the oldest, leaving three; for example, the
                // fourth shown ad destroys the first.
                if (showedAds.size() >= 4) {
                    ModelFlowAd tmp = showedAds.get(0);
                    tmp.getAd().destroy();
                    showedAds.remove(0);
                }

                // A view tag that parses to a positive integer is reported as the id for the show
                // record; a tag such as "57" sends "57", while a non-numeric tag stays 0 and sends
                // nothing.
                if (view.getTag() != null) {
                    int tag = 0;
                    try {
                        tag = Integer.valueOf(view.getTag().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (tag > 0) {
                        HttpAddChapterAdShow.runTask(tag + "", "TT", "flow", "YOUR_TT_FLOW_CODE_ID", null);
                    }
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtil.writeLog("GdtUtil", "loadTtFlowAd ttAd onRenderFail");
                flowAds.remove(flowAd);
                flowAd.getAd().destroy();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtil.writeLog("GdtUtil", "loadTtFlowAd ttAd onRenderSuccess");
                flowAd.setTtAdView(view);
            }
        });

        // The dislike callback needs a live activity, so it is attached only when the top activity
        // exists and is not finishing.
        Activity activity = BusinessUtil.getTopActivity();
        if (activity != null && !activity.isFinishing()) {
            ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // The ad view's parent must be a LinearLayout; choosing dislike clears every
                    // view from that container.
                    if (flowAd.getTtAdView() != null && flowAd.getTtAdView().getParent
                            () != null) {
                        ((LinearLayout) flowAd.getTtAdView().getParent()).removeAllViews();
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onShow() {
                }

            });
        }

        ad.render();
        flowAd.setRender(true);
    }
}
