/*
 * Downloads one chapter's audio file for the download manager. startDownload marks the file
 * waiting (state 5), works out its final and temp paths and starts a FinalHttp download into the
 * temp file. The callbacks move the state to downloading (1) and record sizes, saving through
 * DownloadFileDao and notifying the manager's listeners at each step. On success a background
 * thread encodes the temp file into the final path, then the main thread marks it done (3) or
 * failed (4), clears the manager's task slot and starts the next file. A failure marks state 4 and
 * advances the queue the same way.
 */
package com.renlavex.readernovel.audio.download;

import android.os.Handler;
import android.os.Looper;

import com.renlavex.readernovel.audio.DownloadFileDao;
import com.renlavex.readernovel.audio.model.ModelDownloadFile;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.util.FileUtil;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 下载一个文件的类
 */
public class DownloadFileTask {
	// 真正下载
	private FinalHttp mFh;

	/**
	 * Setting this to null makes every callback, including a pending encode result, return without
	 * touching state or the queue.
	 */
	private ModelDownloadFile mDownloadFile;

	private AjaxCallBack<File> mListener;

	/**
	 * Kept only so cancelDownload can stop the request.
	 */
	private HttpHandler<File> mHttpHandler;

	// 加密完成后回到主线程更新状态
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public DownloadFileTask(ModelDownloadFile downloadFile) {
		this.mDownloadFile = downloadFile;
		this.mFh = new FinalHttp();
		this.mListener = new MyListener();
	}

	/**
	 * 开始下载
	 */
	public void startDownload() {
		if (mDownloadFile == null) {
			return;
		}

		/**
		 * 先下载到临时文件，下载完成后对其加密写入正式文件，再删除临时文件
		 */

		// 首先设置为等待下载
		mDownloadFile.setDownloadState(5);
		notifyDownloadStateChanged();
		// 获取本地保存路径
		String path = DownloadManager.getInstance().getDownloadChapterLocalPath(mDownloadFile);
		mDownloadFile.setDownloadFilePathName(path);
		String tempPath = DownloadManager.getInstance().getDownloadChapterLocalPathTemp(mDownloadFile);

		// 网络请求需要转义空格
		String mp3Url = BusinessUtil.decodeAudioUrl(mDownloadFile.getAudioUrl());
		// Only spaces are escaped: "a b.mp3" becomes "a%20b.mp3".
		mp3Url = mp3Url.replace(" ", "%20");
		// The true flag asks FinalHttp to resume into an existing temp file rather than start
		// over.
		mHttpHandler = mFh.download(mp3Url, tempPath, true, mListener);

	}

	/**
	 * 取消下载
	 */
	public void cancelDownload() {
		if (mHttpHandler != null) {
			// Stopping changes no state and notifies no one; nulling the handler makes a second
			// cancel a no-op.
			mHttpHandler.stop();
			mHttpHandler = null;
		}
	}

	public ModelDownloadFile getDownloadFile() {
		return mDownloadFile;
	}

	public void setDownloadFile(ModelDownloadFile downloadFile) {
		this.mDownloadFile = downloadFile;
	}

	private class MyListener extends AjaxCallBack<File> {

		@Override
		public void onStart() {
			if (mDownloadFile == null) {
				return;
			}

			// 下载中
			mDownloadFile.setDownloadState(1);
			notifyDownloadStateChanged();
			DownloadFileDao.getInstance().updateFile(mDownloadFile);
		}

		@Override
		public void onLoading(long totalSize, long downSize) {
			if (mDownloadFile == null) {
				return;
			}

			// Sizes are narrowed to int, so lengths above 2^31-1 bytes wrap.
			mDownloadFile.setFileSize((int) totalSize);
			mDownloadFile.setDownloadedSize((int) downSize);
			notifyDownloadStateChanged();
			// Progress is saved to the database on every tick, not just at the end.
			DownloadFileDao.getInstance().updateFile(mDownloadFile);
		}

		@Override
		public void onSuccess(File t) {
			if (mDownloadFile == null) {
				return;
			}

			// 对文件进行加密，然后删除临时文件。加密写完后才算下载完成，加密失败则为下载失败
			final ModelDownloadFile downloadFile = mDownloadFile;
			new Thread() {
				@Override
				public void run() {
					String tempPath = DownloadManager.getInstance().getDownloadChapterLocalPathTemp(downloadFile);
					// The temp file is deleted only when encoding succeeded, so a failed encode
					// leaves it on disk.
					final boolean encoded = FileUtil.encodeAudioFile(tempPath, downloadFile.getDownloadFilePathName());
					File sourceFile = new File(tempPath);
					if (encoded && sourceFile.exists()) {
						sourceFile.delete();
					}
					// Posting to the main looper keeps state changes, listener calls and the next
					// start on the UI thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// A task stopped while encoding no longer holds its file nor the slot.
							if (mDownloadFile == null) {
								return;
							}
							// 下载完成
							mDownloadFile.setDownloadState(encoded ? 3 : 4);
							if (!encoded) {
								mDownloadFile.setFailedMessage("文件加密失败");
							}
							notifyDownloadStateChanged();
							DownloadFileDao.getInstance().updateFile(mDownloadFile);

							// The slot is cleared before startDownload so the manager can begin the next file.
							DownloadManager.getInstance().setDownloadFileTask(null);
							// 下载完成之后，开始下载下一个
							DownloadManager.getInstance().startDownload();
						}
					});
				};
			}.start();
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {

			if (mDownloadFile == null) {
				return;
			}

			// This message means the temp file is already complete; onSuccess ignores its File
			// argument, so null is enough.
			if (strMsg != null && strMsg.contains("maybe you have download complete")) {
				// 与下载成功一样处理
				onSuccess(null);
				// The queue moves on once the file is encoded.
				return;
			} else {
				// 下载失败
				mDownloadFile.setDownloadState(4);
				// Concatenating with "" stores the text "null" when strMsg is null.
				mDownloadFile.setFailedMessage("" + strMsg);
				DownloadFileDao.getInstance().updateFile(mDownloadFile);

				notifyDownloadStateChanged();
			}

			// After a failure the queue moves on to the next file at once.
			DownloadManager.getInstance().setDownloadFileTask(null);
			DownloadManager.getInstance().startDownload();
		}

	}

	/** 通知观察者数据改变了 */
	private void notifyDownloadStateChanged() {

		if (mDownloadFile != null) {
			// Listeners get no payload and must read the changed file state themselves; null
			// entries are skipped.
			for (DownloadManager.OnDownloadListener downloadListener : DownloadManager.getInstance().getDownloadListeners()) {
				if (downloadListener != null) {
					downloadListener.onFileChanged();
				}
			}
		}

	}

}
