/*
 * Starts a resource download only when the key's hash is not already marked as loading, using one
 * lock for the check and the mark; a shared instance lives in the nested holder.
 */
package com.kc.ads;

import android.text.TextUtils;

import com.kc.aw.lib.utils.HashUtil;

import java.util.concurrent.ConcurrentHashMap;

public final class ResourceLoader {
    /**
     * Keys are HashUtil hashes of the resource key, with Boolean.TRUE as the marker value.
     */
    public final ConcurrentHashMap loadingKeys = new ConcurrentHashMap();

    public interface LoadCallback {
        void onAlreadyLoading();
        void onFailure();
    }

    public final void load(String key, LoadCallback callback) {
        // A null or empty key returns without calling the callback.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Checking and marking under one lock keeps two callers from both finding the key absent
        // and starting the same download.
        synchronized (loadingKeys) {
            String hash = HashUtil.hash(key);
            if (!loadingKeys.containsKey(hash)) {
                // A download that throws clears the marker, so a later call for the key
                // can start it again.
                loadingKeys.put(hash, Boolean.TRUE);
                try {
                    ResourceDownloader.download(key, new LoadListenerWrapper(callback));
                } catch (Exception e) {
                    loadingKeys.remove(hash);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            } else if (callback != null) {
                // A call for a key that is already marked gets onAlreadyLoading instead of a
                // second download.
                callback.onAlreadyLoading();
            }
        }
    }

    /**
     * The instance is built when the holder class is first used, by Java's class initialization
     * rules.
     */
    public static final class ResourceLoaderHolder {
        public static final ResourceLoader INSTANCE = new ResourceLoader();
    }
}
