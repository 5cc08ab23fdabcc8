/*
 * Shows a paged list of novel rankings that the user filters three ways: one of twelve left-hand
 * tabs sets the ranking type, the header's category chips set type1, and the month/total buttons
 * set the sort. Every filter change clears the list and goes through reset() then requestBooks().
 * requestBooks() turns the three values into a channel id and fetches 20 books per page, and each
 * response is appended to mBooks, which is the same list the adapter shows. Load-more scrolling
 * asks for the next page with the same filters. Separately, loadBottomAd() picks one of two ad
 * networks by weighted chance, hands up to three rendered ad views to the adapter and releases
 * them in onDestroy().
 */
package com.renlavex.readernovel.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.renlavex.readernovel.adapter.AdapterRankingBookList;
import com.renlavex.readernovel.asynctask.HttpGetNovelListByChannelId;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.manager.RecommendSearchKeyManager;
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
import java.util.List;
import java.util.Random;

/**
 * 书城排行榜
 */
public class ActivityBookStoreRanking extends ActivityFrame {

    /**
     * The twelve ranking tabs, in layout order. setLeftTextColor() walks this list to keep exactly
     * one tab selected, and setListeners() gives each tab the same click handler.
     */
    private List<TextView> mLeftTextViews;
    private ImageView ivSearch;
    private TextView tvHot, tvSale, tvReward, tvRecommend, tvUp, tvVip, tvContinue;
    private TextView tvWord, tvFree, tvSelfRecommend, tvEnd, tvGood;
    private LoadMoreListView listView;
    /**
     * headerView holds the category and sort controls and sits at list position 0.
     * footerLoadingFirst is the first-load footer that shows either a spinner (llLoadingFirst) or
     * a message (tvRefreshFirst).
     */
    private View headerView, footerLoadingFirst, llLoadingFirst;
    private TextView tvMale, tvFemale, tvBL, tvSortMonth, tvSortTotal, tvRefreshFirst;
    private View llSort;
    private ImageView ivTop;

    /**
     * The same list instance is given to the adapter in initValues(), so after any change to it
     * the code calls adapter.notifyDataSetChanged().
     */
    private List<ModelBook> mBooks;
    /**
     * The zero-based number of the next page to fetch. reset() sets it back to 0, and only an
     * accepted successful response moves it forward.
     */
    private int pageIndex;

    /**
     * The initial value is overwritten in setValuesForViews() from BusinessUtil.likeFemale(), so
     * it is either 1 or 2 before the first request.
     */
    private int type1 = 2;//小说大分类，男生为1，女生为2，耽美为3
    private String sort = "month";//排序，按月为month，按总为total
    /**
     * Must equal one of the tab tags set in setValuesForViews(), because both setLeftTextColor()
     * and the channel table in requestBooks() compare against those exact strings.
     */
    private String rankingType = "rankingSale";//排行榜类型，取自左侧标签的tag
    /**
     * The tag of the only request whose callbacks may still change the list. Every callback
     * compares against it, and requestBooks() replaces it each time it runs.
     */
    private String requestTag = "";
    /**
     * Grows by one per request, so two requests with the same filters and page still get different
     * tags. For example, tapping retry twice on page 0 gives tags ending in _1 and _2, and only
     * the second is accepted.
     */
    private int requestSeq;

    private AdapterRankingBookList adapter;

    /**
     * 广点通广告对象
     */
    private NativeExpressAD nativeExpressAD;
    /**
     * Up to three loaded ad views from one batch, filled from the first, second and third items of
     * the loaded list. Each is destroyed before a new batch replaces it and again in onDestroy().
     */
    private NativeExpressADView nativeExpressADView;
    private NativeExpressADView nativeExpressADView1;
    private NativeExpressADView nativeExpressADView2;
    /**
     * 头条广告对象
     */
    private TTNativeExpressAd ttAd;
    /**
     * Ad objects from one TT batch, with ttAd taken from index 0. Each one's view is stored in the
     * matching ttAdView field only after it renders.
     */
    private TTNativeExpressAd ttAd1;
    private TTNativeExpressAd ttAd2;
    /**
     * Rendered views that are passed to the adapter. A dislike choice removes a view's parent's
     * children.
     */
    private View ttAdView;
    private View ttAdView1;
    private View ttAdView2;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_book_store_ranking);
    }

    @Override
    protected void initValues() {
        // initValues() must run before initViews(), because initViews() adds each tab to this
        // list.
        mLeftTextViews = new ArrayList<>();
        mBooks = new ArrayList<>();
        // The adapter gets the starting rankingType here, and setLeftTextColor() updates it on
        // every tab change.
        adapter = new AdapterRankingBookList(mBooks, mActivityFrame);
        adapter.setRankingType(rankingType);
    }

    @Override
    protected void initViews() {
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        tvHot = (TextView) findViewById(R.id.tvHot);
        mLeftTextViews.add(tvHot);
        tvSale = (TextView) findViewById(R.id.tvSale);
        mLeftTextViews.add(tvSale);
        tvReward = (TextView) findViewById(R.id.tvReward);
        mLeftTextViews.add(tvReward);
        tvRecommend = (TextView) findViewById(R.id.tvRecommend);
        mLeftTextViews.add(tvRecommend);
        tvUp = (TextView) findViewById(R.id.tvUp);
        mLeftTextViews.add(tvUp);
        tvVip = (TextView) findViewById(R.id.tvVip);
        mLeftTextViews.add(tvVip);
        tvContinue = (TextView) findViewById(R.id.tvContinue);
        mLeftTextViews.add(tvContinue);
        tvWord = (TextView) findViewById(R.id.tvWord);
        mLeftTextViews.add(tvWord);
        tvFree = (TextView) findViewById(R.id.tvFree);
        mLeftTextViews.add(tvFree);
        tvSelfRecommend = (TextView) findViewById(R.id.tvSelfRecommend);
        mLeftTextViews.add(tvSelfRecommend);
        tvEnd = (TextView) findViewById(R.id.tvEnd);
        mLeftTextViews.add(tvEnd);
        tvGood = (TextView) findViewById(R.id.tvGood);
        mLeftTextViews.add(tvGood);

        listView = (LoadMoreListView) findViewById(R.id.listView);
        ivTop = (ImageView) findViewById(R.id.ivTop);
        // The filter header is inflated with no parent and added as a list header, so its views
        // scroll with the list and take up item position 0.
        headerView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_list_filter_3, null);
        tvMale = (TextView) headerView.findViewById(R.id.tvMale);
        tvFemale = (TextView) headerView.findViewById(R.id.tvFemale);
        tvBL = (TextView) headerView.findViewById(R.id.tvBL);

        tvSortMonth = (TextView) headerView.findViewById(R.id.tvSortMonth);
        tvSortTotal = (TextView) headerView.findViewById(R.id.tvSortTotal);
        llSort = headerView.findViewById(R.id.llSort);
        listView.addHeaderView(headerView);

        // This footer's own views are looked up here. It is attached later by initOver() and
        // reset(), not here.
        footerLoadingFirst = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_list_loading_book, null);
        tvRefreshFirst = (TextView) footerLoadingFirst.findViewById(R.id.tvRefreshFirst);
        llLoadingFirst = footerLoadingFirst.findViewById(R.id.llLoadingFirst);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("各大排行榜");

        // The first selection (Sale tab, month sort) matches the starting values of rankingType
        // and sort, so the first request and the highlighted controls agree.
        tvSale.setSelected(true);
        tvSortMonth.setSelected(true);
        // The category comes from BusinessUtil.likeFemale(): 2 when it returns true, otherwise 1.
        // The chip selection is set to match.
        if (BusinessUtil.likeFemale()) {
            type1 = 2;
            tvFemale.setSelected(true);
            tvMale.setSelected(false);
        } else {
            type1 = 1;
            tvFemale.setSelected(false);
            tvMale.setSelected(true);
        }

        // These tag strings are the ranking-type keys. setLeftTextColor() copies the tapped tab's
        // tag into rankingType, and requestBooks() matches them exactly, so renaming one here
        // without changing the other two places leaves that tab with no channel id.
        tvHot.setTag("rankingHot");
        tvSale.setTag("rankingSale");
        tvReward.setTag("rankingReward");
        tvRecommend.setTag("rankingRecommend");
        tvUp.setTag("rankingUp");
        tvVip.setTag("rankingVip");
        tvContinue.setTag("rankingContinue");
        tvWord.setTag("rankingWord");
        tvFree.setTag("rankingFree");
        tvSelfRecommend.setTag("rankingSelfRecommend");
        tvEnd.setTag("rankingEnd");
        tvGood.setTag("rankingGood");
    }

    @Override
    protected void setListeners() {
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks RecommendSearchKeyManager to start its request before the search screen
                // opens.
                RecommendSearchKeyManager.getInstance().startRequest();
                startActivity(new Intent(mActivityFrame, ActivitySearchMain.class));
            }
        });

        // Every tab shares one handler. setLeftTextColor() ignores a tap on the tab that is
        // already selected.
        for (TextView mLeftTextView : mLeftTextViews) {
            mLeftTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLeftTextColor((TextView) v);
                }
            });
        }

        tvBL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the chip that is already active returns early, so the loaded list is
                // neither cleared nor fetched again.
                if (type1 == 3) {//已经选中了本类型，直接结束
                    return;
                }
                type1 = 3;
                tvBL.setSelected(true);
                tvFemale.setSelected(false);
                tvMale.setSelected(false);

                // reset() must come before requestBooks(): requestBooks() builds its tag from
                // pageIndex, so without the reset the new category would be asked for at the old
                // page number and added onto the old books.
                reset();
                requestBooks();
            }
        });

        tvFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type1 == 2) {//已经选中了本类型，直接结束
                    return;
                }
                type1 = 2;
                tvFemale.setSelected(true);
                tvMale.setSelected(false);
                tvBL.setSelected(false);

                reset();
                requestBooks();
            }
        });

        tvMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type1 == 1) {//已经选中了本类型，直接结束
                    return;
                }
                type1 = 1;
                tvFemale.setSelected(false);
                tvMale.setSelected(true);
                tvBL.setSelected(false);

                reset();
                requestBooks();
            }
        });

        tvSortTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sort.equals("total")) {
                    return;
                }
                sort = "total";
                tvSortTotal.setSelected(true);
                tvSortMonth.setSelected(false);

                reset();
                requestBooks();
            }
        });
        tvSortMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sort.equals("month")) {
                    return;
                }
                sort = "month";
                tvSortTotal.setSelected(false);
                tvSortMonth.setSelected(true);

                reset();
                requestBooks();
            }
        });

        // The retry message in the first-load footer starts over from page 0 with the current
        // filters.
        tvRefreshFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                requestBooks();
            }
        });

        ivTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the filter header, so this jumps to the very top of the list.
                listView.setSelection(0);
            }
        });

        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                // Load more reuses requestBooks() with the current pageIndex, which the last
                // accepted response has already moved to the next page.
                requestBooks();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts the header as item 0, so the back-to-top button shows
                // once the 20th book row or a later one is the first visible row.
                if (firstVisibleItem >= 20) {
                    ivTop.setVisibility(View.VISIBLE);
                } else {
                    ivTop.setVisibility(View.GONE);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include the header at 0, so book i is at position i+1. Position 0
                // and any position past the last book, such as a footer, are ignored. Example:
                // with 5 books, position 1 opens mBooks[0], and position 6 returns.
                if (position > mBooks.size() || position < 1) {
                    return;
                }
                ModelBook book = mBooks.get(position - 1);
                Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
                intent.putExtra(ActivityBookDetail.BOOK, book);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        // Before the first request, the first-load footer is attached showing its spinner with the
        // message hidden. The success and failure callbacks later swap these two states.
        listView.addFooterView(footerLoadingFirst);
        tvRefreshFirst.setVisibility(View.INVISIBLE);
        llLoadingFirst.setVisibility(View.VISIBLE);

        requestBooks();

        // The ad is loaded separately from the book list, and its views reach the adapter through
        // setters whenever they arrive.
        loadBottomAd();
    }

    /**
     * 重置参数，清空数据等，一般在切换分类源后调用
     */
    private void reset() {
        // Clears the list and puts pageIndex back to 0, so the next requestBooks() asks for page
        // 0. It does not touch requestTag: the next request replaces it, and that is what shuts
        // out the callbacks of the old filter.
        mBooks.clear();
        pageIndex = 0;
        // Removing before adding keeps a single copy of the first-load footer even when it is
        // still attached, for example when the filter changes during the first load.
        listView.removeFooterView(footerLoadingFirst);
        listView.addFooterView(footerLoadingFirst);
        tvRefreshFirst.setVisibility(View.INVISIBLE);
        llLoadingFirst.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        listView.removeFooterLoadMore();
    }

    /**
     * 设置左侧类型选中之后的处理
     *
     * @param textView
     */
    private void setLeftTextColor(TextView textView) {
        // A repeat tap on the active tab returns at once. getTag() returns an Object, and
        // String.equals compares by content, so this works as long as the tags are Strings.
        if (rankingType.equals(textView.getTag())) {
            return;
        }
        rankingType = textView.getTag().toString();
        adapter.setRankingType(rankingType);
        // Compares by reference so that only the tapped TextView ends up selected.
        for (TextView tvLeft : mLeftTextViews) {
            if (tvLeft == textView) {
                tvLeft.setSelected(true);
            } else {
                tvLeft.setSelected(false);
            }
        }

        // These four types request a different channel for month and total, so both sort buttons
        // show. For Sale the two buttons are labelled week and month, but the sort values sent are
        // still "month" and "total".
        if (rankingType.equals("rankingHot")
                || rankingType.equals("rankingVip")
                || rankingType.equals("rankingFree")
                || rankingType.equals("rankingEnd")) {//动态展示顶部分类标签
            llSort.setVisibility(View.VISIBLE);
            tvSortTotal.setVisibility(View.VISIBLE);
            tvSortMonth.setText("月 榜");
            tvSortTotal.setText("总 榜");
        } else if (rankingType.equals("rankingSale")) {
            llSort.setVisibility(View.VISIBLE);
            tvSortTotal.setVisibility(View.VISIBLE);
            tvSortMonth.setText("周 榜");
            tvSortTotal.setText("月 榜");
        } else if (rankingType.equals("rankingReward")) {
            llSort.setVisibility(View.VISIBLE);
            // Reward and Recommend use one channel id per category no matter the sort, so only one
            // button stays visible. sort is forced back to "month" so the visible button and the
            // stored value agree.
            tvSortTotal.setVisibility(View.GONE);
            tvSortMonth.setText("月 榜");
            tvSortMonth.setSelected(true);
            tvSortTotal.setSelected(false);
            sort = "month";
        } else if (rankingType.equals("rankingRecommend")) {
            llSort.setVisibility(View.VISIBLE);
            tvSortTotal.setVisibility(View.GONE);
            tvSortMonth.setText("月 榜");
            tvSortMonth.setSelected(true);
            tvSortTotal.setSelected(false);
            sort = "month";
        } else {
            llSort.setVisibility(View.GONE);
        }

        // Changing the ranking type always starts again from page 0 with the new channel.
        reset();
        requestBooks();
    }

    /**
     * 根据当前的排行榜类型请求数据
     */
    private void requestBooks() {
        // The tag identifies the filter, page and sequence number of this request, e.g.
        // "rankingSale_2_month_0_1" for the first page of the sale ranking with type1 2 and monthly
        // sort. Each callback compares its own tag with this field. A response started before a
        // filter change or a newer request no longer matches and is dropped, so old results
        // never mix into the current list.
        requestTag = rankingType + "_" + type1 + "_" + sort + "_" + pageIndex + "_" + (++requestSeq);

        //按排行榜类型、小说大分类和排序确定频道id
        String channelIdStr = "";
        // Maps rankingType, type1 and, for Hot, Sale, Vip, Free and End only, sort to a channel id
        // string. The first matching branch wins. Example: rankingSale with type1 2 and sort
        // "month" gives "2101". If no branch matches, channelIdStr stays as initialised and is
        // passed on unchanged.
        if (rankingType.equals("rankingHot") && type1 == 1 && sort.equals("month")) {
            channelIdStr = "12";
        } else if (rankingType.equals("rankingHot") && type1 == 1 && sort.equals("total")) {
            channelIdStr = "13";
        } else if (rankingType.equals("rankingHot") && type1 == 2 && sort.equals("month")) {
            channelIdStr = "8";
        } else if (rankingType.equals("rankingHot") && type1 == 2 && sort.equals("total")) {
            channelIdStr = "9";
        } else if (rankingType.equals("rankingHot") && type1 == 3 && sort.equals("month")) {
            channelIdStr = "3008";
        } else if (rankingType.equals("rankingHot") && type1 == 3 && sort.equals("total")) {
            channelIdStr = "3009";
        } else if (rankingType.equals("rankingReward") && type1 == 1) {
            channelIdStr = "20";
        } else if (rankingType.equals("rankingReward") && type1 == 2) {
            channelIdStr = "19";
        } else if (rankingType.equals("rankingReward") && type1 == 3) {
            channelIdStr = "3019";
        } else if (rankingType.equals("rankingSale") && type1 == 1 && sort.equals("month")) {
            channelIdStr = "1101";
        } else if (rankingType.equals("rankingSale") && type1 == 2 && sort.equals("month")) {
            channelIdStr = "2101";
        } else if (rankingType.equals("rankingSale") && type1 == 3 && sort.equals("month")) {
            channelIdStr = "3101";
        } else if (rankingType.equals("rankingSale") && type1 == 1 && sort.equals("total")) {
            channelIdStr = "1102";
        } else if (rankingType.equals("rankingSale") && type1 == 2 && sort.equals("total")) {
            channelIdStr = "2102";
        } else if (rankingType.equals("rankingSale") && type1 == 3 && sort.equals("total")) {
            channelIdStr = "3102";
        } else if (rankingType.equals("rankingRecommend") && type1 == 1) {
            channelIdStr = "18";
        } else if (rankingType.equals("rankingRecommend") && type1 == 2) {
            channelIdStr = "17";
        } else if (rankingType.equals("rankingRecommend") && type1 == 3) {
            channelIdStr = "3017";
        } else if (rankingType.equals("rankingContinue") && type1 == 1) {
            channelIdStr = "14";
        } else if (rankingType.equals("rankingContinue") && type1 == 2) {
            channelIdStr = "10";
        } else if (rankingType.equals("rankingContinue") && type1 == 3) {
            channelIdStr = "3010";
        } else if (rankingType.equals("rankingUp") && type1 == 1) {
            channelIdStr = "1108";
        } else if (rankingType.equals("rankingUp") && type1 == 2) {
            channelIdStr = "2108";
        } else if (rankingType.equals("rankingUp") && type1 == 3) {
            channelIdStr = "3108";
        } else if (rankingType.equals("rankingVip") && type1 == 1 && sort.equals("month")) {
            channelIdStr = "1109";
        } else if (rankingType.equals("rankingVip") && type1 == 1 && sort.equals("total")) {
            channelIdStr = "1110";
        } else if (rankingType.equals("rankingVip") && type1 == 2 && sort.equals("month")) {
            channelIdStr = "2109";
        } else if (rankingType.equals("rankingVip") && type1 == 3 && sort.equals("month")) {
            channelIdStr = "3109";
        } else if (rankingType.equals("rankingVip") && type1 == 2 && sort.equals("total")) {
            channelIdStr = "2110";
        } else if (rankingType.equals("rankingVip") && type1 == 3 && sort.equals("total")) {
            channelIdStr = "3110";
        } else if (rankingType.equals("rankingWord") && type1 == 1) {
            channelIdStr = "15";
        } else if (rankingType.equals("rankingWord") && type1 == 2) {
            channelIdStr = "11";
        } else if (rankingType.equals("rankingWord") && type1 == 3) {
            channelIdStr = "3011";
        } else if (rankingType.equals("rankingFree") && type1 == 1 && sort.equals("month")) {
            channelIdStr = "1103";
        } else if (rankingType.equals("rankingFree") && type1 == 1 && sort.equals("total")) {
            channelIdStr = "1104";
        } else if (rankingType.equals("rankingFree") && type1 == 2 && sort.equals("month")) {
            channelIdStr = "2103";
        } else if (rankingType.equals("rankingFree") && type1 == 3 && sort.equals("month")) {
            channelIdStr = "3103";
        } else if (rankingType.equals("rankingFree") && type1 == 2 && sort.equals("total")) {
            channelIdStr = "2104";
        } else if (rankingType.equals("rankingFree") && type1 == 3 && sort.equals("total")) {
            channelIdStr = "3104";
        } else if (rankingType.equals("rankingSelfRecommend") && type1 == 1) {
            channelIdStr = "7";
        } else if (rankingType.equals("rankingSelfRecommend") && type1 == 2) {
            channelIdStr = "4";
        } else if (rankingType.equals("rankingSelfRecommend") && type1 == 3) {
            channelIdStr = "3004";
        } else if (rankingType.equals("rankingEnd") && type1 == 1 && sort.equals("month")) {
            channelIdStr = "1105";
        } else if (rankingType.equals("rankingEnd") && type1 == 2 && sort.equals("month")) {
            channelIdStr = "2105";
        } else if (rankingType.equals("rankingEnd") && type1 == 3 && sort.equals("month")) {
            channelIdStr = "3105";
        } else if (rankingType.equals("rankingEnd") && type1 == 1 && sort.equals("total")) {
            channelIdStr = "1106";
        } else if (rankingType.equals("rankingEnd") && type1 == 2 && sort.equals("total")) {
            channelIdStr = "2106";
        } else if (rankingType.equals("rankingEnd") && type1 == 3 && sort.equals("total")) {
            channelIdStr = "3106";
        } else if (rankingType.equals("rankingGood") && type1 == 1) {
            channelIdStr = "1107";
        } else if (rankingType.equals("rankingGood") && type1 == 2) {
            channelIdStr = "2107";
        } else if (rankingType.equals("rankingGood") && type1 == 3) {
            channelIdStr = "3107";
        }
        // The page size of 20 here must match the data.size() >= 20 test below, which decides
        // whether another page may exist.
        HttpGetNovelListByChannelId.runTask(requestTag, "", pageIndex, 20, channelIdStr, -1, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
            @Override
            public void responseSuccess(List<ModelBook> data, HttpRequestBaseTask<List<ModelBook>> httpRequest) {
                // The tag comes from the request object that finished, not from this method's
                // locals, because the requestTag field may have been replaced while the call was
                // in flight.
                String requestUUID = ((HttpGetNovelListByChannelId) httpRequest).getRequestTag();
                if (!requestTag.equals(requestUUID)) {//已经不是正在等待的请求，直接结束
                    return;
                }

                // data must not be null here. The books are appended, so each page adds to the
                // earlier pages and does not replace them.
                mBooks.addAll(data);
                adapter.notifyDataSetChanged();
                // pageIndex moves forward even for an empty page. The next reset() sets it back to
                // 0.
                pageIndex++;

                // An empty page with no earlier books leaves the first-load footer showing "no
                // matching novels". When books are already shown, that footer was removed on an
                // earlier page, so the text change is not visible.
                if (data.size() == 0) {
                    tvRefreshFirst.setText("没有符合条件的小说");
                    tvRefreshFirst.setVisibility(View.VISIBLE);
                    llLoadingFirst.setVisibility(View.GONE);
                } else {
                    listView.removeFooterView(footerLoadingFirst);
                }
                // A full page of 20 may be followed by more, so the load-more footer is shown. A
                // shorter page is taken as the last one. Example: 20 books gives load more, and 13
                // books removes it.
                if (data.size() >= 20) {
                    listView.addFooterLoadMore();
                } else {
                    listView.removeFooterLoadMore();
                }
            }

            @Override
            public void responseSuccess(List<ModelBook> data) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object httpRequest) {
                // The failure callback receives the request as an Object, so the cast assumes
                // every request made here is a HttpGetNovelListByChannelId.
                String requestUUID = ((HttpGetNovelListByChannelId) httpRequest).getRequestTag();
                if (!requestTag.equals(requestUUID)) {//已经不是正在等待的请求，直接结束
                    return;
                }
                listView.showRefresh();
                // When books are already listed, they stay, and only listView.showRefresh() runs.
                // With nothing loaded, load more is removed and the first-load footer switches
                // from the spinner to a tap-to-retry message.
                if (mBooks.size() == 0) {
                    listView.removeFooterLoadMore();
                    tvRefreshFirst.setText("加载失败,点击重试");
                    tvRefreshFirst.setVisibility(View.VISIBLE);
                    llLoadingFirst.setVisibility(View.GONE);
                }
            }

            @Override
            public void responseException(Exception e, Object httpRequest) {
                // Handled the same way as responseFailed, so a thrown exception and a server
                // failure show the same retry state.
                String requestUUID = ((HttpGetNovelListByChannelId) httpRequest).getRequestTag();
                if (!requestTag.equals(requestUUID)) {//已经不是正在等待的请求，直接结束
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
        });
    }

    /**
     * 加载底部列表广告
     */
    private void loadBottomAd() {
        //1.是否是审核版本
        if (GlobalManager.getInstance().isAppAudit()) {
            return;
        }
        //2.没有网络
        if (!NetworkManager.checkNetworkAvailable(mActivityFrame)) {
            return;
        }
        //3.未过期
        if (!GlobalManager.getInstance().isExpired()) {
            return;
        }
        //4.处于免广告时间
        if (GdtUtil.isPardon()) {
            return;
        }

        // Past the four early exits, ads load only when the app is not in audit mode, the network
        // is available, GlobalManager reports isExpired() as true and GdtUtil.isPardon() is false.
        // The two weights come from online config.
        String flowGdtStr = OnlineConfigManager.getConfigParams(mActivityFrame, "flowGdt");
        String flowTtStr = OnlineConfigManager.getConfigParams(mActivityFrame, "flowTt");

        // A missing or non-numeric config value leaves the weight at 1, so when both values fail
        // to parse the two networks are equally likely.
        int flowGdtInt = 1;
        try {
            flowGdtInt = Integer.valueOf(flowGdtStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int flowTtInt = 1;
        try {
            flowTtInt = Integer.valueOf(flowTtStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.writeLog("GdtUtil", "flowGdtInt=" + flowGdtInt);
        LogUtil.writeLog("GdtUtil", "flowTtInt=" + flowTtInt);

        // A total weight of 0 switches ads off, and the check also keeps Random.nextInt from being
        // called with 0.
        int sum = flowGdtInt + flowTtInt;
        if (sum == 0) {
            return;
        }
        // num falls evenly in [0, sum), and values below flowTtInt choose TT. Example: flowGdt 3
        // and flowTt 1 give sum 4, so num 0 (1 in 4) loads TT and num 1 to 3 loads GDT.
        Random random = new Random();
        int num = random.nextInt(sum);
        if (num < flowTtInt) {
            loadTtBottomAd(true);
        } else {
            loadGdtBottomAd(true);
        }
    }

    /**
     * 加载广点通广告
     */
    private void loadGdtBottomAd(final boolean tryOther) {
        // Only one GDT loader is ever built per screen, because the field stays set after the
        // first call, including when no ad is returned.
        if (nativeExpressAD != null) {
            return;
        }
        // The SDK is initialised before the loader is built. The requested size is full width with
        // content height.
        MyApp.mInstance.initGDT(true);
        nativeExpressAD = new NativeExpressAD(this, new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                "YOUR_GDT_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // The ad can arrive after the screen has closed, so it is released unused.
                if (isFinishing()) {
                    if (list != null) for (NativeExpressADView view : list) view.destroy();
                    return;
                }
                // A null or empty batch returns here, so earlier views and the adapter's
                // references stay as they were.
                if (list == null || list.size() <= 0) {
                    return;
                }
                LogUtil.writeLog("GdtUtil", "gdt onADLoaded " + list.size());

                // Views from an earlier batch are destroyed before the fields are pointed at the
                // new batch.
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                if (nativeExpressADView1 != null) {
                    nativeExpressADView1.destroy();
                }
                if (nativeExpressADView2 != null) {
                    nativeExpressADView2.destroy();
                }

                // Exactly three or two items fill that many fields. Any other count, including
                // more than three, uses only the first item. Each view is rendered before it
                // reaches the adapter.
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

                // All three setters run each time, so slots that this batch did not fill are
                // passed whatever the field holds at this point.
                adapter.setNativeExpressADView(nativeExpressADView);
                adapter.setNativeExpressADView1(nativeExpressADView1);
                adapter.setNativeExpressADView2(nativeExpressADView2);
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
                // The fallback passes tryOther as false, so the two networks can each try once and
                // never call each other in a loop.
                if (tryOther) {
                    loadTtBottomAd(false);
                }
            }
        });
        // Asks for up to three ads, which is as many as the three view fields can hold.
        nativeExpressAD.loadAD(3);
    }

    /**
     * 加载头条广告
     */
    private void loadTtBottomAd(final boolean tryOther) {
        // Returns once a TT batch has been accepted. ttAd is only set inside the success callback,
        // so calls made before it arrives are not blocked by this check.
        if (ttAd != null) {
            return;
        }
        MyApp.mInstance.initTT(true);
        //屏幕宽度dp减去边距
        int expressViewWidth = (int) (MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity() - 85);
        // The width is the screen width in dp minus 85, and the height is 0.45 of that width, cut
        // to an int. Example: 1080 px at density 3 gives 360 - 85 = 275 dp wide and 123 dp high.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(expressViewWidth, (int) (expressViewWidth * 0.45))
                .setImageAcceptedSize(640, 320)
                .build();
        //加载模板广告
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivityFrame);
        // Success and failure arrive asynchronously, after this method has returned.
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.writeLog("GdtUtil", "tt onError " + message);
                // The GDT fallback runs only when TT was the first choice, and it is called with
                // tryOther false so that it cannot come back here.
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
                // A null or empty batch keeps the earlier ad fields as they are.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Items at indexes 2, 1 and 0 are each set up only if the batch is large enough. A
                // view reaches the adapter only through its onRenderSuccess callback after
                // render(), never straight from the list.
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
                            // The rendered view is kept in the field so that the dislike callback
                            // below can later find its parent.
                            ttAdView2 = view;
                            adapter.setTtAdView2(ttAdView2);
                        }
                    });
                    //dislike设置
                    ttAd2.setDislikeCallback(mActivityFrame, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            // The cast requires the ad view's parent to be a LinearLayout.
                            // Clearing all of that parent's children removes the ad from the row.
                            if (ttAdView2.getParent() != null) {
                                ((LinearLayout) ttAdView2.getParent()).removeAllViews();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    ttAd2.render();
                }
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
                            adapter.setTtAdView1(ttAdView1);
                        }
                    });
                    //dislike设置
                    ttAd1.setDislikeCallback(mActivityFrame, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            if (ttAdView1.getParent() != null) {
                                ((LinearLayout) ttAdView1.getParent()).removeAllViews();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    ttAd1.render();
                }
                // Index 0 is always present at this point, because an empty batch returned
                // earlier. Its view is handed to the adapter as the primary TT slot.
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
                            adapter.setTtAdView(ttAdView);
                        }
                    });
                    //dislike设置
                    ttAd.setDislikeCallback(mActivityFrame, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            if (ttAdView.getParent() != null) {
                                ((LinearLayout) ttAdView.getParent()).removeAllViews();
                            }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // GDT views are destroyed and their fields cleared, so a late onADLoaded that reaches the
        // destroy step will not destroy them again.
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
        // TT ads are destroyed but their fields are left set, so a later loadTtBottomAd() call
        // still returns early at its null check.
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
