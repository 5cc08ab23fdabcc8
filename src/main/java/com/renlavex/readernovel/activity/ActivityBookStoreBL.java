/*
 * Shows a paged list of recommendation channels under a header with an image carousel that
 * advances by itself every five seconds. requestRecommendBooks fetches one page at a time. The
 * page index moves forward only after a success, and a busy flag stops overlapping requests. Each
 * callback ignores responses from any task other than the latest one. A successful response can
 * also carry carousel items: updatePaoMaDeng rebuilds the pages and dots from them, and the shared
 * curPaoMaDengPageIndex connects the timer runnable, the page-change listener, the dot
 * highlighting and the tap handler.
 */
package com.renlavex.readernovel.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.renlavex.readernovel.adapter.AdapterRecommendChannelList;
import com.renlavex.readernovel.asynctask.HttpGetHomeRecommendNovelList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.control.MyViewPager;
import com.renlavex.readernovel.manager.RecommendSearchKeyManager;
import com.renlavex.readernovel.model.ModelPaoMaDeng;
import com.renlavex.readernovel.model.ModelRecommendChannel;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.ViewPagerUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.manager.RecommendDataManager;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城
 */
public class ActivityBookStoreBL extends ActivityFrame implements View.OnTouchListener {
	private ImageView ivTop;
	private LoadMoreListView listViewRecommend;
	private View headerRecommend;
	private AdapterRecommendChannelList bookListAdapterRecommend;
	private List<ModelRecommendChannel> mBooksRecommend;// 书城推荐
	/**
	 * Only advanced after a successful page of at least 3 channels, so a failed request retries
	 * the same page.
	 */
	private int pageIndex;//最终请求到的页数
	private boolean isRecommendRequesting;// 是否正在请求
	private HttpGetHomeRecommendNovelList mHttpGetHomeRecommendNovelList;	
	
	private MyViewPager vpPaoMaDengPager;
	private LinearLayout llDot;
	private List<View> mPaoMaDengViews;
	private List<ModelPaoMaDeng> mPaoMaDengList;
	/**
	 * Current carousel page, kept in sync by onPageSelected and read by the timer, the dots and
	 * single-tap handling.
	 */
	private int curPaoMaDengPageIndex = 0;
	/**
	 * Set to the pager height minus 2 and reused for every carousel image so that all pages load
	 * at the same height.
	 */
	private int mPaoMaDengImageHeight;	
	private ViewPagerUtil pagerPaoMaDengUtil;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_book_store_bl);
	}

	@Override
	protected void initValues() {
		mBooksRecommend = new ArrayList<ModelRecommendChannel>();
		bookListAdapterRecommend = new AdapterRecommendChannelList(mBooksRecommend,mActivityFrame);
		
		mPaoMaDengViews = new ArrayList<View>();
		mPaoMaDengList = new ArrayList<ModelPaoMaDeng>();
		
		mAdRunnable = new Runnable() {
			
			@Override
			public void run() {
				// Moves to the next page, or wraps to the first after the last. With 3 pages,
				// index 2 goes back to 0.
				if (curPaoMaDengPageIndex < mPaoMaDengViews.size()-1) {
					curPaoMaDengPageIndex++;
					pagerPaoMaDengUtil.getViewPager().setCurrentItem(curPaoMaDengPageIndex);
				}else{
					curPaoMaDengPageIndex = 0;
					pagerPaoMaDengUtil.getViewPager().setCurrentItem(curPaoMaDengPageIndex);
				}
			}
		};
	}

	@Override
	protected void initViews() {
		ivTop = (ImageView) findViewById(R.id.ivTop);
		listViewRecommend = (LoadMoreListView) findViewById(R.id.listView);		
		
		headerRecommend = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_end_novels_recommend_header, null);
		listViewRecommend.addHeaderView(headerRecommend);	
		
		vpPaoMaDengPager = (MyViewPager) headerRecommend.findViewById(R.id.vpPager);
		ViewGroup.LayoutParams p = vpPaoMaDengPager.getLayoutParams();
		// Gives the pager a 72:24 (3:1) width-to-height ratio; a 1080-pixel-wide screen yields
		// 360, so images get 358.
		p.height = MethodsUtil.getScreenWidth()*24/72;
		mPaoMaDengImageHeight = p.height-2;
		vpPaoMaDengPager.setLayoutParams(p);
		llDot = (LinearLayout) headerRecommend .findViewById(R.id.llDot);			
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecommendSearchKeyManager.getInstance().startRequest();
				startActivity(new Intent(mActivityFrame, ActivitySearchMain.class));
			}
		});
		vpPaoMaDengPager.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
			
			@Override
			public void onSingleTouch() {
				// Guards against a tap arriving before carousel data exists or after the list
				// shrank.
				if (curPaoMaDengPageIndex >= mPaoMaDengList.size()) return;
				ModelPaoMaDeng item = mPaoMaDengList.get(curPaoMaDengPageIndex);
				if (item.getBook() != null) {
					Intent in = new Intent(mActivityFrame, ActivityBookDetail.class);
					in.putExtra(ActivityBookDetail.BOOK, item.getBook());
					in.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "横推");
					startActivity(in);		
					
					RecommendDataManager.getInstance().addRecommendData(
							item.getBook().getBookId(), 
							"横推", 
							1,
							0, 
							0
					);
					
				}
			
			}
		});
		listViewRecommend.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The button to jump back to the top appears only once the first visible row is
				// past position 4; the header row counts as one position.
				if(firstVisibleItem > 4){
					ivTop.setVisibility(View.VISIBLE);
				}else{
					ivTop.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void doLoadData() {
				// Load-more reuses the same request path; pageIndex decides which page is fetched.
				requestRecommendBooks();
			}
		});
		ivTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listViewRecommend.setSelection(0);
			}
		});
	}

	@Override
	protected void setAdapters() {
		listViewRecommend.setAdapter(bookListAdapterRecommend);
	}


	@Override
	protected void initOver() {
		// The first request runs with pageIndex still 0, so it replaces the list instead of
		// appending.
		requestRecommendBooks();
	}	
	
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			curPaoMaDengPageIndex = arg0;
			updateViewPagerDot();
			// Removing before reposting keeps a single pending advance, so the five-second
			// countdown restarts after every page change, whether manual or automatic.
			mHandler.removeCallbacks(mAdRunnable);
			mHandler.postDelayed(mAdRunnable, 5000);	
			
			// Loads the image of the selected page again, with a bounds check because the views
			// and data lists are rebuilt separately.
			if (mPaoMaDengList != null && 
					mPaoMaDengList.size()>arg0 && 
					mPaoMaDengList.get(arg0).getImageUrl() != null) {
				View pageItem = mPaoMaDengViews.get(arg0);
				ImageView iv = (ImageView) pageItem.findViewById(R.id.ivImage);
				MethodsUtil.setImageViewImage(mPaoMaDengList.get(arg0).getImageUrl (), iv, mPaoMaDengImageHeight);					
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Once a horizontal drag starts, the enclosing list is told not to take over the touch
			// stream, so the swipe stays with the pager.
			if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
				listViewRecommend.requestDisallowInterceptTouchEvent(true);
			}
		}
	};
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return vpPaoMaDengPager.onTouchEvent(event);
	}
	
	private void setPaoMaDengPagerUtil(){
		pagerPaoMaDengUtil = new ViewPagerUtil(vpPaoMaDengPager, 
				mPaoMaDengViews, 
				mPageChangeListener);
	}
	
	private void updateViewPagerDot() {
		// The dot at the same index as the current page gets point1 and every other dot gets
		// point2.
		int count = llDot.getChildCount();
		for (int i = 0; i < count; i++) {
			if (curPaoMaDengPageIndex == i)
				((ImageView) llDot.getChildAt(i))
				.setImageResource(R.drawable.point1);
			else
				((ImageView) llDot.getChildAt(i))
				.setImageResource(R.drawable.point2);
		}
	}

	private void updatePaoMaDeng() {
		// Rebuilds pages and dots from scratch so that both lists end with one entry per carousel
		// item, index for index.
		mPaoMaDengViews.clear();
		llDot.removeAllViews();
		for (int i = 0; i < mPaoMaDengList.size(); i++) {
			
			String imageUrl = mPaoMaDengList.get(i).getImageUrl();
			
			View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_paomadeng_page, null);
			ImageView icon = (ImageView) view.findViewById(R.id.ivImage);			
			icon.getLayoutParams().height = mPaoMaDengImageHeight;
			mPaoMaDengViews.add(view);
			
			if (imageUrl != null) 
				MethodsUtil.setImageViewImage(imageUrl, icon, mPaoMaDengImageHeight);				
			
			ImageView dot = new ImageView(mActivityFrame);
			// Every dot starts as point1; updateViewPagerDot below corrects all but the current
			// one.
			dot.setImageResource(R.drawable.point1);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 0, 0);
			llDot.addView(dot, lp);
		}
		
		curPaoMaDengPageIndex = 0;
		updateViewPagerDot();
		// Creates a new pager helper around the freshly filled view list and the shared
		// page-change listener.
		setPaoMaDengPagerUtil();
		
		// Starts auto-advance only when there is at least one page; an empty carousel never
		// schedules the runnable.
		if (mPaoMaDengList.size()>0) {
			mHandler.postDelayed(mAdRunnable, 5000);
		}

	}
	
	private Runnable mAdRunnable;

	/***
	 * 请求书城推荐频道数据
	 */
	private void requestRecommendBooks(){
		// Drops calls while a request is in flight; the flag is cleared in each success, failure
		// and exception callback.
		if(isRecommendRequesting)
			return;
		
		isRecommendRequesting = true;
		listViewRecommend.setEmptyViewPbLoading();		
		
		mHttpGetHomeRecommendNovelList = HttpGetHomeRecommendNovelList.runTask(2, 20, pageIndex, 
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRecommendChannel>>(){

			@Override
			public void responseSuccess(List<ModelRecommendChannel> t,
					HttpRequestBaseTask<List<ModelRecommendChannel>> task) {
				// Only the most recently started task may update the screen; older responses are
				// ignored.
				if(mHttpGetHomeRecommendNovelList != task)
					return;
				HttpGetHomeRecommendNovelList h = (HttpGetHomeRecommendNovelList)task;
				// Carousel data is touched only when the response includes it. A non-empty list
				// puts the header back if it was removed, and an empty list removes the header,
				// with any exception from the removal caught and printed.
				if (h.getPaoMaDengs() != null) {
					mPaoMaDengList.clear();
					mPaoMaDengList.addAll(h.getPaoMaDengs());
					if (mPaoMaDengList.size()>0) {
						if (listViewRecommend.getHeaderViewsCount() == 0) {
							listViewRecommend.addHeaderView(headerRecommend);
						}
						updatePaoMaDeng();
					}else{
						try{
							listViewRecommend.removeHeaderView(headerRecommend);
						}catch (Exception e) {
							e.printStackTrace();
						}
	
					}
				}				
				
				// Page 0 replaces the channel list and later pages append to it.
				if(pageIndex == 0)
					mBooksRecommend.clear();
				for(ModelRecommendChannel channel:t){
					BusinessUtil.resortBooks(channel);
				}
				
				mBooksRecommend.addAll(t);
				bookListAdapterRecommend.notifyDataSetChanged();
				
				isRecommendRequesting = false;
				listViewRecommend.setEmptyViewNone();
				// Three or more channels count as a sign that more pages may follow. For example,
				// 5 channels advance pageIndex and keep the load-more footer, while 2 channels
				// remove the footer and leave pageIndex unchanged.
				if(t.size() >= 3){
					pageIndex ++;
					listViewRecommend.addFooterLoadMore();
				}else{
					listViewRecommend.removeFooterLoadMore();
				}
			}

			@Override
			public void responseFailed(ModelHttpFailed f, Object task) {
				if(mHttpGetHomeRecommendNovelList != task)
					return;
				
				// On failure pageIndex is left as it is, and the refresh view lets the user retry
				// the same page.
				listViewRecommend.setEmptyViewRefresh();
				listViewRecommend.showRefresh();
				isRecommendRequesting = false;
			}

			@Override
			public void responseException(Exception e, Object task) {
				if(mHttpGetHomeRecommendNovelList != task)
					return;
				listViewRecommend.setEmptyViewRefresh();
				listViewRecommend.showRefresh();
				isRecommendRequesting = false;				
			}

			@Override
			public void responseSuccess(List<ModelRecommendChannel> t) {
			}
			
		});
	}
	

	@Override
	protected void setValuesForViews() {
		
	}
}
