/*
 * Guides the user through watching a rewarded video to claim coins. Pressing the view button
 * clears mHttpVideoReward and runs a server check, and only a successful check loads a new
 * VideoReaderAd. The ad's rewardSuccess callback then sends the claim with the ad's uuid and
 * token. The check and claim tasks are held in fields, and callbacks whose task no longer matches
 * its field are ignored. The screen stays on from initOver until onDestroy, which also destroys
 * the ad.
 */
package com.renlavex.txtreader.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.asynctask.HttpCheckVideoReward;
import com.renlavex.txtreader.asynctask.HttpVideoReward;
import com.renlavex.txtreader.jj.VideoReaderAd;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.util.MethodsUtil;

public class ActivityVideoRewardTxt extends ActivityFrame{
	
	private TextView tvPrompt,tvRule;
	
	private Button btnViewVideo,btnHistory;
	
	private HttpCheckVideoReward mHttpCheckVideoReward;
	private VideoReaderAd mVideoAd;
	private HttpVideoReward mHttpVideoReward;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.txt_activity_video_reward);
	}

	@Override
	protected void initValues() {
		
	}

	@Override
	protected void initViews() {
		tvPrompt = (TextView) findViewById(R.id.tvPrompt);
		tvRule = (TextView) findViewById(R.id.tvRule);
		
		btnViewVideo = (Button) findViewById(R.id.btnViewVideo);
		btnHistory = (Button) findViewById(R.id.btnHistory);
	}

	@Override
	protected void setAdapters() {
		
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("看视频做任务免费领阅币");
		// This number is used only in the rule text; it is 20 when the config value is empty, and
		// "5" would show 5 chances a day.
		String videoRewardPerDayStr = OnlineConfigManager.getConfigParams(mActivityFrame, "videoRewardPerDay");
		String rule = "看完视频做完任务即可免费领取阅币。";
		int videoRewardPerDay = 20;
		if(videoRewardPerDayStr.length()>0)
			videoRewardPerDay = Integer.valueOf(videoRewardPerDayStr);
		rule += "\n同一个手机每天最多"+videoRewardPerDay+"次领取机会。";
		rule += "\n同一个视频重复看可能不会奖励阅币。";
		rule += "\n看完广告返回本APP领取阅币。";
		tvRule.setText(rule);
	}

	@Override
	protected void setListeners() {
		btnHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame,ActivityVideoRewardHistoryTxt.class));
			}
		});
		btnViewVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the claim task lets the next rewardSuccess send a claim;
				// startVideoRewardRequest returns early while the field is set.
				mHttpVideoReward = null;
				startCheckVideoReward();
			}
		});
	}

	@Override
	protected void initOver() {
		setAlwaysBright(mActivityFrame, true);
	}
	
	@Override
	protected void onDestroy() {
		setAlwaysBright(mActivityFrame, false);
		if(mVideoAd!=null){
			mVideoAd.destroy();
			mVideoAd = null;
		}
		
		super.onDestroy();
	}
	
	private void startCheckVideoReward(){
		// Cancelling drops the check task reference, so its callbacks are ignored and no ad is
		// loaded.
		showProgressDialog("正在获取数据", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpCheckVideoReward = null;
			}
		});
		mHttpCheckVideoReward = HttpCheckVideoReward.runTask(new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {
			@Override
			public void responseSuccess(Integer response, HttpRequestBaseTask<Integer> httpTask) {
				if(isFinishing()) return;
				if(mHttpCheckVideoReward!=httpTask) return;
				dismissProgressDialog();
				// The Integer result is not read, and any success goes straight to the ad.
				showVideoAd();
			}
			@Override
			public void responseFailed(ModelHttpFailed httpFailed, Object httpTask) {
				if(isFinishing()) return;
				if(mHttpCheckVideoReward!=httpTask) return;
				dismissProgressDialog();
				if(httpFailed!=null && httpFailed.getValue()!=null && httpFailed.getValue().length()>0){
					tvPrompt.setText(httpFailed.getValue());
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", httpFailed.getValue(), "知道了", null, true);
				}
			}
			@Override
			public void responseException(Exception exception, Object httpTask) {
				if(isFinishing()) return;
				if(mHttpCheckVideoReward!=httpTask) return;
				dismissProgressDialog();
				if(exception!=null){
					// Concatenating a Class adds its toString, such as "class " followed by the
					// qualified name.
					String prompt = "获取数据失败,"+exception.getClass();
					tvPrompt.setText(prompt);
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", prompt, "知道了", null, true);
				}
			}
			@Override
			public void responseSuccess(Integer value) {}
		});
	}

	private void showVideoAd() {
		tvPrompt.setText("");
		
		// An ad from an earlier press is destroyed before being replaced, so only the newest one
		// stays referenced.
		if(mVideoAd!=null){
			mVideoAd.destroy();
		}
		mVideoAd = new VideoReaderAd(new VideoReaderAd.VideoAdListener() {
			@Override
			public void noAd() {
				if(isFinishing()) return;
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "没有获取到广告，请稍候再试", "知道了", null, true);
			}
			@Override
			public void loadSuccess() {
			}
			@Override
			public void close(boolean playCompleted) {
				if(isFinishing()) return;
				// Closing the ad before it finishes only shows a prompt, and no claim is sent.
				if(!playCompleted){
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "做完视频中的任务才能领取阅币", "知道了", null, true);
				}
			}
			@Override
			public void rewardSuccess(String uuid, String void_token) {//看完整个视频
				if(isFinishing()) return;
				// The claim goes out only when the ad reports a reward, with that ad's uuid and
				// token.
				startVideoRewardRequest(uuid, void_token);
			}
		});
		mVideoAd.loadAd(mActivityFrame);
	}

	private void startVideoRewardRequest(String uuid,String void_token) {
		// Allows one claim per button press. The field is reset in the btnViewVideo click and after a claim request exception.
		if(mHttpVideoReward!=null) return;
		mHttpVideoReward = HttpVideoReward.runTask(uuid, 0, void_token, new HttpRequestBaseTask.OnHttpRequestListener<Double>() {
			@Override
			public void responseSuccess(Double response, HttpRequestBaseTask<Double> httpTask) {
				if(isFinishing()) return;
				if(mHttpVideoReward!=httpTask) return;
				// The amount and prompt are read from the task itself, which the identity check
				// above ties to this claim.
				MethodsUtil.showToast("恭喜你成功领取"+mHttpVideoReward.getRewardCoin()+"阅币");
				String prompt = "你本次观看完了视频，" + mHttpVideoReward.getPrompt();
				tvPrompt.setText(prompt);
			}
			@Override
			public void responseFailed(ModelHttpFailed httpFailed, Object httpTask) {
				tvPrompt.setText(httpFailed.getValue());
			}
			@Override
			public void responseException(Exception exception, Object httpTask) {
				if(isFinishing()) return;
				if(mHttpVideoReward!=httpTask) return;
				mHttpVideoReward = null;
				// Shows the exception's class, or nothing after the comma when the exception is
				// null.
				String prompt = "领取阅币失败,"+(exception!=null?exception.getClass():"");
				tvPrompt.setText(prompt);
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", prompt, "知道了", null, true);
			}
			@Override
			public void responseSuccess(Double value) {}

		});
	}

	/**
	 * Adds or clears FLAG_KEEP_SCREEN_ON on the given activity's window; initOver turns it on and
	 * onDestroy turns it off.
	 */
	public void setAlwaysBright(Activity activity, boolean bool) {
		if (bool)
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
