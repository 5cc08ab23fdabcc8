/*
 * Screen for buying the Ali speech engine. It shows the price and the device-bound terms, and
 * offers two pay buttons that first require a logged-in account. The title-bar button runs
 * HttpGetCoinCount, and on success refresh re-reads AliTts.getBuyInfo(), which decides whether the
 * pay area is shown or hidden. The same check runs on every onResume, so returning from a payment
 * screen also updates the prompt.
 */
package com.renlavex.txtreader.tts.ali;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpGetCoinCount;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.util.HfAPayUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.wxpay.WXPayUtil;

/**
 * 开通阿里朗读引擎。开通信息由服务器按帐号和手机型号发放(getCoinCountV1的aliTtsBuyInfo),
 * 只有AliTts.getBuyInfo()校验通过才算开通。
 */
public class ActivityBuyAliTts extends ActivityFrame {

	/** 支付类型,与会员的1/2/3区分 */
	public static final int PAY_TYPE_ALI_TTS = 4;
	/** 开通价格,单位分 */
	public static final String PRICE = "3000";

	/**
	 * Bound in initViews and read by refresh, so refresh depends on initViews having run first.
	 */
	private TextView tvPrompt, tvInfo;
	private View llPay;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_buy_ali_tts);
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initViews() {
		tvPrompt = (TextView) findViewById(R.id.tvPrompt);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		llPay = findViewById(R.id.llPay);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("阿里朗读引擎");
		String info = "阿里朗读引擎是高品质的离线朗读引擎,有多种发音人可选。";
		// PRICE is in fen, so 3000 / 100 shows 30 yuan. Integer division drops any remainder, so
		// 2999 would show 29.
		info += "\n开通价格:" + (Integer.valueOf(PRICE) / 100) + "元。";
		// Build.BRAND and Build.MODEL name the phone that the text says the purchase is limited
		// to.
		info += "\n开通后只能在当前登录的帐号和本手机(" + Build.BRAND + " " + Build.MODEL + ")上使用。";
		info += "\n支付完成后返回本界面点右上角刷新。";
		tvInfo.setText(info);
	}

	@Override
	protected void setListeners() {
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startUpdateRequest();
			}
		});
		findViewById(R.id.btnAliPay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a logged-in account the user is sent to log in and no payment starts.
				if (AccountManager.getInstance().getUserInfo() == null) {
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
				HfAPayUtil.pay(mActivityFrame, PAY_TYPE_ALI_TTS, PRICE, 0);
			}
		});
		findViewById(R.id.btnWxPay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccountManager.getInstance().getUserInfo() == null) {
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
				WXPayUtil.pay("开通阿里朗读引擎", mActivityFrame, PAY_TYPE_ALI_TTS, PRICE, 0);
			}
		});
	}

	@Override
	protected void setAdapters() {
	}

	@Override
	protected void initOver() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-checks the purchase state on each resume, not only after an explicit refresh.
		refresh();
	}

	private void refresh() {
		if (AliTts.getBuyInfo() != null) {
			tvPrompt.setText("你已开通阿里朗读引擎,可以在朗读引擎设置里选择使用");
			llPay.setVisibility(View.GONE);
		} else {
			tvPrompt.setText("你还没有开通阿里朗读引擎");
			llPay.setVisibility(View.VISIBLE);
		}
	}

	private void startUpdateRequest() {
		showProgressDialog("正在刷新...", null);
		HttpGetCoinCount.runTask(false, new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>() {
			// This one-argument callback is left empty; the two-argument overload below does the
			// work.
			@Override
			public void responseSuccess(ModelUserInfo userInfo) {
			}

			@Override
			public void responseSuccess(ModelUserInfo userInfo, HttpRequestBaseTask<ModelUserInfo> task) {
				// Returns at once if the activity is finishing, so no dialog or view is touched
				// after it closes.
				if (isFinishing()) return;
				dismissProgressDialog();
				refresh();
				MethodsUtil.showToast("刷新成功");
			}

			@Override
			public void responseFailed(ModelHttpFailed failed, Object other) {
				if (isFinishing()) return;
				dismissProgressDialog();
				if (failed != null && failed.getValue() != null) {
					MethodsUtil.showToast(failed.getValue());
				}
			}

			@Override
			public void responseException(Exception e, Object other) {
				if (isFinishing()) return;
				dismissProgressDialog();
				MethodsUtil.showToast("刷新失败");
			}
		});
	}
}
