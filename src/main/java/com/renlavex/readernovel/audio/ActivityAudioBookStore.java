/*
 * Builds a five-tab audio book store: tab 0 is a list of recommended channels with an
 * auto-rotating banner header, and tabs 1 to 4 are paged book lists that HttpGetAudioBookList
 * fetches with four different key strings. Each tab owns a list view, a backing list, an adapter,
 * a next-page index and an in-flight flag. A load appends one page to the list, refreshes the
 * adapter and advances the index. The index comparisons in onPageSelected, setTextColor and each
 * doLoadData tie the tabs together. The banner pages are rebuilt by updatePaoMaDeng and advanced
 * every 5 seconds through mHandler and mAdRunnable.
 */
package com.renlavex.readernovel.audio;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.audio.http.HttpGetAudioBookList;
import com.renlavex.readernovel.audio.http.HttpGetHomeRecommendAudioNovels;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.audio.model.ModelAudioPaoMaDeng;
import com.renlavex.readernovel.audio.model.ModelAudioRecommendChannel;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.control.MyViewPager;
import com.renlavex.readernovel.util.ViewPagerUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityAudioBookStore extends ActivityFrame implements
		View.OnTouchListener {
	/**
	 * Intent extra key read in initValues. When the extra is absent the value defaults to true, so
	 * the back button is hidden unless a caller passes false.
	 */
	public static final String FROM_HMOE = "fromHome";

	/**
	 * List views in pager order: 0 recommend, 1 month, 2 total, 3 good, 4 new. curPage,
	 * onPageSelected and every doLoadData guard compare against these same indices.
	 */
	private LoadMoreListView mRecommendListView;
	private LoadMoreListView mMonthListView;
	private LoadMoreListView mTotalListView;
	private LoadMoreListView mGoodListView;
	private LoadMoreListView mNewListView;
	/**
	 * Pages given to the outer ViewPagerUtil. They are added in initViews in the same 0 to 4 order
	 * as the tab labels.
	 */
	private List<View> views;

	/**
	 * Each list is handed to its adapter in initValues. The request callbacks append to these
	 * lists and then call notifyDataSetChanged on the matching adapter.
	 */
	private List<ModelAudioRecommendChannel> mBooksRecommend;
	private List<ModelAudioBook> mMonthBooks;
	private List<ModelAudioBook> mTotalBooks;
	private List<ModelAudioBook> mGoodBooks;
	private List<ModelAudioBook> mNewBooks;
	private AdapterAudioRecommendChannelList mRecommendAdapter;
	private AdapterAudioBookList mMonthAdapter;
	private AdapterAudioBookList mTotalAdapter;
	private AdapterAudioBookList mGoodAdapter;
	private AdapterAudioBookList mNewAdapter;
	/**
	 * Next page to request for each tab. It starts at 0 and is advanced by successful loads.
	 * onPageSelected resets it to 0 only when that tab's list is still empty.
	 */
	private int mRecommendPageIndex;
	private int mMonthPageIndex;
	private int mTotalPageIndex;
	private int mGoodPageIndex;
	private int mNewPageIndex;

	private TextView tvRecommend;
	private TextView tvMonth;
	private TextView tvTotal;
	private TextView tvGood;
	private TextView tvNew;
	private ImageView ivIndicator;
	private boolean fromHome;
	private ViewPagerUtil viewPagerUtil;
	/**
	 * Index of the selected outer tab. It picks the highlighted label and stops a hidden tab's
	 * list from loading more.
	 */
	private int curPage;
	private ViewPager vpPager;
	private MyViewPager vpPaoMaDengPager;
	private ViewPagerUtil pagerPaoMaDengUtil;
	private List<View> mPaoMaDengViews;
	private List<ModelAudioPaoMaDeng> mPaoMaDengList;
	private LinearLayout llDot;
	/**
	 * Pixel height used for banner images. It is set once in initViews and reused whenever banner
	 * pages are built or an image is reloaded.
	 */
	private int mPaoMaDengImageHeight;
	private View headerRecommend;
	/**
	 * Current banner page. It is written by mAdRunnable, the banner's onPageSelected and
	 * updatePaoMaDeng, and read by the tap handler and updateViewPagerDot.
	 */
	private int curPaoMaDengPageIndex = 0;
	private Runnable mAdRunnable;
	/**
	 * Each flag is set before its tab's request starts and cleared in that request's callbacks.
	 * While a flag is set, further load calls for that tab return at once, so scrolling cannot
	 * start a second request for the same tab.
	 */
	private boolean isRecommendRequesting;
	private boolean isMonthRequesting;
	private boolean isTotalRequesting;
	private boolean isGoodRequesting;
	private boolean isNewRequesting;
	/**
	 * Latest recommend task. Its callbacks compare the reporting task with this field and ignore
	 * any task that does not match, so only the most recent request can change the list.
	 */
	private HttpGetHomeRecommendAudioNovels mHttpGetHomeRecommendAudioNovels;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_audio_book_store);
	}

	@Override
	protected void initValues() {
		views = new ArrayList<View>();
		// Defaults to true when the extra is missing.
		fromHome = getIntent().getBooleanExtra(FROM_HMOE, true);
		mBooksRecommend = new ArrayList<ModelAudioRecommendChannel>();
		mRecommendAdapter = new AdapterAudioRecommendChannelList(
				mBooksRecommend, mActivityFrame);
		mPaoMaDengViews = new ArrayList<View>();
		mPaoMaDengList = new ArrayList<ModelAudioPaoMaDeng>();
		// Moves the banner forward one page and wraps to the first page after the last one. For
		// example, with 3 pages the index goes 0, 1, 2, 0. The runnable does not post itself
		// again; the banner's onPageSelected re-posts it when the page changes. It uses
		// pagerPaoMaDengUtil, so it may only be posted after updatePaoMaDeng has created that
		// object, and both places that post it do so after that point.
		mAdRunnable = new Runnable() {

			@Override
			public void run() {
				if (curPaoMaDengPageIndex < mPaoMaDengViews.size() - 1) {
					curPaoMaDengPageIndex++;
					pagerPaoMaDengUtil.getViewPager().setCurrentItem(
							curPaoMaDengPageIndex);
				} else {
					curPaoMaDengPageIndex = 0;
					pagerPaoMaDengUtil.getViewPager().setCurrentItem(
							curPaoMaDengPageIndex);
				}
			}
		};
		mMonthBooks = new ArrayList<ModelAudioBook>();
		mMonthAdapter = new AdapterAudioBookList(mMonthBooks, mActivityFrame);
		mGoodBooks = new ArrayList<ModelAudioBook>();
		mGoodAdapter = new AdapterAudioBookList(mGoodBooks, mActivityFrame);
		mNewBooks = new ArrayList<ModelAudioBook>();
		mNewAdapter = new AdapterAudioBookList(mNewBooks, mActivityFrame);
		mTotalBooks = new ArrayList<ModelAudioBook>();
		mTotalAdapter = new AdapterAudioBookList(mTotalBooks, mActivityFrame);
	}

	@Override
	protected void initViews() {
		vpPager = (ViewPager) findViewById(R.id.vpPager);
		tvRecommend = (TextView) findViewById(R.id.tvRecommend);
		tvMonth = (TextView) findViewById(R.id.tvMonth);
		tvGood = (TextView) findViewById(R.id.tvGood);
		tvNew = (TextView) findViewById(R.id.tvNew);
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		ivIndicator = (ImageView) findViewById(R.id.ivIndicator);

		// The recommend page uses the same layout as the month page but gets a gray background.
		// The last three tabs inflate a different layout.
		View viewRecommend = LayoutInflater.from(this).inflate(
				R.layout.pager_book_store_new, null);
		viewRecommend.setBackgroundColor(getResources().getColor(
				R.color.bg_gray_color));
		mRecommendListView = (LoadMoreListView) viewRecommend
				.findViewById(R.id.listView);
		views.add(viewRecommend);

		// 添加跑马等的头部
		headerRecommend = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.view_end_novels_recommend_header, null);
		// The banner header is attached before setAdapters sets an adapter. requestRecommendBooks
		// later removes it or adds it again, depending on whether the response carries banner
		// items.
		mRecommendListView.addHeaderView(headerRecommend);

		vpPaoMaDengPager = (MyViewPager) headerRecommend
				.findViewById(R.id.vpPager);// 图片宽高比为72：24
		ViewGroup.LayoutParams lp = vpPaoMaDengPager.getLayoutParams();
		// The banner height is one third of the screen width. For example, a 1080 px screen gives
		// 360 px for the pager and 358 px for the images.
		lp.height = MethodsUtil.getScreenWidth() * 24 / 72;
		mPaoMaDengImageHeight = lp.height - 2;
		vpPaoMaDengPager.setLayoutParams(lp);
		llDot = (LinearLayout) headerRecommend.findViewById(R.id.llDot);

		View viewMonth = LayoutInflater.from(this).inflate(
				R.layout.pager_book_store_new, null);
		mMonthListView = (LoadMoreListView) viewMonth
				.findViewById(R.id.listView);
		views.add(viewMonth);

		View viewTotal = LayoutInflater.from(this).inflate(
				R.layout.pager_book_latest_sign_list, null);
		mTotalListView = (LoadMoreListView) viewTotal
				.findViewById(R.id.listView);
		views.add(viewTotal);

		View viewGood = LayoutInflater.from(this).inflate(
				R.layout.pager_book_latest_sign_list, null);
		mGoodListView = (LoadMoreListView) viewGood.findViewById(R.id.listView);
		views.add(viewGood);

		View viewNew = LayoutInflater.from(this).inflate(
				R.layout.pager_book_latest_sign_list, null);
		mNewListView = (LoadMoreListView) viewNew.findViewById(R.id.listView);
		views.add(viewNew);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("有声听书");
		setTextColor();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivIndicator
				.getLayoutParams();
		// The indicator spans one fifth of the screen, one slot per tab. onPageScrolled slides it
		// across those slots.
		layoutParams.width = MethodsUtil.getScreenWidth() / 5;
		ivIndicator.setLayoutParams(layoutParams);
		// When opened from home, the back button is hidden and the title gets a left margin of 10
		// density-independent pixels instead.
		if (fromHome) {
			btnBack.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvTitle
					.getLayoutParams();
			params.leftMargin = (int) (MethodsUtil.getScreenDensity() * 10);
		} else {
			btnBack.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListeners() {
		// A tap on the banner opens the detail screen for the book behind the current banner page.
		// The index check covers an index past the end of the list, and entries without a book do
		// nothing.
		vpPaoMaDengPager
				.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {

					@Override
					public void onSingleTouch() {
						if (curPaoMaDengPageIndex >= mPaoMaDengList.size()) {
							return;
						}
						ModelAudioPaoMaDeng paoMaDeng = mPaoMaDengList
								.get(curPaoMaDengPageIndex);
						if (paoMaDeng.getBook() != null) {
							ModelAudioBook curBook = paoMaDeng.getBook();
							Intent i = new Intent(mActivityFrame,
									ActivityAudioBookDetail.class);
							i.putExtra(ActivityAudioBookDetail.BOOK, curBook);
							startActivity(i);
						}
					}
				});
		// Selecting a tab updates curPage and the label colors. It loads the first page only when
		// that tab's list is empty, so returning to a tab that already has data sends no request.
		viewPagerUtil = new ViewPagerUtil(vpPager, views,
				new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						curPage = position;
						setTextColor();
						switch (position) {
						case 0:
							if (mBooksRecommend.size() == 0) {
								mRecommendPageIndex = 0;
								requestRecommendBooks();
							}
							break;
						case 1:
							if (mMonthBooks.size() == 0) {
								mMonthPageIndex = 0;
								getMonthBooks();
							}
							break;
						case 2:
							if (mTotalBooks.size() == 0) {
								mTotalPageIndex = 0;
								getTotalBooks();
							}
							break;
						case 3:
							if (mGoodBooks.size() == 0) {
								mGoodPageIndex = 0;
								getGoodBooks();
							}
							break;
						case 4:
							if (mNewBooks.size() == 0) {
								mNewPageIndex = 0;
								getNewBooks();
							}
							break;
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
						// The indicator's x position is the page slot plus the drag offset, both
						// scaled by 1/5. For example, on a 1080 px screen at position 2 with an
						// offset of 540 px: 540/5 + 1080*2/5 = 108 + 432 = 540.
						int toX = positionOffsetPixels / 5 + MethodsUtil.getScreenWidth(mActivityFrame) * position / 5;
						ivIndicator.setX(toX);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
		// The tab labels only switch pages. Any loading is triggered from onPageSelected.
		tvRecommend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(0);
			}
		});
		tvMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(1);
			}
		});
		tvTotal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(2);
			}
		});
		tvGood.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(3);
			}
		});
		tvNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(4);
			}
		});
		// The load-more callbacks below each check that their tab is the visible one. A list
		// scrolled in a hidden page therefore never requests data.
		mRecommendListView
				.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}

					@Override
					public void doLoadData() {
						if (curPage != 0) {
							return;
						}
						requestRecommendBooks();
					}
				});
		mMonthListView
				.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}

					@Override
					public void doLoadData() {
						if (curPage != 1) {
							return;
						}
						getMonthBooks();
					}
				});
		mTotalListView
				.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}

					@Override
					public void doLoadData() {
						if (curPage != 2) {
							return;
						}
						getTotalBooks();
					}
				});
		mGoodListView
				.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}

					@Override
					public void doLoadData() {
						if (curPage != 3) {
							return;
						}
						getGoodBooks();
					}
				});
		mNewListView
				.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}

					@Override
					public void doLoadData() {
						if (curPage != 4) {
							return;
						}
						getNewBooks();
					}
				});
		// The month, total, good and new lists have no header, so the clicked position is used
		// directly as the list index. The bounds check skips positions beyond the data, such as a
		// load-more footer row.
		mMonthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (position < 0 || position >= mMonthBooks.size()) {
					return;
				}
				ModelAudioBook curBook = mMonthBooks.get(position);
				Intent i = new Intent(mActivityFrame,
						ActivityAudioBookDetail.class);
				i.putExtra(ActivityAudioBookDetail.BOOK, curBook);
				startActivity(i);
			}
		});
		mTotalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (position < 0 || position >= mTotalBooks.size()) {
					return;
				}
				ModelAudioBook curBook = mTotalBooks.get(position);
				Intent i = new Intent(mActivityFrame,
						ActivityAudioBookDetail.class);
				i.putExtra(ActivityAudioBookDetail.BOOK, curBook);
				startActivity(i);
			}
		});
		mGoodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (position < 0 || position >= mGoodBooks.size()) {
					return;
				}
				ModelAudioBook curBook = mGoodBooks.get(position);
				Intent i = new Intent(mActivityFrame,
						ActivityAudioBookDetail.class);
				i.putExtra(ActivityAudioBookDetail.BOOK, curBook);
				startActivity(i);
			}
		});
		mNewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (position < 0 || position >= mNewBooks.size()) {
					return;
				}
				ModelAudioBook curBook = mNewBooks.get(position);
				Intent i = new Intent(mActivityFrame,
						ActivityAudioBookDetail.class);
				i.putExtra(ActivityAudioBookDetail.BOOK, curBook);
				startActivity(i);
			}
		});
	}

	/**
	 * Connects each list view to its adapter. initValues must have created the adapters, and
	 * initViews must have found the list views.
	 */
	@Override
	protected void setAdapters() {
		mRecommendListView.setAdapter(mRecommendAdapter);
		mMonthListView.setAdapter(mMonthAdapter);
		mGoodListView.setAdapter(mGoodAdapter);
		mTotalListView.setAdapter(mTotalAdapter);
		mNewListView.setAdapter(mNewAdapter);
	}

	/**
	 * Only the recommend tab loads at startup. The other tabs wait until onPageSelected finds
	 * their list empty.
	 */
	@Override
	protected void initOver() {
		requestRecommendBooks();
	}

	/**
	 * Highlights the label whose index equals curPage and greys out the other four. A value
	 * outside 0 to 4 leaves the colors unchanged.
	 */
	private void setTextColor() {
		if (curPage == 1) {
			tvMonth.setTextColor(getResources().getColor(
					R.color.selected_color));
			tvRecommend.setTextColor(getResources().getColor(
					R.color.un_selected_color));
			tvGood.setTextColor(getResources().getColor(
					R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvTotal.setTextColor(getResources().getColor(
					R.color.un_selected_color));
		} else if (curPage == 0) {
			tvMonth.setTextColor(getResources().getColor(
					R.color.un_selected_color));
			tvRecommend.setTextColor(getResources().getColor(
					R.color.selected_color));
			tvGood.setTextColor(getResources().getColor(
					R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(
					R.color.un_selected_color));
			tvTotal.setTextColor(getResources().getColor(
					R.color.un_selected_color));
		} else if (curPage == 3) {
			tvMonth.setTextColor(getResources().getColor(
					R.color.un_selected_color));
			tvGood.setTextColor(getResources().getColor(
					R.color.selected_color));
			tvRecommend.setTextColor(getResources().getColor(
					R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvTotal.setTextColor(getResources().getColor(
					R.color.un_selected_color));
		} else if (curPage == 4) {
			tvMonth.setTextColor(getResources().getColor(
					R.color.un_selected_color));
			tvRecommend.setTextColor(getResources().getColor(
					R.color.un_selected_color));
			tvGood.setTextColor(getResources().getColor(
					R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(R.color.selected_color));
			tvTotal.setTextColor(getResources().getColor(
					R.color.un_selected_color));
		} else if (curPage == 2) {
			tvMonth.setTextColor(getResources().getColor(
					R.color.un_selected_color));
			tvGood.setTextColor(getResources().getColor(
					R.color.un_selected_color));
			tvRecommend.setTextColor(getResources().getColor(
					R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvTotal.setTextColor(getResources()
					.getColor(R.color.selected_color));
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Hands the touch event to the banner pager and returns that pager's result.
		return vpPaoMaDengPager.onTouchEvent(event);
	}

	/**
	 * Creates a new pager helper over mPaoMaDengViews. updatePaoMaDeng calls it each time the
	 * banner pages are rebuilt.
	 */
	private void setPaoMaDengPagerUtil() {
		pagerPaoMaDengUtil = new ViewPagerUtil(vpPaoMaDengPager,
				mPaoMaDengViews, new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Each banner page change cancels the pending advance before posting a new
						// one 5 seconds later. Manual swipes and automatic advances therefore
						// leave only one runnable queued.
						curPaoMaDengPageIndex = position;
						updateViewPagerDot();
						mHandler.removeCallbacks(mAdRunnable);
						mHandler.postDelayed(mAdRunnable, 5 * 1000);
						// The image is reloaded only when the list still has an entry at this
						// position and that entry has a URL.
						if (mPaoMaDengList != null
								&& mPaoMaDengList.size() > position
								&& mPaoMaDengList.get(position).getImageUrl() != null) {
							View view = mPaoMaDengViews.get(position);
							ImageView ivImage = (ImageView) view
									.findViewById(R.id.ivImage);
							MethodsUtil
									.setImageViewImage(
											mPaoMaDengList.get(position)
													.getImageUrl(), ivImage,
											mPaoMaDengImageHeight);
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						// While the banner is being dragged, the outer list is told not to
						// intercept touches, so a horizontal swipe is not taken over as a list
						// scroll.
						if (state == ViewPager.SCROLL_STATE_DRAGGING) {
							mRecommendListView
									.requestDisallowInterceptTouchEvent(true);
						}
					}
				});
	}

	/**
	 * Shows point1 for the current banner page and point2 for every other dot. The dot order
	 * matches the page order built in updatePaoMaDeng.
	 */
	private void updateViewPagerDot() {
		int dotCount = llDot.getChildCount();
		for (int i = 0; i < dotCount; i++) {
			if (curPaoMaDengPageIndex == i) {
				((ImageView) llDot.getChildAt(i))
						.setImageResource(R.drawable.point1);
			} else {
				((ImageView) llDot.getChildAt(i))
						.setImageResource(R.drawable.point2);
			}
		}
	}

	/**
	 * Rebuilds one page and one dot for each banner entry. An entry with a null URL keeps a page
	 * with no image loaded. All dots start as point1 and are corrected by updateViewPagerDot. The
	 * index is reset to 0, the pager helper is recreated, and the 5 second timer starts only when
	 * there is at least one entry.
	 */
	private void updatePaoMaDeng() {
		mPaoMaDengViews.clear();
		llDot.removeAllViews();
		for (int i = 0; i < mPaoMaDengList.size(); i++) {
			String imageUrl = mPaoMaDengList.get(i).getImageUrl();
			View view = LayoutInflater.from(mActivityFrame).inflate(
					R.layout.view_paomadeng_page, null);
			ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
			ivImage.getLayoutParams().height = mPaoMaDengImageHeight;
			mPaoMaDengViews.add(view);
			if (imageUrl != null) {
				MethodsUtil.setImageViewImage(imageUrl, ivImage,
						mPaoMaDengImageHeight);
			}
			ImageView ivDot = new ImageView(mActivityFrame);
			ivDot.setImageResource(R.drawable.point1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so this is a fixed 10 px gap between dots.
			layoutParams.setMargins(10, 0, 0, 0);
			llDot.addView(ivDot, layoutParams);
		}
		curPaoMaDengPageIndex = 0;
		updateViewPagerDot();
		setPaoMaDengPagerUtil();
		if (mPaoMaDengList.size() > 0) {
			mHandler.postDelayed(mAdRunnable, 5 * 1000);
		}
	}

	/**
	 * Shows the loading state, then fetches channel page mRecommendPageIndex. The task is kept in
	 * a field so that its callbacks can recognise themselves.
	 */
	private void requestRecommendBooks() {
		if (isRecommendRequesting) {
			return;
		}
		isRecommendRequesting = true;
		mRecommendListView.setEmptyViewPbLoading();
		mHttpGetHomeRecommendAudioNovels = HttpGetHomeRecommendAudioNovels
				.runTask(
						mRecommendPageIndex,
						new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioRecommendChannel>>() {

							@Override
							public void responseSuccess(
									List<ModelAudioRecommendChannel> response,
									HttpRequestBaseTask<List<ModelAudioRecommendChannel>> requestTask) {
								// A response from a task other than the latest one is dropped and
								// does not touch the shared lists.
								if (mHttpGetHomeRecommendAudioNovels != requestTask) {
									return;
								}
								HttpGetHomeRecommendAudioNovels http = (HttpGetHomeRecommendAudioNovels) requestTask;
								// The banner is updated only when the response carries banner
								// data. A non-empty list adds the header again if none is
								// attached, and the header count check keeps it from being added
								// twice. An empty list removes the header.
								if (http.getPaoMaDengs() != null) {
									mPaoMaDengList.clear();
									mPaoMaDengList.addAll(http.getPaoMaDengs());
									if (mPaoMaDengList.size() > 0) {
										if (mRecommendListView
												.getHeaderViewsCount() == 0) {
											mRecommendListView
													.addHeaderView(headerRecommend);
										}
										updatePaoMaDeng();
									} else {
										try {
											mRecommendListView
													.removeHeaderView(headerRecommend);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								// On page 0 the old channels are cleared, so a fresh load replaces
								// the list instead of appending to it.
								if (mRecommendPageIndex == 0) {
									mBooksRecommend.clear();
								}
								mBooksRecommend.addAll(response);
								mRecommendAdapter.notifyDataSetChanged();
								isRecommendRequesting = false;
								mRecommendListView.setEmptyViewNone();
								// Three or more channels count as a full page: the index advances
								// and the load-more footer is shown. For example, a response of 2
								// channels removes the footer and leaves the index unchanged.
								if (response.size() >= 3) {
									mRecommendPageIndex++;
									mRecommendListView.addFooterLoadMore();
								} else {
									mRecommendListView.removeFooterLoadMore();
								}
							}

							@Override
							public void responseSuccess(
									List<ModelAudioRecommendChannel> response) {
							}

							@Override
							public void responseFailed(ModelHttpFailed response,
									Object tag) {
								// On failure or exception the refresh state is shown and the flag
								// is cleared. The page index is not advanced, so a retry asks for
								// the same page.
								if (mHttpGetHomeRecommendAudioNovels != tag) {
									return;
								}
								mRecommendListView.setEmptyViewRefresh();
								mRecommendListView.showRefresh();
								isRecommendRequesting = false;
							}

							@Override
							public void responseException(Exception e,
									Object tag) {
								if (mHttpGetHomeRecommendAudioNovels != tag) {
									return;
								}
								mRecommendListView.setEmptyViewRefresh();
								mRecommendListView.showRefresh();
								isRecommendRequesting = false;
							}
						});
	}

	/**
	 * Loads one page of 20 books with the key "month_play_count". Results always append, with no
	 * stale-task check and no clearing, so a reset page index only works while the list is empty.
	 */
	private void getMonthBooks() {
		if (isMonthRequesting) {
			return;
		}
		isMonthRequesting = true;
		mMonthListView.setEmptyViewPbLoading();
		HttpGetAudioBookList.runTask("month_play_count",
				mMonthPageIndex, 20,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBook>>() {

					@Override
					public void responseSuccess(List<ModelAudioBook> response,
							HttpRequestBaseTask<List<ModelAudioBook>> requestTask) {
						// A full page of 20 shows the load-more footer, and anything shorter
						// removes it. The index advances in both cases. For example, 20 books move
						// the index from 0 to 1 and show the footer, while 7 books remove the
						// footer.
						if (response.size() >= 20) {
							mMonthListView.addFooterLoadMore();
						} else {
							mMonthListView.removeFooterLoadMore();
						}
						mMonthBooks.addAll(response);
						mMonthAdapter.notifyDataSetChanged();
						mMonthPageIndex++;
						mMonthListView.setEmptyViewEmpty();
						isMonthRequesting = false;
					}

					@Override
					public void responseSuccess(List<ModelAudioBook> response) {
					}

					@Override
					public void responseFailed(ModelHttpFailed response,
							Object tag) {
						// The failure path leaves the list and the page index as they were and
						// clears the flag, so the refresh action can request the same page again.
						mMonthListView.setEmptyViewRefresh();
						mMonthListView.showRefresh();
						isMonthRequesting = false;
					}

					@Override
					public void responseException(Exception e, Object tag) {
						mMonthListView.setEmptyViewRefresh();
						mMonthListView.showRefresh();
						isMonthRequesting = false;
					}
				});
	}

	/**
	 * Same flow as getMonthBooks, using the key "all_play_count" and the total tab's list,
	 * adapter, index and flag.
	 */
	private void getTotalBooks() {
		if (isTotalRequesting) {
			return;
		}
		isTotalRequesting = true;
		mTotalListView.setEmptyViewPbLoading();
		HttpGetAudioBookList.runTask("all_play_count",
				mTotalPageIndex, 20,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBook>>() {

					@Override
					public void responseSuccess(List<ModelAudioBook> response,
							HttpRequestBaseTask<List<ModelAudioBook>> requestTask) {
						// A page of 20 keeps the footer, and fewer ends paging for this tab.
						if (response.size() >= 20) {
							mTotalListView.addFooterLoadMore();
						} else {
							mTotalListView.removeFooterLoadMore();
						}
						mTotalBooks.addAll(response);
						mTotalAdapter.notifyDataSetChanged();
						mTotalPageIndex++;
						mTotalListView.setEmptyViewEmpty();
						isTotalRequesting = false;
					}

					@Override
					public void responseSuccess(List<ModelAudioBook> response) {
					}

					@Override
					public void responseFailed(ModelHttpFailed response,
							Object tag) {
						mTotalListView.setEmptyViewRefresh();
						mTotalListView.showRefresh();
						isTotalRequesting = false;
					}

					@Override
					public void responseException(Exception e, Object tag) {
						mTotalListView.setEmptyViewRefresh();
						mTotalListView.showRefresh();
						isTotalRequesting = false;
					}
				});
	}

	/**
	 * Same flow as getMonthBooks, using the key "av_score" and the good tab's list, adapter, index
	 * and flag.
	 */
	private void getGoodBooks() {
		if (isGoodRequesting) {
			return;
		}
		isGoodRequesting = true;
		mGoodListView.setEmptyViewPbLoading();
		HttpGetAudioBookList.runTask("av_score",
				mGoodPageIndex, 20,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBook>>() {

					@Override
					public void responseSuccess(List<ModelAudioBook> response,
							HttpRequestBaseTask<List<ModelAudioBook>> requestTask) {
						// A page of 20 keeps the footer, and fewer ends paging for this tab.
						if (response.size() >= 20) {
							mGoodListView.addFooterLoadMore();
						} else {
							mGoodListView.removeFooterLoadMore();
						}
						mGoodBooks.addAll(response);
						mGoodAdapter.notifyDataSetChanged();
						mGoodPageIndex++;
						mGoodListView.setEmptyViewEmpty();
						isGoodRequesting = false;
					}

					@Override
					public void responseSuccess(List<ModelAudioBook> response) {
					}

					@Override
					public void responseFailed(ModelHttpFailed response,
							Object tag) {
						mGoodListView.setEmptyViewRefresh();
						mGoodListView.showRefresh();
						isGoodRequesting = false;
					}

					@Override
					public void responseException(Exception e, Object tag) {
						mGoodListView.setEmptyViewRefresh();
						mGoodListView.showRefresh();
						isGoodRequesting = false;
					}
				});
	}

	/**
	 * Same flow as getMonthBooks, using the key "update_time" and the new tab's list, adapter,
	 * index and flag.
	 */
	private void getNewBooks() {
		if (isNewRequesting) {
			return;
		}
		isNewRequesting = true;
		mNewListView.setEmptyViewPbLoading();
		HttpGetAudioBookList.runTask("update_time",
				mNewPageIndex, 20,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBook>>() {

					@Override
					public void responseSuccess(List<ModelAudioBook> response,
							HttpRequestBaseTask<List<ModelAudioBook>> requestTask) {
						// A page of 20 keeps the footer, and fewer ends paging for this tab.
						if (response.size() >= 20) {
							mNewListView.addFooterLoadMore();
						} else {
							mNewListView.removeFooterLoadMore();
						}
						mNewBooks.addAll(response);
						mNewAdapter.notifyDataSetChanged();
						mNewPageIndex++;
						mNewListView.setEmptyViewEmpty();
						isNewRequesting = false;
					}

					@Override
					public void responseSuccess(List<ModelAudioBook> response) {
					}

					@Override
					public void responseFailed(ModelHttpFailed response,
							Object tag) {
						// The flag is cleared on failure so that the next doLoadData or tab
						// selection can try again.
						mNewListView.setEmptyViewRefresh();
						mNewListView.showRefresh();
						isNewRequesting = false;
					}

					@Override
					public void responseException(Exception e, Object tag) {
						mNewListView.setEmptyViewRefresh();
						mNewListView.showRefresh();
						isNewRequesting = false;
					}
				});
	}

}
