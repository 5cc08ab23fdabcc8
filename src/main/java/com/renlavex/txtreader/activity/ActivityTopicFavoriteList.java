/*
 * Lists the players who favorited a topic and fetches them page by page from the server. The topic
 * id comes from the TOPIC_ID intent extra and is 0 when that extra is absent. initOver issues the
 * first requestPlayers call, and the list's load-more callback issues each later one. Both share
 * pageIndex and mPlayers. Tapping a row opens that player's home page with the ModelPlayer as the
 * "player" extra.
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
import com.renlavex.txtreader.asynctask.HttpGetTopicFavoriteList;
import com.renlavex.txtreader.model.ModelPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子收藏列表用户
 * 
 */
public class ActivityTopicFavoriteList extends ActivityFrame {
	public static final String TOPIC_ID = "topicId";

	private LoadMoreListView listView;
	private int topicId;

	private List<ModelPlayer> mPlayers;
	private AdapterPlayerList adapter;

	/**
	 * Zero-based page counter. It advances only after a successful response, so a failed page is
	 * asked for again on the next load.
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
		tvTitle.setText("收藏的人");

		listView.getTvEmpty().setText("还没有人收藏");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Ignores taps on rows beyond the loaded players, such as a footer row.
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
		listView.setEmptyViewPbLoading();
		// Pages hold 20 players each, and results are always appended to mPlayers, never replaced.
		HttpGetTopicFavoriteList.runTask(pageIndex, 20, topicId,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {
					@Override
					public void responseSuccess(List<ModelPlayer> result) {
						listView.setVisibility(View.VISIBLE);
						// A full page means more may follow, so the load-more footer is kept.
						// Example: 45 favorites arrive as pages of 20, 20 and 5, and the third
						// page removes the footer. With exactly 40, the footer stays until an
						// empty third page removes it.
						if (result.size() >= 20) {
							listView.addFooterLoadMore();
						} else {
							listView.removeFooterLoadMore();
						}
						
						mPlayers.addAll(result);
						adapter.notifyDataSetChanged();
						
						pageIndex++;
						listView.setEmptyViewEmpty();
					}

					@Override
					public void responseFailed(ModelHttpFailed mf,
							Object otherParams) {
						// On failure or exception the list switches to a refresh state. pageIndex
						// is left as is, so a retry repeats the same page.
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
