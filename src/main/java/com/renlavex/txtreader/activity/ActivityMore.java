/*
 * Builds the "more" screen. The ActivityFrame hooks find the rows, fill the title, the test row
 * and the VIP text, and attach a tap handler to each row. refresh() sets the login label and
 * decides which rows are visible from account state, the audit flag, isHideBook and
 * GdtUtil.isPardon. It runs on every onResume, after a successful unbind, on bindSuccess, and when
 * the account-cancel screen returns RESULT_OK. The activity adds itself to AccountManager's bind
 * listeners in setListeners and removes itself in onDestroy, so those two calls must stay paired.
 */
package com.renlavex.txtreader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpAddAppEventTask;
import com.renlavex.txtreader.asynctask.HttpUnBindAccount;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

public class ActivityMore extends ActivityFrame implements AccountManager.OnBindListener
{
	private View llVip;

	private View llCoin;

	private View llBookNovel;

	private View llWriteNovel;
	
	private View llKuring;
	
	private View llAbacus;

	private View llShare;

	private View llGoodComment;

	private View llAbout;

	private View llLogin;

	private View llCancelAccount;
	
	private TextView tvLogin;

	private TextView tvTest, tvVipTxt;

	@Override
	protected void setMyContentView()
	{
		setContentView(R.layout.activity_more_reader);
	}

	@Override
	protected void initViews()
	{
		llVip = findViewById(R.id.llVip);
		llCoin = findViewById(R.id.llCoin);
		llBookNovel = findViewById(R.id.llBookNovel);
		llWriteNovel = findViewById(R.id.llWriteNovel);
		llKuring = findViewById(R.id.llKuring);
		llAbacus = findViewById(R.id.llAbacus);
		llShare = findViewById(R.id.llShare);
		llGoodComment = findViewById(R.id.llGoodComment);
		llAbout = findViewById(R.id.llAbout);
		llLogin = findViewById(R.id.llLogin);
		tvLogin = (TextView) findViewById(R.id.tvLogin);
		llCancelAccount = findViewById(R.id.llCancelAccount);
		tvTest = (TextView) findViewById(R.id.tvTest);
		tvVipTxt = (TextView) findViewById(R.id.tvVipTxt);
	}

	@Override
	protected void initValues()
	{
	}

	@Override
	protected void setValuesForViews()
	{
		tvTitle.setText("更多");
		// When isHideBook is non-zero, the shared list from getPmdBooks is emptied. The null check
		// skips clear when that list is absent.
		if (BusinessUtil.isHideBook() != 0 && GlobalManager.getInstance().getPmdBooks() != null)
		{
			GlobalManager.getInstance().getPmdBooks().clear();
		}
		// The "ChuTest" online parameter drives the test row. A non-empty value makes llTest
		// visible and shows the value as its text; an empty value leaves the row's visibility
		// untouched.
		String t = OnlineConfigManager.getConfigParams(mActivityFrame, "ChuTest");
		if (t.length() > 0)
		{
			findViewById(R.id.llTest).setVisibility(View.VISIBLE);
			tvTest.setText(t);
		}
		// Missing user info counts as non-VIP, so a logged-out user sees the subscribe text rather
		// than the member text.
		if (AccountManager.getInstance().getUserInfo() != null && AccountManager.getInstance().getUserInfo().isVip())
		{
			tvVipTxt.setText("我的会员");
		}
		else
		{
			tvVipTxt.setText("开通会员去掉广告");
		}
	}

	@Override
	protected void setListeners()
	{
		llLogin.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// One row does both jobs. A bound account first gets a confirm dialog, and only
				// its positive button starts the unbind request; with no bound account the login
				// prompt opens instead.
				if (BusinessUtil.isBindAccount())
				{
					DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要退出当前登录的帐号吗?", "确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							startUnbindRequest();
						}
					}, "取消", null, true);
				}
				else
				{
					AccountManager.promptLogin(mActivityFrame);
				}
			}
		});
		llVip.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BusinessUtil.gotoVipCenter(mActivityFrame, 1);
			}
		});
		llCoin.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The coin page needs a bound account; otherwise the login prompt opens.
				if (!BusinessUtil.isBindAccount())
				{
					AccountManager.promptLogin(mActivityFrame);
				}
				else
				{
					Intent intent = new Intent(mActivityFrame, ActivityMyCoin.class);
					startActivity(intent);
				}
			}
		});
		llBookNovel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		llWriteNovel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Starting the market: intent throws when nothing on the device can handle it. The
				// catch turns that into a toast asking the user to find the app in a store by
				// hand.
				try
				{
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse("market://details?id=com.renlavex.writenovel"));
					startActivity(intent);
				}
				catch (Exception e1)
				{
					MethodsUtil.showToast("手机上没有应用商店,请手动到应用商店搜索\"手机写小说\"下载安装");
				}
			}
		});
		llShare.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/*");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				shareIntent.putExtra(Intent.EXTRA_TEXT, "可以把文字转换成语音的朗读神器,非常好用,下载地址 http://a.app.qq.com/o/simple.jsp?pkgname=com.renlavex.txtreader");
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The chooser lets the user pick the app that receives the share text, and it is
				// titled with this activity's title.
				startActivity(Intent.createChooser(shareIntent, getTitle()));
			}
		});
		llGoodComment.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The market URI is built from this app's own package name, so it points at
					// this app's store page. A failure is only logged.
					intent.setData(Uri.parse("market://details?id=" + MyApp.mInstance.getApplicationInfo().packageName));
					startActivity(intent);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		llAbout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(mActivityFrame, ActivityAbout.class));
			}
		});
		llAbacus.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mActivityFrame, ActivityAbacus.class);
				startActivity(intent);
			}
		});
		llKuring.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// A failure to open the link, for example no app able to view it, is only logged
				// and the screen stays as is.
				try
				{
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse("https://iring.diyring.cc/friend/083beb2b069d9559");
					intent.setData(content_url);
					startActivity(intent);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		llCancelAccount.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The cancel-account screen is opened only for a bound account. It is started for
				// a result so onActivityResult can refresh this screen when cancellation succeeds.
				if (BusinessUtil.isBindAccount())
				{
					Intent intent = new Intent(mActivityFrame, ActivityCancelAccount.class);
					startActivityForResult(intent, CODE_APPLY_CANCEL_ACCOUNT);
				}
				else
				{
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "你还没有登录，请先登录你要注销的帐号", "知道了", null, true);
				}
			}
		});
		findViewById(R.id.llTest).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				IWXAPI wxapi = GlobalManager.getInstance().getWxapi();
				// The mini-program request is sent only when WeChat is installed. The
				// "chuTestClick" event is logged only after the request has been sent.
				if (wxapi.isWXAppInstalled())
				{
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();   // 填小程序原始id
					req.userName = "gh_000000000000";
					req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版、体验版和正式版
					wxapi.sendReq(req);
					HttpAddAppEventTask.runTaskAlways("chuTestClick");
				}
				else
				{
					MethodsUtil.showToast("您还没有安装微信");
				}
			}
		});
		findViewById(R.id.llReport).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				startActivity(new Intent(mActivityFrame, ActivityAddReport.class));
			}
		});
		findViewById(R.id.llTest).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				startActivity(new Intent(mActivityFrame, ActivityAnchorHelper.class));
			}
		});
		// Adding this activity makes bindSuccess call refresh after a login finishes elsewhere.
		// The matching remove in onDestroy stops the AccountManager singleton from keeping a
		// destroyed activity.
		AccountManager.getInstance().getBindListeners().add(this);
	}

	@Override
	protected void setAdapters()
	{
	}

	@Override
	protected void initOver()
	{
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Refreshing on every resume updates the labels when the user comes back from the login,
		// VIP or coin screens.
		refresh();
	}

	private void refresh()
	{
		if (BusinessUtil.isBindAccount())
		{
			tvLogin.setText("退出当前帐号");
		}
		else
		{
			tvLogin.setText("登录帐号");
		}
		// Order matters here. The audit flag sets the base visibility of five rows, and the
		// isHideBook and isPardon checks after it only ever hide rows, so a later check never
		// shows a row an earlier one hid. Example: with audit false and isHideBook 1, llVip and
		// llGoodComment stay visible while llBookNovel, llWriteNovel and llCoin end up gone.
		if (GlobalManager.getInstance().isAppAudit())
		{
			llVip.setVisibility(View.GONE);
			llBookNovel.setVisibility(View.GONE);
			llWriteNovel.setVisibility(View.GONE);
			llGoodComment.setVisibility(View.GONE);
			llCoin.setVisibility(View.GONE);
		}
		else
		{
			llVip.setVisibility(View.VISIBLE);
			llBookNovel.setVisibility(View.VISIBLE);
			llWriteNovel.setVisibility(View.VISIBLE);
			llGoodComment.setVisibility(View.VISIBLE);
			llCoin.setVisibility(View.VISIBLE);
		}
		if (BusinessUtil.isHideBook() != 0)
		{
			llBookNovel.setVisibility(View.GONE);
			llWriteNovel.setVisibility(View.GONE);
			llCoin.setVisibility(View.GONE);
		}
		if (GdtUtil.isPardon())
		{
			llVip.setVisibility(View.GONE);
			llKuring.setVisibility(View.GONE);
		}
	}

	private void startUnbindRequest()
	{
		// The progress dialog is dismissed in each of the three response paths that contain code.
		showProgressDialog("正在发送请求...", null);
		HttpUnBindAccount.runTask(new HttpRequestBaseTask.OnHttpRequestListener<String>()
		{
			@Override
			public void responseSuccess(String o, HttpRequestBaseTask<String> task)
			{

			}

			@Override
			public void responseSuccess(String t)
			{
				// On success, the local session is wiped: the in-memory user info and topic
				// blacklist are cleared, the stored login ids and profile fields are reset, the
				// TTS purchase info is emptied, and the TTS engine is reset.
				GlobalManager.getInstance().setTopicBlackListArray(null);
				AccountManager.getInstance().setUserInfo(null);
				PreferencesUtil.getInstance(MyApp.mInstance).putString("qqId", "");
				PreferencesUtil.getInstance(MyApp.mInstance).putString("weiXinId", "");
				PreferencesUtil.getInstance(MyApp.mInstance).putString("sinaId", "");
				PreferencesUtil.getInstance(MyApp.mInstance).putString("nickName", null);
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("sex", 0);
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("reportRight", 0);
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("userId", 0);
				PreferencesUtil.getInstance(MyApp.mInstance).putString("openId", "");
				PreferencesUtil.getInstance(MyApp.mInstance).putString("headUrl", null);
				PreferencesUtil.getInstance(MyApp.mInstance).putString("signature", null);
				PreferencesUtil.getInstance(MyApp.mInstance).putString("aliTtsBuyInfo", "");
				TtsManager.getInstance().resetTts();
				dismissProgressDialog();
				// The stored data is cleared even when the activity is finishing; only the UI
				// refresh and the dialog are skipped.
				if (isFinishing())
				{
					return;
				}
				refresh();
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "退出登录成功", "知道了", null, true);
			}

			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed, Object o)
			{
				dismissProgressDialog();
				// A null failure model shows no dialog; otherwise its value is shown as the
				// message.
				if (isFinishing() || modelHttpFailed == null)
				{
					return;
				}
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", modelHttpFailed.getValue() + "", "知道了", null, true);
			}

			@Override
			public void responseException(Exception e, Object o)
			{
				dismissProgressDialog();
				// A null exception shows no dialog; otherwise its message is shown.
				if (isFinishing() || e == null)
				{
					return;
				}
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", e.getMessage() + "", "知道了", null, true);
			}
		});
	}

	/**
	 * This request code links the cancel-account launch in setListeners to the check in
	 * onActivityResult.
	 */
	public static final int CODE_APPLY_CANCEL_ACCOUNT = 4661;

	@Override
	protected void onDestroy()
	{
		AccountManager.getInstance().getBindListeners().remove(this);
		super.onDestroy();
	}

	@Override
	public void bindSuccess()
	{
		// AccountManager calls this through the bind listener list, so the login label and row
		// visibility catch up as soon as a login completes.
		refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case CODE_APPLY_CANCEL_ACCOUNT:
				// Any result other than RESULT_OK leaves the screen as it is.
				if (resultCode == RESULT_OK)
				{
					refresh();
				}
				break;
		}
	}
}
