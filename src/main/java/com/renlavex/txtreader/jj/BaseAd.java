/*
 * Base for ad objects that send bidding logs to a server. An add-log request stores the server's
 * returned id in jingJiaLogId, and addShowLog later reports a display against that id. Because the
 * add-log request completes asynchronously, addShowLog retries through mHandler until the id
 * arrives, so a subclass must set mHandler before calling addShowLog.
 */
package com.renlavex.txtreader.jj;

import android.os.Handler;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.txtreader.asynctask.HttpAddJingJiaLog;
import com.renlavex.txtreader.asynctask.HttpAddJingJiaShowLog;
import com.renlavex.txtreader.model.ModelSort;

import java.io.Serializable;
import java.util.List;

public class BaseAd implements Serializable {
	protected Handler mHandler;
	private long startAddShowLogTime;
	protected int jingJiaLogId;
	
	
	protected void addJingJiaLog(String name, int platform, int addType, int adType, List<ModelSort> sorts){
		HttpAddJingJiaLog.runTask(name, platform, addType, adType, sorts, new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {
			@Override
			public void responseSuccess(Integer result) {
			}
			@Override
			public void responseSuccess(Integer result,
					HttpRequestBaseTask<Integer> task) {
				// Only the two-argument success callback records the id. Failures and exceptions
				// leave jingJiaLogId unchanged, so show logs keep waiting for it.
				jingJiaLogId = result;
			}
			@Override
			public void responseFailed(ModelHttpFailed failedModel,
					Object userData) {
			}
			@Override
			public void responseException(Exception exception, Object userData) {
			}
		});
	}
	
	
	/**
	 * This overload does the same as the list version, but passes the sort ids as one prepared
	 * string.
	 */
	protected void addJingJiaLog(String name, int platform, int addType, int adType, final String sortIds) {
		HttpAddJingJiaLog.runTask(name, platform, addType, adType, sortIds, new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {
			@Override
			public void responseSuccess(Integer result) {
			}
			@Override
			public void responseSuccess(Integer result, HttpRequestBaseTask<Integer> task) {
				jingJiaLogId = result;
			}
			@Override
			public void responseFailed(ModelHttpFailed failedModel, Object userData) {
			}
			@Override
			public void responseException(Exception exception, Object userData) {
			}
		});
	}
	
	
	
	protected void addShowLog(final int platform) {
		// The start time is set once and never reset here, so the retry window counts from the
		// first addShowLog on this object.
		if(startAddShowLogTime <= 0){
			startAddShowLogTime = System.currentTimeMillis();
		}
		// A value of 0 or less means the add-log response has not yet set an id.
		if(jingJiaLogId <= 0){
			// 日志id尚未返回，5秒内每秒重试一次
			if(System.currentTimeMillis() - startAddShowLogTime < 5000){
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						addShowLog(platform);
					}
				}, 1000);
			}
			// Once about five seconds have passed with no id, the call gives up and no show log is
			// sent.
			return;
		}
		
		doAddShowLog(platform);
	}
	
	private void doAddShowLog(int platform){
		// The null listener means the show-log result is ignored.
		HttpAddJingJiaShowLog.runTask(platform, jingJiaLogId , null);
	}
}
