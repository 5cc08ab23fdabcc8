/*
 * Searches players by keyword in pages of 20 and lets the user add one to the blacklist. A search
 * from the keyboard action or the search icon resets paging and calls searchPlayerList. The list's
 * load-more callback also calls searchPlayerList for later pages, and these calls share pageIndex,
 * keyword, mPlayers and isRequesting. Responses are applied only when they belong to the task held
 * in mHttpSearchPlayerList. A successful blacklist addition sets addBlackList, which makes the
 * back key finish with RESULT_OK.
 */
package com.renlavex.txtreader.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterPlayerListForBlackList;
import com.renlavex.txtreader.asynctask.HttpAddBlackList;
import com.renlavex.txtreader.asynctask.HttpSearchPlayerList;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.model.ModelPlayer;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearchPlayerForBlackList extends ActivityFrame {
	/**
	 * 是否添加拉黑
	 */
	private boolean addBlackList;

	private LoadMoreListView listView;
	private AdapterPlayerListForBlackList adapter;
	private List<ModelPlayer> mPlayers;
	private EditText etSearch;
	private ImageView ivSearch;
	/**
	 * 关键字
	 */
	private String keyword;
	/**
	 * 页数
	 */
	private int pageIndex;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_search_player_list_for_blacklist);
	}

	@Override
	protected void initValues() {
		mPlayers = new ArrayList<>();
		adapter = new AdapterPlayerListForBlackList(mPlayers, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
		etSearch = (EditText) findViewById(R.id.etSearch);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
	}

	@Override
	protected void setValuesForViews() {

	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void doLoadData() {
				searchPlayerList();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					String temp = etSearch.getText().toString().trim();
					// The keyword is trimmed first, so input made only of spaces counts as empty.
					if (temp.length() < 1) {
						MethodsUtil.showToast("请输入搜索关键字");
					} else {
						MethodsUtil.hideKeybord(mActivityFrame);
						startSearch(temp);
					}
					// Returning true consumes the search action even when the keyword was empty,
					// while other actions fall through to default handling.
					return true;
				}
				return false;
			}
		});
		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String temp = etSearch.getText().toString().trim();
				if (temp.length() < 1) {
					MethodsUtil.showToast("请输入搜索关键字");
				} else {
					MethodsUtil.hideKeybord(mActivityFrame);
					startSearch(temp);
				}
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	private HttpSearchPlayerList mHttpSearchPlayerList;

	/**
	 * Blocks overlapping page loads; it is cleared by callbacks for the current task or by a new search.
	 */
	private boolean isRequesting;

	private void searchPlayerList() {
		if (isRequesting) {
			return;
		}
		isRequesting = true;
		listView.setEmptyViewPbLoading();
		mHttpSearchPlayerList =
				HttpSearchPlayerList.runTask(pageIndex, 20, keyword, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {
					@Override
					public void responseSuccess(List<ModelPlayer> data) {

					}

					@Override
					public void responseSuccess(List<ModelPlayer> data, HttpRequestBaseTask<List<ModelPlayer>> task) {
						if (isFinishing()) {
							return;
						}
						// Results from a task that a newer search has replaced fail this check and
						// are dropped, so they cannot mix into the new list.
						if (mHttpSearchPlayerList == task) {
							listView.setVisibility(View.VISIBLE);
							// A full page of 20 keeps the load-more footer and a shorter page
							// removes it. For example, pages of 20 then 7 leave 27 rows, pageIndex
							// 2 and no footer.
							if (data.size() >= 20) {
								listView.addFooterLoadMore();
							} else {
								listView.removeFooterLoadMore();
							}
							mPlayers.addAll(data);
							adapter.notifyDataSetChanged();
							pageIndex++;
							listView.setEmptyViewEmpty();
							isRequesting = false;
						}
					}

					@Override
					public void responseFailed(ModelHttpFailed failed, Object o) {
						if (isFinishing()) {
							return;
						}
						if (mHttpSearchPlayerList == o) {
							// pageIndex is unchanged on failure, so a retry asks for the same
							// page.
							listView.setEmptyViewRefresh();
							listView.showRefresh();
							isRequesting = false;
						}
					}

					@Override
					public void responseException(Exception e, Object o) {
						if (isFinishing()) {
							return;
						}
						if (mHttpSearchPlayerList == o) {
							listView.setEmptyViewRefresh();
							listView.showRefresh();
							isRequesting = false;
						}
					}
				});
	}

	/**
	 * 开始搜索
	 */
	private void startSearch(String keyword) {
		pageIndex = 0;
		this.keyword = keyword;
		mPlayers.clear();
		adapter.notifyDataSetChanged();
		// Clearing the flag lets a new search start even while an older request is still running.
		// That older response is then discarded by the task check.
		isRequesting = false;
		searchPlayerList();
	}

	/**
	 * 开始添加黑名单
	 */
	public void startAddToBlackList(final int userId) {
		showProgressDialog("正在发送请求...", null);
		HttpAddBlackList.runTask(
				userId,
				0,
				0,
				0,
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {
					@Override
					public void responseSuccess(String data) {
						// The global blacklist is updated before the isFinishing check, so it is
						// recorded even while the screen is closing.
						GlobalManager.getInstance().addToBlackList(userId);
						if (isFinishing()) {
							return;
						}
						addBlackList = true;
						dismissProgressDialog();
						MethodsUtil.showToast("" + data);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void responseFailed(ModelHttpFailed failed, Object o) {
						if (isFinishing()) {
							return;
						}
						// Failures and exceptions only dismiss the progress dialog and show no
						// message.
						dismissProgressDialog();
					}

					@Override
					public void responseException(Exception e, Object o) {
						if (isFinishing()) {
							return;
						}
						dismissProgressDialog();
					}

					@Override
					public void responseSuccess(String data, HttpRequestBaseTask<String> task) {

					}
				});
	}

	@Override
	protected void initOver() {

	}

	@Override
	public void onBackPressed() {
		// Without any addition, the back key behaves normally and this class sets no result.
		if (addBlackList) {
			setResult(RESULT_OK);
			finish();
		} else {
			super.onBackPressed();
		}
	}
}
