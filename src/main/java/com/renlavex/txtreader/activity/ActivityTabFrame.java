/*
 * Base TabActivity that runs a fixed setup order in onCreate. It removes the title bar and locks
 * portrait, then calls setMyContentView and initValues. Next it binds btnBack and tvTitle and
 * calls initViews and setValuesForViews. It wires the back button, then calls setListeners,
 * setAdapters and finally initOver. Messages sent through mHandler reach handleMyMessage, and the
 * class offers progress-dialog and activity-start helpers.
 */
package com.renlavex.txtreader.activity;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.txtreader.R;

public abstract class ActivityTabFrame extends TabActivity{
	
	/**
	 * Created with the field initializers, so it is bound to the Looper of the thread constructing
	 * the activity, and every message is forwarded to handleMyMessage.
	 */
	protected Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			handleMyMessage(msg);
		};
	};
	
	protected Button btnBack;
	protected TextView tvTitle;
	protected ActivityTabFrame mActivityFrame;
	protected LinearLayout mLlTitle;
	protected ProgressDialog mProgressDialog;
	
	/**
	 * Calls TabActivity.onCreate directly, running none of the setup hooks below.
	 */
	public void superCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it precedes super.onCreate
		// and setMyContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		
		mActivityFrame = this;
		setMyContentView();
		
		initValues();
		
		// Looked up after setMyContentView and initValues but before initViews, so subclasses can
		// use both from initViews on. Either is null if the layout lacks the id; only btnBack is
		// checked.
		btnBack = (Button) findViewById(R.id.btnBack);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		
		initViews();
		setValuesForViews();
		
		if(btnBack != null)
			btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		
		setListeners();
		setAdapters();
		
		initOver();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	protected void sendHandlerMessage(int what, Bundle data){
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		if(data != null){
			msg.setData(data);
		}
		mHandler.sendMessage(msg);
	}
	
	protected void sendDelayHandlerMessage(int what, Bundle data, int delay){
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		if(data != null){
			msg.setData(data);
		}
		// The delay is in milliseconds; a null bundle leaves the message without data.
		mHandler.sendMessageDelayed(msg, delay);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * 显示进度框
	 */
	public void showProgressDialog(int resId, DialogInterface.OnCancelListener listener) {
		// Each call replaces the stored dialog reference, so dismissProgressDialog closes only the
		// most recently shown one.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getText(resId));
		mProgressDialog.setOnCancelListener(listener);
		mProgressDialog.show();
	}

	public void showProgressDialog(String message, DialogInterface.OnCancelListener listener) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(message);
		mProgressDialog.setOnCancelListener(listener);
		mProgressDialog.show();
	}

	/**
	 * 关闭进度框
	 */
	public void dismissProgressDialog() {
		// Clearing the field makes later calls do nothing until another dialog is shown.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void openActivity(Intent intent){
		startActivity(intent);
	}
	
	public void openActivity(Class<?> clz){
		startActivity(new Intent(this, clz));
	}
	
	/**
	 * No-op by default; subclasses override it to react to messages sent through mHandler.
	 */
	protected void handleMyMessage(Message msg) {}
	/**
	 * 设置内容视图
	 */
	protected abstract void setMyContentView();
	
	/**
	 * 初始化变量
	 */
	protected abstract void initValues();
	
	/**
	 * 初始化控件
	 */
	protected abstract void initViews();
	
	protected abstract void setValuesForViews();
	
	/**
	 * 设置监听器
	 */
	protected abstract void setListeners();
	
	/**
	 * 设置适配器
	 */
	protected abstract void setAdapters();
	
	/**
	 * 初始化完成后
	 */
	protected abstract void initOver();

}
