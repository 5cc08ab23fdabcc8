/*
 * Runs a five-page community feed screen on a ViewPager. Page 0 shows all topics with a grid of
 * topic types above them, page 1 shows topics from followed users, page 2 the user's own topics,
 * page 3 favorites and page 4 topics the user took part in. Each page has its own list, adapter,
 * page counter and in-flight flag. Pull-down resets that page's counter to 0 and reloads it,
 * load-more fetches the next page, and each success handler clears the list when the counter is 0,
 * appends the results and then increments the counter. Only page 0 loads eagerly; the other pages
 * load the first time they are selected while empty, and results returned from the reply and
 * publish screens remove a topic by position or trigger a simulated pull-down.
 */
package com.renlavex.txtreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask.OnHttpRequestListener;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.control.LoadMoreListView.OnLoadMoreListViewListener;
import com.renlavex.readernovel.control.MyGridView;
import com.renlavex.readernovel.control.PullToRefreshView;
import com.renlavex.readernovel.control.PullToRefreshView.OnHeaderRefreshListener;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.ViewPagerUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterFriendTopicList;
import com.renlavex.txtreader.adapter.AdapterTopicList;
import com.renlavex.txtreader.adapter.AdapterTopicTypeGrid;
import com.renlavex.txtreader.asynctask.HttpGetAllTopicList;
import com.renlavex.txtreader.asynctask.HttpGetAttendTopicList;
import com.renlavex.txtreader.asynctask.HttpGetBanReplyTopicIds;
import com.renlavex.txtreader.asynctask.HttpGetFavoriteTopicList;
import com.renlavex.txtreader.asynctask.HttpGetFollowUserTopicList;
import com.renlavex.txtreader.asynctask.HttpGetTopicList;
import com.renlavex.txtreader.asynctask.HttpGetTopicTypeList;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.model.ModelBanTopicReply;
import com.renlavex.txtreader.model.ModelTopic;
import com.renlavex.txtreader.model.ModelTopicType;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyTopicList extends ActivityFrame {
	/**
	 * Intent extra key. When it is absent or false, the back button is hidden and the title is
	 * moved left.
	 */
	public static final String FROM_READER = "fromReader";
	/**
	 * Request code for the publish screen. A RESULT_OK reply under this code refreshes the
	 * own-topics and all-topics pages.
	 */
	public static final int REQUEST_CODE_PUBLISH_TOPIC = 4369;
	/**
	 * Request code for the reply screen. A RESULT_OK reply under this code may carry a topicPos,
	 * and the topic at that position is removed from the list of the current page.
	 */
	public static final int REQUEST_CODE_TOPIC_REPLY = 274;
	
	private boolean fromReader;
	
	private ViewPager vpPager;
	private TextView tvMine;
	private TextView tvFriend;	
	private TextView tvFavorite;
	private TextView tvAttend;
	private TextView tvAll;
	private ImageView ivIndicator;
	/**
	 * Joins the pager, the page views and the page-change listener that are built in setListeners.
	 */
	private ViewPagerUtil viewPagerUtil;
	private LoadMoreListView mAllListView;
	private PullToRefreshView mAllPullToRefreshView;
	private LoadMoreListView mAttendListView;
	private PullToRefreshView mAttendPullToRefreshView;
	private LoadMoreListView mFavoriteListView;
	private PullToRefreshView mFavoritePullToRefreshView;
	private LoadMoreListView mFriendListView;
	private PullToRefreshView mFriendPullToRefreshView;
	private LoadMoreListView mListView;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Index, from 0 to 4, of the page now selected; it starts at 0. setTextColor and
	 * onActivityResult read it to pick a tab and a list.
	 */
	private int curPage;//当前第几页
	/**
	 * Grid placed in the header row of the all-topics list. It shows mTopicTypes.
	 */
	private MyGridView mHeaderGrid;//头布局动态类型
	/**
	 * The pages are added in the order all, friend, mine, favorite, attend. That order fixes the
	 * page numbers 0 to 4 used in onPageSelected, in the tab clicks and in onActivityResult.
	 */
	private List<View> views;//每页布局
	private List<ModelTopic> mTopics;//我的动态列表
	private AdapterTopicList mTopicAdapter;
	/**
	 * Pinned topic that the first own-topics page returns. It is kept at index 0 of mTopics and
	 * filtered out of later pages by id.
	 */
	private ModelTopic topTopic;
	/**
	 * Page number sent with the own-topics request. A value of 0 makes the success handler replace
	 * the list instead of appending to it.
	 */
	private int mIndex;//我的动态页码
	/**
	 * True while an own-topics request is in flight. Refresh, load-more and page selection cannot
	 * start a second one until it clears.
	 */
	private boolean isRequesting;
	private List<ModelTopic> mFriendTopics;//朋友动态列表
	private AdapterFriendTopicList mFriendTopicAdapter;
	private int mFriendIndex;
	private boolean isFriendRequesting;
	private List<ModelTopic> mAllTopics;//所有动态列表
	private AdapterFriendTopicList mAllTopicAdapter;
	/**
	 * Topic types for the header grid, padded with null cells to a multiple of 4. The grid click
	 * handler skips those null cells.
	 */
	private List<ModelTopicType> mTopicTypes;
	private AdapterTopicTypeGrid mTopicTypeAdapter;
	/**
	 * Page number for the all-topics request. Its request also sends the id of the last loaded
	 * topic as a cursor.
	 */
	private int mAllIndex;
	private boolean isAllRequesting;
	private List<ModelTopic> mFavoriteTopics;//收藏动态列表
	private AdapterFriendTopicList mFavoriteTopicAdapter;
	private int mFavoriteIndex;
	private boolean isFavoriteRequesting;
	private List<ModelTopic> mAttendTopics;//参与动态列表
	private AdapterFriendTopicList mAttendTopicAdapter;
	private int mAttendIndex;
	private boolean isAttendRequesting;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_my_topic_list);
	}

	@Override
	protected void initValues() {
		fromReader = getIntent().getBooleanExtra(FROM_READER, false);
		// Must exist before initViews, which adds the five page views to it.
		views = new ArrayList<View>();
		
		mTopics = new ArrayList<ModelTopic>();
		// Each adapter keeps a reference to its list. Later code changes the list in place and
		// then calls notifyDataSetChanged.
		mTopicAdapter = new AdapterTopicList(mTopics, mActivityFrame);
		
		mFriendTopics = new ArrayList<ModelTopic>();
		mFriendTopicAdapter = new AdapterFriendTopicList(mFriendTopics, mActivityFrame);
		
		mAllTopics = new ArrayList<ModelTopic>();
		mAllTopicAdapter = new AdapterFriendTopicList(mAllTopics, mActivityFrame);
		
		mFavoriteTopics = new ArrayList<ModelTopic>();
		mFavoriteTopicAdapter = new AdapterFriendTopicList(mFavoriteTopics, mActivityFrame);
		// Marks this adapter as the one showing favorites, unlike the other topic adapters.
		mFavoriteTopicAdapter.setFavorite(true);
		
		mAttendTopics = new ArrayList<ModelTopic>();
		mAttendTopicAdapter = new AdapterFriendTopicList(mAttendTopics, mActivityFrame);
		
		mTopicTypes = new ArrayList<ModelTopicType>();
		mTopicTypeAdapter = new AdapterTopicTypeGrid(mTopicTypes, mActivityFrame);
	}

	//布局
	@Override
	protected void initViews() {
		vpPager = (ViewPager)findViewById(R.id.vpPager);
		tvMine = (TextView)findViewById(R.id.tvMine);
		tvFriend = (TextView)findViewById(R.id.tvFriend);
		tvAll = (TextView)findViewById(R.id.tvAll);
		tvFavorite = (TextView)findViewById(R.id.tvFavorite);
		tvAttend = (TextView)findViewById(R.id.tvAttend);
		ivIndicator = (ImageView)findViewById(R.id.ivIndicator);
		
		// The root of the pager layout is itself a PullToRefreshView, so the same view is cast
		// again below. This first page becomes page 0.
		View allPagerView = LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list, null);
		views.add(allPagerView);
		mAllListView = (LoadMoreListView)allPagerView.findViewById(R.id.listView);
		mAllPullToRefreshView = (PullToRefreshView)allPagerView;
		// Pull-down refresh is turned on and the other pull mode off. Paging is left to the list's
		// load-more callback.
		mAllPullToRefreshView.setNeedPullDownUpdate(true);
		mAllPullToRefreshView.setNeedPullHighLoadMore(false);
		//头布局动态类型
		View headerView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_all_topic_header, null);
		mHeaderGrid = (MyGridView)headerView.findViewById(R.id.gridViewType);
		// The header takes list position 0, so the all-topics click handler subtracts one from
		// every position.
		mAllListView.addHeaderView(headerView);
		
		// This view becomes page 1, the followed-users page.
		View friendPagerView = LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list, null);
		views.add(friendPagerView);
		mFriendListView = (LoadMoreListView)friendPagerView.findViewById(R.id.listView);
		mFriendPullToRefreshView = (PullToRefreshView)friendPagerView;
		mFriendPullToRefreshView.setNeedPullDownUpdate(true);
		mFriendPullToRefreshView.setNeedPullHighLoadMore(false);
		
		// This view becomes page 2, the user's own topics.
		View minePagerView = LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list, null);
		views.add(minePagerView);
		mListView = (LoadMoreListView)minePagerView.findViewById(R.id.listView);
		mPullToRefreshView = (PullToRefreshView)minePagerView;
		mPullToRefreshView.setNeedPullDownUpdate(true);
		mPullToRefreshView.setNeedPullHighLoadMore(false);
		
		// This view becomes page 3, the favorites page.
		View favoritePagerView = LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list, null);
		views.add(favoritePagerView);
		mFavoriteListView = (LoadMoreListView)favoritePagerView.findViewById(R.id.listView);
		mFavoritePullToRefreshView = (PullToRefreshView)favoritePagerView;
		mFavoritePullToRefreshView.setNeedPullDownUpdate(true);
		mFavoritePullToRefreshView.setNeedPullHighLoadMore(false);
		
		// This view becomes page 4, the attended-topics page.
		View attendPagerView = LayoutInflater.from(this).inflate(R.layout.pager_my_topic_list, null);
		views.add(attendPagerView);
		mAttendListView = (LoadMoreListView)attendPagerView.findViewById(R.id.listView);
		mAttendPullToRefreshView = (PullToRefreshView)attendPagerView;
		mAttendPullToRefreshView.setNeedPullDownUpdate(true);
		mAttendPullToRefreshView.setNeedPullHighLoadMore(false);
	}

	@Override
	protected void setValuesForViews() {
		// Outside the reader, the back button is hidden and the title gets a left margin of 10 dp
		// in pixels. For example, a density of 3.0 gives a margin of 30 px.
		if(!fromReader) {
			btnBack.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tvTitle.getLayoutParams();
			layoutParams.leftMargin = (int)(10 * MethodsUtil.getScreenDensity());
		}
		
		// The starting text matches page 0. The click handler picks its action by comparing this
		// text.
		btnRight.setText("发 布");
		btnRight.setVisibility(View.VISIBLE);
		
		tvTitle.setText("社区动态");
		
		// These are the default empty messages. The request methods replace them with a login
		// prompt when no account is bound and put them back otherwise.
		mListView.getTvEmpty().setText("您还没有发布过动态\n点击右上角发布");
		mFriendListView.getTvEmpty().setText("您关注的人还没有发布过动态");
		mAllListView.getTvEmpty().setText("还没有动态");
		mFavoriteListView.getTvEmpty().setText("还没有收藏的动态");
		mAttendListView.getTvEmpty().setText("还没有参与的动态");
		// curPage is still 0 at this point, so the all-topics tab is highlighted.
		setTextColor();
		
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)ivIndicator.getLayoutParams();
		// There are five tabs, so the indicator is one fifth of the screen width. For example, a
		// 1080 px screen gives 216 px.
		layoutParams.width = MethodsUtil.getScreenWidth()/5;
		ivIndicator.setLayoutParams(layoutParams);
	}

	//事件
	@Override
	protected void setListeners() {
		//我的动态
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps on any row past the data list are ignored.
				if(position >= mTopics.size()){
					return;
				}
				ModelTopic topic = mTopics.get(position);
				Intent intent = new Intent(mActivityFrame, ActivityReplyTopic.class);
				intent.putExtra("topic", topic);
				// The position goes to the reply screen so that it can return it. onActivityResult
				// then removes the topic at that index.
				intent.putExtra("topicPos", position);
				startActivityForResult(intent, REQUEST_CODE_TOPIC_REPLY);
			}
		});
		mListView.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() {
			public void doLoadData() {
				startRequest();
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		mPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView view) {
				// A refresh is dropped while a request is running. Otherwise the counter is reset
				// so that the success handler replaces the list.
				if(isRequesting) {
					return;
				}
				mIndex = 0;
				startRequest();
			}
		});
		//朋友动态
		mFriendListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position >= mFriendTopics.size()){
					return;
				}
				ModelTopic topic = mFriendTopics.get(position);
				Intent intent = new Intent(mActivityFrame, ActivityReplyTopic.class);
				intent.putExtra("topic", topic);
				intent.putExtra("topicPos", position);
				startActivityForResult(intent, REQUEST_CODE_TOPIC_REPLY);
			}
		});
		mFriendListView.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() {
			@Override
			public void doLoadData() {
				startFriendRequest();
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		mFriendPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView view) {
				if(isFriendRequesting) {
					return;
				}
				mFriendIndex = 0;
				startFriendRequest();
			}
		});
		//所有动态
		mAllListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header row shifts every position by one. A tap on the first topic gives
				// position 1, which becomes index 0, and a tap on the header itself gives -1,
				// which is rejected. No topicPos extra is sent from this list.
				int pos = position - 1;
				if(pos < 0 || pos >= mAllTopics.size()){
					return;
				}
				ModelTopic topic = mAllTopics.get(pos);
				Intent intent = new Intent(mActivityFrame, ActivityReplyTopic.class);
				intent.putExtra("topic", topic);
				startActivityForResult(intent, REQUEST_CODE_TOPIC_REPLY);
			}
		});
		mHeaderGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Padding cells are null, so taps on them are ignored in the same way as taps out
				// of range.
				if(position >= mTopicTypes.size()){
					return;
				}
				ModelTopicType topicType = mTopicTypes.get(position);
				if(topicType == null){
					return;
				}
				Intent intent = new Intent(mActivityFrame, ActivityTypeTopicList.class);
				intent.putExtra("type", topicType);
				startActivity(intent);
			}
		});
		mAllListView.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() {
			@Override
			public void doLoadData() {
				// false keeps the last loaded topic id as the cursor, so the next page follows the
				// current one.
				startAllRequest(false);
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		mAllPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView view) {
				if(isAllRequesting) {
					return;
				}
				mAllIndex = 0;
				// true makes the cursor 0, so the list restarts from the newest topics.
				startAllRequest(true);
			}
		});
		//收藏动态
		mFavoriteListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position >= mFavoriteTopics.size()){
					return;
				}
				ModelTopic topic = mFavoriteTopics.get(position);
				Intent intent = new Intent(mActivityFrame, ActivityReplyTopic.class);
				intent.putExtra("topic", topic);
				intent.putExtra("topicPos", position);
				// Tells the reply screen that the topic was opened from the favorites list.
				intent.putExtra("favorite", true);
				startActivityForResult(intent, REQUEST_CODE_TOPIC_REPLY);
			}
		});
		mFavoriteListView.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() {
			@Override
			public void doLoadData() {
				startFavoriteRequest();
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		mFavoritePullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView view) {
				if(isFavoriteRequesting) {
					return;
				}
				mFavoriteIndex = 0;
				startFavoriteRequest();
			}
		});
		//参与动态
		mAttendListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position >= mAttendTopics.size()){
					return;
				}
				ModelTopic topic = mAttendTopics.get(position);
				Intent intent = new Intent(mActivityFrame, ActivityReplyTopic.class);
				intent.putExtra("topic", topic);
				intent.putExtra("topicPos", position);
				startActivityForResult(intent, REQUEST_CODE_TOPIC_REPLY);
			}
		});
		mAttendListView.setOnLoadMoreListViewListener(new OnLoadMoreListViewListener() {
			@Override
			public void doLoadData() {
				startAttendRequest();
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		mAttendPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView view) {
				if(isAttendRequesting) {
					return;
				}
				mAttendIndex = 0;
				startAttendRequest();
			}
		});
		//最右按钮
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every action of this button needs a bound account; without one the user is asked
				// to log in.
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
				// The action follows the button text that onPageSelected sets: 黑名单 on page 1, 搜用户
				// on pages 2 to 4, and 发 布 on page 0.
				if(btnRight.getText().toString().equals("黑名单")){
					Intent intent = new Intent(mActivityFrame, ActivityTopicBlackList.class);
					startActivity(intent);
					return;
				}
				if(btnRight.getText().toString().equals("搜用户")){
					Intent intent = new Intent(mActivityFrame, ActivitySearchPlayerForVite.class);
					startActivity(intent);
					return;
				}
				// Publishing needs the topic types. If the global cache is empty, they are fetched
				// first, and the publish screen opens when that fetch succeeds.
				if(GlobalManager.getInstance().getTopicTypes().size() > 0) {
					Intent intent = new Intent(mActivityFrame, ActivityPublishTopic.class);
					startActivityForResult(intent, REQUEST_CODE_PUBLISH_TOPIC);
				} else {
					startRequestTopicTypes();
				}
			}
		});
		
		viewPagerUtil = new ViewPagerUtil(vpPager, views, new OnPageChangeListener() {
			public void onPageSelected(int pos) {
				// curPage is set before setTextColor runs, because that method reads it.
				curPage = pos;
				setTextColor();
				//搜用户
				if(pos==2) {
					btnRight.setText("搜用户");
					// Each branch loads its page only when the page's list is empty, so returning
					// to a page that is already filled sends no request.
					if(mTopics.size()==0) {
						mIndex= 0;
						startRequest();
					}
				} else if(pos==1) {
					//黑名单
					btnRight.setText("黑名单");
					if(mFriendTopics.size()==0) {
						mFriendIndex= 0;
						startFriendRequest();
					}
				} else if(pos==0) {
					//发布
					btnRight.setText("发 布");
					if(mAllTopics.size()==0) {
						mAllIndex= 0;
						startAllRequest(false);
					}
				} else if(pos==3) {
					//搜用户
					btnRight.setText("搜用户");
					if(mFavoriteTopics.size()==0) {
						mFavoriteIndex= 0;
						startFavoriteRequest();
					}
				} else if(pos==4) {
					//搜用户
					btnRight.setText("搜用户");
					if(mAttendTopics.size()==0) {
						mAttendIndex= 0;
						startAttendRequest();
					}
				}
			}
			public void onPageScrolled(int pos, float arg1, int arg2) {
				// The indicator moves one fifth of the screen per page, plus one fifth of the drag
				// offset. For example, with a 1080 px screen, pos 1 and a 540 px offset, the x
				// position is 216 + 108 = 324.
				int posX = pos*MethodsUtil.getScreenWidth(mActivityFrame)/5 + arg2/5;
				ivIndicator.setX(posX);
			}
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		//我的动态页
		tvMine.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The tabs map to pages as follows: mine is 2, friend is 1, all is 0, favorite is
				// 3 and attend is 4. This matches the order of views.
				vpPager.setCurrentItem(2);
			}
		});
		//朋友动态页
		tvFriend.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				vpPager.setCurrentItem(1);
			}
		});
		//所有动态页
		tvAll.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				vpPager.setCurrentItem(0);
			}
		});
		tvFavorite.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				vpPager.setCurrentItem(3);
			}
		});
		tvAttend.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				vpPager.setCurrentItem(4);
			}
		});
		//我的动态
		mListView.getTvEmpty().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty text retries the first page, or asks the user to log in if no
				// account is bound.
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
				mIndex = 0;
				startRequest();
			}
		});
		//朋友动态
		mFriendListView.getTvEmpty().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
				mFriendIndex = 0;
				startFriendRequest();
			}
		});
		//收藏
		mFavoriteListView.getTvEmpty().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
				mFavoriteIndex = 0;
				startFavoriteRequest();
			}
		});
		//参与
		mAttendListView.getTvEmpty().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
				mAttendIndex = 0;
				startAttendRequest();
			}
		});
	}

	@Override
	protected void setAdapters() {
		// Each list gets the adapter that was built on its own list in initValues.
		mListView.setAdapter(mTopicAdapter);
		mFriendListView.setAdapter(mFriendTopicAdapter);
		mAllListView.setAdapter(mAllTopicAdapter);
		mFavoriteListView.setAdapter(mFavoriteTopicAdapter);
		mAttendListView.setAdapter(mAttendTopicAdapter);
		mHeaderGrid.setAdapter(mTopicTypeAdapter);
	}

	@Override
	protected void initOver() {
		// Only the all-topics page loads at start-up. The other pages wait until they are first
		// selected.
		startAllRequest(false);
		startGetBanReplyTopicIds();
		//获取黑名单
		BusinessUtil.requestTopicBlackList();
	}
	
	//我的动态
	private void startRequest(){
		// Does nothing while a request is already in flight, so repeated triggers cannot send
		// duplicate pages.
		if(isRequesting) {
			return;
		}
		
		// Without a bound account, no request is sent. The empty text becomes a login prompt and
		// the pull-down spinner is stopped.
		if (!BusinessUtil.isBindAccount()) {
			mListView.getTvEmpty().setText("你还没有登录\n登录成功后点击刷新");
			mListView.setEmptyViewEmpty();
			mPullToRefreshView.onHeaderRefreshComplete();
			return;
		}
		
		// Puts the normal empty text back after an earlier login prompt.
		mListView.getTvEmpty().setText("您还没有发布过动态\n点击右上角发布");
		
		isRequesting = true;
		mListView.setEmptyViewPbLoading();
		// Requests page mIndex with a page size of 20 for the current user's open id.
		HttpGetTopicList.runTask(0, AccountManager.getInstance().getUserInfo().getOpenId(), mIndex, 20, 0, new OnHttpRequestListener<List<ModelTopic>>() {
			// Left empty; the work happens in the overload that also receives the task, because
			// the pinned topic is read from it.
			public void responseSuccess(List<ModelTopic> result) {}
			// Both failure paths show the refresh state, stop the spinner and clear the flag.
			// mIndex is not changed, so a retry asks for the same page.
			public void responseFailed(ModelHttpFailed failed, Object extraInfo) {
				mListView.showRefresh();
				mListView.setEmptyViewRefresh();
				mPullToRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
			}
			public void responseException(Exception e, Object extraInfo) {
				mListView.showRefresh();
				mListView.setEmptyViewRefresh();
				mPullToRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
			}
			public void responseSuccess(List<ModelTopic> result, HttpRequestBaseTask<List<ModelTopic>> task) {
				mListView.setVisibility(View.VISIBLE);
				// A full page of 20 means more may follow, so the load-more footer is added; a
				// shorter page removes it. For example, 20 results keep paging and 7 results stop
				// it.
				if(result.size()>=20){
					mListView.addFooterLoadMore();
				} else {
					mListView.removeFooterLoadMore();
				}
				// On the first page, the pinned topic is taken from the task, handed to the
				// adapter and placed at index 0 of the freshly cleared list.
				if(mIndex == 0){
					HttpGetTopicList task2 = (HttpGetTopicList)task;
					topTopic = task2.getTopTopic();
					mTopicAdapter.setTopTopic(topTopic);
					mTopics.clear();
	                if(topTopic != null) {
	                	mTopics.add(topTopic);
	                }
				}
				// While a pinned topic exists, any result with the same id is skipped, so it does
				// not appear twice.
				if(topTopic == null) {
				    mTopics.addAll(result);
				} else {
					for(ModelTopic topic : result) {
						if(topic.getId() != topTopic.getId()) {
							mTopics.add(topic);
						}
					}
				}
				mTopicAdapter.notifyDataSetChanged();
				// The counter rises only after a successful page, so the next load-more asks for
				// the following page.
				mIndex++;
				mListView.setEmptyViewEmpty();
				mPullToRefreshView.onHeaderRefreshComplete();
				isRequesting = false;
			}
		});
	}
	
	//朋友动态
	private void startFriendRequest(){
		if(isFriendRequesting) {
			return;
		}
		if (!BusinessUtil.isBindAccount()) {
			mFriendListView.getTvEmpty().setText("你还没有登录\n登录成功后点击刷新");
			mFriendListView.setEmptyViewEmpty();
			mFriendPullToRefreshView.onHeaderRefreshComplete();
			return;
		}
		
		mFriendListView.getTvEmpty().setText("您关注的人还没有发布过动态");
		
		isFriendRequesting = true;
		mFriendListView.setEmptyViewPbLoading();
		// Fetches page mFriendIndex of followed users' topics, 20 per page. This listener does its
		// work in the one-argument success overload.
		HttpGetFollowUserTopicList.runTask(mFriendIndex, 20, new OnHttpRequestListener<List<ModelTopic>>() {
			public void responseSuccess(List<ModelTopic> result) {
				// Same footer rule: 20 or more results add the load-more footer and fewer remove
				// it.
				if(result.size()>=20){
					mFriendListView.addFooterLoadMore();
				} else {
					mFriendListView.removeFooterLoadMore();
				}
				// Page 0 replaces the list; later pages append to it.
				if(mFriendIndex == 0){
					mFriendTopics.clear();
				}
	            mFriendTopics.addAll(result);
				mFriendTopicAdapter.notifyDataSetChanged();
				mFriendIndex++;
				mFriendListView.setEmptyViewEmpty();
				mFriendPullToRefreshView.onHeaderRefreshComplete();
				isFriendRequesting = false;
			}
			// Both failure paths show the refresh state, stop the spinner and clear the flag, and
			// mFriendIndex is left unchanged.
			public void responseFailed(ModelHttpFailed failed, Object extraInfo) {
				mFriendListView.showRefresh();
				mFriendListView.setEmptyViewRefresh();
				mFriendPullToRefreshView.onHeaderRefreshComplete();
				isFriendRequesting = false;
			}
			public void responseException(Exception e, Object extraInfo) {
				mFriendListView.showRefresh();
				mFriendListView.setEmptyViewRefresh();
				mFriendPullToRefreshView.onHeaderRefreshComplete();
				isFriendRequesting = false;
			}
			// Left empty; this listener reacts through the one-argument overload.
			public void responseSuccess(List<ModelTopic> result, HttpRequestBaseTask<List<ModelTopic>> task) {}
		});
	}
	
	//所有动态
	private void startAllRequest(boolean isRefresh) {
		// Unlike the other request methods, this one has no login check, so this page loads
		// without an account.
		if(isAllRequesting) {
			return;
		}
		isAllRequesting = true;
		mAllListView.setEmptyViewPbLoading();
		int topicId = 0;
		// The cursor is the id of the last loaded topic when appending. It is 0 on a refresh or
		// when the list is empty.
		if(mAllTopics.size() > 0 && !isRefresh) {
			topicId = mAllTopics.get(mAllTopics.size()-1).getId();
		}
		// Sends the page number, a page size of 20 and the cursor id.
		HttpGetAllTopicList.runTask(mAllIndex, 20, topicId, 0, new OnHttpRequestListener<List<ModelTopic>>() {
			public void responseSuccess(List<ModelTopic> result) {}
			public void responseFailed(ModelHttpFailed failed, Object extraInfo) {
				mAllListView.showRefresh();
				mAllListView.setEmptyViewRefresh();
				mAllPullToRefreshView.onHeaderRefreshComplete();
				isAllRequesting = false;
			}
			public void responseException(Exception e, Object extraInfo) {
				mAllListView.showRefresh();
				mAllListView.setEmptyViewRefresh();
				mAllPullToRefreshView.onHeaderRefreshComplete();
				isAllRequesting = false;
			}
			public void responseSuccess(List<ModelTopic> result, HttpRequestBaseTask<List<ModelTopic>> task) {
				HttpGetAllTopicList task2 = (HttpGetAllTopicList)task;
				if(result.size()>=20){
					mAllListView.addFooterLoadMore();
				} else {
					mAllListView.removeFooterLoadMore();
				}
				// The first page also rebuilds the header grid from the types the task returned.
				if(mAllIndex == 0){
					mAllTopics.clear();
					mTopicTypes.clear();
					if(task2.getTypes() != null) {
						mTopicTypes.addAll(task2.getTypes());
						//补齐为4的倍数
						int tempCount = 0;
						// The list is padded up to a multiple of 4. For example, 6 types give 6 %
						// 4 = 2, so two nulls are added for 8 cells, and 8 types need no padding.
						tempCount = mTopicTypes.size()%4;
						if(tempCount == 1) {
							mTopicTypes.add(null);
							mTopicTypes.add(null);
							mTopicTypes.add(null);
						} else if (tempCount == 2) {
							mTopicTypes.add(null);
							mTopicTypes.add(null);
						} else if (tempCount == 3) {
							mTopicTypes.add(null);
						}
					}
					// Runs even when the task returned no types, so the grid shows the cleared
					// list.
					mTopicTypeAdapter.notifyDataSetChanged();
				}
				
                // No duplicate filter is applied here; the cursor id is what keeps pages from
                // overlapping.
                mAllTopics.addAll(result);
                // Books reach the adapter only when the list is non-empty and audit mode is off.
                // In other cases the adapter keeps any books it already had.
                if(task2.getBooks() != null && task2.getBooks().size() > 0) {
                	//非审核模式
                	if(!GlobalManager.getInstance().isAppAudit()) {
                		mAllTopicAdapter.setBooks(task2.getBooks());
                	}
                }
				mAllTopicAdapter.notifyDataSetChanged();
				mAllIndex++;
				mAllListView.setEmptyViewEmpty();
				mAllPullToRefreshView.onHeaderRefreshComplete();
				isAllRequesting = false;
			}
		});
	}
	
	//收藏动态
	private void startFavoriteRequest(){
		// Works like the friend request, but uses the favorites endpoint and the favorite fields.
		if(isFavoriteRequesting) {
			return;
		}
		// Without an account, the empty text becomes a login prompt and the spinner stops; no
		// request is sent.
		if (!BusinessUtil.isBindAccount()) {
			mFavoriteListView.getTvEmpty().setText("你还没有登录\n登录成功后点击刷新");
			mFavoriteListView.setEmptyViewEmpty();
			mFavoritePullToRefreshView.onHeaderRefreshComplete();
			return;
		}
		
		mFavoriteListView.getTvEmpty().setText("还没有收藏的动态");
		
		isFavoriteRequesting = true;
		mFavoriteListView.setEmptyViewPbLoading();
		HttpGetFavoriteTopicList.runTask(mFavoriteIndex, 20, new OnHttpRequestListener<List<ModelTopic>>() {
			public void responseSuccess(List<ModelTopic> result) {
				// 20 or more results add the load-more footer; fewer remove it.
				if(result.size()>=20){
					mFavoriteListView.addFooterLoadMore();
				} else {
					mFavoriteListView.removeFooterLoadMore();
				}
				if(mFavoriteIndex == 0){
					mFavoriteTopics.clear();
				}
				mFavoriteTopics.addAll(result);
				mFavoriteTopicAdapter.notifyDataSetChanged();
				mFavoriteIndex++;
				mFavoriteListView.setEmptyViewEmpty();
				mFavoritePullToRefreshView.onHeaderRefreshComplete();
				isFavoriteRequesting = false;
			}
			// On failure, the refresh state is shown and the flag is cleared, and mFavoriteIndex
			// is left unchanged.
			public void responseFailed(ModelHttpFailed failed, Object extraInfo) {
				mFavoriteListView.showRefresh();
				mFavoriteListView.setEmptyViewRefresh();
				mFavoritePullToRefreshView.onHeaderRefreshComplete();
				isFavoriteRequesting = false;
			}
			public void responseException(Exception e, Object extraInfo) {
				mFavoriteListView.showRefresh();
				mFavoriteListView.setEmptyViewRefresh();
				mFavoritePullToRefreshView.onHeaderRefreshComplete();
				isFavoriteRequesting = false;
			}
			public void responseSuccess(List<ModelTopic> result, HttpRequestBaseTask<List<ModelTopic>> task) {}
		});
	}
	
	//参与动态
	private void startAttendRequest(){
		// Works like the friend request, but uses the attended-topics endpoint and the attend
		// fields.
		if(isAttendRequesting) {
			return;
		}
		// Without an account, the empty text becomes a login prompt and the spinner stops; no
		// request is sent.
		if (!BusinessUtil.isBindAccount()) {
			mAttendListView.getTvEmpty().setText("你还没有登录\n登录成功后点击刷新");
			mAttendListView.setEmptyViewEmpty();
			mAttendPullToRefreshView.onHeaderRefreshComplete();
			return;
		}
		
		mAttendListView.getTvEmpty().setText("还没有参与的动态");
		
		isAttendRequesting = true;
		mAttendListView.setEmptyViewPbLoading();
		HttpGetAttendTopicList.runTask(mAttendIndex, 20, new OnHttpRequestListener<List<ModelTopic>>() {
			public void responseSuccess(List<ModelTopic> result) {
				// 20 or more results add the load-more footer; fewer remove it.
				if(result.size()>=20){
					mAttendListView.addFooterLoadMore();
				} else {
					mAttendListView.removeFooterLoadMore();
				}
				if(mAttendIndex == 0){
					mAttendTopics.clear();
				}
				mAttendTopics.addAll(result);
				mAttendTopicAdapter.notifyDataSetChanged();
				mAttendIndex++;
				mAttendListView.setEmptyViewEmpty();
				mAttendPullToRefreshView.onHeaderRefreshComplete();
				isAttendRequesting = false;
			}
			// On failure, the refresh state is shown and the flag is cleared, and mAttendIndex is
			// left unchanged.
			public void responseFailed(ModelHttpFailed failed, Object extraInfo) {
				mAttendListView.showRefresh();
				mAttendListView.setEmptyViewRefresh();
				mAttendPullToRefreshView.onHeaderRefreshComplete();
				isAttendRequesting = false;
			}
			public void responseException(Exception e, Object extraInfo) {
				mAttendListView.showRefresh();
				mAttendListView.setEmptyViewRefresh();
				mAttendPullToRefreshView.onHeaderRefreshComplete();
				isAttendRequesting = false;
			}
			public void responseSuccess(List<ModelTopic> result, HttpRequestBaseTask<List<ModelTopic>> task) {}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results from either screen change nothing.
		if(resultCode != Activity.RESULT_OK) {
			return;
		}
		if(requestCode == REQUEST_CODE_PUBLISH_TOPIC) {
			// After 100 ms, both the own-topics page and the all-topics page get a simulated
			// pull-down, so they can show the new topic.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					mPullToRefreshView.simulatePullDown();
					mAllPullToRefreshView.simulatePullDown();
				}
			}, 100);
		} else if(requestCode == REQUEST_CODE_TOPIC_REPLY && data != null) {
			// A missing extra yields -1, which leaves every list untouched.
			int topicPos = data.getIntExtra("topicPos", -1);
			if(topicPos < 0) {
				return;
			}
			// The list to change is the one on the page now showing, and topicPos indexes into it.
			// The index must still be inside that list, because List.remove throws otherwise.
			if(curPage == 0) {
				mAllTopics.remove(topicPos);
				mAllTopicAdapter.notifyDataSetChanged();
			} else if(curPage == 1) {
				mFriendTopics.remove(topicPos);
				mFriendTopicAdapter.notifyDataSetChanged();
			} else if(curPage == 2) {
				mTopics.remove(topicPos);
				mTopicAdapter.notifyDataSetChanged();
			} else if(curPage == 3) {
				mFavoriteTopics.remove(topicPos);
				mFavoriteTopicAdapter.notifyDataSetChanged();
			} else if(curPage == 4) {
				mAttendTopics.remove(topicPos);
				mAttendTopicAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Highlights the tab that matches curPage and greys the other four. A value outside 0 to 4
	 * changes no colours.
	 */
	private void setTextColor() {
		if(curPage == 1) {
			tvFriend.setTextColor(getResources().getColor(R.color.selected_color));
			tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAll.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvFavorite.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAttend.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else if(curPage == 2) {
			tvFriend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvMine.setTextColor(getResources().getColor(R.color.selected_color));
			tvAll.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvFavorite.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAttend.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else if(curPage == 0) {
			tvFriend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAll.setTextColor(getResources().getColor(R.color.selected_color));
			tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvFavorite.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAttend.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else if(curPage == 3) {
			tvFriend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvFavorite.setTextColor(getResources().getColor(R.color.selected_color));
			tvAll.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAttend.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else if(curPage == 4) {
			tvFriend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvFavorite.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAll.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvMine.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvAttend.setTextColor(getResources().getColor(R.color.selected_color));
		}
	}
	
	/**
	 * 获取动态类型,成功后进入发布动态页面
	 */
	private void startRequestTopicTypes() {
		// Blocks the screen with a progress dialog until the type request ends, whether it
		// succeeds or not.
		showProgressDialog("正在获取动态类型...", false, null);
		HttpGetTopicTypeList.runTask(new OnHttpRequestListener<List<ModelTopicType>>() {
			public void responseSuccess(List<ModelTopicType> result) {
				dismissProgressDialog();
			}
			// The types are appended to the global cache, so the next publish tap opens the
			// publish screen straight away. Then the publish screen opens.
			public void responseSuccess(List<ModelTopicType> result, HttpRequestBaseTask<List<ModelTopicType>> task) {
				dismissProgressDialog();
				//保存获取到的动态类型
		        GlobalManager.getInstance().getTopicTypes().addAll(result);
				Intent intent = new Intent(mActivityFrame, ActivityPublishTopic.class);
				startActivityForResult(intent, REQUEST_CODE_PUBLISH_TOPIC); 
			}
			// On failure the dialog is closed and nothing else happens; the user stays on this
			// screen.
			public void responseFailed(ModelHttpFailed failed, Object extraInfo) {dismissProgressDialog();}
			public void responseException(Exception e, Object extraInfo) {dismissProgressDialog();}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// After a logout, every list that needs an account is emptied and its counter reset, so
		// the next selection or tap reloads from page 0. The all-topics list stays as it is.
		if (!BusinessUtil.isBindAccount()) {
			mIndex = 0;
			mFavoriteIndex = 0;
			mFriendIndex = 0;
			mAttendIndex = 0;
			mTopics.clear();
			mFriendTopics.clear();
			mFavoriteTopics.clear();
			mAttendTopics.clear();
			mFriendTopicAdapter.notifyDataSetChanged();
			mTopicAdapter.notifyDataSetChanged();
			mFavoriteTopicAdapter.notifyDataSetChanged();
			mAttendTopicAdapter.notifyDataSetChanged();
		}
	}
	
	private void startGetBanReplyTopicIds() {
		HttpGetBanReplyTopicIds.runTask(new OnHttpRequestListener<List<ModelBanTopicReply>>() {
			public void responseSuccess(List<ModelBanTopicReply> result, HttpRequestBaseTask<List<ModelBanTopicReply>> task) {
				GlobalManager.getInstance().getBanTopicReplyIds();
				// The ids are appended to the global list without clearing it first, so each
				// successful call adds its results.
				GlobalManager.getInstance().getBanTopicReplyIds().addAll(result);
			}
			// Failures and the other overload are ignored, which leaves the global ban list as it
			// was.
			public void responseSuccess(List<ModelBanTopicReply> result) {}
			public void responseFailed(ModelHttpFailed failed, Object extraInfo) {}
			public void responseException(Exception e, Object extraInfo) {}
		});
	}
}
