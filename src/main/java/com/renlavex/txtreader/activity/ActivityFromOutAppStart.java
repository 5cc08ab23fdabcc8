/*
 * Entry screen for launches from other apps; it shows the loading layout and does all its work in
 * initOver. Without privacy consent it hands off to ActivityLoading. Otherwise, when no main tab
 * instance exists, it first starts the app-wide managers and background tasks, then routes by the
 * intent: web links open ActivityOutAppRead, shared or opened text, PDF and Word files open
 * ActivityMainTab, and any other launch just opens ActivityMainTab. It finishes itself on every
 * path.
 */
package com.renlavex.txtreader.activity;

import android.content.Intent;

import com.renlavex.readernovel.asynctask.HttpGetCoinCount;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.asynctask.HttpGetAdHost;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.manager.RecommendDataManager;
import com.renlavex.txtreader.tts.TtsManager;

public class ActivityFromOutAppStart extends ActivityFragmentFrame {

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_loading);
	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void setValuesForViews() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void setAdapters() {

	}

	@Override
	protected void initOver() {
		if (!BusinessUtil.isAgreePrivacy()){
			startActivity(new Intent(ActivityFromOutAppStart.this, ActivityLoading.class));
			finish();
			return;
		}
		boolean isMainActivityCreated = false;
		// A non-null static ActivityMainTab instance is taken as a sign that the app's startup
		// work has already run.
		if(ActivityMainTab.mInstance != null){
			isMainActivityCreated = true;
		}

		// Startup work runs only on a cold start, so it is not repeated when the main tab is
		// already up.
		if(!isMainActivityCreated){
			GlobalManager.getInstance();
			OnlineConfigManager.getInstance()
					.updateOnlineConfig();
			RecommendDataManager.getInstance().loadNotUploadData();
			HttpGetCoinCount.runTask(true, null);
			HttpGetAdHost.runTask(null);
			TtsManager.getInstance();
		}
		final Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		String scheme = intent.getScheme();
		if (Intent.ACTION_VIEW.equals(action) && scheme != null &&
				(scheme.equals("http") || scheme.equals("https"))) {
			//从第三方应用打开网页跳转
			if(!isMainActivityCreated){
				startActivity(new Intent(mActivityFrame,ActivityMainTab.class));
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						GlobalManager.getInstance().setFromOutAppIntent(intent);
						ActivityFromOutAppStart.this.startActivity(new Intent(
								mActivityFrame, ActivityOutAppRead.class));
						finish();
					}
				},500);
			}else {
				// The incoming intent travels through GlobalManager rather than as an extra on the
				// new Intent.
				GlobalManager.getInstance().setFromOutAppIntent(intent);
				ActivityFromOutAppStart.this.startActivity(new Intent(
						mActivityFrame, ActivityOutAppRead.class));
				finish();
			}
		} else if (type != null &&
				(type.equals("text/plain") ||
						type.equals("application/pdf")||
						type.equals("application/msword")||
						type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) &&
				((Intent.ACTION_SEND.equals(action))||
						Intent.ACTION_VIEW.equals(action))){
			//从第三方App发送文本到本App
			GlobalManager.getInstance().setFromOutAppIntent(intent);
			ActivityFromOutAppStart.this.startActivity(new Intent(
					mActivityFrame, ActivityMainTab.class));
			finish();
		}else{
			//不带参数启动
			ActivityFromOutAppStart.this.startActivity(new Intent(
					mActivityFrame, ActivityMainTab.class));
			finish();
		}
	}
}
