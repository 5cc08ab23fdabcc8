/*
 * A background task that returns a bitmap for a URL. It first decodes a cached file in
 * ConstantsUtil.IMAGE_CACHE_DIR named from the URL's hashCode. Otherwise it downloads the bytes
 * over HttpURLConnection into that file and decodes the file. Decoding goes through getBitmap,
 * which downsamples to about screen size. onPostExecute reports to the listener given to
 * setmListener, which must be set before the task runs.
 */
package com.renlavex.txtreader.imageselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteBigImageLoadTask extends AsyncTask<Object, Object, Object>{
	private OnListener mListener;

	public RemoteBigImageLoadTask(Context context){}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		String imageUrl = (String) params[0];
		String filePath = ConstantsUtil.IMAGE_CACHE_DIR + imageUrl.hashCode() + ".jpg";
		File imageCacheFile = new File(filePath);
		// A zero-length file is treated as missing. A file that fails to decode falls through to a
		// fresh download.
		if (imageCacheFile.exists() && imageCacheFile.length()>0){
			Bitmap bitmap = getBitmap(filePath);
			if (bitmap != null)
				return bitmap;
		}
		imageCacheFile.deleteOnExit();
		URL file;
		byte[] buf;
		int ch = -1;
		InputStream inputStream = null;
		RandomAccessFile saveFile= null;
		HttpURLConnection connection = null;
		try {
			imageCacheFile.createNewFile();
			file = new URL(imageUrl);
			connection = (HttpURLConnection) file.openConnection();
			connection.setDoInput(true);
			connection.connect();
			inputStream = connection.getInputStream(); 
			saveFile=new RandomAccessFile(imageCacheFile, "rw");
			buf = new byte[1024];
			// Copies the response in chunks of up to 1024 bytes until read returns -1 at end of
			// stream.
			while ((ch = inputStream.read(buf, 0, buf.length)) != -1) {
				saveFile.write(buf, 0, ch);
			}
			Bitmap bitmap = getBitmap(filePath);
			return bitmap;
		} catch (Exception e) {
			// Deleting the partial file keeps a later run from decoding truncated data.
			imageCacheFile.delete();
			e.printStackTrace();
			return null;
		}finally{
			try {
				inputStream.close();
				saveFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (connection != null)
				connection.disconnect();
		}
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// A null result, from a failed download or an undecodable file, goes to onFailure.
		if (result != null)
			mListener.onSuccess((Bitmap)result);
		else
			mListener.onFailure();
	}
	
	/**
	 * decode the cached image file, scaled down to fit the screen
	 */
	public Bitmap getBitmap(String filePath) {
		// The first pass only reads the image dimensions into outWidth and outHeight without
		// allocating pixels.
		BitmapFactory.Options opts = new BitmapFactory.Options();  
		opts.inJustDecodeBounds = true;  
		BitmapFactory.decodeFile(filePath,opts); 
		
		int screenWidth = MethodsUtil.getScreenWidth();
		// Subtracts 25 density-scaled pixels from the screen height before computing the ratio.
		int screenHeight = (int)(MethodsUtil.getScreenHeight() - MethodsUtil.getScreenDensity()*25);
		int widthRatio = opts.outWidth / screenWidth;
		int heightRatio = opts.outHeight / screenHeight;
		// Takes the larger of the two integer ratios. Example: a 3000x2000 image on a 1080x1800
		// area gives ratios 2 and 1, so inSampleSize is 2. An image smaller than the screen gives
		// 0, which is clamped to 1.
		opts.inSampleSize = widthRatio <= heightRatio ? heightRatio : widthRatio; 
		if(opts.inSampleSize < 1)opts.inSampleSize = 1;
		
		opts.inJustDecodeBounds = false;  
		Bitmap bmp = BitmapFactory.decodeFile(filePath, opts); 
		return bmp;
	}
	
	public OnListener getmListener() {
		return mListener;
	}

	public void setmListener(OnListener mListener) {
		this.mListener = mListener;
	}
	
	public interface OnListener{
		public void onSuccess(Bitmap bitmap);
		
		public void onFailure();
	}
}
