/*
 * Builds a three-page store screen: two recommendation pages, each with an auto-rotating image
 * carousel and a row of shortcut links in its list header, and one page of subject lists, switched
 * by swiping or by three tab buttons. Each recommendation page loads channel lists a page at a
 * time through HttpGetHomeRecommendNovelList. The same response replaces that page's carousel
 * slides. A busy flag plus the stored task reference keep overlapping or outdated responses out.
 * The subject page pages through HttpGetNovelSubjectList twenty items at a time. Pages load only
 * when first selected, carousel rotation runs through delayed posts on the inherited mHandler, and
 * carousel impressions are reported only while the activity is resumed and the matching page is in
 * view.
 */
package com.renlavex.readernovel.activity;

import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renlavex.readernovel.adapter.AdapterBookSubjectList;
import com.renlavex.readernovel.adapter.AdapterRecommendChannelList;
import com.renlavex.readernovel.asynctask.HttpAddAppEventTask;
import com.renlavex.readernovel.asynctask.HttpGetHomeRecommendNovelList;
import com.renlavex.readernovel.asynctask.HttpGetNovelSubjectList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.audio.ActivityAudioBookStore;
import com.renlavex.readernovel.audio.download.ActivityAudioDownloadManager;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.control.MyViewPager;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.manager.RecommendSearchKeyManager;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelBookSubject;
import com.renlavex.readernovel.model.ModelPaoMaDeng;
import com.renlavex.readernovel.model.ModelRecommendChannel;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.ViewPagerUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.manager.RecommendDataManager;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnTouchListener, but its onTouch consumes no event.
 */
public class ActivityBookStore extends ActivityFrame implements View.OnTouchListener {

	/**
	 * Points to the most recently initialized instance; it is assigned in initValues.
	 */
	public static ActivityBookStore mInstance;
	private ViewPager vpPager;
	private List<View> views;
	private Button btnFemale, btnMale, btnSubject;
	
	private TextView etSearch;
	
	/**
	 * Index of the outer page in view: 0 male, 1 female, 2 subjects. It drives the tab text sizes
	 * and gates carousel impression reporting.
	 */
	private int curPage;
	
	private LoadMoreListView listViewRecommendMale;
	private ViewPagerUtil viewPagerUtil;
	
	/**
	 * True while a male recommendation request is in flight, so requestRecommendBooksMale returns
	 * early while it is set. The exception, failure and two-argument success callbacks clear it
	 * once they pass the stale-task check.
	 */
	private boolean isRecommendRequestingMale;
	private AdapterRecommendChannelList bookListAdapterRecommendMale;
	private List<ModelRecommendChannel> mBooksRecommendMale;
	
	/**
	 * Next page to request. Page 0 replaces the list instead of appending, and the value only
	 * advances when a response carries at least three channels.
	 */
	private int pageIndexMale;
	
	private View headerRecommendMale;
	private MyViewPager vpPaoMaDengPagerMale;
	/**
	 * Carousel image height in pixels, shared by both carousels: the pager height minus 2.
	 */
	private int mPaoMaDengImageHeight;
	private LinearLayout llDotMale;
	private List<ModelPaoMaDeng> mPaoMaDengListMale;
	private List<View> mPaoMaDengViewsMale;
	/**
	 * Slide currently shown in the male carousel. The tap handler and the rotation runnable read
	 * it, and it resets to 0 whenever the slides are rebuilt.
	 */
	private int curPaoMaDengPageIndexMale = 0;
	private Runnable mAdRunnableMale;
	/**
	 * Latest male request task; any callback whose task differs from this one is dropped as
	 * outdated.
	 */
	private HttpGetHomeRecommendNovelList mHttpGetHomeRecommendNovelListMale;
	private ViewPagerUtil pagerPaoMaDengUtilMale;
	private ImageView ivMorePmdMale;
	
	private ImageView ivTopMale;
	
	private TextView tvEndMale, tvFreeMale, tvVipMale, tvPopMale, tvShortMale, tvTypeMale;
	
	private LoadMoreListView listViewRecommendFemale;
	private boolean isRecommendRequestingFemale;
	private AdapterRecommendChannelList bookListAdapterRecommendFemale;
	private List<ModelRecommendChannel> mBooksRecommendFemale;
	
	private int pageIndexFemale;
	
	private View headerRecommendFemale;
	private MyViewPager vpPaoMaDengPagerFemale;
	private LinearLayout llDotFemale;
	private List<ModelPaoMaDeng> mPaoMaDengListFemale;
	private List<View> mPaoMaDengViewsFemale;
	private int curPaoMaDengPageIndexFemale = 0;
	private Runnable mAdRunnableFemale;
	private HttpGetHomeRecommendNovelList mHttpGetHomeRecommendNovelListFemale;
	private ViewPagerUtil pagerPaoMaDengUtilFemale;
	private ImageView ivMorePmdFemale;
	
	private ImageView ivTopFemale;
	
	private TextView tvEndFemale, tvFreeFemale, tvVipFemale, tvPopFemale, tvShortFemale, tvTypeFemale;
	
	private LoadMoreListView listViewSubject;
	private boolean isSubjectRequesting;
	private AdapterBookSubjectList bookSubjectAdapter;
	private List<ModelBookSubject> mBookSubject;
	
	/**
	 * Zero-based page of subjects to request next; it advances after every successful response.
	 */
	private int indexSubject;
	
	/**
	 * True between onResume and onPause; carousel impressions are reported only while it is set.
	 */
	private boolean isResume;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_book_store);
	}
	
	@Override
	protected void initValues() {
		mInstance = this;
		
		views = new ArrayList<View>();
		
		//男生
		mBooksRecommendMale = new ArrayList<ModelRecommendChannel>();
		// The adapter is built over mBooksRecommendMale, which this class only changes in place
		// (clear, addAll) and never reassigns.
		bookListAdapterRecommendMale = new AdapterRecommendChannelList(mBooksRecommendMale, mActivityFrame);
		mPaoMaDengViewsMale = new ArrayList<View>();
		mPaoMaDengListMale = new ArrayList<ModelPaoMaDeng>();
		// Advances the male carousel one slide, wrapping from the last slide back to 0; with 3
		// slides, index 1 goes to 2 and index 2 goes to 0. It does not repost itself: the next
		// tick is scheduled by onPageSelected in setPaoMaDengPagerUtilMale, which the pager fires
		// when setCurrentItem actually changes the slide.
		mAdRunnableMale = new Runnable() {

			@Override
			public void run() {
				if (curPaoMaDengPageIndexMale < mPaoMaDengViewsMale.size() - 1) {
					curPaoMaDengPageIndexMale++;
					pagerPaoMaDengUtilMale.getViewPager().setCurrentItem(curPaoMaDengPageIndexMale);
				} else {
					curPaoMaDengPageIndexMale = 0;
					pagerPaoMaDengUtilMale.getViewPager().setCurrentItem(curPaoMaDengPageIndexMale);
				}
			}
		};
		
		//女生
		mBooksRecommendFemale = new ArrayList<ModelRecommendChannel>();
		bookListAdapterRecommendFemale = new AdapterRecommendChannelList(mBooksRecommendFemale, mActivityFrame);
		mPaoMaDengViewsFemale = new ArrayList<View>();
		mPaoMaDengListFemale = new ArrayList<ModelPaoMaDeng>();
		// Same rotation as the male runnable, driven by the female index, views and pager util.
		mAdRunnableFemale = new Runnable() {

			@Override
			public void run() {
				if (curPaoMaDengPageIndexFemale < mPaoMaDengViewsFemale.size() - 1) {
					curPaoMaDengPageIndexFemale++;
					pagerPaoMaDengUtilFemale.getViewPager().setCurrentItem(curPaoMaDengPageIndexFemale);
				} else {
					curPaoMaDengPageIndexFemale = 0;
					pagerPaoMaDengUtilFemale.getViewPager().setCurrentItem(curPaoMaDengPageIndexFemale);
				}
			}
		};
		
		//主题
		mBookSubject = new ArrayList<ModelBookSubject>();
		// The subject list is likewise only appended to in place, followed by notifyDataSetChanged
		// on this adapter.
		bookSubjectAdapter = new AdapterBookSubjectList(mBookSubject, mActivityFrame);
	}

	@Override
	protected void initViews() {
		// Needs initValues to have run first: the views list filled below and the adapters are
		// created there.
		vpPager = (ViewPager) findViewById(R.id.vpPager);
		btnFemale = (Button) findViewById(R.id.btnFemale);
		btnMale = (Button) findViewById(R.id.btnMale);
		btnSubject = (Button) findViewById(R.id.btnSubject);
		
		etSearch = (TextView) findViewById(R.id.etSearch);
		
		//男生
		View viewMale = LayoutInflater.from(mActivityFrame).inflate(R.layout.page_book_store, null);
		views.add(viewMale);
		
		ivTopMale = (ImageView) viewMale.findViewById(R.id.ivTop);
		listViewRecommendMale = (LoadMoreListView) viewMale.findViewById(R.id.listView);
		//轮播
		headerRecommendMale = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_store_recommend_header, null);
		// This header holds both the carousel and the channel shortcut row, so removing it later
		// after an empty carousel response hides both.
		listViewRecommendMale.addHeaderView(headerRecommendMale);
		vpPaoMaDengPagerMale = (MyViewPager) headerRecommendMale.findViewById(R.id.vpPager);
		ViewGroup.LayoutParams lp = vpPaoMaDengPagerMale.getLayoutParams();
		// The carousel is a third of the screen width in integer pixels. For a 1080 px wide
		// screen, 1080 * 24 / 72 = 360, so the pager is 360 px tall and its images 358 px.
		lp.height = MethodsUtil.getScreenWidth() * 24 / 72;
		mPaoMaDengImageHeight = lp.height - 2;
		vpPaoMaDengPagerMale.setLayoutParams(lp);
		llDotMale = (LinearLayout) headerRecommendMale.findViewById(R.id.llDot);
		ivMorePmdMale = (ImageView) headerRecommendMale.findViewById(R.id.ivMorePmd);
		//频道
		tvEndMale = (TextView) headerRecommendMale.findViewById(R.id.tvEnd);
		tvFreeMale = (TextView) headerRecommendMale.findViewById(R.id.tvFree);
		tvVipMale = (TextView) headerRecommendMale.findViewById(R.id.tvVip);
		tvTypeMale = (TextView) headerRecommendMale.findViewById(R.id.tvType);
		tvPopMale = (TextView) headerRecommendMale.findViewById(R.id.tvPop);
		tvShortMale = (TextView) headerRecommendMale.findViewById(R.id.tvShort);
		
		//女生
		View viewFemale = LayoutInflater.from(mActivityFrame).inflate(R.layout.page_book_store, null);
		views.add(viewFemale);
		
		ivTopFemale = (ImageView) viewFemale.findViewById(R.id.ivTop);
		listViewRecommendFemale = (LoadMoreListView) viewFemale.findViewById(R.id.listView);
		headerRecommendFemale = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_book_store_recommend_header, null);
		listViewRecommendFemale.addHeaderView(headerRecommendFemale);
		vpPaoMaDengPagerFemale = (MyViewPager) headerRecommendFemale.findViewById(R.id.vpPager);
		lp = vpPaoMaDengPagerFemale.getLayoutParams();
		lp.height = MethodsUtil.getScreenWidth() * 24 / 72;
		// Writes the same value the male branch already stored, since both pagers get the same
		// height.
		mPaoMaDengImageHeight = lp.height - 2;
		vpPaoMaDengPagerFemale.setLayoutParams(lp);
		llDotFemale = (LinearLayout) headerRecommendFemale.findViewById(R.id.llDot);
		ivMorePmdFemale = (ImageView) headerRecommendFemale.findViewById(R.id.ivMorePmd);
		//频道
		tvEndFemale = (TextView) headerRecommendFemale.findViewById(R.id.tvEnd);
		tvFreeFemale = (TextView) headerRecommendFemale.findViewById(R.id.tvFree);
		tvVipFemale = (TextView) headerRecommendFemale.findViewById(R.id.tvVip);
		tvTypeFemale = (TextView) headerRecommendFemale.findViewById(R.id.tvType);
		tvPopFemale = (TextView) headerRecommendFemale.findViewById(R.id.tvPop);
		tvShortFemale = (TextView) headerRecommendFemale.findViewById(R.id.tvShort);
		// The female page relabels this shortcut, and its click handler opens ActivityBookStoreBL
		// instead of a channel list.
		tvShortFemale.setText("纯爱");
		
		//主题
		View viewSubject = LayoutInflater.from(mActivityFrame).inflate(R.layout.page_book_store, null);
		views.add(viewSubject);
		
		listViewSubject = (LoadMoreListView) viewSubject.findViewById(R.id.listView);
	}
	
	@Override
	protected void setValuesForViews() {
		
	}
	
	@Override
	protected void setListeners() {
		etSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The search-key request is started before the search screen opens, and the click
				// event is logged afterwards.
				RecommendSearchKeyManager.getInstance().startRequest();
				startActivity(new Intent(mActivityFrame, ActivitySearchMain.class));
				
				HttpAddAppEventTask.runTaskAlways("ClickStoreSearchTV");
			}
		});
		
		//男生
		vpPaoMaDengPagerMale.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
			
			@Override
			public void onSingleTouch() {
				// Returns early when the current slide index is past the end of the data list,
				// which would make get throw.
				if (curPaoMaDengPageIndexMale >= mPaoMaDengListMale.size()) return;
				ModelPaoMaDeng model = mPaoMaDengListMale.get(curPaoMaDengPageIndexMale);
				if (model.getBook() != null) {
					// The online config value PmdRType picks the target: "detail" opens the book
					// detail screen, and any other value opens the reader. Both routes tag the
					// launch with the 横推 position and record it through RecommendDataManager. The
					// two records differ only in the fourth argument: 0 for detail, 1 for the
					// reader.
					if(OnlineConfigManager.getConfigParams(mActivityFrame, "PmdRType").equals("detail")){
						Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
						intent.putExtra(ActivityBookDetail.BOOK, model.getBook());
						intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "横推");
						startActivity(intent);
						
						RecommendDataManager.getInstance().addRecommendData(model.getBook().getBookId(), "横推", 1, 0, 0);
					}else{
						Intent intent = new Intent(mActivityFrame, ActivityOnlineBookReader.class);
						// A copy already stored in BookDao takes priority and is flagged
						// fromBookShelf; otherwise the carousel's own book model is passed.
						ModelBook book = BookDao.getInstance().getBook(model.getBook().getBookId());
						if(book != null){
							intent.putExtra("book", book);
							intent.putExtra("fromBookShelf", true);
							intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "横推");
							startActivity(intent);
						}else{
							intent.putExtra("book", model.getBook());
							intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "横推");
							startActivity(intent);
						}
						RecommendDataManager.getInstance().addRecommendData(model.getBook().getBookId(), "横推", 1, 1, 0);
					}
				}
			}
		});
		ivMorePmdMale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpAddAppEventTask.runTaskAlways("ClickStoreMorePmdMale");
				
				Intent intent = new Intent(mActivityFrame, ActivityPmdList.class);
				startActivity(intent);
			}
		});
		tvEndMale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpAddAppEventTask.runTaskAlways("ClickStoreEndMale");
				
				startActivity(new Intent(mActivityFrame, ActivityEndRecommendNovels.class));
			}
		});
		
		tvTypeMale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpAddAppEventTask.runTaskAlways("ClickStoreTypeMale");
				
				Intent intent = new Intent(mActivityFrame, ActivityBookStoreType.class);
				startActivity(intent);
			}
		});
		tvShortMale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpAddAppEventTask.runTaskAlways("ClickStoreShortMale");
				
				//2203
				Intent intent = new Intent(mActivityFrame, ActivityRecommendNovelListSort.class);
				intent.putExtra("channelId", "2203");
				intent.putExtra("channelName", "短篇专区");
				startActivity(intent);
			}
		});
		tvPopMale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpAddAppEventTask.runTaskAlways("ClickStorePopMale");
				
				startActivity(new Intent(mActivityFrame, ActivityBookStoreRanking.class));
			}
		});
		tvVipMale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id depends on BusinessUtil.likeFemale(). Selecting page 0 or 1 stores that
				// page's gender through changeLikeFemale, so the id follows the last gender tab
				// selected, which is the page showing this button.
				String channelId = "";
				if(BusinessUtil.likeFemale()){
					channelId = "32008";
				}else{
					channelId = "31008";
				}
				
				Intent intent = new Intent(mActivityFrame, ActivityRecommendNovelListSort.class);
				intent.putExtra("channelId", channelId);
				intent.putExtra("channelName", "读书会员免费专区");
				startActivity(intent);
				
				HttpAddAppEventTask.runTaskAlways("ClickStoreVipMale");
			}
		});
		tvFreeMale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same preference-driven choice as the VIP shortcut, with a different pair of
				// channel ids.
				String channelId = "";
				if(BusinessUtil.likeFemale()){
					channelId = "32010";
				}else{
					channelId = "31010";
				}
				
				Intent intent = new Intent(mActivityFrame, ActivityRecommendNovelListSort.class);
				intent.putExtra("channelId", channelId);
				intent.putExtra("channelName", "免费");
				startActivity(intent);
				
				HttpAddAppEventTask.runTaskAlways("ClickStoreFreeMale");
				
			}
		});
		
		//加载更多
		listViewRecommendMale.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Header rows count in firstVisibleItem. When the first visible row is 5 the
				// back-to-top button shows; at 4 it hides.
				if(firstVisibleItem > 4){
					ivTopMale.setVisibility(View.VISIBLE);
				}else{
					ivTopMale.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void doLoadData() {
				// Asks for the next page. Repeated triggers during one request are ignored by the
				// busy flag.
				requestRecommendBooksMale();
			}
		});
		//回到顶部
		ivTopMale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Jumps to row 0, which is the carousel header while it is attached.
				listViewRecommendMale.setSelection(0);
			}
		});
		
		//女生
		vpPaoMaDengPagerFemale.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
			
			@Override
			public void onSingleTouch() {
				// Same guard as the male carousel tap: a stale index past the data list is
				// ignored.
				if (curPaoMaDengPageIndexFemale >= mPaoMaDengListFemale.size()) return;
				ModelPaoMaDeng model = mPaoMaDengListFemale.get(curPaoMaDengPageIndexFemale);
				if (model.getBook() != null) {
					if(OnlineConfigManager.getConfigParams(mActivityFrame, "PmdRType").equals("detail")){
						Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
						intent.putExtra(ActivityBookDetail.BOOK, model.getBook());
						intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "横推");
						startActivity(intent);
						
						RecommendDataManager.getInstance().addRecommendData(model.getBook().getBookId(), "横推", 1, 0, 0);
					}else{
						Intent intent = new Intent(mActivityFrame, ActivityOnlineBookReader.class);
						ModelBook book = BookDao.getInstance().getBook(model.getBook().getBookId());
						if(book != null){
							intent.putExtra("book", book);
							intent.putExtra("fromBookShelf", true);
							intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "横推");
							startActivity(intent);
						}else{
							intent.putExtra("book", model.getBook());
							intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "横推");
							startActivity(intent);
						}
						RecommendDataManager.getInstance().addRecommendData(model.getBook().getBookId(), "横推", 1, 1, 0);
					}
				}
			}
		});
		ivMorePmdFemale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpAddAppEventTask.runTaskAlways("ClickStoreMorePmdFemale");
				
				Intent intent = new Intent(mActivityFrame, ActivityPmdList.class);
				startActivity(intent);
			}
		});
		tvEndFemale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpAddAppEventTask.runTaskAlways("ClickStoreEndFemale");
				
				startActivity(new Intent(mActivityFrame, ActivityEndRecommendNovels.class));
			}
		});
		tvTypeFemale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpAddAppEventTask.runTaskAlways("ClickStoreTypeFemale");
				
				Intent intent = new Intent(mActivityFrame, ActivityBookStoreType.class);
				startActivity(intent);
			}
		});
		tvShortFemale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other shortcuts, this one logs no event.
				Intent intent = new Intent(mActivityFrame, ActivityBookStoreBL.class);
				startActivity(intent);
			}
		});
		tvPopFemale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpAddAppEventTask.runTaskAlways("ClickStorePopFemale");
				
				startActivity(new Intent(mActivityFrame, ActivityBookStoreRanking.class));
			}
		});
		tvVipFemale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String channelId = "";
				if(BusinessUtil.likeFemale()){
					channelId = "32008";
				}else{
					channelId = "31008";
				}
				Intent intent = new Intent(mActivityFrame, ActivityRecommendNovelListSort.class);
				intent.putExtra("channelId", channelId);
				intent.putExtra("channelName", "读书会员免费专区");
				startActivity(intent);
				
				HttpAddAppEventTask.runTaskAlways("ClickStoreVipFemale");
			}
		});
		tvFreeFemale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String channelId = "";
				if(BusinessUtil.likeFemale()){
					channelId = "32010";
				}else{
					channelId = "31010";
				}
				Intent intent = new Intent(mActivityFrame, ActivityRecommendNovelListSort.class);
				intent.putExtra("channelId", channelId);
				intent.putExtra("channelName", "免费");
				startActivity(intent);
				
				HttpAddAppEventTask.runTaskAlways("ClickStoreFreeFemale");
				
			}
		});
		
		//加载更多
		listViewRecommendFemale.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(firstVisibleItem > 4){
					ivTopFemale.setVisibility(View.VISIBLE);
				}else{
					ivTopFemale.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void doLoadData() {
				// Loads the next female page under the same busy-flag rule as the male list.
				requestRecommendBooksFemale();
			}
		});
		//回到顶部
		ivTopFemale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listViewRecommendFemale.setSelection(0);
			}
		});
		
		//拉取更多
		listViewSubject.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
			
			@Override
			public void doLoadData() {
				// Fetches the next subject page; isSubjectRequesting drops triggers while a
				// request is running.
				requestSubjects();
			}
		});
		//跳转
		listViewSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions outside the subject data, such as extra rows added to the list, are
				// ignored instead of reaching get.
				if(position >= 0 && position < mBookSubject.size()){
					Intent intent = new Intent(mActivityFrame, ActivityBookSubjectDetail.class);
					// The cast selects the Serializable overload of putExtra.
					intent.putExtra("subject", (Serializable) mBookSubject.get(position));
					startActivity(intent);
				}
			}
		});
		
		// The outer pager is driven by ViewPagerUtil over the three page views, with this listener
		// reacting to each page change.
		viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// curPage must be updated before setTextColor, which reads it to pick the enlarged
				// tab.
				curPage = arg0;
				setTextColor();
				
				if(arg0 == 0){
					HttpAddAppEventTask.runTaskAlways("SwitchStoreMale");
					// Page 0 stores the male preference and page 1 the female one, and neither
					// sets BL. Data is fetched only while that page's list is still empty, so
					// returning to an already loaded tab sends no request.
					changeLikeFemale(false, false);
					if(mBooksRecommendMale.size() == 0){
						requestRecommendBooksMale();
					}
				}else if(arg0 == 1){
					HttpAddAppEventTask.runTaskAlways("SwitchStoreFemale");
					changeLikeFemale(true, false);
					if(mBooksRecommendFemale.size() == 0){
						requestRecommendBooksFemale();
					}
				}else if(arg0 == 2){
					// The subject page leaves the stored gender preference unchanged.
					HttpAddAppEventTask.runTaskAlways("SwitchStoreSubject");
					if(mBookSubject.size() == 0){
						requestSubjects();
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		btnFemale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only changes the page; onPageSelected then does the loading and logging, and
				// only when the page actually changes.
				vpPager.setCurrentItem(1);
			}
		});
		btnMale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(0);
			}
		});
		btnSubject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(2);
			}
		});
		// These two buttons are looked up directly because no field keeps them.
		findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivityAudioDownloadManager.class));
			}
		});
		findViewById(R.id.btnAudioStore).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivityAudioBookStore.class));
			}
		});
		
	}
	
	@Override
	protected void setAdapters() {
		// Attaches each adapter to its list; the headers were already added in initViews.
		listViewRecommendMale.setAdapter(bookListAdapterRecommendMale);
		listViewRecommendFemale.setAdapter(bookListAdapterRecommendFemale);
		listViewSubject.setAdapter(bookSubjectAdapter);
	}
	
	@Override
	protected void initOver() {
		// The start page follows the stored preference: page 1 if likeFemale, otherwise page 0.
		curPage = 0;
		if(BusinessUtil.likeFemale()){
			curPage = 1;
		}
		setTextColor();
		
		// The pager already sits on page 0, so selecting it again would not fire onPageSelected.
		// Male data is therefore requested directly here, while page 1 is reached through
		// setCurrentItem, whose listener loads the female data.
		if(curPage == 0){
			requestRecommendBooksMale();
		}else{
			vpPager.setCurrentItem(curPage);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so no touch is consumed here.
		return false;
	}
	
	//男生*************************************************************************************************************
	/**
	 * 请求推荐数据
	 */
	private void requestRecommendBooksMale() {
		// Returns at once if a male request is still running, so scroll triggers and tab switches
		// cannot start a second one.
		if(isRecommendRequestingMale){
			return;
		}
		
		isRecommendRequestingMale = true;

		// Shows the loading state in the list's empty view until a response arrives.
		listViewRecommendMale.setEmptyViewPbLoading();
		
		// The first argument is 1 here and 2 in the female request, and the third is the page
		// index. The returned task is stored so callbacks can tell it apart from older ones.
		mHttpGetHomeRecommendNovelListMale = HttpGetHomeRecommendNovelList.runTask(1, 0, pageIndexMale, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRecommendChannel>>() {
			
			@Override
			public void responseSuccess(List<ModelRecommendChannel> list) {
			}

			@Override
			public void responseException(Exception e, Object object) {
				// A callback for any task other than the latest one is dropped without touching
				// the UI or the busy flag.
				if(mHttpGetHomeRecommendNovelListMale != object){
					return;
				}
				
				// On error the list offers a refresh and the flag clears. pageIndexMale is
				// unchanged, so the next attempt asks for the same page.
				listViewRecommendMale.setEmptyViewRefresh();
				listViewRecommendMale.showRefresh();
				isRecommendRequestingMale = false;
			}

			@Override
			public void responseFailed(ModelHttpFailed model, Object object) {
				if(mHttpGetHomeRecommendNovelListMale != object){
					return;
				}
				
				listViewRecommendMale.setEmptyViewRefresh();
				listViewRecommendMale.showRefresh();
				isRecommendRequestingMale = false;
			}

			@Override
			public void responseSuccess(List<ModelRecommendChannel> list, HttpRequestBaseTask<List<ModelRecommendChannel>> requestTask) {
				if(mHttpGetHomeRecommendNovelListMale != requestTask){
					return;
				}
				
				//填充轮播数据
				HttpGetHomeRecommendNovelList task = (HttpGetHomeRecommendNovelList) requestTask;
				// Slides are replaced only when the response carries a carousel list; a null list
				// keeps the previous slides. An empty list removes the header, and a non-empty one
				// re-attaches it if an earlier empty response had removed it.
				if(task.getPaoMaDengs() != null){
					mPaoMaDengListMale.clear();
					mPaoMaDengListMale.addAll(task.getPaoMaDengs());
					if(mPaoMaDengListMale.size() > 0){
						if(listViewRecommendMale.getHeaderViewsCount() == 0){
							listViewRecommendMale.addHeaderView(headerRecommendMale);
						}
						updatePaoMaDengMale();
					}else{
						try {
							// Removal is wrapped so a header that is already detached cannot abort
							// the rest of the response handling.
							listViewRecommendMale.removeHeaderView(headerRecommendMale);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				// Page 0 replaces the accumulated channels; later pages append to them.
				if(pageIndexMale == 0){
					mBooksRecommendMale.clear();
				}
				
				//重新组织数据
				for (ModelRecommendChannel model : list) {
					// Each channel is reordered through BusinessUtil.resortBooks before it reaches
					// the adapter.
					BusinessUtil.resortBooks(model);
				}
				mBooksRecommendMale.addAll(list);
				bookListAdapterRecommendMale.notifyDataSetChanged();
				
				isRecommendRequestingMale = false;
				
				listViewRecommendMale.setEmptyViewNone();
				
				// Three or more channels count as a full page. If page 0 returns 5, the list is
				// replaced, the next page becomes 1 and the load-more footer shows. If page 1 then
				// returns 2, they are appended, the index stays 1 and the footer is removed.
				if(list.size() >= 3){
					pageIndexMale++;
					
					listViewRecommendMale.addFooterLoadMore();
				}else{
					listViewRecommendMale.removeFooterLoadMore();
				}
			}
		});
	}
	
	/**
	 * 刷新轮播视图Male
	 */
	private void updatePaoMaDengMale() {
		// Rebuilds the slide views and dots from scratch so their count always matches
		// mPaoMaDengListMale.
		mPaoMaDengViewsMale.clear();
		llDotMale.removeAllViews();
		for (int i = 0; i < mPaoMaDengListMale.size(); i++) {
			ModelPaoMaDeng model = mPaoMaDengListMale.get(i);
			String imgUrl = model.getImageUrl();
			
			View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_paomadeng_page, null);
			ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
			// The image height is fixed before loading so every slide matches the pager height
			// computed in initViews.
			ivImage.getLayoutParams().height = mPaoMaDengImageHeight;
			mPaoMaDengViewsMale.add(view);

			if (imgUrl != null) {
				MethodsUtil.setImageViewImage(imgUrl, ivImage, mPaoMaDengImageHeight);
			}

			// One dot per slide with a 10 px left margin. All dots start as point1 until
			// updateViewPagerDotMale marks the non-current ones.
			ImageView point = new ImageView(mActivityFrame);
			point.setImageResource(R.drawable.point1);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 0, 0);
			llDotMale.addView(point, lp);
		}
		// Rotation restarts at slide 0. A new pager util is built over the rebuilt views list, and
		// its listener reads the same fields.
		curPaoMaDengPageIndexMale = 0;
		updateViewPagerDotMale();
		setPaoMaDengPagerUtilMale();
		 
		if(mPaoMaDengListMale.size() > 0){
			// First automatic advance after 5000 ms; later ticks are rescheduled by
			// onPageSelected.
			mHandler.postDelayed(mAdRunnableMale, 5000);
			
			//发送书推广数据
			if(isResume && curPage == 0){
				if(listViewRecommendMale.getFirstVisiblePosition() == 0 && mPaoMaDengListMale.get(0).getBook() != null){
					RecommendDataManager.getInstance().addRecommendDataShow(mPaoMaDengListMale.get(0).getBook().getBookId(), "横推");
				}
				
			}
		}

	}
	
	/**
	 * 设置轮播事件监听Male
	 */
	private void setPaoMaDengPagerUtilMale() {
		// Replaces the pager util on every rebuild; its listener keeps the index, dots, timer and
		// impression reporting in step with the visible slide.
		pagerPaoMaDengUtilMale = new ViewPagerUtil(vpPaoMaDengPagerMale, mPaoMaDengViewsMale, new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				curPaoMaDengPageIndexMale = arg0;
				updateViewPagerDotMale();
				// Removing before posting keeps a single pending tick and restarts the 5 s
				// countdown after a manual swipe.
				mHandler.removeCallbacks(mAdRunnableMale);
				mHandler.postDelayed(mAdRunnableMale, 5000);
				
				if(mPaoMaDengListMale != null){
					// The selected slide's image is set again on each selection, and its
					// impression is reported under the same conditions as the first slide.
					if(mPaoMaDengListMale.size() > arg0 && mPaoMaDengListMale.get(arg0).getImageUrl() != null){
						View view = mPaoMaDengViewsMale.get(arg0);
						ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
						MethodsUtil.setImageViewImage(mPaoMaDengListMale.get(arg0).getImageUrl(), ivImage, mPaoMaDengImageHeight);
						
						//发送书推广数据
						if(isResume && curPage == 0){
							if(listViewRecommendMale.getFirstVisiblePosition() == 0 && mPaoMaDengListMale.get(arg0).getBook() != null){
								RecommendDataManager.getInstance().addRecommendDataShow(mPaoMaDengListMale.get(arg0).getBook().getBookId(), "横推");
							}
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// 1 is ViewPager.SCROLL_STATE_DRAGGING. Disallowing interception on the list and
				// its ancestors keeps the vertical list and the outer pager from taking over a
				// horizontal carousel drag.
				if (arg0 == 1) {
					listViewRecommendMale.requestDisallowInterceptTouchEvent(true);
				}

			}
		});
	}
	
	/**
	 * 更新轮播点视图Male
	 */
	private void updateViewPagerDotMale() {
		// Marks the current slide's dot with point1 and every other dot with point2; with no dots
		// the loop does nothing.
		int size = llDotMale.getChildCount();
		for (int i = 0; i < size; i++) {
			if (curPaoMaDengPageIndexMale == i) {
				((ImageView) llDotMale.getChildAt(i)).setImageResource(R.drawable.point1);
			} else {
				((ImageView) llDotMale.getChildAt(i)).setImageResource(R.drawable.point2);
			}
		}
	}
	
	//女生*************************************************************************************************************
	/**
	 * 请求推荐数据
	 */
	private void requestRecommendBooksFemale() {
		// Mirrors requestRecommendBooksMale for the female page, with its own flag, task reference
		// and page index.
		if(isRecommendRequestingFemale){
			return;
		}
		
		isRecommendRequestingFemale = true;

		listViewRecommendFemale.setEmptyViewPbLoading();
		
		// Passes 2 as the first argument where the male request passes 1.
		mHttpGetHomeRecommendNovelListFemale = HttpGetHomeRecommendNovelList.runTask(2, 0, pageIndexFemale, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRecommendChannel>>() {
			
			@Override
			public void responseSuccess(List<ModelRecommendChannel> list) {
			}

			@Override
			public void responseException(Exception e, Object object) {
				if(mHttpGetHomeRecommendNovelListFemale != object){
					return;
				}
				
				listViewRecommendFemale.setEmptyViewRefresh();
				listViewRecommendFemale.showRefresh();
				isRecommendRequestingFemale = false;
			}

			@Override
			public void responseFailed(ModelHttpFailed model, Object object) {
				if(mHttpGetHomeRecommendNovelListFemale != object){
					return;
				}
				
				listViewRecommendFemale.setEmptyViewRefresh();
				listViewRecommendFemale.showRefresh();
				isRecommendRequestingFemale = false;
			}

			@Override
			public void responseSuccess(List<ModelRecommendChannel> list, HttpRequestBaseTask<List<ModelRecommendChannel>> requestTask) {
				if(mHttpGetHomeRecommendNovelListFemale != requestTask){
					return;
				}
				
				//填充轮播数据
				HttpGetHomeRecommendNovelList task = (HttpGetHomeRecommendNovelList) requestTask;
				// Same carousel handling as the male branch, applied to the female header and
				// slides.
				if(task.getPaoMaDengs() != null){
					mPaoMaDengListFemale.clear();
					mPaoMaDengListFemale.addAll(task.getPaoMaDengs());
					if(mPaoMaDengListFemale.size() > 0){
						if(listViewRecommendFemale.getHeaderViewsCount() == 0){
							listViewRecommendFemale.addHeaderView(headerRecommendFemale);
						}
						updatePaoMaDengFemale();
					}else{
						try {
							listViewRecommendFemale.removeHeaderView(headerRecommendFemale);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				if(pageIndexFemale == 0){
					mBooksRecommendFemale.clear();
				}
				
				//重新组织数据
				for (ModelRecommendChannel model : list) {
					BusinessUtil.resortBooks(model);
				}
				mBooksRecommendFemale.addAll(list);
				bookListAdapterRecommendFemale.notifyDataSetChanged();
				
				isRecommendRequestingFemale = false;
				
				listViewRecommendFemale.setEmptyViewNone();
				
				// Same three-channel rule for advancing the page and showing the footer.
				if(list.size() >= 3){
					pageIndexFemale++;
					
					listViewRecommendFemale.addFooterLoadMore();
				}else{
					listViewRecommendFemale.removeFooterLoadMore();
				}
			}
		});
	}
	
	/**
	 * 刷新轮播视图Female
	 */
	private void updatePaoMaDengFemale() {
		// Mirrors updatePaoMaDengMale for the female carousel, sharing mPaoMaDengImageHeight.
		mPaoMaDengViewsFemale.clear();
		llDotFemale.removeAllViews();
		for (int i = 0; i < mPaoMaDengListFemale.size(); i++) {
			ModelPaoMaDeng model = mPaoMaDengListFemale.get(i);
			String imgUrl = model.getImageUrl();
			
			View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_paomadeng_page, null);
			ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
			ivImage.getLayoutParams().height = mPaoMaDengImageHeight;
			mPaoMaDengViewsFemale.add(view);

			if (imgUrl != null) {
				MethodsUtil.setImageViewImage(imgUrl, ivImage, mPaoMaDengImageHeight);
			}

			ImageView point = new ImageView(mActivityFrame);
			point.setImageResource(R.drawable.point1);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 0, 0);
			llDotFemale.addView(point, lp);
		}
		curPaoMaDengPageIndexFemale = 0;
		updateViewPagerDotFemale();
		setPaoMaDengPagerUtilFemale();
		
		if(mPaoMaDengListFemale.size() > 0){
			mHandler.postDelayed(mAdRunnableFemale, 5000);
			
			//发送书推广数据
			if(isResume && curPage == 1){
				if(listViewRecommendFemale.getFirstVisiblePosition() == 0 && mPaoMaDengListFemale.get(0).getBook() != null){
					RecommendDataManager.getInstance().addRecommendDataShow(mPaoMaDengListFemale.get(0).getBook().getBookId(), "横推");
				}
				
			}
		}

	}
	
	/**
	 * 设置轮播事件监听Female
	 */
	private void setPaoMaDengPagerUtilFemale() {
		// Mirrors setPaoMaDengPagerUtilMale, reporting impressions only while curPage is 1.
		pagerPaoMaDengUtilFemale = new ViewPagerUtil(vpPaoMaDengPagerFemale, mPaoMaDengViewsFemale, new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				curPaoMaDengPageIndexFemale = arg0;
				updateViewPagerDotFemale();
				mHandler.removeCallbacks(mAdRunnableFemale);
				mHandler.postDelayed(mAdRunnableFemale, 5000);
				
				if(mPaoMaDengListFemale != null){
					if(mPaoMaDengListFemale.size() > arg0 && mPaoMaDengListFemale.get(arg0).getImageUrl() != null){
						View view = mPaoMaDengViewsFemale.get(arg0);
						ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
						MethodsUtil.setImageViewImage(mPaoMaDengListFemale.get(arg0).getImageUrl(), ivImage, mPaoMaDengImageHeight);
						
						//发送书推广数据
						if(isResume && curPage == 1){
							if(listViewRecommendFemale.getFirstVisiblePosition() == 0 && mPaoMaDengListFemale.get(arg0).getBook() != null){
								RecommendDataManager.getInstance().addRecommendDataShow(mPaoMaDengListFemale.get(arg0).getBook().getBookId(), "横推");
							}
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				if (arg0 == 1) {
					listViewRecommendFemale.requestDisallowInterceptTouchEvent(true);
				}

			}
		});
	}
	
	/**
	 * 更新轮播点视图Female
	 */
	private void updateViewPagerDotFemale() {
		// Same dot marking as updateViewPagerDotMale, driven by the female index.
		int size = llDotFemale.getChildCount();
		for (int i = 0; i < size; i++) {
			if (curPaoMaDengPageIndexFemale == i) {
				((ImageView) llDotFemale.getChildAt(i)).setImageResource(R.drawable.point1);
			} else {
				((ImageView) llDotFemale.getChildAt(i)).setImageResource(R.drawable.point2);
			}
		}
	}
	
	//书单*************************************************************************************************************
	/**
	 * 请求书单
	 */
	private void requestSubjects() {
		// Same busy-flag guard as the recommendation requests. This list has no stored task, so
		// callbacks are not checked for staleness.
		if(isSubjectRequesting){
			return;
		}
		
		isSubjectRequesting = true;
		
		listViewSubject.setEmptyViewPbLoading();
		
		// Requests page indexSubject with 20 subjects per page.
		HttpGetNovelSubjectList.runTask(indexSubject, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBookSubject>>() {
			
			@Override
			public void responseSuccess(List<ModelBookSubject> list) {
			}
			
			@Override
			public void responseFailed(ModelHttpFailed model, Object object) {
				// The list offers a refresh and indexSubject is kept, so a retry asks for the same
				// page.
				listViewSubject.setEmptyViewRefresh();
				listViewSubject.showRefresh();
				isSubjectRequesting = false;
			}
			
			@Override
			public void responseException(Exception e, Object object) {
				listViewSubject.setEmptyViewRefresh();
				listViewSubject.showRefresh();
				isSubjectRequesting = false;
			}

			@Override
			public void responseSuccess(List<ModelBookSubject> list, HttpRequestBaseTask<List<ModelBookSubject>> requestTask) {
				// A full page of 20 suggests more may follow, so the footer stays; 7 items remove
				// it. The index still advances either way.
				if(list.size() >= 20){
					listViewSubject.addFooterLoadMore();
				}else{
					listViewSubject.removeFooterLoadMore();
				}
				
				mBookSubject.addAll(list);
				bookSubjectAdapter.notifyDataSetChanged();
				indexSubject++;
				
				// After a successful load the empty view switches to its empty state, unlike the
				// recommendation lists, which set none.
				listViewSubject.setEmptyViewEmpty();
				isSubjectRequesting = false;
			}
		});
	}
	
	/**
	 * Despite its name, it changes text size, not color: the current tab gets 20sp and the others
	 * 15sp, and any curPage other than 0 or 1 enlarges the subject tab.
	 */
	private void setTextColor(){
		if(curPage == 0){
			btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			btnSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}else if(curPage == 1){
			btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			btnSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}else{
			btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			btnSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
	}
	
	/**
	 * 切换用户频道
	 * @param likeFemale
	 * @param likeBl
	 */
	private void changeLikeFemale(boolean likeFemale, boolean likeBl){
		BusinessUtil.setLikeFemale(likeFemale);
		BusinessUtil.setLikeBL(likeBl);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Enables carousel impression reporting while the screen is in the foreground.
		isResume = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Stops impression reporting; the rotation callbacks stay posted on mHandler.
		isResume = false;
	}

}
