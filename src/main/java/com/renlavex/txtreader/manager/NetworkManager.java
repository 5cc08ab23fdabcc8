/*
 * Reports connectivity in two ways. Static checks query the system ConnectivityManager directly
 * and don't touch the singleton. A lazily created singleton keeps the networkState field current
 * and forwards changes to one listener. The constructor sets networkState once, checking Wi-Fi
 * before mobile. Later updates arrive only after registerNetworkState, and unRegisterNetworkState
 * releases the receiver.
 */
package com.renlavex.txtreader.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class NetworkManager {
	private Context mContext;
	private NetworkStatusReceiver mStatusReceiver;
	//当前的网络状态
	public NetworkState networkState = NetworkState.NULL;

	private static NetworkManager mInstance;
	//获取当前单例对象
	public static NetworkManager getInstance(Context mContext) {
		if (mInstance == null) {
			synchronized (NetworkManager.class) {
				mInstance = new NetworkManager(mContext);
			}
		}
		return mInstance;
	}
	//构造方法
	private NetworkManager(Context mContext) {
		this.mContext = mContext;
		initNetwork();
	}

	//检测网络是否可用
	public static boolean checkNetworkAvailable(Context mContext) {
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network info means there is no default network, so this reports false.
		if (manager.getActiveNetworkInfo() != null) {
			return manager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	//获取当前网络状态
	public static NetworkState getNetworkState(Context mContext) {
		ConnectivityManager manager = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Wi-Fi is checked first, so WIFI is returned when both types are connected.
		State state = getTypeState(manager, ConnectivityManager.TYPE_WIFI);
		//判断当前的网络是不是wifi
		if (NetworkInfo.State.CONNECTED == state) {
			return NetworkState.WIFI;
		}
		state = getTypeState(manager, ConnectivityManager.TYPE_MOBILE);
		if (NetworkInfo.State.CONNECTED == state) {
			return NetworkState.MOBILE;
		}
		return NetworkState.NULL;
	}

	private static State getTypeState(ConnectivityManager manager, int type) {
		NetworkInfo info = manager.getNetworkInfo(type);
		// A network type absent on the device yields UNKNOWN, which never equals CONNECTED.
		return info != null ? info.getState() : NetworkInfo.State.UNKNOWN;
	}

	//检测当前网络是否为wifi
	public static boolean checkNetworkWifi(Context mContext) {
		ConnectivityManager manager = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
		State state = getTypeState(manager, ConnectivityManager.TYPE_WIFI);
		if (NetworkInfo.State.CONNECTED == state) {
			return true;
		}
		return false;
	}

	//判断当前网络是否为移动网络模组
	public static boolean checkNetworkMobile(Context mContext) {
		ConnectivityManager manager = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
		State state = getTypeState(manager, ConnectivityManager.TYPE_MOBILE);
		if (NetworkInfo.State.CONNECTED == state) {
			return true;
		}
		return false;
	}

	/**
	 * 注册网络变化广播
	 */
	public void registerNetworkState() {
		try {
			mStatusReceiver = new NetworkStatusReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(mStatusReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消网络变化广播
	 */
	public void unRegisterNetworkState() {
		// The null check makes repeated calls no-ops.
		if (mStatusReceiver != null) {
			mContext.unregisterReceiver(mStatusReceiver);
			mStatusReceiver = null;
		}
	}

	/**
	 * 枚举当前的网络状态
	 */
	public enum NetworkState {
		/**
		 * NULL is an enum constant meaning no connection, not Java null.
		 */
		WIFI, MOBILE, NULL
	}

	//初始化网络状态
	private void initNetwork() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each type's info is null-checked because getNetworkInfo can return null for a missing
		// type.
		if (mConnectivityManager != null && mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
			State wifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (NetworkInfo.State.CONNECTED == wifi) {
				networkState = NetworkState.WIFI;
				return;
			}
		}
		if (mConnectivityManager != null && mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
			State mobile = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if (NetworkInfo.State.CONNECTED == mobile) {
				networkState = NetworkState.MOBILE;
				return;
			}
		}
		networkState = NetworkState.NULL;
	}

	//NetworkStatusReceiver 广播接收者，监听网络变化
	public class NetworkStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Only broadcasts that carry network info change the state.
			NetworkInfo info = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
			//当前的网络状态
			if (info != null) {
				State state = info.getState();
				NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
				// No active network sets NULL and notifies, whatever the broadcast's own state.
				if (mNetworkInfo == null) {
					networkState = NetworkState.NULL;
					if(changeListener != null){
						changeListener.onChange(networkState);
					}
				} else if (state == NetworkInfo.State.CONNECTED && mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					networkState = NetworkState.WIFI;
					if(changeListener != null){
						changeListener.onChange(networkState);
					}
				} else if (mNetworkInfo.isConnected() && mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					networkState = NetworkState.MOBILE;
					if(changeListener != null){
						changeListener.onChange(networkState);
					}
				}
			}
		}
	}

	/**
	 * Only one listener is held; setting a new one replaces the old, and null disables callbacks.
	 */
	private NetworkChangeListener changeListener;
	//设置网络状态改变监听器
	public void setNetworkChangeListener(NetworkChangeListener listener){
		changeListener = listener;
	}
	//网络变化监听接口
	public interface NetworkChangeListener{
		//network status change callback
		public void onChange(NetworkState state);
	}
}
