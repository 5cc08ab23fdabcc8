/*
 * Shows the books of one category passed in the intent as a paged list, with a filter header for
 * sort order, sub-type and finished state, plus up to three native ads from one of two ad
 * networks. The setup hooks build the views and wire the listeners, and initOver adds the
 * first-load footer, fetches page 0 and starts the ad load. Each filter tap runs reset and then
 * requestBooks. The shared requestTag lets the response callbacks ignore replies that are no
 * longer current. The ad network is chosen by weights from online config, and the loaded ad views
 * go to the adapter and are released in onDestroy.
 */
package com.renlavex.readernovel.activity;

import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.renlavex.readernovel.asynctask.HttpGetBestNovelList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelBookType;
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

public class ActivityCateBooksList extends ActivityFrame {

    /**
     * Intent extra key whose value must be a serializable ModelBookType; initValues casts it and
     * setValuesForViews dereferences it at once, so starting this screen without it throws a
     * NullPointerException.
     */
    public static final String CATE = "cate";

    private LoadMoreListView listView;
    private AdapterBookList adapter;
    private View footerLoadingFirst, llLoadingFirst;
    private TextView tvRefreshFirst;

    private ArrayList<ModelBook> mBooks;
    /**
     * Zero-based page for the next request; it advances only on a current successful reply and
     * goes back to 0 in reset.
     */
    private int pageIndex;
    /**
     * Tag of the latest request; set to "" in the constructor so the equals checks in the
     * callbacks have a non-null receiver before the first request.
     */
    private String requestTag;
    /**
     * Grows by one on every request and is never reset, so two requests with identical filters and
     * page still get different tags.
     */
    private int requestSeq;
    private LinearLayout llFilter;
    private TextView tvFilter;

    /**
     * Server sort key, set by the four sort buttons; the default matches tvSortMonthHot, which
     * setValuesForViews marks as selected.
     */
    private String sort = "month_hot_value";

    /**
     * Finished-state filter sent as is: -1 for all (tvAllState), 1 for tvEnd and 0 for tvNotEnd.
     */
    private int end = -1;
    private NativeExpressAD nativeExpressAD;
    /**
     * Up to three GDT ad views, filled by slot in onADLoaded, handed to the adapter and destroyed
     * in onDestroy.
     */
    private NativeExpressADView nativeExpressADView;
    private NativeExpressADView nativeExpressADView1;
    private NativeExpressADView nativeExpressADView2;
    /**
     * TT ads from list indexes 0 to 2; the matching ttAdView fields are set only when that ad
     * reports a successful render.
     */
    private TTNativeExpressAd ttAd;
    private TTNativeExpressAd ttAd1;
    private TTNativeExpressAd ttAd2;
    private View ttAdView;
    private View ttAdView1;
    private View ttAdView2;
    private ModelBookType mCate;
    /**
     * Selected sub-type, or null for all sub-types; requestBooks sends its id as a string, or
     * null.
     */
    private ModelBookType subType;
    private View headerView;
    private LinearLayout llSubTypes;
    private TextView tvAllType, tvAllState, tvSortNew, tvSortMonthHot, tvSortHot, tvSortGood, tvNotEnd, tvEnd;

    public ActivityCateBooksList() {
        requestTag = "";
    }

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_cate_book_list);
    }

    @Override
    protected void initValues() {
        mCate = (ModelBookType) getIntent().getSerializableExtra(CATE);
        mBooks = new ArrayList<>();
        adapter = new AdapterBookList(mBooks, mActivityFrame);
    }

    @Override
    protected void initViews() {
        llFilter = findViewById(R.id.llFilter);
        tvFilter = findViewById(R.id.tvFilter);
        listView = (LoadMoreListView) findViewById(R.id.listView);
        // The filter header becomes list position 0, which the item click handler and onScroll
        // both rely on.
        headerView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_list_filter, null);
        llSubTypes = (LinearLayout) headerView.findViewById(R.id.llSubTypes);

        tvAllType = headerView.findViewById(R.id.tvAllType);

        tvAllState = headerView.findViewById(R.id.tvAllState);
        tvSortNew = headerView.findViewById(R.id.tvSortNew);
        tvSortMonthHot = headerView.findViewById(R.id.tvSortMonthHot);
        tvSortHot = headerView.findViewById(R.id.tvSortHot);
        tvSortGood = headerView.findViewById(R.id.tvSortGood);
        tvNotEnd = headerView.findViewById(R.id.tvNotEnd);
        tvEnd = headerView.findViewById(R.id.tvEnd);
        listView.addHeaderView(headerView);
        // First-load footer: it shows a spinner while loading, then either a message or a retry
        // prompt in tvRefreshFirst, and it is removed once a non-empty page arrives.
        footerLoadingFirst = LayoutInflater.from(mActivityFrame)
                .inflate(R.layout.view_book_list_loading_book, null);
        tvRefreshFirst = (TextView) footerLoadingFirst.findViewById(R.id.tvRefreshFirst);
        llLoadingFirst = footerLoadingFirst.findViewById(R.id.llLoadingFirst);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("分类: " + mCate.getName());
        btnBack.setVisibility(View.VISIBLE);

        // These starting selections match the defaults of sort and end, and setFilterViewValue
        // reads the selections, so they must be set before it runs.
        tvAllType.setSelected(true);
        tvSortMonthHot.setSelected(true);
        tvAllState.setSelected(true);

        // Sub-types first, because setFilterViewValue includes the sub-type part only when
        // llSubTypes is still visible.
        setSubTypesViews();
        setFilterViewValue();
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position 0 is the filter header, positions past the books are footers
                if (position < 1 || position > mBooks.size()) return;
                Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                // Subtract one to skip the header; for example, list position 1 is mBooks index 0.
                intent.putExtra(ActivityBookDetail.BOOK, (Serializable) mBooks.get(position - 1));
                startActivity(intent);
            }
        });
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While position 0, the header, is still the first visible row, its own filter
                // controls are on screen, so the compact summary bar is hidden; it shows once the
                // header scrolls out.
                if (firstVisibleItem == 0) {
                    llFilter.setVisibility(View.GONE);
                } else {
                    llFilter.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void doLoadData() {
                // Loads the next page under the current filters without reset, so results append
                // to mBooks.
                requestBooks();
            }
        });
        // Each sort button ignores a tap when it is already selected, so no reload happens.
        // Otherwise it makes itself the only selected sort, sets the key and reloads from page 0.
        tvSortNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvSortNew.isSelected()) {
                    return;
                }
                tvSortNew.setSelected(true);
                tvSortGood.setSelected(false);
                tvSortHot.setSelected(false);
                tvSortMonthHot.setSelected(false);
                sort = "update_time";
                // Reset must come before the request, so the request uses page 0 and the summary
                // shows the new selection.
                reset();
                requestBooks();
            }
        });
        tvSortHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvSortHot.isSelected()) {
                    return;
                }
                tvSortNew.setSelected(false);
                tvSortGood.setSelected(false);
                tvSortHot.setSelected(true);
                tvSortMonthHot.setSelected(false);
                sort = "read_count";
                reset();
                requestBooks();
            }
        });
        tvSortMonthHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvSortMonthHot.isSelected()) {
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
            public void onClick(View view) {
                if (tvSortGood.isSelected()) {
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
        // The three state buttons follow the same pattern as the sort buttons, each with its own
        // value of end.
        tvAllState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvAllState.isSelected()) {
                    return;
                }
                tvEnd.setSelected(false);
                tvNotEnd.setSelected(false);
                tvAllState.setSelected(true);
                end = -1;
                reset();
                requestBooks();
            }
        });
        tvEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvEnd.isSelected()) {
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
            public void onClick(View view) {
                if (tvNotEnd.isSelected()) {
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
            public void onClick(View view) {
                // Only the failure text contains this phrase, so a tap while the footer shows the
                // empty-result text does nothing. Before retrying, the spinner comes back.
                if (tvRefreshFirst.getText().toString().contains("点击重试")) {
                    tvRefreshFirst.setVisibility(View.INVISIBLE);
                    llLoadingFirst.setVisibility(View.VISIBLE);
                    requestBooks();
                }
            }
        });
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps back to the header so the full filter controls show; onScroll then hides
                // this bar again.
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
        // The footer is added before the first request so the spinner shows until a reply arrives.
        listView.addFooterView(footerLoadingFirst);
        tvRefreshFirst.setVisibility(View.INVISIBLE);
        llLoadingFirst.setVisibility(View.VISIBLE);
        requestBooks();

        // The ad load runs alongside the book request, and neither waits for the other.
        loadBottomAd();
    }

    private void requestBooks() {
        String subTypeId = null;
        if (subType != null) {
            subTypeId = subType.getId() + "";
        }
        // The tag encodes every filter plus the page and a per-request sequence number, so a reply
        // started before a filter change, reset or later request no longer matches and is dropped
        // by the callbacks below. With no sub-type, the first page under the default filters
        // begins "month_hot_value_null_-1_0_", because a null String concatenates as "null".
        requestTag = sort + "_" + subTypeId + "_" + end + "_" + pageIndex + "_" + (++requestSeq);
        // Arguments: page index, page size 20, category id as a string, sub-type id or null, sort
        // key and end. The same 20 is the full-page threshold used below.
        HttpGetBestNovelList.runTask(requestTag, pageIndex, 20, (mCate.getId() + ""), subTypeId, sort, end,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
                    @Override
                    public void responseSuccess(List<ModelBook> result, HttpRequestBaseTask<List<ModelBook>> httpGetBooks) {
                        //如果该请求不是最近请求的，则丢弃
                        String httpRequestTag = ((HttpGetBestNovelList) httpGetBooks).getRequestTag();
                        if (!requestTag.equals(httpRequestTag)) {
                            return;
                        }
                        // Only the reply whose tag matches the latest request gets here, so a page
                        // from an older or repeated request is never appended twice.
                        mBooks.addAll(result);
                        adapter.notifyDataSetChanged();
                        // The page index advances only here, so a retry after a failure asks for
                        // the same page again.
                        pageIndex++;
                        // On page 0 the first-load footer is still attached, so an empty reply
                        // leaves it showing the no-match message. After a non-empty page it has
                        // already been removed, so an empty later page only drops the load-more
                        // footer below.
                        if (result.size() == 0) {
                            tvRefreshFirst.setText("没有符合条件的小说");
                            tvRefreshFirst.setVisibility(View.VISIBLE);
                            llLoadingFirst.setVisibility(View.GONE);
                        } else {
                            listView.removeFooterView(footerLoadingFirst);
                        }
                        // A full page of 20 may mean there are more books, so load-more stays. A
                        // shorter page counts as the end. With 40 books, pages return 20, 20, then
                        // 0, and the third reply removes load-more.
                        if (result.size() >= 20) {
                            listView.addFooterLoadMore();
                        } else {
                            listView.removeFooterLoadMore();
                        }
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {
                        //如果该请求不是最近请求的，则丢弃
                        String httpRequestTag = ((HttpGetBestNovelList) o).getRequestTag();
                        if (!requestTag.equals(httpRequestTag)) {
                            return;
                        }
                        // With books already shown, the failure is left to the list's own
                        // showRefresh. With none, the load-more footer goes and the first-load
                        // footer shows the retry text that arms tvRefreshFirst.
                        listView.showRefresh();
                        if (mBooks.size() == 0) {
                            listView.removeFooterLoadMore();
                            tvRefreshFirst.setText("加载失败,点击重试");
                            tvRefreshFirst.setVisibility(View.VISIBLE);
                            llLoadingFirst.setVisibility(View.GONE);
                        }
                    }

                    // An exception is handled exactly like a failed response.
                    @Override
                    public void responseException(Exception e, Object o) {
                        //如果该请求不是最近请求的，则丢弃
                        String httpRequestTag = ((HttpGetBestNovelList) o).getRequestTag();
                        if (!requestTag.equals(httpRequestTag)) {
                            return;
                        }
                        listView.showRefresh();
                        if (mBooks.size() == 0) {
                            listView.removeFooterLoadMore();
                            tvRefreshFirst.setText("加载失败,点击重试");
                            tvRefreshFirst.setVisibility(View.VISIBLE);
                            llLoadingFirst.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void responseSuccess(List<ModelBook> result) {

                    }
                });
    }

    /**
     * Adds one TextView per sub-type, tagged with its model so the click handler can read back the
     * selection.
     */
    private void setSubTypesViews() {
        // A category with no sub-types hides the row, which also leaves the sub-type part out of
        // the summary text.
        if (mCate.getSubTypes() == null || mCate.getSubTypes().size() == 0) {
            llSubTypes.setVisibility(View.GONE);
            return;
        }
        for (ModelBookType subType : mCate.getSubTypes()) {
            TextView tvSubType = new TextView(mActivityFrame);
            tvSubType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvSubType.setTextColor(getResources().getColorStateList(R.color.book_filter_text_color_selector));
            tvSubType.setText(subType.getName());
            tvSubType.setTag(subType);
            // Ten density-independent pixels in pixels, truncated; a density of 3.0 gives 30, and
            // 1.5 gives 15.
            int mpd10 = (int) (MethodsUtil.getScreenDensity() * 10);
            tvSubType.setPadding(mpd10, mpd10, mpd10, mpd10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            llSubTypes.addView(tvSubType, params);
        }

        //添加listener
        int count = llSubTypes.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) llSubTypes.getChildAt(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the current choice does nothing, so no reload happens.
                    if (view.isSelected()) {
                        return;
                    }
                    // Clears every child first, so exactly one sub-type choice stays selected.
                    int childCount = llSubTypes.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        llSubTypes.getChildAt(i).setSelected(false);
                    }
                    // A child with no tag clears the sub-type filter, which means all sub-types.
                    if (view.getTag() == null) {
                        subType = null;
                    } else {
                        subType = (ModelBookType) view.getTag();
                    }
                    view.setSelected(true);
                    reset();
                    requestBooks();
                }
            });
        }
    }

    /**
     * Brings the list back to a fresh first load: it empties the books, restarts at page 0, shows
     * the spinner footer, drops load-more and refreshes the summary. requestTag is left alone
     * because the requestBooks call that follows replaces it.
     */
    private void reset() {
        mBooks.clear();
        pageIndex = 0;
        // Removing before adding keeps exactly one copy of the footer, whether or not it was
        // attached.
        listView.removeFooterView(footerLoadingFirst);
        listView.addFooterView(footerLoadingFirst);
        tvRefreshFirst.setVisibility(View.INVISIBLE);
        llLoadingFirst.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        listView.removeFooterLoadMore();
        setFilterViewValue();
    }

    /**
     * Builds the summary from the current selections: sort label, then a sub-type part only when
     * that row is visible, then the state label. With sub-types present and the defaults, it gives
     * "本月最热/全部/全部 >".
     */
    private void setFilterViewValue() {
        String filterStr = "";
        if (tvSortNew.isSelected()) {
            filterStr += "最近更新";
        } else if (tvSortHot.isSelected()) {
            filterStr += "总榜最热";
        } else if (tvSortMonthHot.isSelected()) {
            filterStr += "本月最热";
        } else if (tvSortGood.isSelected()) {
            filterStr += "好评排行";
        }

        if (llSubTypes.getVisibility() == View.VISIBLE) {
            if (subType == null) {
                filterStr += "/全部";
            } else {
                filterStr += "/" + subType.getName();
            }
        }
        if (tvAllState.isSelected()) {
            filterStr += "/全部";
        } else if (tvNotEnd.isSelected()) {
            filterStr += "/连载";
        } else {
            filterStr += "/完本";
        }

        filterStr += " >";

        tvFilter.setText(filterStr);
    }

    private void loadBottomAd() {
        // Returns without loading any ad unless all four checks from GlobalManager, NetworkManager
        // and GdtUtil pass.
        if (GlobalManager.getInstance().isAppAudit()
                || !NetworkManager.checkNetworkAvailable(mActivityFrame)
                || !GlobalManager.getInstance().isExpired()
                || GdtUtil.isPardon()) {
            return;
        }

        //此处是展示流量广告概率
        String flowGdt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowGdt");
        String flowTt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowTt");
        int flowGdtInt = 1;
        try {
            flowGdtInt = Integer.valueOf(flowGdt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int flowTtInt = 1;
        try {
            flowTtInt = Integer.valueOf(flowTt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.writeLog("GdtUtil", "flowGdtInt=" + flowGdtInt);
        LogUtil.writeLog("GdtUtil", "flowTtInt=" + flowTtInt);
        int total = flowGdtInt + flowTtInt;
        // Both weights at zero turn ads off; it also avoids Random.nextInt(0), which throws
        // IllegalArgumentException.
        if (total == 0) {
            return;
        }
        // The draw is uniform over 0 to total-1, and values below flowTtInt pick TT. With flowGdt
        // 3 and flowTt 1, total is 4: a draw of 0 picks TT (1 in 4), and draws 1 to 3 pick GDT;
        // with both at 1 it is even.
        if (new Random().nextInt(total) < flowTtInt) {
            // Passing true lets the chosen network fall back to the other once; the fallback is
            // called with false, so the two cannot call each other in a loop.
            loadTtBottomAd(true);
        } else {
            loadGdtBottomAd(true);
        }
    }

    private void loadGdtBottomAd(final boolean doTt) {
        // nativeExpressAD is set just below and never cleared, so GDT loading starts at most once
        // per screen.
        if (nativeExpressAD != null) {
            return;
        }
        MyApp.mInstance.initGDT(true);
        // Full-width, auto-height express ads, with three requested by loadAD(3) below.
        nativeExpressAD = new NativeExpressAD(
                this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                "YOUR_GDT_POS_ID",
                new NativeExpressAD.NativeExpressADListener() {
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
                        // Any views held from an earlier load are destroyed before their slots are
                        // replaced.
                        if (nativeExpressADView != null) {
                            nativeExpressADView.destroy();
                        }
                        if (nativeExpressADView1 != null) {
                            nativeExpressADView1.destroy();
                        }
                        if (nativeExpressADView2 != null) {
                            nativeExpressADView2.destroy();
                        }
                        // Lists of three or two fill that many slots, and any other size uses only
                        // the first view; each stored view is rendered before the adapter gets it.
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
                        // All three slots go to the adapter, including slots that are still null.
                        adapter.setNativeExpressADView(nativeExpressADView);
                        adapter.setNativeExpressADView1(nativeExpressADView1);
                        adapter.setNativeExpressADView2(nativeExpressADView2);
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
                    public void onADClicked(NativeExpressADView adView) {
                        LogUtil.writeLog("GdtUtil", "gdt onADClicked");
                    }

                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                        LogUtil.writeLog("GdtUtil", "gdt onADClosed");
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                        LogUtil.writeLog("GdtUtil", "gdt onADLeftApplication");
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        LogUtil.writeLog("GdtUtil", "gdt onNoAD");
                        // With no GDT fill, this tries TT once, but only when GDT was the first
                        // choice.
                        if (doTt) {
                            loadTtBottomAd(false);
                        }
                    }
                });
        nativeExpressAD.loadAD(3);
    }

    private void loadTtBottomAd(final boolean doGdt) {
        // ttAd is set only on a successful load, so a failed TT attempt does not block a later
        // one.
        if (ttAd != null) {
            return;
        }
        MyApp.mInstance.initTT(true);

        // Screen width converted from pixels to density-independent units, with the height set to
        // 35% of it. A 1080-pixel screen at density 3.0 gives 360 by 126.
        int width = (int) (MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(width, (int) (width * 0.35))
                .setImageAcceptedSize(640, 320)
                .build();
        TTAdNative adNativeLoader = TTAdManagerHolder.get().createAdNative(mActivityFrame);
        adNativeLoader.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.writeLog("GdtUtil", "tt onError " + s);
                // On a TT error, this tries GDT once, but only when TT was the first choice.
                if (doGdt) {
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
                // Ads are set up from the highest index down; each present ad gets a render
                // listener and a dislike callback, then render, and list index matches slot
                // number.
                if (list.size() >= 3) {
                    ttAd2 = list.get(2);
                    ttAd2.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {
                        }

                        @Override
                        public void onAdShow(View view, int i) {
                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {
                        }

                        // The express view exists only after a successful render, so the field and
                        // the adapter are set only here.
                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            ttAdView2 = view;
                            adapter.setTtAdView2(ttAdView2);
                        }
                    });
                    // Dislike clears every view from the ad's parent, which is cast to
                    // LinearLayout, so the adapter's ad container must be a LinearLayout or this
                    // cast throws.
                    ttAd2.setDislikeCallback(mActivityFrame, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int i, String s, boolean b) {
                            if (ttAdView2.getParent() != null) {
                                ((LinearLayout) ttAdView2.getParent()).removeAllViews();
                            }
                        }

                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    ttAd2.render();
                }
                if (list.size() >= 2) {
                    ttAd1 = list.get(1);
                    ttAd1.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {
                        }

                        @Override
                        public void onAdShow(View view, int i) {
                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {
                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            ttAdView1 = view;
                            adapter.setTtAdView1(ttAdView1);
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
                        public void onShow() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    ttAd1.render();
                }
                if (list.size() >= 1) {
                    ttAd = list.get(0);
                    ttAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {
                        }

                        @Override
                        public void onAdShow(View view, int i) {
                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {
                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            ttAdView = view;
                            adapter.setTtAdView(ttAdView);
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
                        public void onShow() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    ttAd.render();
                }
            }
        });
    }

    /**
     * Releases every ad this screen holds; the GDT fields are also set to null, and late ad
     * callbacks bail out through their isFinishing checks.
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
