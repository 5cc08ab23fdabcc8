/*
 * Shows the topics of one topic type, with pull-down refresh and footer-driven paging. The
 * ModelTopicType from the TYPE extra gives the title, an optional description, and the type id
 * sent with every request. startAllRequest is the single loader: initOver and load-more call it to
 * append, and the pull-down header resets mAllIndex and calls it to replace the list.
 * isAllRequesting, mAllIndex and mAllTopics are shared by all three callers, and the flag lets
 * only one request run at a time.
 */
package com.renlavex.txtreader.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.control.PullToRefreshView;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterFriendTopicList;
import com.renlavex.txtreader.asynctask.HttpGetAllTopicList;
import com.renlavex.txtreader.model.ModelTopic;
import com.renlavex.txtreader.model.ModelTopicType;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子类型列表
 * 
 */
public class ActivityTypeTopicList extends ActivityFrame {
	public static final String TYPE = "type";
	
	private ModelTopicType type;
	private TextView tvReadDes;

	private LoadMoreListView mAllListView;
	private PullToRefreshView mAllPullToRefreshView;

	private List<ModelTopic> mAllTopics;

	private AdapterFriendTopicList mAllTopicAdapter;

	/**
	 * Page counter. At 0, the next success replaces mAllTopics instead of appending to it.
	 */
	private int mAllIndex;

	/**
	 * Set while a request runs and cleared in the two-argument success, failure and exception
	 * callbacks. This keeps overlapping loads from advancing mAllIndex twice.
	 */
	private boolean isAllRequesting;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_type_topic_list);
	}

	@Override
	protected void initValues() {
		type = (ModelTopicType) getIntent().getSerializableExtra(TYPE);
		
		mAllTopics = new ArrayList<ModelTopic>();
		mAllTopicAdapter = new AdapterFriendTopicList(mAllTopics, mActivityFrame);
	}

	@Override
	protected void initViews() {
		tvReadDes = (TextView) findViewById(R.id.tvReadDes);
		mAllListView = (LoadMoreListView) findViewById(R.id.listView);
		mAllPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		// Pull-down refresh is on and pull-up loading is off, so further pages come only from the
		// list's load-more footer.
		mAllPullToRefreshView.setNeedPullDownUpdate(true);
		mAllPullToRefreshView.setNeedPullHighLoadMore(false);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText(type.getName());

		mAllListView.getTvEmpty().setText("没有相关的动态");
		
		// The description bar is hidden when the type's read description is null or empty.
		if(type.getReadDes() != null && type.getReadDes().length() > 0){
			tvReadDes.setText(type.getReadDes());
		}else{
			tvReadDes.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListeners() {
		mAllListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps past the loaded topics, such as on a footer row, are ignored.
				if(position >= mAllTopics.size()){
					return;
				}
				ModelTopic item = mAllTopics.get(position);

				Intent intent = new Intent(mActivityFrame,
						ActivityReplyTopic.class);
				intent.putExtra("topic", item);
				startActivity(intent);
			}
		});
		mAllListView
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
						startAllRequest(false);
					}
				});
		mAllPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener(){
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// The page index is reset only when no request is running. If one is,
				// startAllRequest below returns at once, and the running request ends the header
				// refresh when it completes.
				if (!isAllRequesting) {
					mAllIndex = 0;
				}
				startAllRequest(true);
			}
		});
	}

	@Override
	protected void setAdapters() {
		mAllListView.setAdapter(mAllTopicAdapter);
	}

	@Override
	protected void initOver() {
		startAllRequest(false);
	}

	/**
	 * 开始请求全部动态
	 * 
	 */
	private void startAllRequest(boolean refresh) {
		if (isAllRequesting) {
			return;
		}
		isAllRequesting = true;
		
		mAllListView.setEmptyViewPbLoading();
		int lastId = 0;
		// When appending, the id of the last loaded topic is sent along with the page index, while
		// a refresh or an empty list sends 0. Example: after a first page of 20, load-more sends
		// index 1 and the 20th topic's id, while a pull-down sends index 0 and 0.
		if(mAllTopics.size() > 0 && !refresh){
			lastId = mAllTopics.get(mAllTopics.size() - 1).getId();
		}
		HttpGetAllTopicList.runTask(mAllIndex, 20, lastId, type.getId(), 
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopic>>() {
					@Override
					public void responseSuccess(List<ModelTopic> result, HttpRequestBaseTask<List<ModelTopic>> task) {
						if (result.size() >= 20) {
							mAllListView.addFooterLoadMore();
						} else {
							mAllListView.removeFooterLoadMore();
						}
						// Index 0 means a first load or a refresh, so old topics are dropped
						// before the new page is added.
						if (mAllIndex == 0) {
							mAllTopics.clear();
						}
						mAllTopics.addAll(result);
						// The task is cast to HttpGetAllTopicList to read the books it carried.
						// The adapter keeps its previous books when none come back.
						HttpGetAllTopicList getAllTopicList = (HttpGetAllTopicList) task;
						if(getAllTopicList.getBooks() != null && getAllTopicList.getBooks().size() > 0){
							mAllTopicAdapter.setBooks(getAllTopicList.getBooks());
						}
						mAllTopicAdapter.notifyDataSetChanged();
						
						// Advanced on success only, so the next load asks for the following page.
						mAllIndex++;
						mAllListView.setEmptyViewEmpty();
						mAllPullToRefreshView.onHeaderRefreshComplete();
						isAllRequesting = false;
					}

					@Override
					public void responseSuccess(List<ModelTopic> result) {
						
					}

					@Override
					public void responseFailed(ModelHttpFailed mf,
							Object otherParams) {
						// Failures leave mAllTopics and mAllIndex as they were, end the header
						// refresh, and release the flag so a later refresh or load-more can run.
						mAllListView.showRefresh();
						mAllListView.setEmptyViewRefresh();
						mAllPullToRefreshView.onHeaderRefreshComplete();
						isAllRequesting = false;
					}

					@Override
					public void responseException(Exception e,
							Object otherParams) {
						mAllListView.showRefresh();
						mAllListView.setEmptyViewRefresh();
						mAllPullToRefreshView.onHeaderRefreshComplete();
						isAllRequesting = false;
					}
				});
	}
}
