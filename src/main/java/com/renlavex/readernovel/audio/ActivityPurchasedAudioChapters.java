/*
 * Shows the chapters of one audio novel that the user has bought, loading them from the server 50
 * at a time into a list that loads more on scroll. initValues reads the book from the intent and
 * creates the chapter list, which the adapter shares. initOver asks for the first page, and each
 * load-more trigger asks for the next, both through requestChapters. The isRequesting flag keeps
 * to one request at a time; each successful reply appends rows and advances pageIndex.
 */
package com.renlavex.readernovel.audio;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.renlavex.readernovel.adapter.AdapterPurchasedChapterList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.audio.http.HttpGetPurchasedAudioChapters;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.model.ModelPurchasedChapter;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * 有声小说已购买的章节列表的界面
 * 
 */
public class ActivityPurchasedAudioChapters extends ActivityFrame {
	/**
	 * Intent extra key. Callers must put a ModelAudioBook under it, because setValuesForViews and
	 * requestChapters both read mBook without a null check.
	 */
	public static final String BOOK = "book";// 发来的参数

	private ModelAudioBook mBook;// 发来的有声小说信息
	private LoadMoreListView listView;
	private AdapterPurchasedChapterList mAdapter;
	/**
	 * The adapter holds this same list instance, so appending here and then calling
	 * notifyDataSetChanged refreshes the rows without building a new adapter.
	 */
	private List<ModelPurchasedChapter> mChapters;
	/**
	 * Set when a request starts and cleared in the success, failure and exception callbacks. While
	 * it is set, load-more triggers are dropped, so the same page is not fetched twice.
	 */
	private boolean isRequesting; // 是否正在请求数据

	/**
	 * Starts at 0 and is incremented only after a successful page, so a failed request retries the
	 * same page number.
	 */
	private int pageIndex;// 页码

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_purchased_chapter_list);
	}

	@Override
	protected void initValues() {
		mBook = (ModelAudioBook) getIntent().getSerializableExtra(BOOK);
		mChapters = new ArrayList<>();
		mAdapter = new AdapterPurchasedChapterList(mChapters, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText(mBook.getName() + "购买过的章节");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position past the data is the load-more footer row, so taps there are ignored.
				// Any chapter row opens the detail screen for the whole book in mBook.
				if (position >= mChapters.size())
					return;// 如果点到尾部了,直接退出方法
				// 查看小说详细
				Intent intent = new Intent(mActivityFrame, ActivityAudioBookDetail.class);
				intent.putExtra(ActivityAudioBookDetail.BOOK, mBook);
				startActivity(intent);
			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}

			@Override
			public void doLoadData() {
				// Scrolling to the footer goes through the same guarded request as the first load.
				requestChapters();

			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		requestChapters();
	}

	/**
	 * 请求数据
	 */
	private void requestChapters() {
		if (isRequesting)
			return;
		isRequesting = true; // 设置正在请求的标志为true
		listView.setEmptyViewPbLoading(); // 首先更新Empty为正在读取的框
		// The page size of 50 must match the 50 in the footer check below. Otherwise the list
		// would stop early or keep offering more rows.
		HttpGetPurchasedAudioChapters.runTask(pageIndex, 50,
				mBook.getId(),
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPurchasedChapter>>() {

					@Override
					public void responseSuccess(List<ModelPurchasedChapter> responseValues,
							HttpRequestBaseTask<List<ModelPurchasedChapter>> task) {
						listView.setVisibility(View.VISIBLE);
						// 满一页时才可能还有更多
						if (responseValues.size() >= 50) {
							listView.addFooterLoadMore();
						} else {
							listView.removeFooterLoadMore();
						}
						mChapters.addAll(responseValues);
						mAdapter.notifyDataSetChanged();
						pageIndex++;
						// After a load the empty view switches from the progress state to the
						// empty state. It shows only if no chapters have arrived.
						listView.setEmptyViewEmpty();
						isRequesting = false;
					}

					@Override
					public void responseFailed(ModelHttpFailed failed, Object bundle) {
						// On failure the list offers a refresh, and pageIndex is left as it was
						// for the retry.
						listView.setEmptyViewRefresh();
						listView.showRefresh();
						isRequesting = false;
					}

					@Override
					public void responseException(Exception e, Object bundle) {
						listView.setEmptyViewRefresh();
						listView.showRefresh();
						isRequesting = false;

					}

					@Override
					public void responseSuccess(List<ModelPurchasedChapter> responseValues) {

					}
				});
	}

}
