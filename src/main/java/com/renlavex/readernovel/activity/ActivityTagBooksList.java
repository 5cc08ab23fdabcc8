/*
 * Shows a paged list of novels for one tag passed in the launching intent, with filter chips for
 * sort order and completion state, and a bottom banner ad. The base frame's setup hooks read the
 * tag, bind the header and footers, wire the listeners, and finally start the first page request
 * and the ad load. Each filter change clears the shared book list and page counter, then requests
 * page zero again; scrolling to the end asks for the next page with the same filters. Responses
 * are matched against the latest request tag, so only the newest request updates the list. The
 * banner picks one of two ad networks at random, weighted by server config, and may fall back to
 * the other once if the first returns no ad.
 */
package com.renlavex.readernovel.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.renlavex.readernovel.asynctask.HttpGetBestNovelList;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 标签小说列表
 */
public class ActivityTagBooksList extends ActivityFrame {

    /**
     * Intent extra key under which the caller passes the tag string; initValues reads it back with
     * getSerializableExtra.
     */
    public static final String TAG = "tag";

    private LinearLayout llBannerAd;
    private LoadMoreListView listView;
    /**
     * headerView holds the filter chips and sits at list position 0; footerLoadingFirst shows the
     * first-page spinner or a message until a non-empty page arrives.
     */
    private View headerView, footerLoadingFirst, llLoadingFirst;
    private LinearLayout llSubTypes, llFilter;
    private TextView tvAllType, tvAllState, tvSortNew, tvSortHot, tvSortMonthHot, tvSortGood, tvNotEnd, tvEnd, tvFilter, tvRefreshFirst;
    private AdapterBookList adapter;
    /**
     * The same list object is handed to the adapter, so adding or clearing here followed by
     * notifyDataSetChanged is what updates the rows.
     */
    private ArrayList<ModelBook> mBooks;
    private String mTag;
    /**
     * Zero-based index of the next page to fetch; it advances only after a matching successful
     * response and returns to zero on each filter change.
     */
    private int pageIndex;

    /**
     * Set only once a network ad has actually arrived, which also stops loadTtBottomAd from
     * requesting again.
     */
    private TTNativeExpressAd ttAd;
    private NativeExpressADView nativeExpressADView;
    /**
     * Created at most once per screen; its presence stops loadGdtBottomAd from running a second
     * time.
     */
    private NativeExpressAD nativeExpressAD;

    // 筛选条件
    private String sort = "update_time";
    /**
     * Completion filter sent with each request: -1 for all books, 1 for finished (tvEnd) and 0 for
     * ongoing (tvNotEnd).
     */
    private int end = -1;

    // 请求的标记
    private String requestTag = "";
    /**
     * Increments on every request, so two requests with identical filters and page still get
     * distinct tags.
     */
    private int requestSeq;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_cate_book_list);
    }

    @Override
    protected void initValues() {
        // getSerializableExtra returns null when the caller passes no extra, and the title would
        // then show the literal text null.
        mTag = (String) getIntent().getSerializableExtra(TAG);
        mBooks = new ArrayList<>();
        adapter = new AdapterBookList(mBooks, mActivityFrame);
    }

    @Override
    protected void initViews() {
        llBannerAd = (LinearLayout) findViewById(R.id.llAd);
        llFilter = (LinearLayout) findViewById(R.id.llFilter);
        tvFilter = (TextView) findViewById(R.id.tvFilter);
        listView = (LoadMoreListView) findViewById(R.id.listView);

        // Inflated without a parent so the list can own it as a header; this header shifts every
        // book row down by one list position.
        headerView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_list_filter, null);
        llSubTypes = (LinearLayout) headerView.findViewById(R.id.llSubTypes);
        tvAllType = (TextView) headerView.findViewById(R.id.tvAllType);
        tvAllState = (TextView) headerView.findViewById(R.id.tvAllState);
        tvSortNew = (TextView) headerView.findViewById(R.id.tvSortNew);
        tvSortHot = (TextView) headerView.findViewById(R.id.tvSortHot);
        tvSortMonthHot = (TextView) headerView.findViewById(R.id.tvSortMonthHot);
        tvSortGood = (TextView) headerView.findViewById(R.id.tvSortGood);
        tvNotEnd = (TextView) headerView.findViewById(R.id.tvNotEnd);
        tvEnd = (TextView) headerView.findViewById(R.id.tvEnd);
        listView.addHeaderView(headerView);

        // The first-load footer is only inflated here; initOver and reset are what attach it to
        // the list.
        footerLoadingFirst = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_list_loading_book, null);
        tvRefreshFirst = (TextView) footerLoadingFirst.findViewById(R.id.tvRefreshFirst);
        llLoadingFirst = footerLoadingFirst.findViewById(R.id.llLoadingFirst);
    }

    @Override
    protected void setValuesForViews() {
        // 设置标题
        tvTitle.setText("标签: " + mTag);
        btnBack.setVisibility(View.VISIBLE);

        // These defaults must match the initial field values, sort update_time and end -1, because
        // setFilterViewValue and the click guards read the selection state rather than the fields.
        tvAllType.setSelected(true);
        tvSortNew.setSelected(true);
        tvAllState.setSelected(true);

        llSubTypes.setVisibility(View.GONE);

        setFilterViewValue();
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 位置0是筛选头部
                if(position < 1 || position > mBooks.size()){
                    return;
                }
                // Position 1 maps to mBooks index 0; positions past the last book belong to the
                // footers and were rejected above.
                Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                intent.putExtra(ActivityBookDetail.BOOK, (Serializable) mBooks.get(position - 1));
                startActivity(intent);
            }
        });

        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the header at position 0 is on screen its chips are visible, so the
                // compact summary bar is hidden; once the header scrolls off, the bar appears.
                if(firstVisibleItem == 0){
                    llFilter.setVisibility(View.GONE);
                } else {
                    llFilter.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void doLoadData() {
                // Uses the current pageIndex, which the last successful response already advanced
                // to the next page.
                requestBooks();
            }
        });

        tvSortNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the chip that is already active does nothing, which avoids reloading the
                // same page zero.
                if(tvSortNew.isSelected()){
                    return;
                }

                tvSortNew.setSelected(true);
                tvSortGood.setSelected(false);
                tvSortHot.setSelected(false);
                tvSortMonthHot.setSelected(false);
                sort = "update_time";
                // Selection flags are set before reset because reset rebuilds the summary text
                // from them, and reset runs before the request so pageIndex is zero in both the
                // tag and the query.
                reset();
                requestBooks();
            }
        });
        tvSortHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvSortHot.isSelected()){
                    return;
                }

                tvSortNew.setSelected(false);
                tvSortGood.setSelected(false);
                tvSortHot.setSelected(true);
                tvSortMonthHot.setSelected(false);
                // Same sequence as the newest chip, with the all-time read count as the sort key.
                sort = "read_count";
                reset();
                requestBooks();
            }
        });
        tvSortMonthHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvSortMonthHot.isSelected()){
                    return;
                }

                tvSortNew.setSelected(false);
                tvSortGood.setSelected(false);
                tvSortHot.setSelected(false);
                tvSortMonthHot.setSelected(true);
                sort = "month_hot_value";
                reset();
                requestBooks();
            }
        });
        tvSortGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvSortGood.isSelected()){
                    return;
                }

                tvSortNew.setSelected(false);
                tvSortGood.setSelected(true);
                tvSortHot.setSelected(false);
                tvSortMonthHot.setSelected(false);
                sort = "average_score";
                reset();
                requestBooks();
            }
        });

        tvAllState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvAllState.isSelected()){
                    return;
                }

                tvEnd.setSelected(false);
                tvNotEnd.setSelected(false);
                tvAllState.setSelected(true);
                end = -1;
                // Any state change restarts paging from page zero and keeps the current sort.
                reset();
                requestBooks();
            }
        });
        tvEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvEnd.isSelected()){
                    return;
                }

                tvEnd.setSelected(true);
                tvNotEnd.setSelected(false);
                tvAllState.setSelected(false);
                end = 1;
                reset();
                requestBooks();
            }
        });
        tvNotEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvNotEnd.isSelected()){
                    return;
                }

                tvEnd.setSelected(false);
                tvNotEnd.setSelected(true);
                tvAllState.setSelected(false);
                end = 0;
                reset();
                requestBooks();
            }
        });

        tvRefreshFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the failure text contains the retry prompt, so tapping the no-results
                // message does nothing.
                if(tvRefreshFirst.getText().toString().contains("点击重试")){
                    tvRefreshFirst.setVisibility(View.INVISIBLE);
                    llLoadingFirst.setVisibility(View.VISIBLE);
                    requestBooks();
                }
            }
        });

        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to the header so the full filter chips are reachable again.
                listView.setSelection(0);
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        // Attached before the first request so the spinner shows while page zero loads.
        listView.addFooterView(footerLoadingFirst);
        tvRefreshFirst.setVisibility(View.INVISIBLE);
        llLoadingFirst.setVisibility(View.VISIBLE);
        requestBooks();

        loadBottomAd();
    }

    /**
     * http请求书籍信息
     */
    private void requestBooks(){
        // The request tag combines sort, end, pageIndex and a sequence number, for example
        // "read_count_1_2_5" for the hot sort, finished books, page 2 and the fifth request. Each
        // callback compares its task's tag with the latest one and drops any mismatch, so a
        // response from an earlier request never lands in the current list.
        requestTag = sort + "_" + end + "_" + pageIndex + "_" + (++requestSeq);
        // Requests pages of 20 books; the same 20 is the threshold below that decides whether
        // another page may exist.
        HttpGetBestNovelList.runTask(requestTag, pageIndex, 20, mTag, sort, end, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
            // Left empty; the two-argument overload below does the work because it receives the
            // task, whose tag must be compared.
            @Override
            public void responseSuccess(List<ModelBook> models) {

            }

            @Override
            public void responseSuccess(List<ModelBook> modelBooks, HttpRequestBaseTask<List<ModelBook>> task) {
                String tag = ((HttpGetBestNovelList) task).getRequestTag();
                if(!requestTag.equals(tag)){
                    return;
                }
                // Rows are appended, so a page-zero response after reset fills a list that reset
                // already cleared.
                mBooks.addAll(modelBooks);
                adapter.notifyDataSetChanged();
                // Advanced even for an empty page; failures leave it unchanged, so a retry asks
                // for the same page.
                pageIndex++;

                // An empty page keeps the first-load footer and turns it into a no-results
                // message, while any rows remove that footer.
                if(modelBooks.size() == 0){
                    tvRefreshFirst.setText("没有符合条件的小说");
                    tvRefreshFirst.setVisibility(View.VISIBLE);
                    llLoadingFirst.setVisibility(View.GONE);
                } else {
                    listView.removeFooterView(footerLoadingFirst);
                }

                // A full page of 20 suggests more may follow, so the load-more footer is shown; a
                // shorter page, for example 7 books, is treated as the last and the footer is
                // removed.
                if(modelBooks.size() >= 20) {
                    listView.addFooterLoadMore();
                } else {
                    listView.removeFooterLoadMore();
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object param) {
                // Here the param is the task itself, so its tag can be compared as in the success
                // path.
                String tag = ((HttpGetBestNovelList) param).getRequestTag();
                if(!requestTag.equals(tag)){
                    return;
                }

                // With no rows yet, the spinner is swapped for a tappable retry message and the
                // load-more footer is dropped; with rows already shown, only showRefresh is
                // called.
                listView.showRefresh();
                if(mBooks.size() == 0){
                    listView.removeFooterLoadMore();
                    tvRefreshFirst.setText("加载失败,点击重试");
                    tvRefreshFirst.setVisibility(View.VISIBLE);
                    llLoadingFirst.setVisibility(View.GONE);
                }
            }

            @Override
            public void responseException(Exception e, Object param) {
                String tag = ((HttpGetBestNovelList) param).getRequestTag();
                if(!requestTag.equals(tag)){
                    return;
                }
                // Exceptions are handled the same way as reported failures, after the same tag
                // check.
                listView.showRefresh();
                if(mBooks.size() == 0){
                    listView.removeFooterLoadMore();
                    tvRefreshFirst.setText("加载失败,点击重试");
                    tvRefreshFirst.setVisibility(View.VISIBLE);
                    llLoadingFirst.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Clears the rows and the page counter and restores the first-load footer, so a new filter
     * starts from the same state as the very first load.
     */
    private void reset(){
        mBooks.clear();
        pageIndex = 0;
        // Removing before adding keeps exactly one copy of the footer, whether or not an earlier
        // response had already removed it.
        listView.removeFooterView(footerLoadingFirst);
        listView.addFooterView(footerLoadingFirst);
        tvRefreshFirst.setVisibility(View.INVISIBLE);
        llLoadingFirst.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        // The load-more footer stays away until the first response shows whether more pages exist.
        listView.removeFooterLoadMore();
        setFilterViewValue();
    }

    /**
     * Builds the summary from the selected chips; for example, hot sort with finished books gives
     * 总榜最热/完本 >. The state falls to 完本 whenever neither all nor ongoing is selected.
     */
    private void setFilterViewValue(){
        String s = "";
        if(tvSortNew.isSelected()){
            s += "最近更新";
        } else if(tvSortHot.isSelected()){
            s += "总榜最热";
        } else if(tvSortMonthHot.isSelected()) {
            s += "本月最热";
        } else if(tvSortGood.isSelected()){
            s += "好评排行";
        }

        if(tvAllState.isSelected()){
            s += "/全部";
        } else if(tvNotEnd.isSelected()){
            s += "/连载";
        } else {
            s += "/完本";
        }
        s += " >";
        tvFilter.setText(s);
    }

    /**
     * 加载底部广告
     */
    private void loadBottomAd() {
        // No ad is requested while the app is in audit mode or offline, when isExpired is false,
        // or when GdtUtil.isPardon is true.
        if(!GlobalManager.getInstance().isAppAudit()
                && NetworkManager.checkNetworkAvailable(mActivityFrame)
                && GlobalManager.getInstance().isExpired()
                && !GdtUtil.isPardon()){
            // 根据后台参数,决定优先展示广点通广告还是头条广告
            String sFlowGdt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowGdt");
            String sFlowTt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowTt");
            // Each weight stays 1 when its config value is missing or not a number, since
            // Integer.valueOf then throws and the catch keeps the default.
            int flowGdtInt = 1;
            try {
                flowGdtInt = Integer.valueOf(sFlowGdt);
            } catch (Exception e){
                e.printStackTrace();
            }
            int flowTtInt = 1;
            try {
                flowTtInt = Integer.valueOf(sFlowTt);
            } catch (Exception e){
                e.printStackTrace();
            }
            LogUtil.writeLog("GdtUtil", "flowGdtInt=" + flowGdtInt);
            LogUtil.writeLog("GdtUtil", "flowTtInt=" + flowTtInt);
            // The weights split one draw: with flowGdt 3 and flowTt 1 the sum is 4 and nextInt
            // returns 0 to 3, and only 0 picks loadTtBottomAd, one time in four. Both weights at
            // zero skip the banner.
            int sumInt = flowGdtInt + flowTtInt;
            if(sumInt != 0){
                // 根据广点通和头条的流量参数使用随机数
                int random = new Random().nextInt(sumInt);
                if(random < flowTtInt){
                    // Passing true lets a failed first choice fall back to the other network once;
                    // the fallback passes false, so the two never call each other again.
                    loadTtBottomAd(true);
                } else {
                    loadGdtBottomAd(true);
                }
            }
        }
    }

    /**
     * 加载广点通底部横幅广告
     */
    private void loadGdtBottomAd(final boolean otherType) {
        // Guards against building a second loader, including when this method is reached as the
        // fallback.
        if(nativeExpressAD != null){
            return;
        }

        // The SDK is initialised before the loader is created.
        MyApp.mInstance.initGDT(true);
        // SDK初始化之后，创建广告
        nativeExpressAD = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                "GDT_POS_ID_PLACEHOLDER", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> ads) {
                // The ad can arrive after the screen has closed, so it is released unused.
                if (isFinishing()) {
                    if (ads != null) for (NativeExpressADView view : ads) view.destroy();
                    return;
                }
                // 广告加载成功
                if (ads == null || ads.size() <= 0) {
                    return;
                }
                LogUtil.writeLog("GdtUtil", "gdt onADLoaded " +  ads.size());

                // Destroys a previously received view before replacing it, so only one is held at
                // a time.
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                nativeExpressADView = ads.get(0);
                // Render is called before the view is added to the container, which is then made
                // visible.
                nativeExpressADView.render();
                llBannerAd.addView(nativeExpressADView);
                llBannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                // 广告渲染失败
                LogUtil.writeLog("GdtUtil", "gdt onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                // 广告渲染成功
                LogUtil.writeLog("GdtUtil", "gdt onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                // 广告曝光
                LogUtil.writeLog("GdtUtil", "gdt onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                // banner广告被点击
                LogUtil.writeLog("GdtUtil", "gdt onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                // 广告被关闭
                LogUtil.writeLog("GdtUtil", "gdt onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                // 广告点击离开应用
                LogUtil.writeLog("GdtUtil", "gdt onADLeftApplication");
            }

            @Override
            public void onNoAD(AdError adError) {
                // 对应的广告请求失败
                LogUtil.writeLog("GdtUtil", "gdt onNoAD");
                // Only a first-choice request falls back; the fallback call passes false.
                if(otherType){
                    loadTtBottomAd(false);
                }
            }
        });

        // Asks for a single ad; only the first in the returned list is used.
        nativeExpressAD.loadAD(1);
    }

    /**
     * 加载头条广告
     * @param otherType 加载失败是否加载广点通广告
     */
    private void loadTtBottomAd(final boolean otherType) {
        // Only a received ad sets ttAd, so calls made while a request is still pending are not
        // blocked by this check.
        if(ttAd != null){
            return;
        }

        MyApp.mInstance.initTT(true);

        // Screen width in pixels divided by density gives dp, for example 1080 / 3.0 = 360; the
        // requested express height is 32 percent of that, the int cast of 115.2 giving 115.
        int width = (int) (((float) MethodsUtil.getScreenWidth()) / MethodsUtil.getScreenDensity());

        //创建TTAdNative对象
        TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(mActivityFrame);
        //设置广告参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("TT_CODE_ID_PLACEHOLDER")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, (int) (width * 0.32))
                .setImageAcceptedSize(640, 320)
                .build();
        //加载广告
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // Clears any earlier banner before the optional fallback to the other network.
                llBannerAd.removeAllViews();
                if(otherType){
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
                ttAd = ads.get(0);
                // Listeners are bound before render so the render-success callback that inserts
                // the view is received.
                bindAdListener(ttAd);
                ttAd.render();//调用render开始渲染广告
            }
        });
    }

    /**
     * Attaches callbacks to the received ad: a render success places the view in the banner
     * container, a dislike choice hides it, and download callbacks are set only for download ads.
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
                //返回view的宽高 单位 dp
                llBannerAd.removeAllViews();
                llBannerAd.addView(view);
                llBannerAd.setVisibility(View.VISIBLE);
            }
        });
        //dislike设置
        ttAd.setDislikeCallback(mActivityFrame, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Any dislike choice removes and hides the banner, and no replacement is
                // requested.
                llBannerAd.removeAllViews();
                llBannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {

            }
        });
        // 只有下载类广告才设置下载监听
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
            return;
        }
        // All download callbacks are empty, so download progress is not reflected on this screen.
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
        // Both kinds of received ad are destroyed when the screen closes; ads that arrive later
        // are released in their own load callbacks instead.
        super.onDestroy();
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
        if(ttAd != null){
            ttAd.destroy();
        }
    }
}
