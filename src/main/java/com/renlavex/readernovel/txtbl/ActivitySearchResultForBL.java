/*
 * Searches books by keyword in pages of 20 and returns the tapped book to the caller under the
 * "book" extra with RESULT_OK. Both the keyboard search action and the search icon reset the list
 * and paging and then call requestBooks. The list's load-more callback also calls requestBooks to
 * fetch the next page. These paths share pageIndex, isRequesting and requestSeq: isRequesting
 * keeps one load at a time per search, and requestSeq lets a new search discard answers to older
 * ones.
 */
package com.renlavex.readernovel.txtbl;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterBookList;
import com.renlavex.readernovel.asynctask.HttpGetBestNovelListBySearch;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 专门为搜索书籍用于加入书单的搜索结果<br/>
 */
public class ActivitySearchResultForBL extends ActivityFrame {

	private EditText etSearch;
	private ImageView ivSearch;
	private LoadMoreListView listView;

	// 列表中的书籍模型
	private List<ModelBook> books;
	private AdapterBookList adapter;

	// 用于加载更多数据
	private int pageIndex;
	// 是否正在加载数据
	private boolean isRequesting;
	// 实际搜索的关键词
	private String keyword;
	// 最近一次请求的序号，旧请求的回调据此忽略
	private int requestSeq;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_search_result);
	}

	@Override
	protected void initValues() {

		books = new ArrayList<ModelBook>();
		adapter = new AdapterBookList(books, mActivityFrame);
	}

	@Override
	protected void initViews() {
		etSearch = (EditText) findViewById(R.id.etSearch);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);

		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		listView.getTvEmpty().setText("没有搜索结果");
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void setListeners() {
		// 点击搜索列表中的某个选项，将选中的书籍回送
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Positions past the end of books are ignored, so a row without data cannot cause
				// an out-of-range get.
				if (position >= books.size()) {
					return;
				}
				ModelBook book = books.get(position);
				// 结果回送至调用界面
				Intent intent = new Intent();
				intent.putExtra("book", book);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void doLoadData() {
				// Fetches the next page for the current keyword; a call made while a load is
				// running returns at once.
				requestBooks();
			}
		});

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					keyword = etSearch.getText().toString().trim();
					// The keyword is trimmed first, so input made only of spaces is rejected with
					// a toast.
					if (keyword.length() < 1) {
						MethodsUtil.showToast("请输入搜索关键字");
						return true;
					}
					MethodsUtil.hideKeybord(mActivityFrame);
					// The list, page and flag are reset before requestBooks, so the new search
					// starts from page 0 even if an older load is still pending. That older load's
					// callback is then dropped by the sequence check.
					listView.removeFooterLoadMore();
					books.clear();
					adapter.notifyDataSetChanged();
					pageIndex = 0;
					isRequesting = false;
					requestBooks();
					return true;
				}
				return false;
			}
		});
		ivSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				keyword = etSearch.getText().toString().trim();
				// 切换关键字，重新搜索
				if (keyword.length() < 1) {
					MethodsUtil.showToast("请输入搜索关键字");
					return;
				}
				MethodsUtil.hideKeybord(mActivityFrame);
				listView.removeFooterLoadMore();
				books.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 0;
				isRequesting = false;
				requestBooks();
			}
		});
	}

	@Override
	protected void initOver() {
		// Opens the keyboard once setup is finished, so the user can type right away.
		MethodsUtil.showKeybord(mActivityFrame);

	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		// Only stores the field; both search listeners overwrite it from etSearch before each new
		// search.
		this.keyword = keyword;
	}

	private void requestBooks() {
		// Only one load runs at a time. Any call made while a load is running returns at once;
		// a new search clears isRequesting first, and the older load's results are ignored.
		if (isRequesting) {
			return;
		}

		isRequesting = true;
		// Each call takes a new number. For example, if searches get numbers 3 and then 4,
		// callbacks carrying seq 3 see 3 != 4 and return.
		final int seq = ++requestSeq;

		// 显示加载框
		listView.setEmptyViewPbLoading();

		// Requests page pageIndex with a page size of 20, the same 20 used below to decide whether
		// more pages may exist.
		HttpGetBestNovelListBySearch.runTask(keyword, pageIndex, 20,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>() {

					@Override
					public void responseSuccess(List<ModelBook> t,
												HttpRequestBaseTask<List<ModelBook>> task) {
					}

					@Override
					public void responseSuccess(List<ModelBook> books) {
						// Answers to an older search are dropped without touching isRequesting,
						// which now belongs to the newer load.
						if (seq != requestSeq) {
							return;
						}

						listView.setVisibility(View.VISIBLE);

						// 本次加载完成之后，还有可能可以加载更多
						if (books.size() >= 20) {
							// Exactly 20 results keep the footer even when nothing more exists;
							// the next page then returns fewer results and removes it.
							listView.addFooterLoadMore();
						} else {
							// 已经加载完成，没有更多数据
							listView.removeFooterLoadMore();
						}

						// The parameter shadows the field, so the field is reached through the
						// outer instance.
						ActivitySearchResultForBL.this.books.addAll(books);
						adapter.setSearchKeyword(keyword);
						adapter.notifyDataSetChanged();

						// Advanced only on success, e.g. after pages 0 and 1 it is 2. A failed
						// load leaves it unchanged, so a retry asks for the same page.
						pageIndex++;

						listView.setEmptyViewEmpty();

						isRequesting = false;
					}

					@Override
					public void responseFailed(ModelHttpFailed failed,
											   Object task) {
						if (seq != requestSeq) {
							return;
						}
						// Shows the retry state in both the list and its empty view, and frees
						// isRequesting so a new load can start.
						listView.showRefresh();
						listView.setEmptyViewRefresh();

						isRequesting = false;
					}

					@Override
					public void responseException(Exception e, Object task) {
						if (seq != requestSeq) {
							return;
						}
						listView.showRefresh();
						listView.setEmptyViewRefresh();

						isRequesting = false;
					}
				});
	}
}
