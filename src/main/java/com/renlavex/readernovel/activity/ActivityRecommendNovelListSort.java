/*
 * Shows a paged, filterable list of novels for one channel and mixes bottom ads from two ad
 * networks into the list adapter. Each filter tap (sort order, finished state, gender) changes the
 * sort, end or mChannelId field, calls reset to clear the list and its footers, then calls
 * requestBooks to fetch page 0. The load-more list calls requestBooks again for each later page.
 * Every request carries a fresh tag, and a callback acts only when its tag matches the newest one,
 * so answers for abandoned filters are dropped. At startup loadBottomAd picks one ad network by
 * configured weight and falls back to the other at most once; onDestroy releases the loaded ads.
 */
package com.renlavex.readernovel.activity;

import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.renlavex.readernovel.asynctask.HttpGetNovelListByChannelId;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelBookType;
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
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Holds the filter state and paging cursor that all listeners share, plus the ad objects that the
 * adapter displays.
 */
public class ActivityRecommendNovelListSort extends ActivityFrame {
	
	/**
	 * Intent extra keys read in initValues; END is optional and defaults to -1, which the state
	 * filter treats as all states.
	 */
	public static final String CHANNEL_NAME = "channelName";
	public static final String CHANNEL_ID = "channelId";
	public static final String END = "end";

	private LoadMoreListView listView;

	private Button btnMale;
	private Button btnFemale;

	private TextView tvSortNew;
	private TextView tvSortMonthHot;
	private TextView tvSortHot;
	private TextView tvSortGood;
	private TextView tvNotEnd;
	private TextView tvEnd;
	private TextView tvAllState;
	private View llState;

	private View headerView;
	private LinearLayout llSubTypes;

	private TextView tvRefreshFirst;
	private View llLoadingFirst;
	private View footerLoadingFirst;

	private List<ModelBook> mBooks;
	private AdapterBookList adapter;

	/**
	 * Server sort key sent with each request; it starts as month_hot_value to match
	 * tvSortMonthHot, which setValuesForViews selects, and each sort tab replaces it.
	 */
	private String sort = "month_hot_value";
	/**
	 * Next page to request, starting at 0; only an accepted success advances it, so after a
	 * failure the next load asks for the same page again.
	 */
	private int pageIndex;
	/**
	 * Tag of the newest request; callbacks compare their task's tag with this value and return
	 * early when they differ.
	 */
	private String requestTag = "";
	/**
	 * Bumped on every request so that two requests with identical filters still get different
	 * tags.
	 */
	private int requestSeq;

	private ModelBookType subType;
	private String mChannelName;
	private String mChannelId;
	/**
	 * Finished-state filter sent with each request: -1 for all states, 1 when tvEnd is chosen, 0
	 * when tvNotEnd is chosen.
	 */
	private int end;

	/**
	 * Channel id to its paired channel id; a channel with no entry has no gender switch.
	 */
	private HashMap<String, String> mChannelIds;
	
	/**
	 * GDT loader and up to three loaded views, filled by list position and passed to the adapter.
	 */
	private NativeExpressAD nativeExpressAD;
	private NativeExpressADView nativeExpressADView;
	private NativeExpressADView nativeExpressADView1;
	private NativeExpressADView nativeExpressADView2;
	private LinearLayout llBannerAd;
	
	/**
	 * TT ads and their rendered views, one per slot; a view is stored only after its ad renders.
	 */
	private TTNativeExpressAd ttAd;
	private TTNativeExpressAd ttAd1;
	private TTNativeExpressAd ttAd2;
	private View ttAdView;
	private View ttAdView1;
	private View ttAdView2;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_recommend_novel_list);
	}

	@Override
	protected void initValues() {
		// CHANNEL_ID must be present, because later code calls equals on mChannelId without a null
		// check.
		mChannelName = getIntent().getStringExtra(CHANNEL_NAME);
		mChannelId = getIntent().getStringExtra(CHANNEL_ID);
		end = getIntent().getIntExtra(END, -1);

		mBooks = new ArrayList<>();
		// The adapter shows mBooks, the same list that responses append to and that reset clears.
		adapter = new AdapterBookList(mBooks, mActivityFrame);

		mChannelIds = new HashMap<>();
		initChannelIds();
	}

	@Override
	protected void initViews() {
		btnFemale = findViewById(R.id.btnFemale);
		btnMale = findViewById(R.id.btnMale);
		listView = findViewById(R.id.listView);
		llBannerAd = findViewById(R.id.llAd);

		LayoutInflater inflater = LayoutInflater.from(mActivityFrame);
		// Inflated without a parent so it can be attached as a list header below.
		headerView = inflater.inflate(R.layout.view_book_list_filter, null);
		llSubTypes = headerView.findViewById(R.id.llSubTypes);
		tvSortNew = headerView.findViewById(R.id.tvSortNew);
		tvSortMonthHot = headerView.findViewById(R.id.tvSortMonthHot);
		tvSortHot = headerView.findViewById(R.id.tvSortHot);
		tvSortGood = headerView.findViewById(R.id.tvSortGood);
		tvNotEnd = headerView.findViewById(R.id.tvNotEnd);
		tvEnd = headerView.findViewById(R.id.tvEnd);
		tvAllState = headerView.findViewById(R.id.tvAllState);
		llState = headerView.findViewById(R.id.llState);
		// The header takes list position 0, which is why the item click handler subtracts 1.
		listView.addHeaderView(headerView);

		// This footer shows the first-load spinner and also the empty-result or retry text in
		// tvRefreshFirst.
		footerLoadingFirst = inflater.inflate(R.layout.view_book_list_loading_book, null);
		tvRefreshFirst = footerLoadingFirst.findViewById(R.id.tvRefreshFirst);
		llLoadingFirst = footerLoadingFirst.findViewById(R.id.llLoadingFirst);
	}

	@Override
	protected void setValuesForViews() {
		// Depends on initValues having set mChannelName and on the views found in initViews.
		tvTitle.setText(mChannelName);

		llSubTypes.setVisibility(View.GONE);
		// Matches the initial value of sort, so the first tap on this tab returns early.
		tvSortMonthHot.setSelected(true);
		
		if (end == 1) {
			tvEnd.setSelected(true);
		} else {
			tvAllState.setSelected(true);
		}

		// The gender buttons appear only for channels that have a paired channel in mChannelIds.
		if (mChannelIds.get(mChannelId) == null) {
			btnFemale.setVisibility(View.GONE);
			btnMale.setVisibility(View.GONE);
		} else {
			setLikeFemale();
		}

		// For the channels listed here, the finished-state filter row is hidden.
		if (mChannelId.equals("2") || mChannelId.equals("3") || mChannelId.equals("4") || mChannelId.equals("5") || mChannelId.equals("6") || mChannelId.equals("7")
				|| mChannelId.equals("3002") || mChannelId.equals("3003") || mChannelId.equals("3004")
				|| mChannelId.equals("1001") || mChannelId.equals("2001") || mChannelId.equals("3001")) {
			llState.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header, and positions past mBooks.size() are footers; with 3
				// books, positions 1 to 3 map to indices 0 to 2, and position 4 is ignored.
				if (position > mBooks.size() || position < 1) {
					return;
				}
				
				ModelBook book = mBooks.get(position - 1);
				Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
				intent.putExtra(ActivityBookDetail.BOOK, book);
				startActivity(intent);
			}
		});

		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}

			@Override
			public void doLoadData() {
				// Called by the list when the load-more footer is reached; pageIndex already
				// points at the next page.
				requestBooks();
			}
		});

		tvSortNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab that is already active would reload the same data, so it does
				// nothing.
				if (tvSortNew.isSelected()) {
					return;
				}

				tvSortNew.setSelected(true);
				tvSortGood.setSelected(false);
				tvSortHot.setSelected(false);
				tvSortMonthHot.setSelected(false);

				// reset must run before requestBooks, so that the request asks for page 0 and its
				// books do not append to the old sort's list.
				sort = "update_time";
				reset();
				requestBooks();
			}
		});

		tvSortHot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
			public void onClick(View v) {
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
			public void onClick(View v) {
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

		tvAllState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tvAllState.isSelected()) {
					return;
				}

				tvEnd.setSelected(false);
				tvNotEnd.setSelected(false);
				tvAllState.setSelected(true);

				// -1 asks for all states; tvEnd sets 1 and tvNotEnd sets 0 below.
				end = -1;
				reset();
				requestBooks();
			}
		});

		tvEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
			public void onClick(View v) {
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

		btnMale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches only when the current channel is the female side of its pair; the
				// female button does the reverse.
				if (!likeFemale()) {
					return;
				}

				changeLikeFemale();
			}
		});

		btnFemale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (likeFemale()) {
					return;
				}

				changeLikeFemale();
			}
		});

		tvRefreshFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries from page 0 after a failed or empty first load, with a new tag.
				reset();
				requestBooks();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		// The footer is attached before the first request so its spinner shows while page 0 loads.
		listView.addFooterView(footerLoadingFirst);
		tvRefreshFirst.setVisibility(View.INVISIBLE);
		llLoadingFirst.setVisibility(View.VISIBLE);
		requestBooks();
		
		// Ads load alongside the first request and do not wait for its result.
		GdtUtil.addBanner(mActivityFrame, llBannerAd, null, null, false);
		loadBottomAd();
	}

	private void requestBooks() {
		String cat = null;
		// cat only goes into the tag; it is not passed to runTask.
		if (subType != null) {
			cat = subType.getId() + "";
		}

		// Responses whose tag no longer matches belong to an outdated filter and are ignored
		requestTag = mChannelId + "_" + sort + "_" + cat + "_" + end + "_" + pageIndex + "_" + (++requestSeq);
		// Requests pages of 20 books; the same 20 is the threshold below for showing load-more.
		HttpGetNovelListByChannelId.runTask(requestTag, sort, pageIndex, 20, mChannelId, end, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {
			@Override
			public void responseSuccess(List<ModelBook> list) {
				
			}

			@Override
			public void responseSuccess(List<ModelBook> books, HttpRequestBaseTask<List<ModelBook>> task) {
				// The task carries the tag it was started with, which identifies the request this
				// response answers.
				String requestTag = ((HttpGetNovelListByChannelId) task).getRequestTag();
				if (!ActivityRecommendNovelListSort.this.requestTag.equals(requestTag)) {
					return;
				}

				// Appends the page and advances pageIndex only after the tag check, so stale pages
				// never mix into the list.
				mBooks.addAll(books);
				adapter.notifyDataSetChanged();
				pageIndex++;
				
				// An empty page shows its text in the first-load footer in place of the spinner.
				if (books.size() == 0) {
					tvRefreshFirst.setText("没有符合条件的小说");
					tvRefreshFirst.setVisibility(View.VISIBLE);
					llLoadingFirst.setVisibility(View.GONE);
				} else {
					// Once books arrive, the spinner footer is no longer needed.
					listView.removeFooterView(footerLoadingFirst);
				}
				
				// A full page of 20 may have more after it; a shorter page means the list has
				// ended.
				if (books.size() >= 20) {
					listView.addFooterLoadMore();
				} else {
					listView.removeFooterLoadMore();
				}
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object task) {
				String requestTag = ((HttpGetNovelListByChannelId) task).getRequestTag();
				if (!ActivityRecommendNovelListSort.this.requestTag.equals(requestTag)) {
					return;
				}

				listView.showRefresh();
				
				// When books are already shown, the list's refresh state is enough; only an empty
				// list gets the tappable retry text.
				if (mBooks.size() == 0) {
					listView.removeFooterLoadMore();

					tvRefreshFirst.setText("加载失败,点击重试");
					tvRefreshFirst.setVisibility(View.VISIBLE);
					llLoadingFirst.setVisibility(View.GONE);
				}
			}

			@Override
			public void responseException(Exception e, Object task) {
				String requestTag = ((HttpGetNovelListByChannelId) task).getRequestTag();
				if (!ActivityRecommendNovelListSort.this.requestTag.equals(requestTag)) {
					return;
				}

				// Handled the same way as responseFailed.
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
	
	public String getChannelId() {
		return mChannelId;
	}

	/**
	 * Clears the list and rewinds paging; it leaves requestTag alone, and the next requestBooks
	 * replaces it.
	 */
	private void reset() {
		mBooks.clear();
		pageIndex = 0;
		// Removing first keeps the footer attached once, since it may or may not be attached at
		// this point.
		listView.removeFooterView(footerLoadingFirst);
		listView.addFooterView(footerLoadingFirst);
		tvRefreshFirst.setVisibility(View.INVISIBLE);
		llLoadingFirst.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		// The load-more footer comes back only when a later page is full.
		listView.removeFooterLoadMore();
	}
	
	// Maps each channel to its counterpart for the other gender
	private void initChannelIds() {
		// For every pair, exactly one side is in the likeFemale set, so swapping through this map
		// always flips likeFemale.
		mChannelIds.put("31008", "32008");
		mChannelIds.put("31010", "32010");
		
		mChannelIds.put("5", "2");
		mChannelIds.put("6", "3");
		mChannelIds.put("7", "4");
		mChannelIds.put("1001", "2001");
		
		mChannelIds.put("32008", "31008");
		mChannelIds.put("32010", "31010");
		
		mChannelIds.put("2", "5");
		mChannelIds.put("3", "6");
		mChannelIds.put("4", "7");
		mChannelIds.put("2001", "1001");
	}
	
	/**
	 * Enlarges the button for the current side to 16sp and shrinks the other to 14sp.
	 */
	private void setLikeFemale() {
		if (likeFemale()) {
			btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else {
			btnMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
	}
	
	/**
	 * Only reachable when the buttons are visible, so mChannelId has an entry in the map here.
	 */
	private void changeLikeFemale() {
		mChannelId = mChannelIds.get(mChannelId);
		setLikeFemale();
		// Stores the new side as a preference before reloading the list for the new channel.
		BusinessUtil.setLikeFemale(likeFemale());

		reset();
		requestBooks();
	}
	
	/**
	 * True for the second member of each pair that initChannelIds lists first.
	 */
	private boolean likeFemale() {
		return mChannelId.equals("32008") || mChannelId.equals("32010") 
				|| mChannelId.equals("2") || mChannelId.equals("3") || mChannelId.equals("4")
				|| mChannelId.equals("2001");
	}
	
	private void loadBottomAd() {
		// No ad loads while the app is in audit mode or offline.
		if (GlobalManager.getInstance().isAppAudit()) {
			return;
		}
		
		if (!NetworkManager.checkNetworkAvailable(mActivityFrame)) {
			return;
		}
		
		// Continues only when isExpired is true and isPardon is false.
		if (!GlobalManager.getInstance().isExpired() || GdtUtil.isPardon()) {
			return;
		}
		
		String flowGdt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowGdt");
		String flowTt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowTt");
		
		// A missing or non-numeric config value throws inside valueOf and is caught, leaving a
		// weight of 1.
		int flowGdtInt = 1;
		int flowTtInt = 1;
		
		try {
			flowGdtInt = Integer.valueOf(flowGdt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			flowTtInt = Integer.valueOf(flowTt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LogUtil.writeLog("GdtUtil", 
				"flowGdtInt=" + flowGdtInt);
		LogUtil.writeLog("GdtUtil", 
				"flowTtInt=" + flowTtInt);
		
		int sum = flowGdtInt + flowTtInt;
		// Both weights at 0 turns ads off; this also keeps nextInt from getting a bound of 0,
		// which it rejects.
		if (sum == 0) {
			return;
		}
		
		// Pick the ad network at random, weighted by the configured flow values
		Random random = new Random();
		// Example: flowGdt 3 and flowTt 1 give sum 4; a draw of 0 loads TT (1 in 4) and a draw of
		// 1 to 3 loads GDT.
		int nextInt = random.nextInt(sum);
		if (nextInt < flowTtInt) {
			// true permits one fallback; the fallback is called with false, so the two loaders
			// cannot keep calling each other.
			loadTtBottomAd(true);
		} else {
			loadGdtBottomAd(true);
		}
	}
	
	private void loadGdtBottomAd(final boolean tryOther) {
		// Only one GDT load runs per screen; once the loader exists, later calls return early.
		if (nativeExpressAD != null) {
			return;
		}
		
		MyApp.mInstance.initGDT(true);
		// Full width, with height left to the ad's content.
		nativeExpressAD = new NativeExpressAD(this, new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
				"YOUR_GDT_POS_ID", new NativeExpressAD.NativeExpressADListener() {
			@Override
			public void onNoAD(AdError adError) {
				LogUtil.writeLog("GdtUtil", "gdt onNoAD");
				
				if (tryOther) {
					loadTtBottomAd(false);
				}
			}

			@Override
			public void onADLoaded(List<NativeExpressADView> adList) {
				// The ad can arrive after the screen has closed, so it is released unused.
				if (isFinishing()) {
					if (adList != null) for (NativeExpressADView view : adList) view.destroy();
					return;
				}
				if (adList == null || adList.size() <= 0) {
					return;
				}
				
				LogUtil.writeLog("GdtUtil", "gdt onADLoaded " + adList.size());
				
				// Releases any views from an earlier load before the fields are reassigned.
				if (nativeExpressADView != null) {
					nativeExpressADView.destroy();
				}
				if (nativeExpressADView1 != null) {
					nativeExpressADView1.destroy();
				}
				if (nativeExpressADView2 != null) {
					nativeExpressADView2.destroy();
				}
				
				// Fills slots in list order by how many ads came back; for a single ad, only the
				// first slot is set.
				if (adList.size() == 3) {
					nativeExpressADView = adList.get(0);
					nativeExpressADView.render();
					
					nativeExpressADView1 = adList.get(1);
					nativeExpressADView1.render();
					
					nativeExpressADView2 = adList.get(2);
					nativeExpressADView2.render();
				} else if (adList.size() == 2) {
					nativeExpressADView = adList.get(0);
					nativeExpressADView.render();
					
					nativeExpressADView1 = adList.get(1);
					nativeExpressADView1.render();
				} else {
					nativeExpressADView = adList.get(0);
					nativeExpressADView.render();
				}
				
				// All three fields are passed, so the adapter receives null for any slot that was
				// never filled.
				adapter.setNativeExpressADView(nativeExpressADView);
				adapter.setNativeExpressADView1(nativeExpressADView1);
				adapter.setNativeExpressADView2(nativeExpressADView2);
			}
			
			@Override
			public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
				LogUtil.writeLog("GdtUtil", "gdt onRenderSuccess");
			}
			
			@Override
			public void onRenderFail(NativeExpressADView nativeExpressADView) {
				LogUtil.writeLog("GdtUtil", "gdt onRenderFail");
			}
			
			@Override
			public void onADExposure(NativeExpressADView nativeExpressADView) {
				LogUtil.writeLog("GdtUtil", "gdt onADExposure");
			}
			
			@Override
			public void onADClosed(NativeExpressADView nativeExpressADView) {
				LogUtil.writeLog("GdtUtil", "gdt onADClosed");
			}
			
			@Override
			public void onADClicked(NativeExpressADView nativeExpressADView) {
				LogUtil.writeLog("GdtUtil", "gdt onADClicked");
			}
			
			@Override
			public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
				LogUtil.writeLog("GdtUtil", "gdt onADLeftApplication");
			}
		});
		
		// Asks for up to three ads, one per slot.
		nativeExpressAD.loadAD(3);
	}
	
	private void loadTtBottomAd(final boolean tryOther) {
		// Returns early once an ad has been stored in ttAd.
		if (ttAd != null) {
			return;
		}
		
		MyApp.mInstance.initTT(true);
		// Converts the screen width from pixels to dp; at 1080 px and density 3 this is 360 dp,
		// with a requested height of 126 dp (0.35 of the width).
		int expressViewWidth = (int) (MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity());
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId("YOUR_TT_CODE_ID")
				.setSupportDeepLink(true)
				.setAdCount(3)
				.setExpressViewAcceptedSize(expressViewWidth, (int) (expressViewWidth * 0.35))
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
				
				// Handles slots from the third down to the first; each one hands its view to the
				// adapter only after rendering succeeds.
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
							adapter.setTtAdView2(ttAdView2);
						}
					});
					ttAd2.setDislikeCallback(mActivityFrame, new TTAdDislike.DislikeInteractionCallback() {
						@Override
						public void onShow() {

						}

						@Override
						public void onSelected(int position, String value, boolean enforce) {
							// Removes the whole ad row when the user dismisses it; the cast
							// requires the view's parent to be a LinearLayout.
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
							adapter.setTtAdView(ttAdView);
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
