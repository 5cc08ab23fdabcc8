/*
 * Shows a paged list of video reward claim records. initOver loads the first page, and the list's
 * load-more callback loads each later one. Each successful response is appended to mItems, the
 * adapter is notified, and pageIndex advances. A failure leaves pageIndex and the items unchanged
 * and switches the list to its refresh state.
 */
package com.renlavex.txtreader.activity;

import android.view.View;
import android.widget.AbsListView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterVideoReward;
import com.renlavex.txtreader.asynctask.HttpGetVideoRewardHistory;
import com.renlavex.txtreader.model.ModelVideoRewardHistory;

import java.util.ArrayList;
import java.util.List;

public class ActivityVideoRewardHistoryTxt extends ActivityFrame{
	/**
	 * Starts at 0 and rises only on success, so a failed page is requested again with the same
	 * index.
	 */
	private int pageIndex;
	
	private LoadMoreListView listView;
	
	private List<ModelVideoRewardHistory> mItems;
	private AdapterVideoReward adapter;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_check_in_history);
	}

	@Override
	protected void initValues() {
		mItems = new ArrayList<ModelVideoRewardHistory>();
		adapter = new AdapterVideoReward(mItems, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("领取详细记录");
		listView.getTvEmpty().setText("没有记录");
	}

	@Override
	protected void setListeners() {
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
			
			@Override
			public void doLoadData() {
				requestHistorys();
			}
		});
	}

	@Override
	protected void initOver() {
		requestHistorys();
	}

	private void requestHistorys() {
		listView.setEmptyViewPbLoading();
		
		// The page size of 20 here must match the 20 tested in responseSuccess.
		HttpGetVideoRewardHistory.runTask(pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelVideoRewardHistory>>() {
			
			@Override
			public void responseSuccess(List<ModelVideoRewardHistory> response, HttpRequestBaseTask<List<ModelVideoRewardHistory>> httpTask) {
				listView.setVisibility(View.VISIBLE);
				// A full page of 20 may have more after it, so the load-more footer stays; a
				// shorter page, say 7 items, is taken as the last one and removes the footer.
				if(response.size()>=20){
					listView.addFooterLoadMore();
				}else{
					listView.removeFooterLoadMore();
				}
				mItems.addAll(response);
				adapter.notifyDataSetChanged();
				pageIndex++;
				// Switches the empty view to the no-records text set in setValuesForViews.
				listView.setEmptyViewEmpty();
			}
			
			@Override
			public void responseFailed(ModelHttpFailed httpFailed, Object httpTask) {
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}
			
			@Override
			public void responseException(Exception exception, Object httpTask) {
				listView.setEmptyViewRefresh();
				listView.showRefresh();
			}

			@Override
			public void responseSuccess(List<ModelVideoRewardHistory> value) {}
		});
	}

}
