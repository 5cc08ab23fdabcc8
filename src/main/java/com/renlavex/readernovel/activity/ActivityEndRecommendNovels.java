/*
 * Shows a five-tab screen of finished novels. Tab 0 is a list of recommended channels with a
 * PaoMaDeng image carousel in its header; tabs 1 to 4 are paged book lists sorted by
 * month_hot_value, average_score and update_time, plus a free list. initValues must run before
 * initViews, because initViews adds the inflated pages to the views list that initValues creates.
 * initOver loads only tab 0; every other tab loads the first time it is selected while empty, and
 * load-more fetches the next page only for the visible tab. Each tab keeps its own list, page
 * index and in-flight flag, and a gender switch resets all of them. Opening the month tab may load
 * up to three native express ads from one of two SDKs, chosen by configured weights; onDestroy
 * releases them.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.renlavex.readernovel.adapter.AdapterBookList;
import com.renlavex.readernovel.adapter.AdapterRecommendChannelList;
import com.renlavex.readernovel.asynctask.HttpGetEndRecommendNovelList;
import com.renlavex.readernovel.asynctask.HttpGetFreeEndBookList;
import com.renlavex.readernovel.asynctask.HttpGetRecommendNovelList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.control.MyViewPager;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelPaoMaDeng;
import com.renlavex.readernovel.model.ModelRecommendChannel;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.ViewPagerUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.manager.RecommendDataManager;
import com.renlavex.txtreader.manager.TTAdManagerHolder;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityEndRecommendNovels extends ActivityFrame implements View.OnTouchListener {

	private Button btnFemale;
	private Button btnMale;
	private ViewPager vpPager;
	/**
	 * Tab labels in pager order 0 to 4: recommend, month, good, new, free. setTextColor highlights
	 * the label that matches curPage.
	 */
	private TextView tvRecommend, tvMonth, tvGood, tvNew, tvFree;
	/**
	 * Underline that slides under the labels. setValuesForViews sets its width to one fifth of the
	 * screen, and onPageScrolled moves it.
	 */
	private ImageView ivIndicator;

	// 跑马灯
	private MyViewPager vpPaoMaDengPager;
	/**
	 * Height given to each carousel image, two pixels less than the carousel pager height set in
	 * initViews.
	 */
	private int mPaoMaDengImageHeight;
	/**
	 * Index of the carousel page on screen. onPageSelected keeps it current and updatePaoMaDeng
	 * resets it to 0; the single-touch handler uses it to find the tapped entry.
	 */
	private int curPaoMaDengPageIndex = 0;
	/**
	 * One inflated page per entry of mPaoMaDengList, in the same order. It is rebuilt from scratch
	 * whenever a recommend response carries carousel entries.
	 */
	private List<View> mPaoMaDengViews;
	private ViewPagerUtil pagerPaoMaDengUtil;
	private LinearLayout llDot;
	/**
	 * Moves the carousel one page forward. It does not repost itself; onPageSelected schedules the
	 * next run after each page change.
	 */
	private Runnable mAdRunnable;
	private List<ModelPaoMaDeng> mPaoMaDengList;

	/**
	 * Selected outer tab, 0 to 4. It decides which tab may load more, which label is highlighted,
	 * whether carousel shows are tracked, and which tab changeLikeFemale reloads.
	 */
	private int curPage;
	private ViewPagerUtil viewPagerUtil;
	/**
	 * Outer pages in tab order. These indexes must match the 0 to 4 cases in onPageSelected and in
	 * the label click handlers.
	 */
	private List<View> views;
	private View headerRecommend;
	private LoadMoreListView mMonthListView, mGoodListView, mNewListView, mFreeListView, mRecommendListView;
	private List<ModelBook> mMonthBooks, mGoodBooks, mNewBooks, mFreeBooks;
	private AdapterBookList mMonthAdapter, mGoodAdapter, mNewAdapter, mFreeAdapter;

	private List<ModelRecommendChannel> mBooksRecommend;
	private AdapterRecommendChannelList mRecommendAdapter;

	/**
	 * Next page to request for each tab. Each is set to 0 before a fresh load and goes up only
	 * after a successful response.
	 */
	private int mRecommendPageIndex, mMonthPageIndex, mGoodPageIndex, mNewPageIndex, mFreePageIndex;

	/**
	 * Channel sent with the month, good and new requests. It is set from the gender preference;
	 * the recommend and free requests do not send it.
	 */
	private String mChannelId;

	/**
	 * One in-flight flag per tab. A request method returns at once while its flag is set, so
	 * repeated load-more or tab events cannot start a second request for the same tab.
	 */
	private boolean isRecommendRequesting, isMonthRequesting, isGoodRequesting, isNewRequesting, isFreeRequesting;

	/**
	 * Advanced on every preference switch. A tab response begun under an older value is ignored.
	 */
	private int mRequestGeneration;

	// 广点通
	private NativeExpressAD nativeExpressAD;
	/**
	 * Up to three loaded NativeExpressAD views, handed to the month adapter. They are destroyed
	 * before being replaced and again in onDestroy.
	 */
	private NativeExpressADView nativeExpressADView, nativeExpressADView1, nativeExpressADView2;

	// 头条广告
	private TTNativeExpressAd ttAd, ttAd1, ttAd2;
	/**
	 * Rendered Tt ad views. Each is set only from its ad's onRenderSuccess, so it stays null until
	 * that ad has rendered.
	 */
	private View ttAdView, ttAdView1, ttAdView2;

	/**
	 * True between onResume and onPause. Carousel shows are recorded only while it is true.
	 */
	private boolean isResume;

	/**
	 * Latest recommend task. The recommend callbacks compare the reporting task with this field
	 * and ignore any other task. That identity check, not mRequestGeneration, is how stale
	 * recommend responses are dropped.
	 */
	private HttpGetEndRecommendNovelList mHttpGetEndRecommendNovelList;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_end_recommend_novels);
	}

	@Override
	protected void initValues() {
		// The adapters are bound to these list objects. From here on the lists are only cleared
		// and refilled, never reassigned, so each adapter keeps seeing its data.
		views = new ArrayList<>();
		mBooksRecommend = new ArrayList<>();
		mRecommendAdapter = new AdapterRecommendChannelList(mBooksRecommend, mActivityFrame);

		mPaoMaDengViews = new ArrayList<>();
		mPaoMaDengList = new ArrayList<>();
		mAdRunnable = new Runnable() {
			@Override
			public void run() {
				// Wraps to the first page after the last. Example with three pages: index 0 goes
				// to 1, and index 2 goes back to 0.
				if (curPaoMaDengPageIndex < mPaoMaDengViews.size() - 1) {
					curPaoMaDengPageIndex++;
					pagerPaoMaDengUtil.getViewPager().setCurrentItem(curPaoMaDengPageIndex);
				} else {
					curPaoMaDengPageIndex = 0;
					pagerPaoMaDengUtil.getViewPager().setCurrentItem(curPaoMaDengPageIndex);
				}
			}
		};

		mMonthBooks = new ArrayList<>();
		mMonthAdapter = new AdapterBookList(mMonthBooks, mActivityFrame);
		mGoodBooks = new ArrayList<>();
		mGoodAdapter = new AdapterBookList(mGoodBooks, mActivityFrame);
		mNewBooks = new ArrayList<>();
		mNewAdapter = new AdapterBookList(mNewBooks, mActivityFrame);
		mFreeBooks = new ArrayList<>();
		mFreeAdapter = new AdapterBookList(mFreeBooks, mActivityFrame);
	}

	@Override
	protected void initViews() {
		btnFemale = (Button) this.findViewById(R.id.btnFemale);
		btnMale = (Button) this.findViewById(R.id.btnMale);
		vpPager = (ViewPager) this.findViewById(R.id.vpPager);
		tvRecommend = (TextView) this.findViewById(R.id.tvRecommend);
		tvMonth = (TextView) this.findViewById(R.id.tvMonth);
		tvGood = (TextView) this.findViewById(R.id.tvGood);
		tvNew = (TextView) this.findViewById(R.id.tvNew);
		tvFree = (TextView) this.findViewById(R.id.tvFree);
		ivIndicator = (ImageView) this.findViewById(R.id.ivIndicator);

		// 推荐
		View pagerNewRecommend = LayoutInflater.from(this).inflate(R.layout.pager_book_store_new, null);
		pagerNewRecommend.setBackgroundColor(getResources().getColor(R.color.bg_gray_color));
		mRecommendListView = (LoadMoreListView) pagerNewRecommend.findViewById(R.id.listView);
		views.add(pagerNewRecommend);
		// The carousel is a header of the recommend list, so it scrolls with that list. A
		// recommend response removes or re-adds this header depending on whether carousel entries
		// arrive.
		headerRecommend = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_end_novels_recommend_header, null);
		mRecommendListView.addHeaderView(headerRecommend);
		vpPaoMaDengPager = (MyViewPager) headerRecommend.findViewById(R.id.vpPager);
		ViewGroup.LayoutParams lp = vpPaoMaDengPager.getLayoutParams();
		// The carousel is 24/72, one third, of the screen width tall. Example: a width of 1080
		// gives 360 px, and the images get 358 px.
		lp.height = MethodsUtil.getScreenWidth() * 24 / 72;
		mPaoMaDengImageHeight = lp.height - 2;
		vpPaoMaDengPager.setLayoutParams(lp);
		llDot = (LinearLayout) headerRecommend.findViewById(R.id.llDot);

		// 月度热门
		View pagerNewHotStore = LayoutInflater.from(this).inflate(R.layout.pager_book_store_new, null);
		mMonthListView = (LoadMoreListView) pagerNewHotStore.findViewById(R.id.listView);
		views.add(pagerNewHotStore);

		// 好评
		View pagerBookLatestSignList = LayoutInflater.from(this).inflate(R.layout.pager_book_latest_sign_list, null);
		// Good, new and free use a different page layout from recommend and month, but every page
		// has a LoadMoreListView with id listView.
		mGoodListView = (LoadMoreListView) pagerBookLatestSignList.findViewById(R.id.listView);
		views.add(pagerBookLatestSignList);

		// 新书
		View pagerBookLatestSignListNew = LayoutInflater.from(this).inflate(R.layout.pager_book_latest_sign_list, null);
		mNewListView = (LoadMoreListView) pagerBookLatestSignListNew.findViewById(R.id.listView);
		views.add(pagerBookLatestSignListNew);

		// 免费
		View pagerBookLatestSignListFree = LayoutInflater.from(this).inflate(R.layout.pager_book_latest_sign_list, null);
		mFreeListView = (LoadMoreListView) pagerBookLatestSignListFree.findViewById(R.id.listView);
		views.add(pagerBookLatestSignListFree);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("完本专区");

		// The stored gender preference picks the first channel and enlarges the matching button to
		// 16sp, with 14sp for the other. changeLikeFemale applies the same mapping when the user
		// switches.
		if (BusinessUtil.likeFemale()) {
			btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mChannelId = "1";
		} else {
			btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mChannelId = "16";
		}

		// curPage is still 0 here, so the recommend label starts out highlighted.
		setTextColor();
		RelativeLayout.LayoutParams lpIvIndicator = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
		// One fifth of the screen width, one slot for each of the five tabs.
		lpIvIndicator.width = MethodsUtil.getScreenWidth() / 5;
		ivIndicator.setLayoutParams(lpIvIndicator);
	}

	@Override
	protected void setListeners() {
		btnMale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the gender that is already selected does nothing. Only a real switch
				// resets and reloads the tabs.
				if (!BusinessUtil.likeFemale()) {
					return;
				}
				changeLikeFemale();
			}
		});
		btnFemale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BusinessUtil.likeFemale()) {
					return;
				}
				changeLikeFemale();
			}
		});

		vpPaoMaDengPager.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				// Ignores a tap that comes before carousel data has arrived, or after the list has
				// shrunk so the index has no entry.
				if (curPaoMaDengPageIndex >= mPaoMaDengList.size()) {
					return;
				}
				final ModelPaoMaDeng m = mPaoMaDengList.get(curPaoMaDengPageIndex);
				if (m.getBook() != null) {
					// A config value of detail opens the book detail screen. Any other value opens
					// the online reader below.
					if (OnlineConfigManager.getConfigParams(mActivityFrame, "PmdRType").equals("detail")) {
						Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
						intent.putExtra(ActivityBookDetail.BOOK, m.getBook());
						intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "完结横推");
						startActivity(intent);
						// Records the visit with a different argument pattern from the reader
						// path, then returns so the reader does not open as well.
						RecommendDataManager.getInstance().addRecommendData(m.getBook().getBookId(), "完结横推", 1, 0, 0);
						return;
					}
					Intent intent = new Intent(mActivityFrame, ActivityOnlineBookReader.class);
					// 检查是否本地已经加入书架, 如果是使用书架中的书籍
					ModelBook book = BookDao.getInstance().getBook(m.getBook().getBookId());
					if (book != null) {
						intent.putExtra("book", book);
						intent.putExtra("fromBookShelf", true);
						intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "完结横推");
						startActivity(intent);
					} else {
						intent.putExtra("book", m.getBook());
						intent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "完结横推");
						startActivity(intent);
					}

					RecommendDataManager.getInstance().addRecommendData(m.getBook().getBookId(), "完结横推", 1, 1, 0);
				}
			}
		});
		viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Moves the indicator a fifth of the screen width per page. Example: on a
				// 1080-wide screen, position 2 with an offset of 540 px gives 432 + 108 = 540.
				int pos = MethodsUtil.getScreenWidth(mActivityFrame) * position / 5 + positionOffsetPixels / 5;
				ivIndicator.setX(pos);
			}

			@Override
			public void onPageSelected(int position) {
				curPage = position;
				setTextColor();
				// Tabs load lazily. A tab fetches only when it is selected while its list is
				// empty, and then starts again from page 0; a tab that already has content keeps
				// it across switches.
				if (position == 0) {
					if (mBooksRecommend.size() == 0) {
						mRecommendPageIndex = 0;
						requestRecommendBooks();
					}
				} else if (position == 1) {
					if (mMonthBooks.size() == 0) {
						mMonthPageIndex = 0;
						getMonthBooks();
						// Ads are requested only on an empty visit to the month tab.
						// loadGdtBottomAd also returns early once nativeExpressAD exists, and
						// loadTtBottomAd once ttAd has been set by a successful load.
						loadBottomAd();
					}
				} else if (position == 2) {
					if (mGoodBooks.size() == 0) {
						mGoodPageIndex = 0;
						getGoodBooks();
					}
				} else if (position == 3) {
					if (mNewBooks.size() == 0) {
						mNewPageIndex = 0;
						getNewBooks();
					}
				} else if (position == 4) {
					if (mFreeBooks.size() == 0) {
						mFreePageIndex = 0;
						getFreeBooks();
					}
				}
			}
		});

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
		tvGood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(2);
			}
		});
		tvNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(3);
			}
		});
		tvFree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(4);
			}
		});

		mRecommendListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void doLoadData() {
				// Each list's load-more listener checks curPage, so only the tab on screen fetches
				// its next page.
				if (curPage != 0) {
					return;
				}
				requestRecommendBooks();
			}
		});
		mMonthListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void doLoadData() {
				if (curPage != 1) {
					return;
				}
				getMonthBooks();
			}
		});
		mGoodListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void doLoadData() {
				if (curPage != 2) {
					return;
				}
				getGoodBooks();
			}
		});
		mNewListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void doLoadData() {
				if (curPage != 3) {
					return;
				}
				getNewBooks();
			}
		});
		mFreeListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void doLoadData() {
				if (curPage != 4) {
					return;
				}
				getFreeBooks();
			}
		});

		mMonthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Any position outside mMonthBooks is ignored rather than read past the end of the
				// list. The three lists below use the same check.
				if (position < 0 || position >= mMonthBooks.size()) {
					return;
				}
				final ModelBook m = mMonthBooks.get(position);
				Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
				intent.putExtra(ActivityBookDetail.BOOK, m);
				startActivity(intent);
			}
		});

		mGoodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position < 0 || position >= mGoodBooks.size()) {
					return;
				}
				final ModelBook m = mGoodBooks.get(position);
				Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
				intent.putExtra(ActivityBookDetail.BOOK, m);
				startActivity(intent);
			}
		});

		mNewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position < 0 || position >= mNewBooks.size()) {
					return;
				}
				final ModelBook m = mNewBooks.get(position);
				Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
				intent.putExtra(ActivityBookDetail.BOOK, m);
				startActivity(intent);
			}
		});

		mFreeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position < 0 || position >= mFreeBooks.size()) {
					return;
				}
				final ModelBook m = mFreeBooks.get(position);
				Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
				intent.putExtra(ActivityBookDetail.BOOK, m);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setAdapters() {
		// Each list gets the adapter that wraps its own book list, so notifyDataSetChanged on that
		// adapter after an addAll or clear refreshes the right page.
		mRecommendListView.setAdapter(mRecommendAdapter);
		mMonthListView.setAdapter(mMonthAdapter);
		mGoodListView.setAdapter(mGoodAdapter);
		mFreeListView.setAdapter(mFreeAdapter);
		mNewListView.setAdapter(mNewAdapter);
	}

	@Override
	protected void initOver() {
		// Only the recommend tab is fetched at startup; the other tabs wait for onPageSelected.
		requestRecommendBooks();
		LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
		// This bottom banner is added through GdtUtil and is separate from the month-tab list ads.
		GdtUtil.addBanner(mActivityFrame, llAd, null, "Record", false);
	}

	private void setTextColor() {
		// For curPage 0 to 4, exactly one label gets the selected color. Any other value leaves
		// the colors unchanged.
		if (curPage == 1) {
			tvMonth.setTextColor(getResources().getColor(R.color.selected_color));
			tvRecommend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvGood.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvFree.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else if (curPage == 0) {
			tvMonth.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvRecommend.setTextColor(getResources().getColor(R.color.selected_color));
			tvGood.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvFree.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else if (curPage == 2) {
			tvMonth.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvGood.setTextColor(getResources().getColor(R.color.selected_color));
			tvRecommend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvFree.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else if (curPage == 3) {
			tvMonth.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvRecommend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvGood.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(R.color.selected_color));
			tvFree.setTextColor(getResources().getColor(R.color.un_selected_color));
		} else if (curPage == 4) {
			tvMonth.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvGood.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvRecommend.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvNew.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvFree.setTextColor(getResources().getColor(R.color.selected_color));
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Passes touches straight to the carousel pager and returns whether the pager used them.
		return vpPaoMaDengPager.onTouchEvent(event);
	}

	private void setPaoMaDengPagerUtil() {
		// A new ViewPagerUtil is built on every carousel refresh, so the pager shows the freshly
		// rebuilt mPaoMaDengViews.
		this.pagerPaoMaDengUtil = new ViewPagerUtil(vpPaoMaDengPager, mPaoMaDengViews, new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// State 1 is ViewPager.SCROLL_STATE_DRAGGING. Once the user drags the carousel,
				// the enclosing list is told not to intercept, so a horizontal drag is not taken
				// as a vertical scroll.
				if (state == 1) {
					mRecommendListView.requestDisallowInterceptTouchEvent(true);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				curPaoMaDengPageIndex = position;
				updateViewPagerDot();
				// Removing before posting leaves one pending advance. Both user swipes and timed
				// advances land here, so every page change schedules the next one five seconds
				// later.
				mHandler.removeCallbacks(mAdRunnable);
				mHandler.postDelayed(mAdRunnable, 5000);

				if (mPaoMaDengList != null && mPaoMaDengList.size() > position && mPaoMaDengList.get(position).getImageUrl() != null) {
					View imageView = mPaoMaDengViews.get(position);
					ImageView iv = (ImageView) imageView.findViewById(R.id.ivImage);
					// Sets the image of the selected page again on each selection, using the
					// stored image height.
					MethodsUtil.setImageViewImage(mPaoMaDengList.get(position).getImageUrl(), iv, mPaoMaDengImageHeight);

					// Records a show only when the screen is resumed, the recommend tab is
					// selected and the list is at its top, so the header carousel can be on
					// screen.
					if (isResume && curPage == 0) {
						if (mRecommendListView.getFirstVisiblePosition() == 0 && mPaoMaDengList.get(position).getBook() != null) {
							RecommendDataManager.getInstance().addRecommendDataShow(mPaoMaDengList.get(position).getBook().getBookId(), "完结横推");
						}
					}
				}
			}
		});
	}

	private void updateViewPagerDot() {
		// Gives the dot at curPaoMaDengPageIndex point1 and every other dot point2. Dots and pages
		// share the same indexes.
		int count = llDot.getChildCount();
		for (int i = 0; i < count; i++) {
			if (curPaoMaDengPageIndex == i) {
				((ImageView) llDot.getChildAt(i)).setImageResource(R.drawable.point1);
			} else {
				((ImageView) llDot.getChildAt(i)).setImageResource(R.drawable.point2);
			}
		}
	}

	private void updatePaoMaDeng() {
		// Rebuilds pages and dots from mPaoMaDengList, one of each per entry, so nothing from an
		// earlier response stays behind.
		mPaoMaDengViews.clear();
		llDot.removeAllViews();
		for (int i = 0; i < mPaoMaDengList.size(); i++) {
			String imageUrl = mPaoMaDengList.get(i).getImageUrl();

			View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_paomadeng_page, null);
			ImageView iv = (ImageView) view.findViewById(R.id.ivImage);
			// The height is set before the image loads, so each page keeps the carousel height
			// even while it is empty.
			iv.getLayoutParams().height = mPaoMaDengImageHeight;
			mPaoMaDengViews.add(view);
			if (imageUrl != null) {
				MethodsUtil.setImageViewImage(imageUrl, iv, mPaoMaDengImageHeight);
			}

			ImageView dot = new ImageView(mActivityFrame);
			dot.setImageResource(R.drawable.point1);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A 10 px left margin separates neighbouring dots.
			lp.setMargins(10, 0, 0, 0);
			llDot.addView(dot, lp);
		}
		// Every dot is created with point1. Resetting the index and calling updateViewPagerDot
		// leaves only the first one highlighted.
		curPaoMaDengPageIndex = 0;
		updateViewPagerDot();

		setPaoMaDengPagerUtil();
		// The timer starts only when there is at least one entry. The first page is recorded here
		// because it appears without any swipe.
		if (mPaoMaDengList.size() > 0) {
			mHandler.postDelayed(mAdRunnable, 5000);
			if (isResume && curPage == 0) {
				if (mRecommendListView.getFirstVisiblePosition() == 0 && mPaoMaDengList.get(0).getBook() != null) {
					RecommendDataManager.getInstance().addRecommendDataShow(mPaoMaDengList.get(0).getBook().getBookId(), "完结横推");
				}
			}
		}
	}

	private void requestRecommendBooks() {
		// While a recommend request is in flight, a new call returns at once without queuing.
		if (isRecommendRequesting) {
			return;
		}
		isRecommendRequesting = true;
		mRecommendListView.setEmptyViewPbLoading();
		// The listener has two responseSuccess overloads. Only the one that receives the task does
		// any work here, so each result can be matched against mHttpGetEndRecommendNovelList.
		mHttpGetEndRecommendNovelList = HttpGetEndRecommendNovelList.runTask(mRecommendPageIndex, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRecommendChannel>>() {
			@Override
			public void responseSuccess(List<ModelRecommendChannel> data) {

			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object param) {
				// A failure from a superseded task changes nothing. Otherwise the list switches to
				// its refresh state and the flag clears so a retry can start.
				if (mHttpGetEndRecommendNovelList != param) {
					return;
				}
				mRecommendListView.setEmptyViewRefresh();
				mRecommendListView.showRefresh();
				isRecommendRequesting = false;
			}

			@Override
			public void responseException(Exception e, Object param) {
				if (mHttpGetEndRecommendNovelList != param) {
					return;
				}
				mRecommendListView.setEmptyViewRefresh();
				mRecommendListView.showRefresh();
				isRecommendRequesting = false;
			}

			@Override
			public void responseSuccess(List<ModelRecommendChannel> data, HttpRequestBaseTask<List<ModelRecommendChannel>> task) {
				if (mHttpGetEndRecommendNovelList != task) {
					return;
				}

				HttpGetEndRecommendNovelList httpGetEndRecommendNovelList = (HttpGetEndRecommendNovelList) task;
				// A null carousel list leaves the current carousel as it is, while an empty list
				// removes the header.
				if (httpGetEndRecommendNovelList.getPaoMaDengs() != null) {
					mPaoMaDengList.clear();
					mPaoMaDengList.addAll(httpGetEndRecommendNovelList.getPaoMaDengs());
					if (mPaoMaDengList.size() > 0) {
						if (mRecommendListView.getHeaderViewsCount() == 0) {
							// An earlier empty response may have removed the header, so it is
							// added back when entries return.
							mRecommendListView.addHeaderView(headerRecommend);
						}

						updatePaoMaDeng();
					} else {
						try {
							// Any exception from removing the header is caught and only printed.
							mRecommendListView.removeHeaderView(headerRecommend);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// Page 0 replaces the list, as on the first load or after a gender switch; later
				// pages are appended.
				if (mRecommendPageIndex == 0) {
					mBooksRecommend.clear();
				}
				for (ModelRecommendChannel m : data) {
					// BusinessUtil re-sorts the books of each channel before they are shown.
					BusinessUtil.resortBooks(m);
				}
				mBooksRecommend.addAll(data);
				mRecommendAdapter.notifyDataSetChanged();
				isRecommendRequesting = false;
				mRecommendListView.setEmptyViewNone();

				// Three or more channels on a page are taken to mean more may follow, so the page
				// index advances and the load-more footer shows. Example: 3 channels on page 0
				// moves on to page 1, while 2 channels hide the footer and the index stays.
				if (data.size() >= 3) {
					mRecommendPageIndex++;
					mRecommendListView.addFooterLoadMore();
				} else {
					mRecommendListView.removeFooterLoadMore();
				}
			}
		});
	}

	/**
	 * 按月度热度获取书籍
	 */
	private void getMonthBooks() {
		// Same pattern as the other tab loaders: one request at a time, a snapshot of
		// mRequestGeneration, and pages of 20 books sorted by month_hot_value for mChannelId.
		if (isMonthRequesting) {
			return;
		}
		isMonthRequesting = true;
		final int generation = mRequestGeneration;
		mMonthListView.setEmptyViewPbLoading();
		HttpGetRecommendNovelList.runTask("", "month_hot_value", mMonthPageIndex, 20, mChannelId, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
			@Override
			public void responseSuccess(List<ModelBook> data, HttpRequestBaseTask<List<ModelBook>> task) {
				// Drops responses from before a gender switch. The switch has already reset the
				// flag and cleared the list, so applying them would mix channels.
				if (generation != mRequestGeneration) {
					return;
				}
				// A full page of 20 suggests another may follow. Example: 20 books show the footer
				// and 12 hide it; the index advances in both cases.
				if (data.size() >= 20) {
					mMonthListView.addFooterLoadMore();
				} else {
					mMonthListView.removeFooterLoadMore();
				}
				// Books are appended without clearing, because a fresh load always starts from an
				// empty list: onPageSelected loads only when the list is empty, and
				// changeLikeFemale clears it before reloading.
				mMonthBooks.addAll(data);
				mMonthAdapter.notifyDataSetChanged();
				mMonthPageIndex++;
				mMonthListView.setEmptyViewEmpty();
				isMonthRequesting = false;
			}

			@Override
			public void responseSuccess(List<ModelBook> data) {

			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object param) {
				if (generation != mRequestGeneration) {
					return;
				}
				// On error the page index does not change, so a refresh asks for the same page
				// again.
				mMonthListView.setEmptyViewRefresh();
				mMonthListView.showRefresh();
				isMonthRequesting = false;
			}

			@Override
			public void responseException(Exception e, Object param) {
				if (generation != mRequestGeneration) {
					return;
				}
				mMonthListView.setEmptyViewRefresh();
				mMonthListView.showRefresh();
				isMonthRequesting = false;
			}
		});
	}

	/**
	 * 获取好评的书籍
	 */
	private void getGoodBooks() {
		// Works like getMonthBooks, with average_score as the sort key.
		if (isGoodRequesting) {
			return;
		}
		isGoodRequesting = true;
		final int generation = mRequestGeneration;
		mGoodListView.setEmptyViewPbLoading();
		HttpGetRecommendNovelList.runTask("", "average_score", mGoodPageIndex, 20, mChannelId, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
			@Override
			public void responseSuccess(List<ModelBook> data, HttpRequestBaseTask<List<ModelBook>> task) {
				if (generation != mRequestGeneration) {
					return;
				}
				if (data.size() >= 20) {
					mGoodListView.addFooterLoadMore();
				} else {
					mGoodListView.removeFooterLoadMore();
				}
				mGoodBooks.addAll(data);
				mGoodAdapter.notifyDataSetChanged();
				mGoodPageIndex++;
				mGoodListView.setEmptyViewEmpty();
				isGoodRequesting = false;
			}

			@Override
			public void responseSuccess(List<ModelBook> data) {

			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object param) {
				if (generation != mRequestGeneration) {
					return;
				}
				mGoodListView.setEmptyViewRefresh();
				mGoodListView.showRefresh();
				isGoodRequesting = false;
			}

			@Override
			public void responseException(Exception e, Object param) {
				if (generation != mRequestGeneration) {
					return;
				}
				mGoodListView.setEmptyViewRefresh();
				mGoodListView.showRefresh();
				isGoodRequesting = false;
			}
		});
	}

	/**
	 * 获取新书的书籍
	 */
	private void getNewBooks() {
		// Works like getMonthBooks, with update_time as the sort key.
		if (isNewRequesting) {
			return;
		}
		isNewRequesting = true;
		final int generation = mRequestGeneration;
		mNewListView.setEmptyViewPbLoading();
		HttpGetRecommendNovelList.runTask("", "update_time", mNewPageIndex, 20, mChannelId, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
			@Override
			public void responseSuccess(List<ModelBook> data, HttpRequestBaseTask<List<ModelBook>> task) {
				if (generation != mRequestGeneration) {
					return;
				}
				if (data.size() >= 20) {
					mNewListView.addFooterLoadMore();
				} else {
					mNewListView.removeFooterLoadMore();
				}
				mNewBooks.addAll(data);
				mNewAdapter.notifyDataSetChanged();
				mNewPageIndex++;
				mNewListView.setEmptyViewEmpty();
				isNewRequesting = false;
			}

			@Override
			public void responseSuccess(List<ModelBook> data) {

			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object param) {
				if (generation != mRequestGeneration) {
					return;
				}
				mNewListView.setEmptyViewRefresh();
				mNewListView.showRefresh();
				isNewRequesting = false;
			}

			@Override
			public void responseException(Exception e, Object param) {
				if (generation != mRequestGeneration) {
					return;
				}
				mNewListView.setEmptyViewRefresh();
				mNewListView.showRefresh();
				isNewRequesting = false;
			}
		});
	}

	/**
	 * 获取免费的书籍
	 */
	private void getFreeBooks() {
		// No mChannelId is passed to HttpGetFreeEndBookList, yet a gender switch still clears and
		// reloads this list like the others.
		if (isFreeRequesting) {
			return;
		}
		isFreeRequesting = true;
		final int generation = mRequestGeneration;
		mFreeListView.setEmptyViewPbLoading();
		HttpGetFreeEndBookList.runTask("", mFreePageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
			@Override
			public void responseSuccess(List<ModelBook> data, HttpRequestBaseTask<List<ModelBook>> task) {
				if (generation != mRequestGeneration) {
					return;
				}
				if (data.size() >= 20) {
					mFreeListView.addFooterLoadMore();
				} else {
					mFreeListView.removeFooterLoadMore();
				}
				mFreeBooks.addAll(data);
				mFreeAdapter.notifyDataSetChanged();
				mFreePageIndex++;
				mFreeListView.setEmptyViewEmpty();
				isFreeRequesting = false;
			}

			@Override
			public void responseSuccess(List<ModelBook> data) {

			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object param) {
				if (generation != mRequestGeneration) {
					return;
				}
				mFreeListView.setEmptyViewRefresh();
				mFreeListView.showRefresh();
				isFreeRequesting = false;
			}

			@Override
			public void responseException(Exception e, Object param) {
				if (generation != mRequestGeneration) {
					return;
				}
				mFreeListView.setEmptyViewRefresh();
				mFreeListView.showRefresh();
				isFreeRequesting = false;
			}
		});
	}

	private void changeLikeFemale() {
		// Flips the stored preference and applies the same channel and font-size mapping as
		// setValuesForViews.
		if (!BusinessUtil.likeFemale()) {
			BusinessUtil.setLikeFemale(true);
			btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mChannelId = "1";
		} else {
			BusinessUtil.setLikeFemale(false);
			btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mChannelId = "16";
		}

		// Advancing the generation and nulling the recommend task make every callback from before
		// the switch ignore itself. Clearing the flags then lets new requests start at once
		// instead of waiting for the old ones.
		mRequestGeneration++;
		mHttpGetEndRecommendNovelList = null;
		isRecommendRequesting = false;
		isMonthRequesting = false;
		isGoodRequesting = false;
		isNewRequesting = false;
		isFreeRequesting = false;
		mRecommendPageIndex = 0;
		mMonthPageIndex = 0;
		mGoodPageIndex = 0;
		mFreePageIndex = 0;
		mNewPageIndex = 0;
		// Every list is emptied, not just the current one, so the other tabs reload for the new
		// channel when next selected, through the empty-list check in onPageSelected.
		mBooksRecommend.clear();
		mMonthBooks.clear();
		mGoodBooks.clear();
		mNewBooks.clear();
		mFreeBooks.clear();
		mRecommendAdapter.notifyDataSetChanged();
		mMonthAdapter.notifyDataSetChanged();
		mGoodAdapter.notifyDataSetChanged();
		mNewAdapter.notifyDataSetChanged();
		mFreeAdapter.notifyDataSetChanged();
		// Only the visible tab reloads now. The carousel keeps its entries until the next
		// recommend response replaces them.
		if (curPage == 0) {
			requestRecommendBooks();
		} else if (curPage == 1) {
			getMonthBooks();
		} else if (curPage == 2) {
			getGoodBooks();
		} else if (curPage == 3) {
			getNewBooks();
		} else if (curPage == 4) {
			getFreeBooks();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isResume = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing this stops carousel show tracking while the screen is not in front.
		isResume = false;
	}

	private void loadBottomAd() {
		// 审核中、无网络、未过期或免广告时不显示广告
		if (GlobalManager.getInstance().isAppAudit() || !NetworkManager.checkNetworkAvailable(mActivityFrame) || !GlobalManager.getInstance().isExpired() || GdtUtil.isPardon()) {
			return;
		}

		// Traffic weights come from online config. A value that fails to parse keeps its default
		// of 1.
		String flowGdtStr = OnlineConfigManager.getConfigParams(mActivityFrame, "flowGdt");
		String flowTtStr = OnlineConfigManager.getConfigParams(mActivityFrame, "flowTt");

		int flowGdtInt = 1;
		int flowTtInt = 1;
		try {
			flowGdtInt = Integer.valueOf(flowGdtStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			flowTtInt = Integer.valueOf(flowTtStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogUtil.writeLog("GdtUtil", "flowGdtInt=" + flowGdtInt);
		LogUtil.writeLog("GdtUtil", "flowTtInt=" + flowTtInt);

		// When both weights are 0, no bottom ad is loaded.
		int total = flowGdtInt + flowTtInt;
		if (total == 0) {
			return;
		}

		// 按配置的流量比例随机选择广告平台
		int num = new Random().nextInt(total);
		// Picks Tt with a chance of flowTtInt out of total. Example: flowGdt 3 and flowTt 1 give a
		// total of 4; num 0 loads Tt, and 1 to 3 load Gdt. The chosen SDK gets tryOther true, so a
		// failure falls back once to the other SDK with false, which ends the chain.
		if (num < flowTtInt) {
			loadTtBottomAd(true);
		} else {
			loadGdtBottomAd(true);
		}
	}

	private void loadGdtBottomAd(final boolean tryOther) {
		// 已加载过则不再加载
		if (nativeExpressAD != null) {
			return;
		}
		MyApp.mInstance.initGDT(true);

		// nativeExpressAD is assigned before loading, so the null check above also blocks a second
		// load while this one is still pending.
		nativeExpressAD = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "1021913504312003", new NativeExpressAD.NativeExpressADListener() {
			@Override
			public void onNoAD(AdError adError) {
				LogUtil.writeLog("GdtUtil", "gdt onNoAD");

				if (tryOther) {
					loadTtBottomAd(false);
				}
			}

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
				// Destroys any views held from an earlier load before the new ones are stored.
				if (nativeExpressADView != null) {
					nativeExpressADView.destroy();
				}
				if (nativeExpressADView1 != null) {
					nativeExpressADView1.destroy();
				}
				if (nativeExpressADView2 != null) {
					nativeExpressADView2.destroy();
				}

				// Renders each ad and stores it by position. A list of any size other than 2 or 3
				// falls to the else branch and uses only its first ad.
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

				// The month adapter gets all three slots, including any this load did not fill.
				mMonthAdapter.setNativeExpressADView(nativeExpressADView);
				mMonthAdapter.setNativeExpressADView1(nativeExpressADView1);
				mMonthAdapter.setNativeExpressADView2(nativeExpressADView2);
			}

			@Override
			public void onADClosed(NativeExpressADView view) {
				LogUtil.writeLog("GdtUtil", "gdt onADClosed");
			}

			@Override
			public void onADLeftApplication(NativeExpressADView view) {
				LogUtil.writeLog("GdtUtil", "gdt onADLeftApplication");
			}

			@Override
			public void onADExposure(NativeExpressADView view) {
				LogUtil.writeLog("GdtUtil", "gdt onADExposure");
			}

			@Override
			public void onADClicked(NativeExpressADView view) {
				LogUtil.writeLog("GdtUtil", "gdt onADClicked");
			}

			@Override
			public void onRenderFail(NativeExpressADView nativeExpressADView) {
				LogUtil.writeLog("GdtUtil", "gdt onRenderFail");
			}

			@Override
			public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
				LogUtil.writeLog("GdtUtil", "gdt onRenderSuccess");
			}
		}); // 3个广告
		// Requests three ads, one for each slot.
		nativeExpressAD.loadAD(3);
	}

	private void loadTtBottomAd(final boolean tryOther) {
		// ttAd is set only when a load returns ads, so a failed or pending load does not block a
		// later call.
		if (ttAd != null) {
			return;
		}
		MyApp.mInstance.initTT(true);
		// The express size is given in dp, the pixel width divided by density. Example: 1080 px at
		// density 3 gives 360 dp wide and 126 dp high at the 0.35 ratio.
		int screenW = (int) (MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity());
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId("945423174")
				.setSupportDeepLink(true)
				.setAdCount(3)
				.setExpressViewAcceptedSize(screenW, (int) (screenW * 0.35))
				.setImageAcceptedSize(640, 320)
				.build();

		TTAdManagerHolder.get().createAdNative(mActivityFrame).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				LogUtil.writeLog("GdtUtil", "tt onError " + message);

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
				if (ads == null || ads.size() == 0) {
					return;
				}
				// Ads are wired from the third down to the first. Each gets its own listener, so
				// its rendered view goes to the matching month-adapter slot.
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
							ttAdView2 = view;
							// The adapter receives the view only after rendering succeeds; a
							// failed render leaves that slot unset.
							mMonthAdapter.setTtAdView2(ttAdView2);
						}
					});
					ttAd2.setDislikeCallback(mActivityFrame, new TTAdDislike.DislikeInteractionCallback() {
						@Override
						public void onShow() {

						}

						@Override
						public void onSelected(int position, String value, boolean enforce) {
							// Dislike clears every child of the ad's parent, which is cast to
							// LinearLayout, so the ad disappears where it sits.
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
							mMonthAdapter.setTtAdView1(ttAdView1);
						}
					});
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
							mMonthAdapter.setTtAdView(ttAdView);
						}
					});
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
		// Releases the held ads of both SDKs when the screen is destroyed. The Gdt views are also
		// nulled; the Tt ad objects are destroyed but the fields keep them.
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
