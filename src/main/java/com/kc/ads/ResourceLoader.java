package com.kc.ads;

import android.text.TextUtils;

import com.kc.aw.lib.utils.HashUtil;

import java.util.concurrent.ConcurrentHashMap;

public final class ResourceLoader {
    public final ConcurrentHashMap loadingKeys = new ConcurrentHashMap();

    public interface LoadCallback {
        void onAlreadyLoading();
        void onFailure();
    }

    /**
     * A null or empty key returns without calling back.
     */
    public final void load(String key, LoadCallback callback) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The check and the put share one lock, so each hashed key starts at most one download.
        synchronized (loadingKeys) {
            String hash = HashUtil.hash(key);
            if (!loadingKeys.containsKey(hash)) {
                // Nothing here removes the marker, so a key whose download threw reports
                // onAlreadyLoading on later calls.
                loadingKeys.put(hash, Boolean.TRUE);
                try {
                    ResourceDownloader.download(key, new LoadListenerWrapper(callback));
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            } else if (callback != null) {
                callback.onAlreadyLoading();
            }
        }
    }

    public static final class ResourceLoaderHolder {
        public static final ResourceLoader INSTANCE = new ResourceLoader();
    }
}
