/*
 * Decodes local image files on a background thread, shrunk toward screen size, and puts them into
 * ImageViews. Bitmaps are kept as soft references keyed by path, and pathCaches lists the paths
 * oldest first so that at most six remain; clearAllImage empties both. All callers share one
 * instance from getInstance.
 */
package com.renlavex.txtreader.imageselect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.renlavex.txtreader.util.MethodsUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 异步加载本地大图（按屏幕大小缩小），内存中只保留最近的几张
 */
public class LocalBigImageLoadManager {
	private static final int MAX_CACHE_COUNT = 6;
	private static LocalBigImageLoadManager instance;
	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure; a cleared
	 * entry is treated as a miss and is decoded again.
	 */
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private final ArrayList<String> pathCaches = new ArrayList<String>();

	public static LocalBigImageLoadManager getInstance() {
		if (instance == null) {
			synchronized (LocalBigImageLoadManager.class) {
				if (instance == null) {
					instance = new LocalBigImageLoadManager();
				}
			}
		}
		return instance;
	}

	public void setImageViewImage(final String path, final ImageView imageView) {
		// The tag marks the latest path requested for this view, and the background task sets its
		// result only if the tag still matches, so an earlier, slower load cannot overwrite a
		// newer request.
		imageView.setTag(path);
		if (path == null) {
			imageView.setImageBitmap(null);
			return;
		}
		SoftReference<Bitmap> reference = imageCache.get(path);
		if (reference != null && reference.get() != null) {
			imageView.setImageBitmap(reference.get());
			return;
		}
		imageView.setImageBitmap(null);
		new AsyncTask<Object, Object, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Object... params) {
				return decodeFitScreen(path);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result == null) {
					return;
				}
				putCache(path, result);
				if (path.equals(imageView.getTag())) {
					imageView.setImageBitmap(result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void putCache(String path, Bitmap bitmap) {
		if (pathCaches.size() >= MAX_CACHE_COUNT) {
			String oldest = pathCaches.remove(0);
			SoftReference<Bitmap> reference = imageCache.remove(oldest);
			if (reference != null) {
				reference.clear();
			}
		}
		pathCaches.remove(path);
		pathCaches.add(path);
		imageCache.put(path, new SoftReference<Bitmap>(bitmap));
	}

	public void clearAllImage() {
		for (SoftReference<Bitmap> reference : imageCache.values()) {
			reference.clear();
		}
		imageCache.clear();
		pathCaches.clear();
	}

	private static Bitmap decodeFitScreen(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int screenWidth = Math.max(1, MethodsUtil.getScreenWidth());
		int screenHeight = Math.max(1, MethodsUtil.getScreenHeight());
		// Example: a 4000x3000 file on a 1080x1920 screen gives max(4000/1080, 3000/1920) = max(3,
		// 1) = 3; a quotient of 0 for a small image is raised to 1, meaning no reduction.
		int sample = Math.max(opts.outWidth / screenWidth, opts.outHeight / screenHeight);
		opts.inSampleSize = sample < 1 ? 1 : sample;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
