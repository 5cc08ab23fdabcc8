/*
 * Android service that, once started, exposes itself through the static mInstance and holds the
 * shared player engine and the online and local read-content managers for other code to fetch.
 * onStartCommand sets mInstance and looks up those singletons; onDestroy clears it, so a null
 * mInstance means the service is not running. Binding is not supported.
 */
package com.renlavex.txtreader.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renlavex.readernovel.manager.LocalReadContentMananger;
import com.renlavex.readernovel.manager.OnlineReadContentManager;
import com.renlavex.readernovel.manager.PlayerEngineManager;

public class PlayService extends Service {
	
	private PlayerEngineManager playerEngineManager;
	private OnlineReadContentManager onlineReadContentManager;
	private LocalReadContentMananger localReadContentMananger;

	public static long lastStartTime;
	public static PlayService mInstance;
	
	/**
	 * Left empty: the fields are filled in onStartCommand, so the getters return null until the
	 * first start command.
	 */
	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Cleared so that callers reading the static field do not reach a destroyed service.
		mInstance=null;
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}
	
	/**
	 * Each start command repeats these assignments, so starting the service again just refreshes
	 * the same singleton references.
	 */
	public int onStartCommand(Intent intent, int startFlags, int startId) {
		mInstance=this;
		playerEngineManager=com.renlavex.readernovel.manager.PlayerEngineManager.getInstance();
		onlineReadContentManager=OnlineReadContentManager.getInstance();
		localReadContentMananger=LocalReadContentMananger.getInstance();
		return START_NOT_STICKY;//在startCommand方法中，我们给的返回值是START_NOT_STICKY。它的意思是假如系统因为内存不足等原因自动杀掉了Service，那么系统在恢复后不会重新创建Service。
    }

	public PlayerEngineManager getPlayerEngineManager() {
		return playerEngineManager;
	}

	public void setPlayerEngineManager(PlayerEngineManager playerEngineManager) {
		this.playerEngineManager = playerEngineManager;
	}

	public OnlineReadContentManager getOnlineReadContentManager() {
		return onlineReadContentManager;
	}

	public void setOnlineReadContentManager(
			OnlineReadContentManager onlineReadContentManager) {
		this.onlineReadContentManager = onlineReadContentManager;
	}

	public LocalReadContentMananger getLocalReadContentMananger() {
		return localReadContentMananger;
	}

	public void setLocalReadContentMananger(LocalReadContentMananger localReadContentMananger) {
		this.localReadContentMananger = localReadContentMananger;
	}
}
