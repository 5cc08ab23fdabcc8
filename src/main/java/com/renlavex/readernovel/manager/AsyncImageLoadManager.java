/*
 * Loads bitmaps by URL or local path, using an in-memory soft-reference cache, a disk cache and
 * background downloads. loadBitmap returns a cached bitmap at once. Otherwise it queues the
 * caller's callback under the URL and starts an ImageDownloadTask, unless a callback was given and
 * callbacks for that URL are already waiting. The task decodes a local file or the cached file
 * named by the URL's hash, or it downloads the image first, and it downsamples large files. On
 * success the bitmap is cached and posted to a Handler that calls each queued callback for that
 * URL and then clears the queue; on failure the queue is dropped.
 */
package com.renlavex.readernovel.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.renlavex.readernovel.asynctask.OnRequestResponse;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class AsyncImageLoadManager {
	private static AsyncImageLoadManager instance = null;

	private AsyncImageLoadManager() {
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		downloadTaskCache = new HashMap<String, ArrayList<ImageCallback>>();
		urlCaches = new ArrayList<String>();
	}

	/**
	 * 获取唯一实例
	 */
	public static AsyncImageLoadManager getInstance() {
		if (instance == null) {
			synchronized (AsyncImageLoadManager.class) {
				instance = new AsyncImageLoadManager();
			}
		}
		return instance;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	/**
	 * Soft references let the garbage collector clear cached bitmaps under memory pressure;
	 * urlCaches keeps insertion order for eviction.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCache = null;
	private static HashMap<String, ArrayList<ImageCallback>> downloadTaskCache = null;
	private ArrayList<String> urlCaches;

	@SuppressLint("HandlerLeak")
	private static Handler handler = new Handler() {
		@Override
		public synchronized void handleMessage(Message msg) {
			String url = msg.getData().getString("imageUrl");
			// If a failure already removed the callbacks for this URL, nothing is called.
			ArrayList<ImageCallback> cbs = downloadTaskCache.get(url);
			if (cbs == null) {
				return;
			}
			for (ImageCallback cb : cbs) {
				if (cb != null) {
					cb.imageLoaded((Bitmap) msg.obj, url);
				}
			}
			downloadTaskCache.remove(url);
		}
	};

	public synchronized Bitmap loadBitmap(final String imageUrl, ImageCallback imageCallback) {
		if (imageUrl == null) {
			return null;
		}

		// A soft reference that has been cleared is removed, so the image is loaded again below.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference != null && softReference.get() != null) {
				return softReference.get();
			} else {
				imageCache.remove(imageUrl);
			}
		}

		ArrayList<ImageCallback> cbs = downloadTaskCache.get(imageUrl);
		// The first caller with a callback creates the list and goes on to start the download;
		// later callers with a callback only join the list and return null, so they share one
		// download.
		if (imageCallback != null && cbs == null) {
			cbs = new ArrayList<ImageCallback>();
			cbs.add(imageCallback);
			downloadTaskCache.put(imageUrl, cbs);
		} else if (imageCallback != null) {
			cbs.add(imageCallback);
			return null;
		}

		// 启动线程下载图片
		ImageDownloadTask task = new ImageDownloadTask(MyApp.mInstance);
		task.setRequestResponse(new OnRequestResponse<Bitmap>() {

			@Override
			public void responseSuccess(Bitmap bitmap) {
				if (bitmap != null) {
					// Eviction takes the oldest recorded URL first: when more than 100 are
					// recorded, one is dropped before the new URL is added.
					if (urlCaches.size() > 100) {
						SoftReference<Bitmap> softReference = imageCache.get(urlCaches.get(0));
						imageCache.remove(urlCaches.get(0));
						urlCaches.remove(0);
						if (softReference != null) {
							softReference.clear();
						}
						System.gc();
					}
					urlCaches.add(imageUrl);
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					// The bitmap travels as msg.obj and the URL in the Bundle, which handleMessage
					// uses to find the waiting callbacks.
					Message msg = handler.obtainMessage(0, bitmap);
					Bundle data = new Bundle();
					data.putString("imageUrl", imageUrl);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}

			@Override
			public void responseFailure(Exception e) {
				// A failure drops the waiting callbacks without calling them.
				downloadTaskCache.remove(imageUrl);
			}

		});
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUrl);
		return null;
	}

	/**
	 * 下载图片并保存的类，下载完成之后执行回调接口，必须实现OnRequestResponse接口的responseSuccess函数<br/>
	 * 和 {@link OnRequestResponse}配套使用
	 */
	public class ImageDownloadTask extends AsyncTask<Object, Object, Object> {
		private String saveImagePath = "";
		private OnRequestResponse<Bitmap> requestResponse;

		/**
		 * @param c
		 *            上下文
		 */
		public ImageDownloadTask(Context c) {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			String imgurl = (String) params[0];
			// Without external storage nothing is loaded, not even from the network, because
			// downloads are written to the disk cache.
			if (!MethodsUtil.isSdCardExist()) {
				return null;
			}
			
			// A path under external storage is decoded directly when the file exists and is never
			// downloaded.
			if(imgurl.startsWith(Environment.getExternalStorageDirectory().toString())){//本地路径
				if(new File(imgurl).exists()){
					return decodeBitmap(imgurl);
				}
				return null;
			}
			
			String ext = ".png";
			if (!imgurl.endsWith(ext)) {
				ext = ".jpg";
			}
			// The cache file name is the URL's hashCode plus .png or .jpg, so repeated loads of
			// the same URL reuse one file.
			saveImagePath = ConstantsUtil.IMAGE_CACHE_DIR + imgurl.hashCode() + ext;
			File file = new File(saveImagePath);
			// An empty cached file is treated as not yet downloaded.
			if (file.exists() && file.length() > 0) {// 下载过
				return decodeBitmap(saveImagePath);
			}
			file.deleteOnExit();
			file.getParentFile().mkdirs();// 建立相关文件夹
			HttpURLConnection conn;
			InputStream is = null;
			RandomAccessFile fops = null;
			try {
				file.createNewFile();
				URL mURL = new URL(imgurl);
				conn = (HttpURLConnection) mURL.openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();
				fops = new RandomAccessFile(file, "rw");
				byte[] bInput = new byte[1024];
				int nStart;
				while ((nStart = is.read(bInput, 0, 1024)) != -1) {
					fops.write(bInput, 0, nStart);
				}
				return decodeBitmap(saveImagePath);
			} catch (Exception e) {
				// Deleting the partly written file keeps the next attempt from decoding it as a
				// finished download.
				file.delete();
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (fops != null)
						fops.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (requestResponse == null) {
				return;
			}
			// Every path that yields no bitmap is reported as a failure with a null exception.
			if (result == null) {
				requestResponse.responseFailure(null);
			} else {
				requestResponse.responseSuccess((Bitmap) result);
			}
			super.onPostExecute(result);
		}

		public void setRequestResponse(OnRequestResponse<Bitmap> requestResponse) {
			this.requestResponse = requestResponse;
		}

		public Bitmap decodeBitmap(String filename) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			int size = FileUtil.getFileSize(filename);
			// Example: a 250 KB file decodes at half width and height (inSampleSize 2); above 300
			// KB the next check raises it to 4, a quarter in each dimension.
			if (size > 100 * 1024) {// 100k
				opts.inSampleSize = 2;
			}
			if (size > 300 * 1024) {// 300k
				opts.inSampleSize = 4;
			}
			Bitmap b = BitmapFactory.decodeFile(filename, opts);
			return b;
		}
	}
}
