/*
 * Decodes thumbnails of local image files on a background thread and places them into ImageViews,
 * keeping decoded bitmaps in an LruCache keyed by path and bounded by bytes. The target width is a
 * quarter of the screen width, and all callers share one instance from getInstance.
 */
package com.renlavex.txtreader.imageselect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.renlavex.txtreader.util.MethodsUtil;

/**
 * 异步加载本地图片的缩略图（宽度约为屏幕的1/4），最近用过的缩略图保存在内存中
 */
public class LocalSmallImageLoadManager {
	private static LocalSmallImageLoadManager instance;
	private final LruCache<String, Bitmap> imageCache;

	public static LocalSmallImageLoadManager getInstance() {
		if (instance == null) {
			synchronized (LocalSmallImageLoadManager.class) {
				if (instance == null) {
					instance = new LocalSmallImageLoadManager();
				}
			}
		}
		return instance;
	}

	private LocalSmallImageLoadManager() {
		// 最多使用可用内存的1/16
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 16);
		imageCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * 显示本地图片的缩略图，加载完成前不显示图片
	 */
	public void setImageViewImage(final String path, final ImageView imageView) {
		imageView.setTag(path);
		if (path == null) {
			imageView.setImageBitmap(null);
			return;
		}
		Bitmap bitmap = imageCache.get(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(null);
		new AsyncTask<Object, Object, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Object... params) {
				return decodeThumbnail(path, MethodsUtil.getScreenWidth() / 4);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result == null) {
					return;
				}
				imageCache.put(path, result);
				// 列表复用时只显示最后一次请求的图片
				if (path.equals(imageView.getTag())) {
					imageView.setImageBitmap(result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static Bitmap decodeThumbnail(String path, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// A size of 0 or less keeps sample 1, so the file is decoded at full size.
		if (size > 0) {
			// Doubles the sample while halving once more still leaves both sides at least size;
			// with size 270, a 4000x3000 file stops at 8 and decodes to about 500x375.
			while (opts.outWidth / (sample * 2) >= size && opts.outHeight / (sample * 2) >= size) {
				sample *= 2;
			}
		}
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
