/*
 * Loads the reply conversation for one comment reply, page by page, into a list that grows each
 * time. The ModelCommentReply passed in the intent supplies the comment id, floor, reply id and
 * reply floor for every request. The first page loads from initOver and later pages load from the
 * list's load-more callback. Each successful page is appended and pageIndex moves forward; a
 * failure leaves pageIndex unchanged, so the next attempt asks for the same page.
 */
package com.renlavex.readernovel.activity;

import android.view.View;
import android.widget.AbsListView;

import com.renlavex.readernovel.adapter.AdapterCommentConversationList;
import com.renlavex.readernovel.asynctask.HttpGetCommentReplyConversation;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.model.ModelCommentReply;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看评论对话
 * 
 * 
 */
public class ActivityCommentReplyConversation extends ActivityFrame{
	/**
	 * Intent extra key for the ModelCommentReply. requestRecommendBooks dereferences that reply,
	 * so the extra must be present.
	 */
	public static final String COMMENT_REPLY = "reply";
	
	private LoadMoreListView mListView;
	private ModelCommentReply reply;
	
	/**
	 * Starts at 0 by field default and grows by one only after a page is added.
	 */
	private int pageIndex;
	private List<ModelCommentReply> mReplys;
	private AdapterCommentConversationList mAdapter;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_topic_conversation_list);
	}

	@Override
	protected void initValues() {
		reply = (ModelCommentReply)getIntent().getSerializableExtra(COMMENT_REPLY);	
		
		mReplys = new ArrayList<ModelCommentReply>();
		mAdapter = new AdapterCommentConversationList(mReplys, mActivityFrame);
	}

	@Override
	protected void initViews() {
		mListView = (LoadMoreListView)findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("查看对话");
	}

	@Override
	protected void setListeners() {
		mListView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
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
	
	private void requestRecommendBooks(){	
		mListView.setEmptyViewPbLoading();
		
		// Requests pages of 20 rows, and the success handler uses the same 20 to decide whether
		// more pages may exist.
		HttpGetCommentReplyConversation.runTask(pageIndex, 20, reply.getCommentId(),
				reply.getFloor(), reply.getId(), reply.getReplyFloor(),
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelCommentReply>>() {
			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				// Both failure paths switch the empty view to its refresh state and show the
				// refresh control, and they leave the rows and pageIndex as they were.
				mListView.setEmptyViewRefresh();
				mListView.showRefresh();
			}

			@Override
			public void responseException(Exception ex, Object tag) {
				mListView.setEmptyViewRefresh();
				mListView.showRefresh();
			}

			@Override
			public void responseSuccess(List<ModelCommentReply> result,
					HttpRequestBaseTask<List<ModelCommentReply>> task) {
			}

			@Override
			public void responseSuccess(List<ModelCommentReply> result) {
				mListView.setVisibility(View.VISIBLE);
				
				// A full page keeps the load-more footer, while fewer than 20 rows are treated as
				// the last page and the footer is removed. For example, pages of 20, 20 and then 7
				// rows keep the footer twice and drop it on the third page.
				if(result.size() >= 20){
					mListView.addFooterLoadMore();
				} else {
					mListView.removeFooterLoadMore();
				}
				
				mReplys.addAll(result);
				mAdapter.notifyDataSetChanged();
				pageIndex++;
				
				// The empty view goes back to its empty state after loading, so a first page with
				// no rows shows "empty" rather than the loading spinner.
				mListView.setEmptyViewEmpty();
			}
		});
	}
}
