/*
 * Shows the conversation thread behind one topic reply. The ModelTopicReply passed under
 * TOPIC_REPLY supplies the topic id, floor, reply id and reply floor that identify the thread. The
 * extra must therefore be present, or the first request fails on a null reply. initOver and the
 * load-more callback both call requestRecommendBooks, which appends each page to mReplys and
 * advances pageIndex. Rows have no click handler here.
 */
package com.renlavex.txtreader.activity;

import android.view.View;
import android.widget.AbsListView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterTopicConversationList;
import com.renlavex.txtreader.asynctask.HttpGetTopicReplyConversation;
import com.renlavex.txtreader.model.ModelTopicReply;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态回复对话列表
 * 
 */
public class ActivityTopicReplyConversation extends ActivityFrame{
	public static final String TOPIC_REPLY = "reply";
	
	private LoadMoreListView mListView;
	
	/**
	 * Read once in initValues. Every request reuses its ids, so all pages belong to the same
	 * conversation.
	 */
	private ModelTopicReply reply;
	
	private List<ModelTopicReply> mReplys;
	private AdapterTopicConversationList mAdapter;
	
	/**
	 * 当前获取数据的pageIndex
	 */
	private int pageIndex;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_topic_conversation_list);
	}

	@Override
	protected void initValues() {
		reply = (ModelTopicReply) getIntent().getSerializableExtra(TOPIC_REPLY);
		
		mReplys = new ArrayList<ModelTopicReply>();
		mAdapter = new AdapterTopicConversationList(mReplys, mActivityFrame);
	}

	@Override
	protected void initViews() {
		mListView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("查看对话");
	}

	@Override
	protected void setListeners() {
		mListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
			
			@Override
			public void doLoadData() {
				requestRecommendBooks();
			}
		});
	}

	@Override
	protected void setAdapters() {
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		requestRecommendBooks();
	}
	
	/**
	 * 请求对话回复列表
	 */
	private void requestRecommendBooks(){
		mListView.setEmptyViewPbLoading();
		// Asks for up to 1000 replies per page, so a conversation of up to 999 replies arrives in
		// a single response and removes the footer.
		HttpGetTopicReplyConversation.runTask(pageIndex, 1000, reply.getTopictId(), 
				reply.getFloor(), reply.getId(), reply.getReplyFloor(),
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopicReply>>(){
					@Override
					public void responseSuccess(List<ModelTopicReply> result) {
						mListView.setVisibility(View.VISIBLE);
						// Only a full page of 1000 keeps the load-more footer. For example, 1000
						// replies keep it, and a following request that returns none removes it.
						if (result.size() >= 1000) {
							mListView.addFooterLoadMore();
						} else {
							mListView.removeFooterLoadMore();
						}
						
						// Pages are appended in arrival order. Nothing clears mReplys, so the list
						// only grows while the activity lives.
						mReplys.addAll(result);
						mAdapter.notifyDataSetChanged();
						
						pageIndex++;
						mListView.setEmptyViewEmpty();
					}

					@Override
					public void responseFailed(ModelHttpFailed mf,
							Object otherParams) {
						// Errors keep pageIndex unchanged, so the next call retries the same page.
						mListView.setEmptyViewRefresh();
						mListView.showRefresh();
					}

					@Override
					public void responseException(Exception e,
							Object otherParams) {
						mListView.setEmptyViewRefresh();
						mListView.showRefresh();
					}

					@Override
					public void responseSuccess(List<ModelTopicReply> result,
							HttpRequestBaseTask<List<ModelTopicReply>> task) {
						
					}
				});
	}

}
