/*
 * Shows the user's coin balance and links to check-in, buying coins, purchase history, video
 * rewards and purchased books. setValuesForViews redraws the balance from AccountManager's cached
 * user info. It runs on resume, again 2.5 s and 4 s later, and after a successful refresh request.
 * initOver runs checkHasPurchasedBooks once, which shows the books row if either purchase request
 * returns a non-empty list. Every async callback that touches the UI checks isFinishing first.
 */
package com.renlavex.txtreader.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityPurchasedBooks;
import com.renlavex.readernovel.asynctask.HttpGetCoinCount;
import com.renlavex.readernovel.asynctask.HttpGetPurchasedBooks;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.audio.http.HttpGetPurchasedAudioBooks;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

public class ActivityMyCoin extends ActivityFrame
{
	private View llCheckIn, llBuyCoin, llBooks, llVideo, llBuyCoinHistory;

	private TextView tvCoinCount;

	@Override
	protected void setMyContentView()
	{
		setContentView(R.layout.activity_my_coin);
	}

	@Override
	protected void initViews()
	{
		llCheckIn = findViewById(R.id.llCheckIn);
		llBuyCoin = findViewById(R.id.llBuyCoin);
		llBooks = findViewById(R.id.llBooks);
		llVideo = findViewById(R.id.llVideo);
		llBuyCoinHistory = findViewById(R.id.llBuyCoinHistory);
		tvCoinCount = (TextView) findViewById(R.id.tvCoinCount);
	}

	@Override
	protected void initValues()
	{
	}

	@Override
	protected void setValuesForViews()
	{
		tvTitle.setText("我的阅币");
		btnRight.setText("刷新阅币");
		btnRight.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		// getUserInfo is read only when an account is bound; with no bound account the text shows
		// 未登录 instead of a balance.
		if (BusinessUtil.isBindAccount())
		{
			tvCoinCount.setText("我的阅币: " + AccountManager.getInstance().getUserInfo().getCoinStr());
		}
		else
		{
			tvCoinCount.setText("我的阅币: 未登录");
		}
		// When isPardon holds, the video reward row is hidden.
		if (GdtUtil.isPardon())
		{
			llVideo.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListeners()
	{
		btnRight.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The refresh button needs a bound account; otherwise the login prompt opens.
				if (!BusinessUtil.isBindAccount())
				{
					AccountManager.promptLogin(mActivityFrame);
				}
				else
				{
					startRequest();
				}
			}
		});
		llBuyCoin.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BusinessUtil.showBuyCoinDialog(mActivityFrame);
			}
		});
		llCheckIn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!BusinessUtil.isBindAccount())
				{
					AccountManager.promptLogin(mActivityFrame);
				}
				else
				{
					Intent intent = new Intent(mActivityFrame, ActivityCheckIn.class);
					startActivity(intent);
				}
			}
		});
		llBuyCoinHistory.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The purchase history screen needs a bound account; otherwise the login prompt
				// opens.
				if (!BusinessUtil.isBindAccount())
				{
					AccountManager.promptLogin(mActivityFrame);
				}
				else
				{
					Intent intent = new Intent(mActivityFrame, ActivityBuyCoinHistoryList.class);
					startActivity(intent);
				}
			}
		});
		llVideo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mActivityFrame, ActivityVideoRewardTxt.class);
				startActivity(intent);
			}
		});
		llBooks.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				startActivity(new Intent(mActivityFrame, ActivityPurchasedBooks.class));
			}
		});
	}

	@Override
	protected void setAdapters()
	{
	}

	@Override
	protected void initOver()
	{
		// The purchase check runs once per activity instance, not on every resume.
		checkHasPurchasedBooks();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		setValuesForViews();
		// The two delayed redraws at 2500 ms and 4000 ms show any balance written into the cached
		// user info shortly after resume, without the user tapping refresh. Each redraw is skipped
		// if the activity is finishing.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (isFinishing())
				{
					return;
				}
				setValuesForViews();
			}
		}, 2500);
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (isFinishing())
				{
					return;
				}
				setValuesForViews();
			}
		}, 4000);
	}

	private void checkHasPurchasedBooks()
	{
		// Both requests pass 0 and 1, and either one can show llBooks. Neither hides it, so when
		// both lists are empty or both requests fail the row keeps its layout default.
		HttpGetPurchasedBooks.runTask(0, 1, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBook>>()
		{
			@Override
			public void responseSuccess(List<ModelBook> o, HttpRequestBaseTask<List<ModelBook>> task)
			{
				if (isFinishing())
				{
					return;
				}
				if (o.size() > 0)
				{
					llBooks.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void responseSuccess(List<ModelBook> modelBooks)
			{

			}

			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed, Object o)
			{
			}

			@Override
			public void responseException(Exception e, Object o)
			{
			}
		});
		HttpGetPurchasedAudioBooks.runTask(0, 1, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBook>>()
		{
			@Override
			public void responseSuccess(List<ModelAudioBook> o, HttpRequestBaseTask<List<ModelAudioBook>> task)
			{
				if (isFinishing())
				{
					return;
				}
				if (o.size() > 0)
				{
					llBooks.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void responseSuccess(List<ModelAudioBook> t)
			{
			}

			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed, Object o)
			{
			}

			@Override
			public void responseException(Exception e, Object o)
			{
			}
		});
	}

	private void startRequest()
	{
		showProgressDialog("正在发送请求...", null);
		HttpGetCoinCount.runTask(false, new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>()
		{

			@Override
			public void responseSuccess(ModelUserInfo o, HttpRequestBaseTask<ModelUserInfo> task)
			{
				// When the activity is finishing, the callback returns before dismissing the
				// progress dialog.
				if (isFinishing())
				{
					return;
				}
				dismissProgressDialog();
				// The balance shown is redrawn from AccountManager's cached user info, not taken
				// from the response object.
				setValuesForViews();
				MethodsUtil.showToast("刷新成功");
			}

			@Override
			public void responseSuccess(ModelUserInfo t)
			{

			}

			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed, Object o)
			{
				if (isFinishing())
				{
					return;
				}
				// On failure the dialog is closed and no message is shown.
				dismissProgressDialog();
			}

			@Override
			public void responseException(Exception e, Object o)
			{
				if (isFinishing())
				{
					return;
				}
				dismissProgressDialog();
			}
		});
	}
}
