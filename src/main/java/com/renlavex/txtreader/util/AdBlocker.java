/*
 * Loads a list of host names from the asset file once, on a background thread. It then answers
 * whether a URL's host, or any parent domain of it, is on that list. init must have run before
 * isAd can ever return true. Until loading finishes, or when the asset is missing, the set stays
 * empty and every URL counts as not blocked. The shared set is guarded by synchronizing on the set
 * itself.
 */
package com.renlavex.txtreader.util;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 网页广告拦截：从assets的host.txt读取广告域名（一行一个），NoAdWebViewClient据此拦截请求
 */
public class AdBlocker {
	private static final String AD_HOSTS_FILE = "host.txt";
	private static final Set<String> AD_HOSTS = new HashSet<String>();
	private static boolean loaded = false;

	public static void init(final Context context) {
		if (loaded) {
			return;
		}
		// The flag is set before the thread starts, so repeated init calls never load twice, and a
		// failed load is not retried.
		loaded = true;
		final Context appContext = context.getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				loadFromAssets(appContext);
			}
		}.start();
	}

	private static void loadFromAssets(Context context) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(AD_HOSTS_FILE), "utf-8"));
			String line;
			// Lines go into a local set first, so the shared lock is held only for one addAll.
			Set<String> hosts = new HashSet<String>();
			while ((line = reader.readLine()) != null) {
				line = line.trim().toLowerCase(Locale.US);
				if (line.length() > 0 && !line.startsWith("#")) {
					hosts.add(line);
				}
			}
			synchronized (AD_HOSTS) {
				AD_HOSTS.addAll(hosts);
			}
		} catch (Exception e) {
			LogUtil.writeLog("AdBlocker", "no ad host list: " + e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 域名或其上级域名在列表中即为广告
	 */
	public static boolean isAd(String url) {
		String host;
		try {
			host = Uri.parse(url).getHost();
		} catch (Exception e) {
			return false;
		}
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		synchronized (AD_HOSTS) {
			if (AD_HOSTS.isEmpty()) {
				return false;
			}
			// Drops one leading label per pass. For example, a.b.c is checked as a.b.c, then b.c,
			// then c, and the loop stops once no dot remains.
			while (host.length() > 0) {
				if (AD_HOSTS.contains(host)) {
					return true;
				}
				int index = host.indexOf('.');
				if (index < 0) {
					break;
				}
				host = host.substring(index + 1);
			}
		}
		return false;
	}
}
