/*
 * Shows one player's profile header above a two-page pager: page 0 lists the player's open URLs
 * and page 1 lists the player's topics, each in a load-more list under a pull-to-refresh view.
 * initValues reads the player and relationship from the intent and creates the lists and adapters
 * that initViews, setAdapters and the request methods use. Pull-down resets a page index, and
 * requestBooks and requestTopics then append pages of 20, each guarded by its own in-flight flag.
 * On HEAD_MOVE_UP devices the header slides up with the visible list, and adjustScroll lines up
 * the other list when pages change. The follow button's label and action come from the
 * relationship code, which is updated from the intent, HttpGetRelationShip and the follow and
 * unfollow responses.
 */
package com.renlavex.txtreader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.control.PullToRefreshView;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.readernovel.util.ViewPagerUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterTopicList;
import com.renlavex.txtreader.adapter.AdapterUserOpenUrls;
import com.renlavex.txtreader.asynctask.HttpCancelFollowPlayer;
import com.renlavex.txtreader.asynctask.HttpFollowPlayer;
import com.renlavex.txtreader.asynctask.HttpGetRelationShip;
import com.renlavex.txtreader.asynctask.HttpGetTopicList;
import com.renlavex.txtreader.asynctask.HttpGetUserOpenUrls;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelFaviriteUrl;
import com.renlavex.txtreader.model.ModelPlayer;
import com.renlavex.txtreader.model.ModelTopic;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ActivityPlayerHomePage extends ActivityFrame {

    /**
     * Intent extra keys read in initValues: SHIP carries the int relationship code and PLAYER the
     * serialized ModelPlayer.
     */
    public final static String SHIP = "ship";
    public final static String PLAYER = "player";
    /* 列表头部是否向上移动 */
    public static final boolean HEAD_MOVE_UP = BusinessUtil.getSdkInt() >= Build.VERSION_CODES.HONEYCOMB;
    /**
     * ll2 is shown when the player has a city and ll1 when not, so exactly one of the two is
     * visible after setValuesForViews.
     */
    private View ll1;
    private View ll2;
    private TextView tvCity;
    private View mHeader;
    private ViewPager vpPager;
    private TextView tvTopic;
    private TextView tvUrl;
    private ImageView ivIndicator;
    private ImageView ivHeader;
    private ImageView ivUserFlag;
    private ImageView ivSex;
    private TextView tvNickName;
    private TextView tvSign;
    private TextView tvFollowCount;
    private TextView tvFanCount;
    /**
     * The second fan and follow views repeat the first pair, and every place that changes the
     * counts sets both pairs.
     */
    private TextView tvFanCount1;
    private TextView tvFollowCount1;
    private Button btnChat;
    private ImageView ivTopLine1;

    private ModelPlayer mPlayer;

    /**
     * -1 means not known (the extra was missing); 0, 1 and 2 select the follow button labels, and
     * a tap on 0 or -1 follows while any other value asks to unfollow.
     */
    private int relationship;
    private PullToRefreshView mPullToRefreshViewTopic;
    private LoadMoreListView listViewTopic;
    private LoadMoreListView listViewUrl;
    private PullToRefreshView mPullToRefreshViewUrl;
    /**
     * Set true just before a request starts and cleared by the two-argument success, failure and
     * exception callbacks, so a second request for the same list is dropped while one is running.
     */
    private boolean isRequestingTopic;
    private boolean isRequestingUrl;
    private List<ModelTopic> mTopics;
    private List<ModelFaviriteUrl> mUrls;
    private AdapterTopicList adapterTopic;
    private AdapterUserOpenUrls adapterUrl;
    /**
     * Indexed by pager position, with the same order as the pages; it is filled and read only when
     * HEAD_MOVE_UP is true.
     */
    private ArrayList<ListView> mListViewArray;

    /**
     * The next page to request, starting at 0; page 0 replaces the list contents, and the index
     * rises by one after each successful response.
     */
    private int pageIndexTopic;
    private int pageIndexUrl;
    /**
     * The pinned topic returned with the first topics page, kept so later pages can drop it as a
     * duplicate.
     */
    private ModelTopic topTopic;

    private List<View> views;
    private ViewPagerUtil viewPagerUtil;
    /**
     * The selected pager index that setTextColor uses; its default of 0 matches the page that
     * loads first.
     */
    private int curPage;
    private int mHeaderHeight;
    private int mMinHeaderHeight;
    /**
     * Negative minimum header height, the farthest the header may translate upward; with a 120 px
     * dimension the header stops at -120.
     */
    private int mMinHeaderTranslation;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_player_home_page_new);
    }

    @Override
    protected void initValues() {
        views = new ArrayList<>();
        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        mMinHeaderTranslation = -mMinHeaderHeight;

        // Falls back to -1 when the caller passed no relationship.
        relationship = getIntent().getIntExtra(SHIP, -1);
        // Must be non-null: setValuesForViews and every request read from it without a check.
        mPlayer = (ModelPlayer) getIntent().getSerializableExtra(PLAYER);
        mTopics = new ArrayList<>();
        // Each adapter wraps the same list instance that the request callbacks clear and fill in
        // place before notifyDataSetChanged, so these lists must never be reassigned.
        adapterTopic = new AdapterTopicList(mTopics, mActivityFrame);

        mUrls = new ArrayList<>();
        adapterUrl = new AdapterUserOpenUrls(mUrls, mActivityFrame);

        mListViewArray = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        ivTopLine1 = (ImageView) findViewById(R.id.ivTopLine1);
        btnChat = (Button) findViewById(R.id.btnChat);
        mHeader = findViewById(R.id.header);
        vpPager = (ViewPager) findViewById(R.id.vpPager);
        tvTopic = (TextView) findViewById(R.id.tvTopic);
        tvUrl = (TextView) findViewById(R.id.tvBook);
        ivIndicator = (ImageView) findViewById(R.id.ivIndicator);
        ivHeader = (ImageView) findViewById(R.id.ivHeader);
        ivUserFlag = (ImageView) findViewById(R.id.ivUserFlag);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvSign = (TextView) findViewById(R.id.tvSign);
        tvFollowCount = (TextView) findViewById(R.id.tvFollowCount);
        tvFanCount = (TextView) findViewById(R.id.tvFanCount);
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvFanCount1 = (TextView) findViewById(R.id.tvFanCount1);
        tvFollowCount1 = (TextView) findViewById(R.id.tvFollowCount1);
        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);

        // The first pager page (index 0) holds listViewUrl. Its placeholder header takes list
        // position 0, which is why the item click handlers subtract one.
        View vTopic = LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list, null);
        views.add(vTopic);
        listViewUrl = (LoadMoreListView) vTopic.findViewById(R.id.listView);
        View headerPlaceHolder = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_player_home_page_header_placeholder, listViewUrl, false);
        listViewUrl.addHeaderView(headerPlaceHolder);
        mPullToRefreshViewUrl = (PullToRefreshView) vTopic.findViewById(R.id.pullRefreshView);
        // Only pull-down refresh is enabled here; more rows come from the LoadMoreListView footer
        // through doLoadData.
        mPullToRefreshViewUrl.setNeedPullDownUpdate(true);
        mPullToRefreshViewUrl.setNeedPullHighLoadMore(false);

        // The second pager page (index 1) holds listViewTopic, built the same way as the URL page.
        View vBook = LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list, null);
        views.add(vBook);
        listViewTopic = (LoadMoreListView) vBook.findViewById(R.id.listView);
        View headerPlaceHolder1 = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_player_home_page_header_placeholder, listViewTopic, false);
        listViewTopic.addHeaderView(headerPlaceHolder1);
        mPullToRefreshViewTopic = (PullToRefreshView) vBook.findViewById(R.id.pullRefreshView);
        mPullToRefreshViewTopic.setNeedPullDownUpdate(true);
        mPullToRefreshViewTopic.setNeedPullHighLoadMore(false);

        if (HEAD_MOVE_UP) {
            // same order as the pager pages: urls first, then topics
            mListViewArray.add(listViewUrl);
            mListViewArray.add(listViewTopic);
        }
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("TA的主页");
        btnBack.setVisibility(View.VISIBLE);
        MethodsUtil.setImageViewImageRound(mPlayer.getHeaderUrl(), ivHeader);
        // A null or empty signature shows the default text instead.
        if (mPlayer.getSignature() == null || mPlayer.getSignature().length() == 0) {
            tvSign.setText("TA什么都没有说");
        } else {
            tvSign.setText(mPlayer.getSignature());
        }
        BusinessUtil.setUserFlagView(0, mPlayer.isVip(), ivUserFlag);
        tvNickName.setText(mPlayer.getNickName());
        // Only sex 1 swaps the icon; any other value keeps the icon from the layout.
        if (mPlayer.getSex() == 1) { //girl
            ivSex.setImageResource(R.drawable.icon_female);
        }

        tvFollowCount.setText("关注 " + mPlayer.getFollowCount());
        tvFanCount.setText("粉丝 " + mPlayer.getFanCount());
        tvFollowCount1.setText("关注 " + mPlayer.getFollowCount());
        tvFanCount1.setText("粉丝 " + mPlayer.getFanCount());

        ModelUserInfo userInfo = AccountManager.getInstance().getUserInfo();

        // Four cases: on one's own page the follow button, chat button and line are hidden; with
        // an unknown relationship and a logged-in viewer they are hidden until initOver fetches
        // it; with an unknown relationship and no login they are shown with the follow label, so a
        // tap can prompt login; with a known relationship they are shown with the matching label.
        if (userInfo != null && userInfo.getId() == mPlayer.getId()) { //自己
            tvTitle.setText("我的主页");
            btnRight.setVisibility(View.GONE);
            btnChat.setVisibility(View.GONE);
            ivTopLine1.setVisibility(View.GONE);
        } else if (relationship == -1) {
            // This branch runs only when the first test failed, so a non-null user here is someone
            // other than the player.
            if (AccountManager.getInstance().getUserInfo() != null) {
                btnRight.setVisibility(View.GONE);
                btnChat.setVisibility(View.GONE);
                ivTopLine1.setVisibility(View.GONE);
            } else {
                btnRight.setVisibility(View.VISIBLE);
                btnChat.setVisibility(View.VISIBLE);
                ivTopLine1.setVisibility(View.VISIBLE);
                btnRight.setText("关 注");
            }
        } else {
            btnRight.setVisibility(View.VISIBLE);
            btnChat.setVisibility(View.VISIBLE);
            ivTopLine1.setVisibility(View.VISIBLE);
            // Codes other than 0, 1 and 2 leave the button text as the layout set it.
            if (relationship == 0) {
                btnRight.setText("关 注");
            } else if (relationship == 1) {
                btnRight.setText("已关注");
            } else if (relationship == 2) {
                btnRight.setText("互相关注");
            }
        }

        if (mPlayer.getUserCity() != null && mPlayer.getUserCity().length() > 0) {
            ll2.setVisibility(View.VISIBLE);
            ll1.setVisibility(View.GONE);
            // Commas are removed from the stored city, so "A,B" shows as "AB".
            tvCity.setText(mPlayer.getUserCity().replace(",", ""));
        } else {
            ll2.setVisibility(View.GONE);
            ll1.setVisibility(View.VISIBLE);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
        // There are two tabs, so the indicator is half the screen wide.
        layoutParams.width = MethodsUtil.getScreenWidth() / 2;
        ivIndicator.setLayoutParams(layoutParams);

        setTextColor();
    }

    @Override
    protected void setListeners() {
        viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While a drag is in progress, the list about to be revealed is matched to the
                // header's visible height. When position is below the current item the user is
                // moving to the left page at position; otherwise the next page, position + 1, is
                // coming in.
                if (positionOffsetPixels > 0 && HEAD_MOVE_UP) {
                    ListView listView;
                    if (position < vpPager.getCurrentItem()) {
                        listView = mListViewArray.get(position);
                    } else {
                        listView = mListViewArray.get(position + 1);
                    }
                    // Header height plus its translation (zero or negative) is the part still
                    // visible: a 300 px header at -120 gives 180.
                    int scrollY = (int) (mHeader.getHeight() + mHeader.getTranslationY());
                    adjustScroll(scrollY, listView);
                }
                // Each page's tab is half a screen wide, so on a 1080 px screen, position 0 with a
                // 540 px offset puts the indicator at 270.
                int posX = MethodsUtil.getScreenWidth(mActivityFrame) * position / 2 + positionOffsetPixels / 2;
                ivIndicator.setX(posX);
            }

            @Override
            public void onPageSelected(int position) {
                // The newly selected list is aligned to the header first. Then the tab colors
                // follow curPage, and the page starts a simulated pull-down 100 ms later through
                // mHandler, but only while its list is still empty.
                if (HEAD_MOVE_UP) {
                    int scrollY = (int) (mHeader.getHeight() + mHeader.getTranslationY());
                    ListView listView = mListViewArray.get(position);
                    adjustScroll(scrollY, listView);
                }
                curPage = position;
                setTextColor();
                if (position == 0) {
                    if (mUrls.size() == 0) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPullToRefreshViewUrl.simulatePullDown();
                            }
                        }, 100);
                    }
                } else if (position == 1) {
                    if (mTopics.size() == 0) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPullToRefreshViewTopic.simulatePullDown();
                            }
                        }, 100);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(0);
            }
        });
        tvTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(1);
            }
        });
        listViewTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one skips the placeholder header. The bounds check also rejects the
                // load-more footer, whose adjusted position equals the list size.
                position--;
                if (position < mTopics.size() && position >= 0) {
                    ModelTopic mTopic = mTopics.get(position);
                    Intent intent = new Intent(mActivityFrame, ActivityReplyTopic.class);
                    intent.putExtra("topic", mTopic);
                    startActivity(intent);
                }
            }
        });

        listViewTopic.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                requestTopics(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index 1 is the topics page, so this list moves the header only while it is the
                // current page.
                onListViewScrolled(view, 1);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

        });

        mPullToRefreshViewTopic.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // The index is reset only when no request is running. If one is running,
                // requestTopics returns at once, and the running request ends the refresh
                // animation when it finishes.
                if (!isRequestingTopic) {
                    pageIndexTopic = 0;
                }
                requestTopics(true);
            }
        });

        listViewUrl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position--;
                if (position < mUrls.size() && position >= 0) {
                    ModelFaviriteUrl url = mUrls.get(position);
                    Intent intent = new Intent(mActivityFrame, ActivityWebViewSever.class);
                    intent.putExtra("favoriteUrl", url);
                    // Opens the URL page with isMine false, because this is another player's list.
                    intent.putExtra("isMine", false);
                    startActivityForResult(intent, 1192227);
                }
            }
        });

        listViewUrl.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void doLoadData() {
                requestBooks(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onListViewScrolled(view, 0);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
        mPullToRefreshViewUrl.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                if (!isRequestingUrl) {
                    pageIndexUrl = 0;
                }
                requestBooks(true);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a bound account the tap only prompts login. Otherwise codes 0 and -1
                // follow at once, and other codes go through the unfollow confirmation.
                if (!BusinessUtil.isBindAccount()) {
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }
                if (relationship == 0 || relationship == -1) {
                    followPlayer();
                } else {
                    cancelFollowPlayer();
                }
            }
        });

        tvFollowCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each count view opens ActivityPlayerList for this player's id, with type
                // "follow" or "fan"; the duplicate views below do the same.
                Intent intent = new Intent(mActivityFrame, ActivityPlayerList.class);
                intent.putExtra("type", "follow");
                intent.putExtra("userId", mPlayer.getId());
                startActivity(intent);
            }
        });

        tvFanCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityPlayerList.class);
                intent.putExtra("type", "fan");
                intent.putExtra("userId", mPlayer.getId());
                startActivity(intent);
            }
        });

        tvFollowCount1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityPlayerList.class);
                intent.putExtra("type", "follow");
                intent.putExtra("userId", mPlayer.getId());
                startActivity(intent);
            }
        });

        tvFanCount1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityPlayerList.class);
                intent.putExtra("type", "fan");
                intent.putExtra("userId", mPlayer.getId());
                startActivity(intent);
            }
        });

        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void setAdapters() {
        listViewTopic.setAdapter(adapterTopic);
        listViewUrl.setAdapter(adapterUrl);
    }

    @Override
    protected void initOver() {
        // Only the URL page loads at start; the topics page loads the first time it is selected,
        // through onPageSelected.
        mPullToRefreshViewUrl.simulatePullDown();
        // The relationship is only fetched when it wasn't passed in and someone other than this
        // player is logged in. If the fetch fails, the buttons stay hidden.
        if (relationship == -1 && AccountManager.getInstance().getUserInfo() != null
                && AccountManager.getInstance().getUserInfo().getId() != mPlayer.getId()) {
            // On success the label follows the code and all three controls become visible, even
            // for a code outside 0 to 2, which keeps the existing text.
            HttpGetRelationShip.runTask(mPlayer.getId(), new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {
                @Override
                public void responseSuccess(Integer i) {
                    relationship = i;
                    if (relationship == 0) {
                        btnRight.setText("关 注");
                    } else if (relationship == 1) {
                        btnRight.setText("已关注");
                    } else if (relationship == 2) {
                        btnRight.setText("互相关注");
                    }
                    btnRight.setVisibility(View.VISIBLE);
                    btnChat.setVisibility(View.VISIBLE);
                    ivTopLine1.setVisibility(View.VISIBLE);
                }

                @Override
                public void responseSuccess(Integer s, HttpRequestBaseTask<Integer> request) {

                }

                @Override
                public void responseFailed(ModelHttpFailed failed, Object request) {

                }

                @Override
                public void responseException(Exception e, Object request) {

                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    private void setTextColor() {
        // Any curPage other than 0 or 1 leaves both tab colors unchanged.
        if (curPage == 0) {
            tvUrl.setTextColor(getResources().getColor(R.color.selected_color));
            tvTopic.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (curPage == 1) {
            tvUrl.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvTopic.setTextColor(getResources().getColor(R.color.selected_color));
        }
    }

    /**
     * A refresh clears the list's empty view because the pull header already shows progress, while
     * a load-more shows the list's loading indicator. Results are appended at pageIndexTopic with
     * a page size of 20.
     */
    private void requestTopics(final boolean isRefresh) {
        if (isRequestingTopic) {
            return;
        }
        isRequestingTopic = true;
        if (isRefresh) {
            listViewTopic.setEmptyViewNone();
        } else {
            listViewTopic.setEmptyViewPbLoading();
        }
        HttpGetTopicList.runTask(mPlayer.getId(), null, pageIndexTopic, 20, 0, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopic>>() {

            @Override
            public void responseSuccess(List<ModelTopic> t) {


            }

            @Override
            public void responseSuccess(List<ModelTopic> t, HttpRequestBaseTask<List<ModelTopic>> request) {
                // A full page of 20 suggests more may follow, so the load-more footer is added; 7
                // results, for example, remove it.
                if (t.size() >= 20) {
                    listViewTopic.addFooterLoadMore();
                } else {
                    listViewTopic.removeFooterLoadMore();
                }
                // On the first page the pinned topic is taken from the request object, the list is
                // cleared and the pinned topic goes first.
                if (pageIndexTopic == 0) {
                    HttpGetTopicList r = (HttpGetTopicList) request;
                    topTopic = r.getTopTopic();
                    mTopics.clear();
                    if (topTopic != null) {
                        mTopics.add(topTopic);
                    }
                }
                // The pinned topic's id is filtered from every page so it appears once, at the
                // top: pinned id 5 with a page of ids 5, 6 and 7 adds only 6 and 7.
                if (topTopic == null) {
                    mTopics.addAll(t);
                } else {
                    for (ModelTopic topic : t) {
                        if (topic.getId() != topTopic.getId()) {
                            mTopics.add(topic);
                        }
                    }
                }
                adapterTopic.notifyDataSetChanged();
                // The index rises only on success, so a failed page is asked for again with the
                // same index.
                pageIndexTopic++;
                listViewTopic.setEmptyViewNone();
                mPullToRefreshViewTopic.onHeaderRefreshComplete();
                isRequestingTopic = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object request) {
                // On failure or exception the index is kept, the list's refresh view is shown and
                // the pull header is closed before the flag is cleared.
                listViewTopic.setEmptyViewNone();
                listViewTopic.showRefresh();
                mPullToRefreshViewTopic.onHeaderRefreshComplete();
                isRequestingTopic = false;
            }

            @Override
            public void responseException(Exception e, Object request) {
                listViewTopic.setEmptyViewNone();
                listViewTopic.showRefresh();
                mPullToRefreshViewTopic.onHeaderRefreshComplete();
                isRequestingTopic = false;
            }
        });
    }

    /**
     * Uses the same paging scheme as requestTopics, with no pinned item: page 0 replaces mUrls,
     * later pages append, and 20 or more results keep the load-more footer.
     */
    private void requestBooks(final boolean isRefresh) {
        if (isRequestingUrl) {
            return;
        }
        isRequestingUrl = true;
        if (isRefresh) {
            listViewUrl.setEmptyViewNone();
        } else {
            listViewUrl.setEmptyViewPbLoading();
        }
        HttpGetUserOpenUrls.runTask(mPlayer.getId(), pageIndexUrl, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelFaviriteUrl>>() {
            @Override
            public void responseSuccess(List<ModelFaviriteUrl> t) {

            }

            @Override
            public void responseSuccess(List<ModelFaviriteUrl> t, HttpRequestBaseTask<List<ModelFaviriteUrl>> request) {
                if (t.size() >= 20) {
                    listViewUrl.addFooterLoadMore();
                } else {
                    listViewUrl.removeFooterLoadMore();
                }
                // A first-page response replaces the old rows; later pages are appended.
                if (pageIndexUrl == 0) {
                    mUrls.clear();
                }
                mUrls.addAll(t);
                adapterUrl.notifyDataSetChanged();
                pageIndexUrl++;
                listViewUrl.setEmptyViewNone();
                mPullToRefreshViewUrl.onHeaderRefreshComplete();
                isRequestingUrl = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object request) {
                listViewUrl.setEmptyViewNone();
                listViewUrl.showRefresh();
                mPullToRefreshViewUrl.onHeaderRefreshComplete();
                isRequestingUrl = false;
            }

            @Override
            public void responseException(Exception e, Object request) {
                listViewUrl.setEmptyViewNone();
                listViewUrl.showRefresh();
                mPullToRefreshViewUrl.onHeaderRefreshComplete();
                isRequestingUrl = false;
            }
        });
    }

    /**
     * Shows a progress dialog and asks the server to follow this player. The JSON reply must hold
     * fanCount and relationship: if fanCount is missing, getInt throws before anything is updated,
     * and if relationship is missing, the new fan count is not applied either.
     */
    private void followPlayer() {
        showProgressDialog("正在发送请求...", null);
        HttpFollowPlayer.runTask(mPlayer.getId(), new HttpRequestBaseTask.OnHttpRequestListener<JSONObject>() {
            @Override
            public void responseSuccess(JSONObject t) {
                dismissProgressDialog();
                try {
                    int fanCount = t.getInt("fanCount");
                    relationship = t.getInt("relationship");
                    mPlayer.setFanCount(fanCount);
                    tvFanCount.setText("粉丝 " + mPlayer.getFanCount());
                    tvFanCount1.setText("粉丝 " + mPlayer.getFanCount());
                    if (relationship == 0) {
                        btnRight.setText("关 注");
                    } else if (relationship == 1) {
                        btnRight.setText("已关注");
                    } else if (relationship == 2) {
                        btnRight.setText("互相关注");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void responseSuccess(JSONObject t, HttpRequestBaseTask<JSONObject> request) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object request) {
                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception e, Object request) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Only the confirm button runs the unfollow; the cancel button has no listener, so it only
     * closes the dialog.
     */
    private void cancelFollowPlayer() {
        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要取消关注TA吗?", "取消", null, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doCancelFollowPlayer();
            }
        }, true);
    }

    /**
     * The response Integer is the player's new fan count, and the relationship is set to 0 locally
     * instead of being read from the server.
     */
    private void doCancelFollowPlayer() {
        showProgressDialog("正在发送请求...", null);
        HttpCancelFollowPlayer.runTask(mPlayer.getId(), new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {
            @Override
            public void responseSuccess(Integer t) {
                dismissProgressDialog();
                mPlayer.setFanCount(t);
                tvFanCount.setText("粉丝 " + mPlayer.getFanCount());
                tvFanCount1.setText("粉丝 " + mPlayer.getFanCount());
                relationship = 0;
                btnRight.setText("关 注");
            }

            @Override
            public void responseSuccess(Integer t, HttpRequestBaseTask<Integer> request) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object request) {
                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception e, Object request) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Moves the header only for the list on the current page, so a hidden list's scroll events
     * leave it alone. The translation is the negated scroll, clamped at mMinHeaderTranslation: a
     * scroll of 50 gives -50, and 500 with a 120 px minimum gives -120. When the result is 0, the
     * list's own y position is used instead.
     */
    private void onListViewScrolled(AbsListView listView, int curViewPagerIndex) {
        if (HEAD_MOVE_UP) {
            if (vpPager.getCurrentItem() == curViewPagerIndex) {
                int scrollY = Math.max(-getScrollY(listView), mMinHeaderTranslation);
                if (scrollY == 0) {
                    scrollY = (int) listView.getY();
                }
                mHeader.setTranslationY(scrollY);
            }
        }
    }

    public int getScrollY(AbsListView view) {
        // With no child rows there is nothing to measure, so the scroll is treated as 0.
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }

        // Assumes every row is as tall as the first visible child and counts mHeaderHeight once
        // the placeholder has scrolled off. First visible 3, child height 100, top -20 and header
        // 300 give 20 + 300 + 300 = 620.
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    public void adjustScroll(int scrollHeight, ListView listView) {
        // A fully collapsed header (0) combined with a list already past the placeholder means the
        // list is left as it is.
        if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
            return;
        }

        // Puts row 1, the first row after the placeholder, scrollHeight + 1 pixels from the top,
        // so a 180 px visible header places it at 181.
        listView.setSelectionFromTop(1, scrollHeight + 1);
    }
}
