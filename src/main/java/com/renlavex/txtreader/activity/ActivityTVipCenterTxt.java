/*
 * Shows the listen-membership purchase screen. It offers only the global VIP prices whose coin
 * price is 0 and whose type is "tvip", through a purchase adapter under a header prompt. The
 * prompt reflects the signed-in user's membership expiry from AccountManager. A pull-down refresh
 * runs HttpGetCoinCount and redraws the prompt. Each resume redraws it again after 1, 2 and 4
 * seconds. The history button asks for login first when there is no user info.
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
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityTVipCenterTxt extends ActivityFrame{
	/**
	 * Filtered copy of the global price list, built once in initValues; the adapter is given this
	 * list.
	 */
	private List<ModelVipPrice> mItems;
	private AdapterBuyMembershipByMoney mAdapter;
	
	private PullToRefreshView mPullToRefreshView;
	private Button btnBuyHistory;
	private LoadMoreListView mListView;
	private TextView tvPrompt;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_tvip_center);
	}
	
	@Override
	protected void initValues() {
		mItems = new ArrayList<ModelVipPrice>();
		List<ModelVipPrice> gPrices = GlobalManager.getInstance().getVipPrices();
		for(ModelVipPrice m : gPrices){
			// Keeps an entry only when its coin price is exactly 0 and its type equals "tvip", in
			// the global list's order. If nothing matches, the list shows just the header.
			if(m.getCoin() == 0 && m.getType().equals("tvip")){
				mItems.add(m);
			}
		}
		
		mAdapter = new AdapterBuyMembershipByMoney(mItems, this);
		
		// The value 3 is also sent as the "type" extra when opening the recharge history, so both
		// screens use the same category.
		mAdapter.setType(3);
		mAdapter.setTypeName("听书会员");
	}

	@Override
	protected void initViews() {
		btnBuyHistory = (Button) findViewById(R.id.btnBuyHistory);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		// Only pull-down refresh is enabled; pull-up load-more stays off, since the whole price
		// list is already local.
		mPullToRefreshView.setNeedPullDownUpdate(true);
		mPullToRefreshView.setNeedPullHighLoadMore(false);
		mListView = (LoadMoreListView) findViewById(R.id.listView);
		// Inflated with no parent because the list view attaches it as a header.
		View headerView = LayoutInflater.from(this).inflate(R.layout.view_my_tvip_center_header, null);
		tvPrompt = (TextView) headerView.findViewById(R.id.tvPrompt);
		mListView.addHeaderView(headerView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("免费听书会员卡");
		ModelUserInfo userInfo = AccountManager.getInstance().getUserInfo();
		// Three outcomes: no user or an empty or null expiry date gives the not-opened prompt;
		// isTVip() true gives the expiry date; otherwise the prompt says it expired on that date.
		// For example, a date of "2030-01-01" with isTVip() false shows the expired text with that
		// date.
		if(userInfo != null){
			if(userInfo.gettVipExpireDate() != null && userInfo.gettVipExpireDate().length() != 0){
				if(userInfo.isTVip()){
					String text = "到期日期:" + userInfo.gettVipExpireDate();
					tvPrompt.setText(text);
				}else{
					String text = "已于" + userInfo.gettVipExpireDate() + "过期" ;
					tvPrompt.setText(text);
				}
			}else{
				tvPrompt.setText("你还没开通听书会员");
			}
		}else{
			tvPrompt.setText("你还没开通听书会员");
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
				if(AccountManager.getInstance().getUserInfo() == null){
					AccountManager.promptLogin(mActivityFrame);
				}else{
					Intent intent = new Intent(mActivityFrame, ActivityRechargeHistoryList.class);
					intent.putExtra("type", 3);
					startActivity(intent);
				}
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
		
		// Redraws the prompt from AccountManager at 1 s, 2 s and 4 s after every resume, so a
		// user-info change in that window appears without a manual refresh. The isFinishing guards
		// skip work once the screen is closing.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(isFinishing()){
					return;
				}
				setValuesForViews();
			}
		}, 1000);
		
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(isFinishing()){
					return;
				}
				setValuesForViews();
			}
		}, 2000);
		
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(isFinishing()){
					return;
				}
				setValuesForViews();
			}
		}, 4000);
	}
	
	private void startUpdateRequest() {
		// On success the prompt is redrawn from AccountManager's current user info, not from the
		// returned object, and a toast confirms.
		HttpGetCoinCount.runTask(false, new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>() {

			@Override
			public void responseSuccess(ModelUserInfo object, HttpRequestBaseTask<ModelUserInfo> task) {
				if(isFinishing()){
					return;
				}
				setValuesForViews();
				MethodsUtil.showToast("刷新成功");
				mPullToRefreshView.onHeaderRefreshComplete();
			}

			@Override
			public void responseFailed(ModelHttpFailed httpResponse, Object object) {
				if(isFinishing()){
					return;
				}
				// Failure and exception only stop the refresh header, so the prompt keeps its
				// previous text.
				mPullToRefreshView.onHeaderRefreshComplete();
			}

			@Override
			public void responseException(Exception e, Object task) {
				if(isFinishing()){
					return;
				}
				mPullToRefreshView.onHeaderRefreshComplete();
			}

			@Override
			public void responseSuccess(ModelUserInfo object) {
			}
		});
	}
	
}
