/*
 * Loads bitmaps by URL for ImageViews. A call returns a memory-cached bitmap at once, or it starts
 * a RemoteBigImageLoadTask and delivers the result later through ImageCallback. A static map from
 * URL to waiting callbacks lets callers who pass a callback share one download per URL. On success
 * the bitmap is stored as a SoftReference in a small recency-ordered cache, then posted to the
 * static handler, which calls every waiting callback and drops the entry. setImageViewImage tags
 * each view with its URL, so a late result only reaches a view that still shows that URL.
 */
package com.renlavex.txtreader.imageselect;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class RemoteBigImageLoadManager {
	/**
	 * Soft references let bitmaps be reclaimed under memory pressure. An entry whose referent has
	 * been cleared is removed lazily the next time loadDrawable looks it up.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCache;
    /**
     * Insertion-ordered URLs used to evict the oldest cache entry first. Because eviction runs
     * when the size is above 5, the list holds at most six URLs after each add.
     */
    private final ArrayList<String> urlCaches;
    /**
     * A key being present means a download for that URL is in flight; its list collects every
     * callback waiting for the result.
     */
    private static HashMap<String,ArrayList<ImageCallback>> downloadTaskCache;
    private static RemoteBigImageLoadManager instance;
	/**
	 * A no-argument Handler binds to the Looper of the thread that initializes this class, so the
	 * callbacks run on that thread.
	 */
	private final static Handler handler=new Handler(){
		public synchronized void handleMessage(Message msg) {
            // onSuccess puts the URL in the message's Bundle and the bitmap in msg.obj.
            final String imageUrl = msg.getData().getString("imageUrl");
            ArrayList<ImageCallback> callbackArrayList = RemoteBigImageLoadManager.downloadTaskCache.get(imageUrl);
            if (callbackArrayList == null)
                return;
            for (final ImageCallback callback : callbackArrayList){
                if (callback != null)
                    callback.imageLoaded((Bitmap)msg.obj, imageUrl);
            }
            // Removing the entry after dispatch lets a later request for the same URL start a new
            // task if the cached bitmap has since been evicted.
            RemoteBigImageLoadManager.downloadTaskCache.remove(imageUrl);
		};
	};
	
	/**
	 * reset() sets instance to null, so the next call builds a new manager; its constructor also
	 * replaces the static maps.
	 */
	public static RemoteBigImageLoadManager getInstance(){
		if (instance==null) {
			synchronized (RemoteBigImageLoadManager.class) {
				instance=new RemoteBigImageLoadManager();
			}
		}
		return instance;
	}
	
	private RemoteBigImageLoadManager(){
		imageCache=new HashMap<String, SoftReference<Bitmap>>();
        downloadTaskCache = new HashMap<String, ArrayList<ImageCallback>>();
        urlCaches = new ArrayList<String>();
	}
	
	/**
	 * 异步从远程下载图片并显示到ImageView
	 * 		1.如果存在于内存缓存中，直接显示
	 *      2.如果存在于文件缓存中，加载好以后回调显示
	 *      3.如果都不存在，则在线下载
	 * @param imageUrl
	 * @param imageView
	 */
	public void setImageViewImage(String imageUrl, final ImageView imageView){
		// A null URL clears the view instead of starting a load.
		if (imageUrl == null){
			imageView.setImageBitmap(null);
			return;
		}
		// The tag must be set before loading, because the callback compares it against the URL
		// when the bitmap arrives.
		imageView.setTag(imageUrl);
		Bitmap bitmap = loadDrawable(imageUrl, new ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				// A recycled view that was retagged with another URL, or that is hidden, ignores
				// the result.
				if (imageView != null && bitmap != null && imageView.getTag() != null &&
						imageView.getTag().equals(imageUrl) && imageView.getVisibility() == View.VISIBLE){
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		if (bitmap == null){ //如果没有下载好，则显示默认图片，下载好后异步显示
			imageView.setImageResource(R.drawable.cover_loading);
		}else{
			imageView.setImageBitmap(bitmap);
		}
	}
	
    /**
     * Returns the cached bitmap, or null when a download has to run and the result will arrive
     * through the callback. Example: two calls for URL A with callbacks c1 and c2 before A
     * finishes: the first creates the list [c1] and starts a task, the second appends c2 and
     * returns null without a second task, and the handler later calls both.
     */
    public synchronized Bitmap loadDrawable(final String imageUrl, final ImageCallback callback) { 
    	if (imageUrl == null)
    		return null;
    	if (imageCache.containsKey(imageUrl)) {
    		SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
    		if (softReference != null){ 
    			Bitmap drawable = softReference.get();
    			if (drawable != null)
    				return softReference.get();
    		}
    		// Reached when the soft reference has been cleared, so the stale key is dropped before
    		// a new download starts.
    		imageCache.remove(imageUrl);
    	} 
    	ArrayList<ImageCallback> callbackArrayList = downloadTaskCache.get(imageUrl);
    	if (callback != null && callbackArrayList == null){
    		callbackArrayList = new ArrayList<ImageCallback>();
    		callbackArrayList.add(callback);
    		downloadTaskCache.put(imageUrl, callbackArrayList);
    	}else if (callback != null){
    		callbackArrayList.add(callback);
    		return null;
    	}
		RemoteBigImageLoadTask remoteImageLoadTask = new RemoteBigImageLoadTask(MyApp.mInstance);
		remoteImageLoadTask.setmListener(new RemoteBigImageLoadTask.OnListener() {
			@Override
			public void onSuccess(Bitmap bitmap) {
				// A null bitmap drops the waiting callbacks without calling them.
				if (bitmap != null){
					//内存中只保留最近下载的几张图片
					if (urlCaches.size() > 5){
						// Evicts the oldest URL at index 0 and clears its reference before the new
						// one is added.
						SoftReference<Bitmap> deleteBitmap = imageCache.get(urlCaches.get(0));
						imageCache.remove(urlCaches.get(0));
						urlCaches.remove(0);
						if (deleteBitmap != null){
							deleteBitmap.clear();
						}
					}
					urlCaches.add(imageUrl);
	    			imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
	    			// The callbacks are not called here; they run when the handler processes this
	    			// message.
	    			Message msg = handler.obtainMessage(0, bitmap);
	    			Bundle bundle = new Bundle();
	    			bundle.putString("imageUrl", imageUrl);
	    			msg.setData(bundle);
	                handler.sendMessage(msg); 
				}else
					downloadTaskCache.remove(imageUrl);
			}
			
			@Override
			public void onFailure() {
				downloadTaskCache.remove(imageUrl);
			}
		});
    	// If submitting the task throws, the pending entry is removed so that a later request can
    	// start a new download.
    	try {
			remoteImageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,imageUrl);
		} catch (Exception e) {
			downloadTaskCache.remove(imageUrl);
			e.printStackTrace();
		}
        return null;
    }
    
	/**
	 * Only URLs recorded in urlCaches are cleared; callbacks still waiting on downloads are left
	 * in place.
	 */
	public void clearAllImage(){
		for (String urlCache : urlCaches){
			SoftReference<Bitmap> deleteBitmap = imageCache.get(urlCache);
			imageCache.remove(urlCache);
			if (deleteBitmap != null) 
				deleteBitmap.clear();
		}
		urlCaches.clear();
	}
	
	public void reset(){
		clearAllImage();
		instance = null;
	}
    
	public interface ImageCallback {
		/**
		 * 当图片下载完成时候调用
		 * @param bitmap
		 * @param imageUrl
		 */
        public void imageLoaded(Bitmap bitmap, String imageUrl);
    }
}
