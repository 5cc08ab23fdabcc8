/*
 * Shows the state of three membership tiers (P, Y and T) as an expiry label and a buy-button
 * caption per tier, and sends taps on a tier's row or buy button to BusinessUtil.gotoVipCenter
 * with that tier's code. updateMemberEndDate builds the labels from GlobalManager's member end
 * date (P) and from the logged-in user's Y and T expiry dates in AccountManager. The title-bar
 * right button refreshes: it checks the network, then login, runs HttpGetCoinCount and re-renders
 * on success. Each onResume also schedules two delayed re-renders through setValuesForViews.
 */
package com.renlavex.txtreader.activity;

import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpGetCoinCount;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.util.MethodsUtil;

public class ActivityVipCenterTxt extends ActivityFrame {
	private TextView tvBuyPVip;
	private TextView tvBuyTVip;
	private TextView tvBuyYVip;

	private TextView tvPVipEnd;
	private TextView tvTVipEnd;
	private TextView tvYVipEnd;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.txt_activity_vip_center);
	}

	@Override
	protected void initViews() {
		tvBuyYVip = (TextView) findViewById(R.id.tvBuyYVip);
		tvBuyTVip = (TextView) findViewById(R.id.tvBuyTVip);
		tvBuyPVip = (TextView) findViewById(R.id.tvBuyPVip);
		tvYVipEnd = (TextView) findViewById(R.id.tvYVipEnd);
		tvTVipEnd = (TextView) findViewById(R.id.tvTVipEnd);
		tvPVipEnd = (TextView) findViewById(R.id.tvPVipEnd);
	}

	@Override
	protected void setValuesForViews() {
		// Writes to the six TextViews, so initViews must have filled them before this runs.
		updateMemberEndDate();
		
		btnBack.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		tvTitle.setText("会员中心");
		btnRight.setText("刷新");
		
		// When isHideBook returns anything but 0, the Y and T rows are hidden and only the P row
		// is left.
		if(BusinessUtil.isHideBook() != 0){
			findViewById(R.id.rlYVip).setVisibility(View.GONE);
			findViewById(R.id.rlTVip).setVisibility(View.GONE);
		}
	}
	

	@Override
	protected void initOver() {

	}

	@Override
	protected void setListeners() {
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network is checked before login, so an offline user gets only the toast and
				// no login prompt.
				if (NetworkManager.checkNetworkAvailable(mActivityFrame) == false) {
					MethodsUtil.showToast("网络错误,请检查网络");
					return;
				} else {
					if (AccountManager.getInstance().getUserInfo() == null) {
						AccountManager.promptLogin(mActivityFrame);
						return;
					}
					showProgressDialog("正在请求数据...", null);
					// The success callback ignores the result argument and re-reads the stored
					// state through updateMemberEndDate.
					HttpGetCoinCount.runTask(false,
							new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>() {

								@Override
								public void responseSuccess(ModelUserInfo result,
										HttpRequestBaseTask<ModelUserInfo> task) {
									dismissProgressDialog();
									updateMemberEndDate();
									MethodsUtil.showToast("刷新成功");
								}

								@Override
								public void responseSuccess(ModelUserInfo result) {

								}

								@Override
								public void responseFailed(ModelHttpFailed failed,
										Object object) {
									// Failure and exception only close the dialog; the labels keep
									// their old text and no message is shown.
									dismissProgressDialog();
								}

								@Override
								public void responseException(Exception exception,
										Object object) {
									dismissProgressDialog();
								}
							});
				}

			}
		});

		// A row and its buy button pass the same code, so tapping either opens the same page; the
		// codes are 2 for Y, 3 for T and 1 for P.
		findViewById(R.id.rlYVip).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessUtil.gotoVipCenter(mActivityFrame, 2);
			}
		});

		tvBuyYVip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessUtil.gotoVipCenter(mActivityFrame, 2);
			}
		});

		findViewById(R.id.rlTVip).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessUtil.gotoVipCenter(mActivityFrame, 3);
			}
		});

		tvBuyTVip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessUtil.gotoVipCenter(mActivityFrame, 3);
			}
		});

		findViewById(R.id.rlPVip).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessUtil.gotoVipCenter(mActivityFrame, 1);
			}
		});

		tvBuyPVip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessUtil.gotoVipCenter(mActivityFrame, 1);
			}
		});
	}

	@Override
	protected void setAdapters() {

	}

	@Override
	protected void initValues() {
	}

	@Override
	public void onResume() {
		super.onResume();


		// Two passes at 2500 and 4000 ms re-render the labels; the isFinishing guard skips the
		// work once the activity is closing. Every resume posts two more runnables, so quick
		// repeated resumes queue extra passes.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (isFinishing()){
					return;
				}
				setValuesForViews();
			}
		}, 2500);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (isFinishing()){
					return;
				}
				setValuesForViews();
			}
		}, 4000);

	}

	/**
	 * P treats a null and an empty end date alike as not opened. For Y and T, no user means not
	 * opened, a user with a null date shows a fetch-failed prompt to refresh, and an empty date
	 * means not opened. A non-empty date s gives the label "到期日期:" followed by s and the caption
	 * 续费.
	 */
	private void updateMemberEndDate() {
		if (GlobalManager.getInstance().getMemberEndDate() == null) {
			tvPVipEnd.setText("未开通特权会员");
			tvBuyPVip.setText("开通");
		} else if (GlobalManager.getInstance().getMemberEndDate().length() == 0) {
			tvPVipEnd.setText("未开通特权会员");
			tvBuyPVip.setText("开通");
		} else {
			String end = "到期日期:" + GlobalManager.getInstance().getMemberEndDate();
			tvPVipEnd.setText(end);
			tvBuyPVip.setText("续费");
		}

		if (AccountManager.getInstance().getUserInfo() == null) {
			tvYVipEnd.setText("未开通读书会员");
			tvBuyYVip.setText("开通");
		} else if (AccountManager.getInstance().getUserInfo().getyVipExpireDate() == null) {
			tvYVipEnd.setText("获取失败，请刷新");
			tvBuyYVip.setText("开通");
		} else if (AccountManager.getInstance().getUserInfo().getyVipExpireDate().length() == 0) {
			tvYVipEnd.setText("未开通读书会员");
			tvBuyYVip.setText("开通");
		} else {
			String end = "到期日期:" + AccountManager.getInstance().getUserInfo().getyVipExpireDate();
			tvYVipEnd.setText(end);
			tvBuyYVip.setText("续费");
		}

		if (AccountManager.getInstance().getUserInfo() == null) {
			tvTVipEnd.setText("未开通听书会员");
			tvBuyTVip.setText("开通");
		} else if (AccountManager.getInstance().getUserInfo().gettVipExpireDate() == null) {
			tvTVipEnd.setText("获取失败，请刷新");
			tvBuyTVip.setText("开通");
		} else if (AccountManager.getInstance().getUserInfo().gettVipExpireDate().length() == 0) {
			tvTVipEnd.setText("未开通听书会员");
			tvBuyTVip.setText("开通");
		} else {
			String end = "到期日期:" + AccountManager.getInstance().getUserInfo().gettVipExpireDate();
			tvTVipEnd.setText(end);
			tvBuyTVip.setText("续费");
		}
	}
}
