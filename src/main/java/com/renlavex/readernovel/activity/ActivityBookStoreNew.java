/*
 * Shows a four-tab "new books" screen whose tabs are the latest-updated channels, newly signed
 * books, newly charged books and a recently updated feed, plus one bottom banner ad. Each tab's
 * list is filled on demand: initOver loads tab 0, and the first time each other tab is selected
 * its first page is requested. The signed, charged and updated tabs page 20 books at a time
 * through a per-tab page index and an in-flight flag. The banner picks one of two ad SDKs by
 * configured weights, falls back to the other once, and is released in onDestroy. initViews adds
 * to the views list that initValues creates, so it depends on initValues having run first.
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

import androidx.viewpager.widget.ViewPager;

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
import com.renlavex.readernovel.adapter.AdapterNewBookChannelList;
import com.renlavex.readernovel.asynctask.HttpGetHomeNewNovelList;
import com.renlavex.readernovel.asynctask.HttpGetLatestChargeBookList;
import com.renlavex.readernovel.asynctask.HttpGetLatestSignBookList;
import com.renlavex.readernovel.asynctask.HttpGetRecommendNovelList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.manager.RecommendSearchKeyManager;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelRecommendChannel;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.ViewPagerUtil;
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

//新书
public class ActivityBookStoreNew extends ActivityFrame {

	private ViewPager vpPager;

	/**
	 * Pager pages in tab order: 0 new channels, 1 signed, 2 charged, 3 updated; these indices must
	 * match those used in onPageSelected and in the tab click handlers.
	 */
	private List<View> views;

	private LoadMoreListView listViewNew, listViewSign, listViewCharge,
			listViewEnd;

	private AdapterNewBookChannelList bookListAdapterNew;
	private AdapterBookList adapterSign, adapterCharge, adapterEnd;

	private TextView tvUpdate, tvSign, tvCharge, tvEnd;

	/**
	 * Index of the selected tab; it starts at 0, so the tvUpdate label is highlighted until
	 * another page is selected.
	 */
	private int curPage;

	private ImageView ivIndicator;

	private ViewPagerUtil viewPagerUtil;

	private List<ModelRecommendChannel> mBooksNew;
	private List<ModelBook> mBooksSign, mBooksCharge, mBooksEnd;

	/**
	 * Next page number to request for each paged tab; each starts at 0 and rises by one after
	 * every successful load.
	 */
	private int indexSign, indexCharge, indexEnd;

	/**
	 * Set while a tab's request is in flight, so repeated triggers from page selection or
	 * load-more start no second request.
	 */
	private boolean isNewRequesting, isSignRequesting, isChargeRequesting,
			isEndRequesting;

	private LinearLayout llBannerAd;

	/**
	 * Non-null once a NativeExpressAD load has started, which stops loadGdtBottomAd from loading
	 * again in this activity.
	 */
	private NativeExpressAD nativeExpressAD;
	private NativeExpressADView nativeExpressADView;

	/**
	 * Set to the first ad returned by the TT loader; once set, loadTtBottomAd returns at once.
	 */
	private TTNativeExpressAd ttAd;

	private ImageView ivSearch;

    @Override
    protected void setMyContentView() {
    	setContentView(R.layout.activity_book_store_new);
    }

    @Override
    protected void initValues() {
    	views = new ArrayList<View>();

    	mBooksSign = new ArrayList<ModelBook>();
    	adapterSign = new AdapterBookList(mBooksSign, mActivityFrame);

    	mBooksNew = new ArrayList<ModelRecommendChannel>();
    	bookListAdapterNew = new AdapterNewBookChannelList(mBooksNew,
    			mActivityFrame);

    	mBooksCharge = new ArrayList<ModelBook>();
    	adapterCharge = new AdapterBookList(mBooksCharge, mActivityFrame);

    	mBooksEnd = new ArrayList<ModelBook>();
    	adapterEnd = new AdapterBookList(mBooksEnd, mActivityFrame);
    }

    @Override
    protected void initViews() {
		ivSearch = (ImageView) findViewById(R.id.ivSearch);

    	llBannerAd = (LinearLayout) findViewById(R.id.llAd);

    	vpPager = (ViewPager) findViewById(R.id.vpPager);

    	tvUpdate = (TextView) findViewById(R.id.tvUpdate);

    	tvSign = (TextView) findViewById(R.id.tvSign);

    	tvCharge = (TextView) findViewById(R.id.tvCharge);

    	tvEnd = (TextView) findViewById(R.id.tvEnd);

    	ivIndicator = (ImageView) findViewById(R.id.ivIndicator);

    	// The channel tab has its own layout, while the other three tabs inflate the same layout
    	// separately so each gets its own listView.
    	View view = LayoutInflater.from(this).inflate(R.layout.pager_book_store_new,
    			null);
    	listViewNew = (LoadMoreListView) view.findViewById(R.id.listView);
    	views.add(view);

    	view = LayoutInflater.from(this).inflate(
    			R.layout.pager_book_latest_sign_list, null);
    	listViewSign = (LoadMoreListView) view.findViewById(R.id.listView);
    	views.add(view);

    	view = LayoutInflater.from(this).inflate(
    			R.layout.pager_book_latest_sign_list, null);
    	listViewCharge = (LoadMoreListView) view.findViewById(R.id.listView);
    	views.add(view);

    	view = LayoutInflater.from(this).inflate(
    			R.layout.pager_book_latest_sign_list, null);
    	listViewEnd = (LoadMoreListView) view.findViewById(R.id.listView);
    	views.add(view);
    }

    @Override
    protected void setValuesForViews() {
    	btnBack.setVisibility(View.VISIBLE);
    	tvTitle.setText("新书");

    	setTextColor();

    	// With four tabs the indicator spans a quarter of the screen width.
    	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
    	layoutParams.width = MethodsUtil.getScreenWidth() / 4;
    	ivIndicator.setLayoutParams(layoutParams);
    }

    @Override
    protected void setListeners() {
    	viewPagerUtil = new ViewPagerUtil(vpPager, views,
    			new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// curPage must be set before setTextColor, which reads it to choose the
						// highlighted label.
						curPage = position;
						setTextColor();

						// A tab is only requested while its list is empty, so a tab whose first
						// load failed retries each time it is selected again.
						if (position == 1) {
							if (mBooksSign.size() == 0) {
								requestLatestSignBooks();
							}
						} else if (position == 0) {
							if (mBooksNew.size() == 0) {
								requestNewBooks();
							}
						} else if (position == 2) {
							if (mBooksCharge.size() == 0) {
								requestLatestChargeBooks();
							}
						} else if (position == 3) {
							if (mBooksEnd.size() == 0) {
								requestLatestEndBooks();
							}
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						// Moves the indicator a quarter of the swipe distance. Example: screen
						// 1080 px, position 1, offset 540 px gives 540/4 + 1080*1/4 = 135 + 270 =
						// 405, halfway between the second and third labels.
						int X = (positionOffsetPixels / 4) + MethodsUtil
								.getScreenWidth(mActivityFrame) * position / 4;
						ivIndicator.setX(X);
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

    	tvSign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(1);
			}
		});

    	tvUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(0);
			}
		});

    	tvCharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(2);
			}
		});

    	tvEnd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(3);
			}
		});

    	// doLoadData is the list's request for the next page; the two scroll callbacks are left
    	// empty.
    	listViewSign
				.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

					}

					@Override
					public void doLoadData() {
						requestLatestSignBooks();
					}
				});

    	listViewSign.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions outside mBooksSign, such as any extra row the list view adds, are
				// ignored so get() cannot go out of range.
				if (position < 0 || position >= mBooksSign.size()) {
					return;
				}

				ModelBook book = mBooksSign.get(position);
				Intent intent = new Intent(mActivityFrame,
						ActivityBookDetail.class);
				intent.putExtra(ActivityBookDetail.BOOK, book);
				startActivity(intent);
			}
		});

    	listViewCharge
				.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

					}

					@Override
					public void doLoadData() {
						requestLatestChargeBooks();
					}
				});

    	listViewCharge.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position < 0 || position >= mBooksCharge.size()) {
					return;
				}

				ModelBook book = mBooksCharge.get(position);
				Intent intent = new Intent(mActivityFrame,
						ActivityBookDetail.class);
				intent.putExtra(ActivityBookDetail.BOOK, book);
				startActivity(intent);
			}
		});

    	listViewEnd
				.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

					}

					@Override
					public void doLoadData() {
						requestLatestEndBooks();
					}
				});

    	listViewEnd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position < 0 || position >= mBooksEnd.size()) {
					return;
				}

				ModelBook book = mBooksEnd.get(position);
				Intent intent = new Intent(mActivityFrame,
						ActivityBookDetail.class);
				intent.putExtra(ActivityBookDetail.BOOK, book);
				startActivity(intent);
			}
		});

		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the search-key request before the search screen opens.
				RecommendSearchKeyManager.getInstance().startRequest();
				Intent intent = new Intent(mActivityFrame, ActivitySearchMain.class);
				startActivity(intent);
			}
		});
    }

    @Override
    protected void setAdapters() {
    	listViewSign.setAdapter(adapterSign);
    	listViewNew.setAdapter(bookListAdapterNew);
    	listViewCharge.setAdapter(adapterCharge);
    	listViewEnd.setAdapter(adapterEnd);
    }

    @Override
    protected void initOver() {
    	// Only tab 0 is loaded here; the other tabs wait for onPageSelected.
    	requestNewBooks();

    	loadBottomAd();
    }

    /**
     * Highlights the label for curPage and greys the other three; a value outside 0 to 3 changes
     * no colour.
     */
    private void setTextColor() {
    	if (curPage == 0) {
    		tvUpdate.setTextColor(getResources().getColor(R.color.selected_color));
    		tvSign.setTextColor(getResources().getColor(
    				R.color.un_selected_color));
    		tvCharge.setTextColor(getResources().getColor(
    				R.color.un_selected_color));
    		tvEnd.setTextColor(getResources().getColor(R.color.un_selected_color));
    	} else if (curPage == 1) {
    		tvSign.setTextColor(getResources().getColor(R.color.selected_color));
    		tvUpdate.setTextColor(getResources().getColor(
    				R.color.un_selected_color));
    		tvCharge.setTextColor(getResources().getColor(
    				R.color.un_selected_color));
    		tvEnd.setTextColor(getResources().getColor(R.color.un_selected_color));
    	} else if (curPage == 2) {
    		tvCharge.setTextColor(getResources().getColor(R.color.selected_color));
    		tvSign.setTextColor(getResources().getColor(
    				R.color.un_selected_color));
    		tvUpdate.setTextColor(getResources().getColor(
    				R.color.un_selected_color));
    		tvEnd.setTextColor(getResources().getColor(R.color.un_selected_color));
    	} else if (curPage == 3) {
    		tvEnd.setTextColor(getResources().getColor(R.color.selected_color));
    		tvSign.setTextColor(getResources().getColor(
    				R.color.un_selected_color));
    		tvUpdate.setTextColor(getResources().getColor(
    				R.color.un_selected_color));
    		tvCharge.setTextColor(getResources().getColor(
    				R.color.un_selected_color));
    	}
    }

    //请求最近更新书籍
    private void requestNewBooks() {
    	// A second call while the first is in flight is dropped.
    	if (isNewRequesting) {
    		return;
    	}

    	isNewRequesting = true;

    	// A progress spinner serves as the list's empty view until the request ends.
    	listViewNew.setEmptyViewPbLoading();

    	HttpGetHomeNewNovelList
				.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRecommendChannel>>() {

					@Override
					public void responseSuccess(List<ModelRecommendChannel> t,
							HttpRequestBaseTask<List<ModelRecommendChannel>> request) {
						// Once data has arrived the empty view switches to its empty state, shown
						// only if the result has no entries.
						listViewNew.setEmptyViewEmpty();

						// This tab is not paged, so each successful load replaces the whole list.
						mBooksNew.clear();
						mBooksNew.addAll(t);
						bookListAdapterNew.notifyDataSetChanged();

						isNewRequesting = false;
					}

					// This overload does nothing; the list is filled only in the two-argument
					// responseSuccess.
					@Override
					public void responseSuccess(List<ModelRecommendChannel> t) {

					}

					@Override
					public void responseFailed(ModelHttpFailed failed,
							Object outObject) {
						// On failure the list keeps what it had, shows a refresh empty view, and
						// clearing the flag lets a later call retry.
						listViewNew.setEmptyViewRefresh();

						listViewNew.showRefresh();

						isNewRequesting = false;
					}

					@Override
					public void responseException(Exception e, Object outObject) {
						listViewNew.setEmptyViewRefresh();

						listViewNew.showRefresh();

						isNewRequesting = false;
					}
				});
    }

    /*请求最新签约*/
    public void requestLatestSignBooks() {
    	if (isSignRequesting) {
    		return;
    	}

    	isSignRequesting = true;

    	listViewSign.setEmptyViewPbLoading();

    	// Asks for page indexSign with 20 books per page; the first call sends 0.
    	HttpGetLatestSignBookList.runTask(indexSign, 20,
    			new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {

					@Override
					public void responseSuccess(List<ModelBook> t,
							HttpRequestBaseTask<List<ModelBook>> request) {
						// A full page of 20 suggests more may follow, so the load-more footer
						// stays; fewer means the end. Example: 20 keeps the footer, 13 removes it;
						// if the last page holds exactly 20, the next request returns 0 and then
						// removes it.
						if (t.size() >= 20) {
							listViewSign.addFooterLoadMore();
						} else {
							listViewSign.removeFooterLoadMore();
						}

						// Pages are appended, so earlier pages stay in the list.
						mBooksSign.addAll(t);
						adapterSign.notifyDataSetChanged();

						// The index only advances on success, so a failed page is requested again
						// with the same number.
						indexSign++;

						listViewSign.setEmptyViewEmpty();

						isSignRequesting = false;
					}

					@Override
					public void responseSuccess(List<ModelBook> t) {

					}

					@Override
					public void responseFailed(ModelHttpFailed failed,
							Object outObject) {
						// Books already loaded are kept; only the empty view and refresh prompt
						// change.
						listViewSign.setEmptyViewRefresh();

						listViewSign.showRefresh();

						isSignRequesting = false;
					}

					@Override
					public void responseException(Exception e, Object outObject) {
						listViewSign.setEmptyViewRefresh();

						listViewSign.showRefresh();

						isSignRequesting = false;
					}
				});
    }

    /*请求最新收费*/
    private void requestLatestChargeBooks() {
    	if (isChargeRequesting) {
    		return;
    	}

    	isChargeRequesting = true;

    	listViewCharge.setEmptyViewPbLoading();

    	// Same paging as the signed tab: page indexCharge, 20 per page.
    	HttpGetLatestChargeBookList.runTask(indexCharge, 20,
    			new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {

					@Override
					public void responseSuccess(List<ModelBook> t,
							HttpRequestBaseTask<List<ModelBook>> request) {
						// Full page keeps the footer for another load; a short page removes it.
						if (t.size() >= 20) {
							listViewCharge.addFooterLoadMore();
						} else {
							listViewCharge.removeFooterLoadMore();
						}

						mBooksCharge.addAll(t);
						adapterCharge.notifyDataSetChanged();

						// Advanced only after success, so failures retry the same page.
						indexCharge++;

						listViewCharge.setEmptyViewEmpty();

						isChargeRequesting = false;
					}

					@Override
					public void responseSuccess(List<ModelBook> t) {

					}

					@Override
					public void responseFailed(ModelHttpFailed failed,
							Object outObject) {
						listViewCharge.setEmptyViewRefresh();

						listViewCharge.showRefresh();

						isChargeRequesting = false;
					}

					@Override
					public void responseException(Exception e, Object outObject) {
						listViewCharge.setEmptyViewRefresh();

						listViewCharge.showRefresh();

						isChargeRequesting = false;
					}
				});
    }

    private void requestLatestEndBooks() {
    	if (isEndRequesting) {
    		return;
    	}

    	isEndRequesting = true;

    	listViewEnd.setEmptyViewPbLoading();

    	// The type sent to the feed depends on BusinessUtil.likeFemale(); the sort key and field
    	// passed with it are fixed.
    	String likeType = BusinessUtil.likeFemale() ? "1" : "16";
    	HttpGetRecommendNovelList.runTask("update_time_null_-1_0",
    			"update_time", indexEnd, 20, likeType,
    			new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {

					@Override
					public void responseSuccess(List<ModelBook> t,
							HttpRequestBaseTask<List<ModelBook>> request) {
						// Footer rule as in the other paged tabs: 20 or more keeps load-more,
						// fewer removes it.
						if (t.size() >= 20) {
							listViewEnd.addFooterLoadMore();
						} else {
							listViewEnd.removeFooterLoadMore();
						}

						mBooksEnd.addAll(t);
						adapterEnd.notifyDataSetChanged();

						// Advanced only after success, so failures retry the same page.
						indexEnd++;

						listViewEnd.setEmptyViewEmpty();

						isEndRequesting = false;
					}

					@Override
					public void responseSuccess(List<ModelBook> t) {

					}

					@Override
					public void responseFailed(ModelHttpFailed failed,
							Object outObject) {
						listViewEnd.setEmptyViewRefresh();

						listViewEnd.showRefresh();

						isEndRequesting = false;
					}

					@Override
					public void responseException(Exception e, Object outObject) {
						listViewEnd.setEmptyViewRefresh();

						listViewEnd.showRefresh();

						isEndRequesting = false;
					}
				});
    }

    private void loadBottomAd() {
    	// No ad is loaded while the app is in audit mode or when the network is unavailable.
    	if (GlobalManager.getInstance().isAppAudit()) {
    		return;
    	}

    	if (!NetworkManager.checkNetworkAvailable(mActivityFrame)) {
    		return;
    	}

    	// The ad is only requested when isExpired() is true and GdtUtil.isPardon() is false.
    	if (GlobalManager.getInstance().isExpired() && !GdtUtil.isPardon()) {
        	String flowGdt = OnlineConfigManager.getConfigParams(mActivityFrame,
        			"flowGdt");
			String flowTt = OnlineConfigManager.getConfigParams(mActivityFrame,
					"flowTt");

        	// Defaults to 1 when the config value is missing or not a number, since
        	// Integer.valueOf throws and the catch keeps the default; with both defaults the split
        	// is 1:1.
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

			// Both weights at zero turns the ad off, and returning here also keeps nextInt from
			// being called with a bound of 0, which would throw.
			int totalFlow = flowGdtInt + flowTtInt;
			if (totalFlow == 0) {
				return;
			}

			// 按配置的流量比例随机选择广告平台
			Random random = new Random();
			// Example: flowTt 3 and flowGdt 1 give a total of 4; draws 0, 1 and 2 pick TT and 3
			// picks GDT, so TT gets 3 of 4 loads.
			int nextInt = random.nextInt(totalFlow);

			if (nextInt < flowTtInt) {
				// tryOther true lets the chosen SDK fall back to the other once; the fallback
				// passes false, so two failures stop there.
				loadTtBottomAd(true);
            } else {
				loadGdtBottomAd(true);
            }
    	}
    }

	private void loadGdtBottomAd(final boolean tryOther) {
		// At most one NativeExpressAD is created per activity, whether chosen first or reached as
		// a fallback.
		if (nativeExpressAD != null) {
			return;
		}

		// The SDK is initialised before the loader is constructed.
		MyApp.mInstance.initGDT(true);

		nativeExpressAD = new NativeExpressAD(this, new ADSize(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT),
				"YOUR_GDT_POS_ID",
				new NativeExpressAD.NativeExpressADListener() {

					@Override
					public void onNoAD(AdError adError) {
						LogUtil.writeLog("GdtUtil", "gdt onNoAD");
						// Only a first attempt hands over to the TT loader; a fallback attempt
						// just logs.
						if (tryOther) {
							loadTtBottomAd(false);
						}
					}

					@Override
					public void onADLoaded(List<NativeExpressADView> list) {
						// The ad can arrive after the screen has closed, so it is released unused.
						if (isFinishing()) {
							// Every delivered view is destroyed, not only the first.
							if (list != null) for (NativeExpressADView view : list) view.destroy();
							return;
						}
						if (list != null && list.size() > 0) {
							LogUtil.writeLog("GdtUtil", "gdt onADLoaded " + list.size());

							// Any earlier ad view is destroyed before the new one replaces it.
							if (nativeExpressADView != null) {
								nativeExpressADView.destroy();
							}
							nativeExpressADView = list.get(0);
							nativeExpressADView.render();

							// The view is added and the container shown at once, without waiting
							// for onRenderSuccess.
							llBannerAd.addView(nativeExpressADView);
							llBannerAd.setVisibility(View.VISIBLE);
						}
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
				});
		// Requests one ad.
		nativeExpressAD.loadAD(1);
	}

    /*tt本地底部广告*/
    private void loadTtBottomAd(final boolean tryOther) {
		if (ttAd != null) {
			return;
		}

		MyApp.mInstance.initTT(true);

		// Screen pixels are divided by density to give the size in dp, and the height is 0.32 of
		// the width. Example: 1080 px at density 3 gives 360 wide and (int) 115.2 = 115 high.
		int adSlotwidth = MethodsUtil.getScreenWidth();
		float screenDensity = MethodsUtil.getScreenDensity();

		int width = (int) (adSlotwidth / screenDensity);
		int hight = (int) (width * 0.32);

		// One ad is requested, with deep links allowed and a 640 by 320 image size.
		AdSlot adSlot = new AdSlot.Builder().setCodeId("YOUR_TT_CODE_ID")
				.setSupportDeepLink(true).setAdCount(1)
				.setExpressViewAcceptedSize(width, hight)
				.setImageAcceptedSize(640, 320).build();

		TTAdManagerHolder.get().createAdNative(mActivityFrame)
				.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
					@Override
					public void onError(int i, String s) {
						LogUtil.writeLog("GdtUtil", "tt onError " + s);

						// The container is cleared before any fallback so it shows nothing from
						// this attempt.
						llBannerAd.removeAllViews();

						if (tryOther) {
							loadGdtBottomAd(false);
						}
					}

					@Override
					public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
						// The ad can arrive after the screen has closed, so it is released unused.
						if (isFinishing()) {
							// Every delivered ad is destroyed, not only the first.
							if (list != null) for (TTNativeExpressAd ad : list) ad.destroy();
							return;
						}

						if (list == null || list.size() == 0) {
							return;
						}

						// Only the first ad is kept; it reaches the screen when bindAdListener's
						// onRenderSuccess adds its view.
						ttAd = list.get(0);
						bindAdListener(ttAd);

						ttAd.render();
					}
				});
	}

    /**
     * Wires rendering, dislike and download callbacks to the ad; render() is called only after
     * this so onRenderSuccess is already attached.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int i) {

			}

			@Override
			public void onAdShow(View view, int i) {

			}

			@Override
			public void onRenderFail(View view, String msg, int i) {

			}

			@Override
			public void onRenderSuccess(View view, float v, float v1) {
				// Clearing first keeps a single ad view in the container.
				llBannerAd.removeAllViews();
				llBannerAd.addView(view);
				llBannerAd.setVisibility(View.VISIBLE);
			}
		});

		ttAd.setDislikeCallback(mActivityFrame, new TTAdDislike.DislikeInteractionCallback() {
			@Override
			public void onShow() {

			}

			@Override
			public void onSelected(int i, String s, boolean b) {
				// When the user dismisses the ad, the container is emptied and hidden.
				llBannerAd.removeAllViews();
				llBannerAd.setVisibility(View.GONE);
			}

			@Override
			public void onCancel() {

			}
		});

		// The download listener is attached only for download-type ads; all its callbacks are
		// empty.
		if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
			return;
		}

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
    	super.onDestroy();

    	// The GDT view is destroyed and the field cleared so it is not used after the activity
    	// ends.
    	if (nativeExpressADView != null) {
			nativeExpressADView.destroy();
			nativeExpressADView = null;
		}

		// The TT ad, if one was loaded, is released here as well.
		if (ttAd != null) {
			ttAd.destroy();
		}
    }
}
