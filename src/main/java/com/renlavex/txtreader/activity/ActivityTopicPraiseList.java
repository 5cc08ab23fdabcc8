/*
 * Lists the players who praised a topic, loaded 20 at a time through HttpGetTopicPraiseList. The
 * topic id is read from the TOPIC_ID extra, is 0 if missing, and stays fixed for the activity's
 * life. requestPlayers is the only loader: initOver calls it once, and the list's doLoadData
 * callback calls it for each further page. Each call appends to mPlayers and bumps pageIndex. The
 * right title-bar button is hidden, and a row tap opens ActivityPlayerHomePage for that player.
 */
package com.renlavex.txtreader.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterPlayerList;
import com.renlavex.txtreader.asynctask.HttpGetTopicPraiseList;
import com.renlavex.txtreader.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子点赞列表用户
 * 
 */
public class ActivityTopicPraiseList extends ActivityFrame {
	public static final String TOPIC_ID = "topicId";

	private LoadMoreListView listView;
	private int topicId;

	private List<ModelPlayer> mPlayers;
	private AdapterPlayerList adapter;

	/**
	 * Next page to fetch, starting at 0. It is incremented only in the single-argument success
	 * callback.
	 */
	private int pageIndex;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_player_list);
	}

	@Override
	protected void initValues() {
		topicId = getIntent().getIntExtra(TOPIC_ID, 0);
		
		mPlayers = new ArrayList<ModelPlayer>();
		adapter = new AdapterPlayerList(mPlayers, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("点赞的人");

		listView.getTvEmpty().setText("点赞的人未登录或使用的旧版本");
		btnRight.setVisibility(View.GONE);
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Guards against positions outside mPlayers, for example a footer row.
				if(position >= mPlayers.size()){
					return;
				}
				ModelPlayer item = mPlayers.get(position);
				
				Intent intent = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
				intent.putExtra("player", item);
				startActivity(intent);
			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
			
			@Override
			public void doLoadData() {
				requestPlayers();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		requestPlayers();
	}

	/**
	 * 请求用户列表数据
	 * 
	 */
	private void requestPlayers() {
		// Shows the loading indicator while the request is in flight. setEmptyViewEmpty or
		// setEmptyViewRefresh replaces it when a response arrives.
		listView.setEmptyViewPbLoading();
		HttpGetTopicPraiseList.runTask(pageIndex, 20, topicId,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {
					@Override
					public void responseSuccess(List<ModelPlayer> result) {
						listView.setVisibility(View.VISIBLE);
						// Fewer than 20 results marks the last page and drops the footer. For
						// example, 7 praises load in one page and the footer is removed at once.
						if (result.size() >= 20) {
							listView.addFooterLoadMore();
						} else {
							listView.removeFooterLoadMore();
						}
						
						mPlayers.addAll(result);
						adapter.notifyDataSetChanged();
						
						// Advanced after appending, so the next doLoadData asks for the following
						// page.
						pageIndex++;
						listView.setEmptyViewEmpty();
					}

					@Override
					public void responseFailed(ModelHttpFailed mf,
							Object otherParams) {
						// Both error paths leave mPlayers and pageIndex untouched and show the
						// refresh prompt instead.
						listView.setEmptyViewRefresh();
						listView.showRefresh();
					}

					@Override
					public void responseException(Exception e,
							Object otherParams) {
						listView.setEmptyViewRefresh();
						listView.showRefresh();
					}

					@Override
					public void responseSuccess(List<ModelPlayer> result,
							HttpRequestBaseTask<List<ModelPlayer>> task) {
						
					}
				});
	}
}
