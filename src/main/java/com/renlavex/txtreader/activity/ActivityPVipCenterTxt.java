/*
 * Shows the privilege-membership ("pvip") purchase screen: initValues keeps only the pvip price
 * packages with a zero coin price from GlobalManager and hands them to the list adapter, and
 * initViews puts a prompt header above the list. setValuesForViews fills that header with either a
 * not-yet-opened message or the member end date. It reruns three times after each resume and after
 * a successful pull-to-refresh request, always re-reading GlobalManager rather than the response
 * itself.
 */
package com.renlavex.txtreader.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpGetCoinCount;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.control.PullToRefreshView;
import com.renlavex.readernovel.model.ModelVipPrice;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterBuyMembershipByMoney;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * pvip充值中心Txt
 * 
 * @fileName com.renlavex.txtreader.activity.ActivityPVipCenterTxt.java
 */
public class ActivityPVipCenterTxt extends ActivityFrame {
	/**
	 * Holds only the filtered packages; the adapter is built on this list in initValues.
	 */
	private List<ModelVipPrice> mItems;
	private AdapterBuyMembershipByMoney mAdapter;

	private PullToRefreshView mPullToRefreshView;
	private LoadMoreListView mListView;

	private Button btnBuyHistory;
	
	private TextView tvPrompt;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.txt_activity_pvip_center);
	}

	@Override
	protected void initValues() {
		// 初始化特权会员pvip
		mItems = new ArrayList<ModelVipPrice>();
		List<ModelVipPrice> items = GlobalManager.getInstance().getVipPrices();
		for (ModelVipPrice modelPVipPrice : items) {
			// A package is kept only if both hold: e.g. coin 0 with type "pvip" is kept, coin 100
			// with "pvip" or coin 0 with another type is dropped; a null type would throw here.
			if (modelPVipPrice.getCoin() == 0 && modelPVipPrice.getType().equals("pvip")) {
				mItems.add(modelPVipPrice);
			}
		}
		// 设置适配器用来显示套餐
		mAdapter = new AdapterBuyMembershipByMoney(mItems, this);
		mAdapter.setType(1);
		mAdapter.setTypeName("特权会员");
	}

	@Override
	protected void initViews() {
		btnBuyHistory = (Button) findViewById(R.id.btnBuyHistory);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		// Pull-down refresh is on and pull-up load-more is off, because the package list comes
		// from GlobalManager and is never paged.
		mPullToRefreshView.setNeedPullDownUpdate(true);
		mPullToRefreshView.setNeedPullHighLoadMore(false);
		mListView = (LoadMoreListView) findViewById(R.id.listView);

		// Inflated with no parent because the ListView itself takes ownership once it is added as
		// a header; tvPrompt is reached through this header, not through findViewById on the
		// activity.
		View view = LayoutInflater.from(this).inflate(R.layout.view_my_pvip_center_header, null);
		tvPrompt = (TextView) view.findViewById(R.id.tvPrompt);

		// The header is added here, ahead of setAdapter in setAdapters, since older platform
		// versions reject addHeaderView after an adapter is set.
		mListView.addHeaderView(view);
	}

	@Override
	protected void setValuesForViews() {
		// Requires initViews to have run first, because tvPrompt lives in the list header and is
		// null until then.
		tvTitle.setText("开通会员去掉广告");
		btnRight.setVisibility(View.GONE);
		// 显示提示是否为pvip会员以及会员到期日期
		if (GlobalManager.getInstance().getMemberEndDate() == null) {//还未充值
			tvPrompt.setText("你还未开通特权会员");
		}
		else if(GlobalManager.getInstance().getMemberEndDate().length() == 0){//另一种形式的还未充值
			tvPrompt.setText("你还未开通特权会员");
		}
		else{
			StringBuilder builder = new StringBuilder();
			builder.append("到期日期：");
			builder.append(GlobalManager.getInstance().getMemberEndDate());
			tvPrompt.setText(builder.toString());
		}
	}
	
	@Override
	protected void setListeners() {
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				startUpdateRequest();
			}
		});
		btnBuyHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityRechargeHistoryList.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setAdapters() {
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume posts three delayed refreshes, at 1, 2 and 4 seconds, so an end date that
		// GlobalManager updates in the meantime shows up without a request; each one returns early
		// once the activity is finishing, and posts from repeated resumes are not cancelled.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isFinishing())
					return;
				setValuesForViews();
			}
		}, 1000);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isFinishing())
					return;
				setValuesForViews();
			}
		}, 2000);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isFinishing())
					return;
				setValuesForViews();
			}
		}, 4000);
	}

	private void startUpdateRequest() {
		// The response body is not read; on success the header is rebuilt from GlobalManager, and
		// on failure or exception only the refresh spinner is stopped.
		HttpGetCoinCount.runTask(false, new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>() {

			public void responseException(Exception e, Object object) {
				if (isFinishing())
					return;
				mPullToRefreshView.onHeaderRefreshComplete();
			}

			// Left empty; the task-carrying variant below does the update, toast and spinner
			// reset.
			public void responseSuccess(ModelUserInfo s) {
			}

			public void responseFailed(ModelHttpFailed object, Object other) {
				if (isFinishing())
					return;
				mPullToRefreshView.onHeaderRefreshComplete();
			}

			public void responseSuccess(ModelUserInfo b, HttpRequestBaseTask<ModelUserInfo> task) {
				if (isFinishing())
					return;
				setValuesForViews();
				MethodsUtil.showToast("刷新成功");
				mPullToRefreshView.onHeaderRefreshComplete();
			}

		});
	}

}
