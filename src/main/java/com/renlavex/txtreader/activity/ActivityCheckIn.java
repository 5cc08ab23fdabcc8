/*
 * Runs the check-in screen. It asks the server for the user's streak, coin totals, rule text and
 * recommended books, and shows them in a header above a recommendation list. It lets the user
 * check in and loads one bottom banner ad. requestCheckInStatus and startCheckInRequest both write
 * the same header views (tvDays, tvStatus, btnCheckIn), so the response handled last decides what
 * is shown. mRule is shared state: each status response refreshes it and the rule button hands it
 * on. The banner network is picked at random by weights from online config, with one fallback to
 * the other network.
 */
package com.renlavex.txtreader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.renlavex.readernovel.adapter.AdapterRecommendChannelList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.model.ModelRecommendChannel;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpCheckIn;
import com.renlavex.txtreader.asynctask.HttpGetCheckInStatus;
import com.renlavex.txtreader.jj.CpKpAdManager;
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

public class ActivityCheckIn extends ActivityFrame {

    private ListView listView;
    private TextView tvDays;
    private TextView tvStatus;
    private Button btnCheckIn;
    private Button btnHistory;
    private Button btnUpdate, btnVideo;
    private Button btnRule;

    /**
     * Handle of the check-in request in flight. While it is non-null, further check-in taps are
     * ignored. Each callback compares it with its own task, so only the current request may update
     * the screen.
     */
    private HttpCheckIn mHttpCheckIn;
    private LinearLayout llBannerAd;

    /**
     * Rule text handed to ActivityCheckInRule. Until a status response arrives it holds a fixed
     * "not fetched" message, so opening the rule screen early shows that text.
     */
    private String mRule;

    /**
     * Backing list shared with bookListAdapterRecommend. It is cleared and refilled in place, then
     * the adapter is notified; it is never replaced, so the adapter keeps seeing this list.
     */
    private List<ModelRecommendChannel> mBooksRecommend;

    // 底部推荐列表
    private AdapterRecommendChannelList bookListAdapterRecommend;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_check_in);
    }

    @Override
    protected void initValues() {
        mRule = "没有获取到";
        mBooksRecommend = new ArrayList<ModelRecommendChannel>();
        // The adapter is built here over mBooksRecommend, so setAdapters relies on initValues
        // having run first.
        bookListAdapterRecommend = new AdapterRecommendChannelList(mBooksRecommend, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        btnRule = (Button) findViewById(R.id.btnRule);
        llBannerAd = (LinearLayout) findViewById(R.id.llAd);

        // The header is inflated without a parent and added through addHeaderView, so it scrolls
        // with the recommendation rows. Its controls are looked up in this view, not in the
        // activity layout.
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_check_in_header, null);
        tvDays = (TextView) view.findViewById(R.id.tvDays);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        btnCheckIn = (Button) view.findViewById(R.id.btnCheckIn);
        btnHistory = (Button) view.findViewById(R.id.btnHistory);
        btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
        btnVideo = (Button) view.findViewById(R.id.btnVideo);
        listView.addHeaderView(view);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("签到领阅币");

        // When GdtUtil.isPardon() is true the reward-video entry is hidden. loadBottomAd checks
        // the same flag and then skips the banner too.
        if (GdtUtil.isPardon()) {
            btnVideo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-runs the full status request. This is the only way to retry after a failed
                // status load, because the check-in button stays hidden then.
                requestCheckInStatus();
            }
        });

        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivityVideoRewardTxt.class));
            }
        });

        btnRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mActivityFrame, ActivityCheckInRule.class);
                it.putExtra(ActivityCheckInRule.RULE, mRule);
                startActivity(it);
            }
        });

        btnCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCheckInRequest();
            }
        });

        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivityCheckInHistory.class));
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(bookListAdapterRecommend);
    }

    @Override
    protected void initOver() {
        // Status and banner loads start together and do not depend on each other.
        requestCheckInStatus();
        loadBottomAd();
    }

    /**
     * Puts the header into a loading state and fetches today's status. The check-in button and the
     * status label both stay hidden until a success response chooses between them.
     */
    private void requestCheckInStatus() {
        tvDays.setText("正在获取签到信息...");
        btnCheckIn.setVisibility(View.GONE);
        tvStatus.setVisibility(View.GONE);
        showProgressDialog("正在刷新...", null);
        
        HttpGetCheckInStatus.runTask(new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {
            @Override
            public void responseSuccess(Integer consecutiveDays,HttpRequestBaseTask<Integer> task) {
                // A response arriving after the user has left is dropped, so it never touches
                // views or opens dialogs on a closing activity.
                if (!isFinishing()) {
                    dismissProgressDialog();
                    // The callback value is only the streak. Total coins, checked flag, rule and
                    // recommendations are read from the finished task, hence the cast.
                    HttpGetCheckInStatus t = (HttpGetCheckInStatus) task;
                    String coinStr = AccountManager.getInstance().getUserInfo().getCoinStr();
                    tvDays.setText("已连续签到: " + consecutiveDays + " 天\n共领取阅币: " + t.getTotalCoin() + "\n我的当前阅币: " + coinStr);
                    // The value 1 means today is already checked in: the status label shows and
                    // the button hides. Any other value shows the button instead.
                    if (t.getChecked() == 1) {// 签到后
                        tvStatus.setVisibility(View.VISIBLE);
                        btnCheckIn.setVisibility(View.GONE);
                    } else {
                        tvStatus.setVisibility(View.GONE);
                        btnCheckIn.setVisibility(View.VISIBLE);
                    }
                    mRule = t.getRule();
                    // The list is replaced only when the server sends a non-empty one, so a null
                    // or empty list keeps the earlier rows. In audit mode the list is cleared and
                    // left empty.
                    if (t.getRecommendChannels() != null && t.getRecommendChannels().size() > 0) {
                        mBooksRecommend.clear();
                        if (!GlobalManager.getInstance().isAppAudit()) {
                            mBooksRecommend.addAll(t.getRecommendChannels());
                        }
                        bookListAdapterRecommend.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object task) {
                if (!isFinishing()) {
                    dismissProgressDialog();
                    tvDays.setText("获取签到信息失败,请检查网络或刷新");
                    // A dialog appears only when the failure carries a non-empty message;
                    // otherwise only the header text reports the error.
                    if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                                failed.getValue(),
                                "知道了", null, true);
                    }
                }
            }

            @Override
            public void responseException(Exception e, Object task) {
                if (!isFinishing()) {
                    dismissProgressDialog();
                    tvDays.setText("获取签到信息失败,请检查网络或刷新");
                    if (e != null) {
                        // Showing the dialog is wrapped so a failure while building it cannot
                        // crash the screen.
                        try {
                            String text = "获取数据失败," + e.getClass();
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", text, "知道了", null, true);
                        } catch (Exception ex) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Not used here; results are handled in the overload that also receives the task.
            @Override
            public void responseSuccess(Integer consecutiveDays) {
            }
        });
    }

    /**
     * Sends the check-in request. Repeated taps while one request is pending return at once
     * because mHttpCheckIn is set.
     */
    private void startCheckInRequest() {
        if (mHttpCheckIn != null) {
            return;
        }

        // Cancelling the progress dialog clears the handle, which lets the user start a new
        // request. Late callbacks from the abandoned task then fail the identity check and are
        // ignored.
        showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpCheckIn = null;
            }
        });

        mHttpCheckIn = HttpCheckIn.runTask(new HttpRequestBaseTask.OnHttpRequestListener<Double>() {
            @Override
            public void responseSuccess(Double data, HttpRequestBaseTask<Double> task) {
                // Only the request still stored in mHttpCheckIn may update the screen. A cancelled
                // or superseded task is silently dropped.
                if (mHttpCheckIn == task && !isFinishing()) {
                    dismissProgressDialog();
                    HttpCheckIn t = (HttpCheckIn) task;
                    // The returned balance is stored first, so getCoinStr in the next statement
                    // already shows the new amount.
                    AccountManager.getInstance().getUserInfo().setCoin(data);
                    tvDays.setText("已连续签到: " + t.getDays() + " 天\n共领取阅币: " + t.getTotalCoin() + "\n我的当前阅币: "
                            + AccountManager.getInstance().getUserInfo().getCoinStr());
                    tvStatus.setVisibility(View.VISIBLE);
                    btnCheckIn.setVisibility(View.GONE);
                    // Clearing the handle after every outcome lets a later check-in be sent;
                    // failure and exception paths clear it too.
                    mHttpCheckIn = null;

                    // 观看插屏广告
                    CpKpAdManager.getInstance().loadAndShowCpAd();
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object task) {
                if (mHttpCheckIn == task && !isFinishing()) {
                    dismissProgressDialog();
                    if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
                    }
                    mHttpCheckIn = null;
                }
            }

            @Override
            public void responseException(Exception e, Object task) {
                if (mHttpCheckIn == task && !isFinishing()) {
                    dismissProgressDialog();
                    if (e != null) {
                        String text = "获取数据失败," + e.getClass();
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", text, "知道了", null, true);
                    }
                    mHttpCheckIn = null;
                }
            }

            @Override
            public void responseSuccess(Double data) {
            }
        });
    }

    private NativeExpressADView nativeExpressADView;
    private NativeExpressAD nativeExpressAD;

    /**
     * The banner loads only when all of these hold: not in audit mode, a network is available,
     * GlobalManager reports expired, and isPardon is false.
     */
    private void loadBottomAd() {
        if (!GlobalManager.getInstance().isAppAudit() && NetworkManager.checkNetworkAvailable(mActivityFrame)
                && GlobalManager.getInstance().isExpired() && !GdtUtil.isPardon()) {
            String gdt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowGdt");
            String tt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowTt");
            int flowGdtInt;
            int flowTTInt;

            // A missing or unparseable config value falls back to weight 1, so with no config each
            // network gets half the chances.
            try {
                flowGdtInt = Integer.valueOf(gdt);
            } catch (Exception e1) {
                e1.printStackTrace();
                flowGdtInt = 1;
            }

            try {
                flowTTInt = Integer.valueOf(tt);
            } catch (Exception e1) {
                e1.printStackTrace();
                flowTTInt = 1;
            }

            LogUtil.writeLog("GdtUtil", "flowGdtInt=" + flowGdtInt);
            LogUtil.writeLog("GdtUtil", "flowTtInt=" + flowTTInt);

            // The network is chosen by weight. For example, flowGdt=2 and flowTt=3 give allSize 5
            // and randomInt 0..4; values 0–2 pick TT (3 in 5) and 3–4 pick GDT. Both weights 0
            // disable the banner.
            int allSize = flowGdtInt + flowTTInt;
            if (allSize == 0) {
                return;
            }
            Random random = new Random();
            int randomInt = random.nextInt(allSize);

            if (randomInt < flowTTInt) {
                loadTtBottomAd(true);
            } else {
                loadGdtBottomAd(true);
            }
        }

    }

    /**
     * Loads a banner through NativeExpressAD. isLoadOthers is true only for the first pick, so a
     * fallback loader is called with false. That limits it to one fallback instead of bouncing
     * between networks.
     */
    private void loadGdtBottomAd(final boolean isLoadOthers) {

        // Once the loader object exists, later calls do nothing, so each activity instance loads
        // from this network at most once.
        if (nativeExpressAD != null) {
            return;
        }

        MyApp.mInstance.initGDT(true);

        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);

        nativeExpressAD = new NativeExpressAD(this, adSize, "YOUR_GDT_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list != null && list.size() > 0) {
                    LogUtil.writeLog("GdtUtil", "gdt onADLoaded " + list.size());
                    // A previously shown view is destroyed before being replaced, so at most one
                    // express view is held.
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
                // With no ad from this network, the other one is tried, but only on the first
                // attempt.
                if (isLoadOthers) {
                    loadTtBottomAd(false);
                }
            }
        });
        nativeExpressAD.loadAD(1);
    }

    private TTNativeExpressAd ttAd;

    /**
     * Loads a banner through TTNativeExpressAd. It uses the same single-fallback rule as
     * loadGdtBottomAd, and ttAd acts as the guard against loading twice.
     */
    private void loadTtBottomAd(final boolean isLoadOthers) {
        if (ttAd != null) {
            return;
        }

        MyApp.mInstance.initTT(true);

        // Width is converted from pixels to dp and the height set to 0.32 of it. For example, 1080
        // px at density 3.0 gives w=360 and acceptedHeight=(int)115.2=115.
        int w = (int) (MethodsUtil.getScreenWidth()/MethodsUtil.getScreenDensity());
        int acceptedHeight = (int) (w*0.32);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_CODE_ID")//广告资源id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(w, acceptedHeight)
                .setImageAcceptedSize(640, 320)
                .build();
        TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(mActivityFrame);
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The container is emptied before falling back, so no stale banner remains.
                llBannerAd.removeAllViews();
                if (isLoadOthers) {
                    loadGdtBottomAd(false);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result returns without trying the other network, unlike onError.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // The ad is stored before rendering; the banner view is added only later, when
                // rendering succeeds.
                ttAd = ads.get(0);
                bindAdListener(ttAd);
                ttAd.render();
            }
        });
    }

    /**
     * Wires the callbacks of a loaded TT ad. The banner container is filled only in
     * onRenderSuccess and emptied when the user dislikes the ad.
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
                // A dislike choice removes the banner and hides its container for the rest of this
                // screen's life.
                llBannerAd.removeAllViews();
                llBannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {

            }
        });

        // The download listener is attached only when the interaction type equals 4; every other
        // type returns here.
        if (ad.getInteractionType() != 4) {
            return;
        }

        // 4，下载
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

    /**
     * Releases whichever banner views exist. Both fields may be null when no ad was loaded or the
     * load was skipped.
     */
    @Override
    protected void onDestroy() {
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
