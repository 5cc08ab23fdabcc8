/*
 * Runs the search entry screen: a keyword field whose hint can show a recommended keyword, a list
 * of keyword channels, and a bottom banner ad. The list starts with a search-history channel that
 * onResume refills from SearchHistoryDao; when the hot-search request succeeds, hot searches,
 * recommended books and tags are appended after it. Submitting from the keyboard's search action
 * or the search icon opens ActivitySearchResult with the keyword in the "keyword" extra. The
 * banner comes from one of two ad providers, picked at random by weights from online config, and
 * may fall back once to the other provider. RecommendSearchKeyManager pushes new hint keywords
 * through onUpdate from the time setListeners registers this screen until onDestroy clears the
 * listener.
 */
package com.renlavex.readernovel.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.renlavex.readernovel.adapter.AdapterSearchChannelList;
import com.renlavex.readernovel.asynctask.HttpGetHotSearchList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.db.SearchHistoryDao;
import com.renlavex.readernovel.manager.RecommendSearchKeyManager;
import com.renlavex.readernovel.model.ModelSearchChannel;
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
 * Implements OnSearchKeyListener so the recommend-key manager can replace the hint while the field
 * is still empty.
 */
public class ActivitySearchMain extends ActivityFrame implements RecommendSearchKeyManager.OnSearchKeyListener {

    private EditText etSearch;
    private ImageView ivSearch;
    private LoadMoreListView listView;
    private LinearLayout llBannerAd;

    /**
     * Index 0 is always the history channel created in initValues. onResume rewrites only its
     * keys, and startRequest appends the server channels after it.
     */
    private List<ModelSearchChannel> channels;
    private AdapterSearchChannelList adapter;

    //广点通
    private NativeExpressAD nativeExpressAD;
    /**
     * The NativeExpressAD view currently shown in the banner. It is destroyed before a newer one
     * replaces it, and again in onDestroy.
     */
    private NativeExpressADView nativeExpressADView;
    //穿山甲
    private TTNativeExpressAd ttAd;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_search_main);
    }

    @Override
    protected void initValues() {
        // The history channel gets its own mutable empty list so onResume can clear and refill it
        // in place. The adapter holds this same channels list, so channels appended later appear
        // after notifyDataSetChanged.
        ModelSearchChannel modelSearchChannel = new ModelSearchChannel();
        modelSearchChannel.setTitle("历史搜索");
        modelSearchChannel.setKeys(new ArrayList<>());
        channels = new ArrayList<>();
        channels.add(modelSearchChannel);
        adapter = new AdapterSearchChannelList(channels, mActivityFrame);
    }

    @Override
    protected void initViews() {
        etSearch = findViewById(R.id.etSearch);
        ivSearch = findViewById(R.id.ivSearch);
        listView = findViewById(R.id.listView);
        llBannerAd = findViewById(R.id.llAd);
    }

    @Override
    protected void setValuesForViews() {
        //获取推荐的搜索关键字
        String key = RecommendSearchKeyManager.getInstance().getSearchKey();
        // A null or empty recommended key keeps the layout's hint. Otherwise the cursor stays
        // hidden until the first touch shows it again.
        if (null != key && key.length() > 0) {
            etSearch.setHint(key);
            etSearch.setCursorVisible(false);
        }
    }

    @Override
    protected void setListeners() {
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On the first touch the recommended hint becomes the placeholder. The icon then
                // treats an empty field as no keyword instead of searching the old hint. Returning
                // false lets the EditText still handle the touch.
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    etSearch.setCursorVisible(true);
                    etSearch.setHint("输入关键字");
                }
                return false;
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is EditorInfo.IME_ACTION_SEARCH. Returning true consumes the search action,
                // and any other action falls through to default handling.
                if (3 == actionId) {
                    String keyword = etSearch.getText().toString().trim();
                    // The text is trimmed first, so input made only of spaces gets the toast
                    // instead of a search.
                    if (keyword.length() >= 1) {
                        MethodsUtil.hideKeybord(mActivityFrame);
                        startSearch(keyword);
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
                String text = etSearch.getText().toString().trim();
                if (text.length() >= 1) {
                    MethodsUtil.hideKeybord(mActivityFrame);
                    startSearch(text);
                } else {
                    // With an empty field the hint itself is searched, so a recommended key can be
                    // searched without typing. The placeholder set on touch is the one hint that
                    // is refused.
                    String hint = etSearch.getHint().toString();
                    if (hint.equals("输入关键字")) {
                        MethodsUtil.showToast("请输入搜索关键字");
                    } else {
                        startSearch(hint);
                    }
                }
            }
        });

        //设置监听
        RecommendSearchKeyManager.getInstance().setListener(this);
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        startRequest();

        //加载底部广告
        loadBottomAd();
    }

    private void startSearch(String keyword) {
        Intent intent = new Intent(mActivityFrame, ActivitySearchResult.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // History is reloaded on every resume, so keywords saved by the result screen show on
        // return. Clearing first keeps entries from being listed twice.
        channels.get(0).getKeys().clear();
        List<ModelSearchHistory> list = SearchHistoryDao.getInstance().getSearchHistory();
        for (ModelSearchHistory item : list) {
            channels.get(0).getKeys().add(item.getKeyword());
        }
        adapter.setForceReload(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdate(String key) {
        if (etSearch.getText().toString().length() == 0) {
            etSearch.setHint(key);
            etSearch.setCursorVisible(false);
        }
    }

    /**
     * Runs once, from initOver. A second success would append the three server channels again.
     */
    private void startRequest() {
        HttpGetHotSearchList.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<String>>() {
            @Override
            public void responseSuccess(List<String> searchList, HttpRequestBaseTask<List<String>> task) {
                // The response can arrive after the screen has started closing, so the list is
                // left alone then.
                if (isFinishing()) {
                    return;
                }
                HttpGetHotSearchList response = (HttpGetHotSearchList) task;

                // Channels are appended in a fixed order after history: hot searches from the
                // result list, then the task's recommends, then its tags.
                ModelSearchChannel modelSearchChannel = new ModelSearchChannel();
                modelSearchChannel.setTitle("热门搜索");
                modelSearchChannel.setKeys(searchList);
                channels.add(modelSearchChannel);

                modelSearchChannel = new ModelSearchChannel();
                modelSearchChannel.setTitle("人气好书");
                modelSearchChannel.setKeys(response.getRecommends());
                channels.add(modelSearchChannel);

                modelSearchChannel = new ModelSearchChannel();
                modelSearchChannel.setTitle("热门标签");
                modelSearchChannel.setKeys(response.getTags());
                // Only the tag channel is flagged as labels, so the adapter can tell it apart from
                // the keyword channels.
                modelSearchChannel.setLabel(true);   //设置为标签
                channels.add(modelSearchChannel);

                adapter.notifyDataSetChanged();
            }

            // The failure and exception callbacks do nothing, so on any error the list keeps only
            // the history channel.
            @Override
            public void responseSuccess(List<String> response) {

            }

            @Override
            public void responseException(Exception e, Object tag) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object tag) {

            }
        });
    }

    private void loadBottomAd(){
        // Each guard below ends with no request at all: audit mode, no network, a VIP user, or
        // GdtUtil.isPardon.
        if(GlobalManager.getInstance().isAppAudit()){  //审核状态不展示
            return;
        }
        if(!NetworkManager.checkNetworkAvailable(mActivityFrame)){  //无网络不展示
            return;
        }
        if(AccountManager.getInstance().getUserInfo() != null && AccountManager.getInstance().getUserInfo().isVip()){  //vip不展示
            return;
        }
        if(GdtUtil.isPardon()){
            return;
        }

        //配置参数（权重）
        String configFlowGdt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowGdt");  //广点通权重
        String configFlowTt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowTt");    //穿山甲权重
        int flowGdtInt;
        int flowTtInt;
        // A missing or non-numeric weight falls back to 1, so with no config both providers get
        // equal odds.
        try {
            flowGdtInt = Integer.valueOf(configFlowGdt);
        } catch (Exception e){
            e.printStackTrace();
            flowGdtInt = 1;
        }
        try {
            flowTtInt = Integer.valueOf(configFlowTt);
        } catch (Exception e){
            e.printStackTrace();
            flowTtInt = 1;
        }
        LogUtil.writeLog("GdtUtil", "flowGdtInt="+flowGdtInt);
        LogUtil.writeLog("GdtUtil", "flowTtInt="+flowTtInt);
        //权重添加
        int sum = flowGdtInt + flowTtInt;
        // Both weights are zero here, so no ad is shown.
        if(sum == 0){  //展示概率为0
            return;
        }
        Random random = new Random();
        // The draw lands in 0..sum-1, and values below the TT weight pick TT. Example: flowGdt=3
        // and flowTt=1 give sum 4; a draw of 0 loads TT and 1, 2 or 3 loads GDT, so TT gets one
        // chance in four.
        int position = random.nextInt(sum);
        if(position < flowTtInt){
            //穿山甲
            loadTtBottomAd(true);
        } else {
            //广点通
            loadGdtBottomAd(true);
        }
    }
    //加载广点通的底部广告
    private void loadGdtBottomAd(final boolean tryOther){
        MyApp.mInstance.initGDT(true);
        // A non-null request means this provider was already tried on this screen, so it is not
        // requested a second time.
        if(nativeExpressAD != null){
            return;
        }
        LogUtil.writeLog("GdtUtil", "gdt loadGdtBottomAd");
        nativeExpressAD = new NativeExpressAD(this, new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), "YOUR_GDT_POS_ID", new NativeExpressAD.NativeExpressADListener(){
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if(list == null || list.size() <= 0){
                    return;
                }
                LogUtil.writeLog("GdtUtil", "gdt onADLoaded "+list.size());
                // The ad can arrive after the screen has closed, so its views are released unused.
                if(isFinishing()){
                    for(NativeExpressADView view : list){
                        view.destroy();
                    }
                    return;
                }
                // Any earlier view is destroyed before the reference is replaced, so only one view
                // is held at a time.
                if(nativeExpressADView != null){
                    nativeExpressADView.destroy();
                }
                // Only the first view is used, since loadAD asks for one. It is rendered and added
                // to the banner container, which is then made visible.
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
                // Only a first-choice request falls back. The fallback passes false, so at most
                // the two providers are tried, once each.
                if(tryOther){
                    loadTtBottomAd(false);
                }
            }
        });
        nativeExpressAD.loadAD(1);
    }
    //加载穿山甲的底部广告
    private void loadTtBottomAd(final boolean tryOther){
        // A TT ad already received means no new request is made.
        if(ttAd != null){
            return;
        }
        MyApp.mInstance.initTT(true);
        //创建AdSlot
        int screenWidth = (int) (MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_CODE_ID")    //广告id
                .setSupportDeepLink(true)        //支持深链
                .setAdCount(1)                   //请求广告的数量
                .setExpressViewAcceptedSize(screenWidth, (int) (screenWidth*0.32)) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)  //期望的个性化模板（图片）宽高
                .build();
        //创建adNative
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(mActivityFrame);
        //加载广告
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.writeLog("GdtUtil", "tt onError "+s);
                // Clears whatever the banner container holds before any fallback request.
                llBannerAd.removeAllViews();
                if(tryOther){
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
                // An empty result ends the attempt without a fallback to the other provider.
                if (list == null || list.size() == 0) {
                    return;
                }
                //广告数量仅为1
                ttAd = list.get(0);
                // Listeners are bound before render(), because the view reaches the banner only
                // through the onRenderSuccess callback.
                bindAdListener(ttAd);
                //调用render方法进行渲染
                ttAd.render();
            }
        });
    }
    /**
     * Wires the rendered TT ad into the banner. Render success puts the view in the container,
     * replacing any previous content, and a dislike choice removes it and hides the container. The
     * other callbacks only log.
     */
    private void bindAdListener(TTNativeExpressAd expressAd) {
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                // The container is emptied first, so a repeated render success never leaves two ad
                // views stacked.
                llBannerAd.removeAllViews();
                llBannerAd.addView(view);
                llBannerAd.setVisibility(View.VISIBLE);
            }
        });
        //dislike交互
        ttAd.setDislikeCallback(mActivityFrame, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // After the user dislikes the ad, the container is emptied and set to GONE, so the
                // screen no longer reserves space for it.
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
        // The manager is a singleton, so clearing its listener stops it calling onUpdate on this
        // finished screen.
        RecommendSearchKeyManager.getInstance().setListener(null);
        if(nativeExpressADView != null){
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
        // The TT ad is released here as well, since it stays held in the field after rendering.
        if(ttAd != null){
            ttAd.destroy();
        }
    }

}
