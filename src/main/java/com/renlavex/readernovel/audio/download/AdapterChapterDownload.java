/*
 * Binds rows of the active download list: the chapter title with a now-playing marker, downloaded
 * and total size in megabytes, and a status area that shows either a progress bar or a text, plus
 * start, stop and retry buttons. The final branch chain picks, by the file's download state, which
 * of these are visible. Click listeners are set again on each bind and capture that row's file and
 * holder. They call DownloadManager to start or stop, then switch the buttons and text at once,
 * without waiting for the list to be redrawn.
 */
package com.renlavex.readernovel.audio.download;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterBaseList;
import com.renlavex.readernovel.audio.model.ModelDownloadFile;
import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.txtreader.R;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterChapterDownload extends AdapterBaseList<ModelDownloadFile> {

	public AdapterChapterDownload(List<ModelDownloadFile> list, Context mActivity) {
		super(list, mActivity);
	}

	@Override
	protected AdapterBaseList<ModelDownloadFile>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.chapterName = (TextView) view
				.findViewById(R.id.tvChapterNameId);
		holder.downloadProgress = (ProgressBar) view
				.findViewById(R.id.pbProgress);
		holder.progressText = (TextView) view.findViewById(R.id.tvProgress);
		holder.waitText = (TextView) view.findViewById(R.id.tvWait);
		holder.ivOpStart = (ImageView) view.findViewById(R.id.ivOpStart);
		holder.ivOpStop = (ImageView) view.findViewById(R.id.ivOpStop);
		holder.ivOpRetry=(ImageView) view.findViewById(R.id.ivOpRetry);

	}

	// download states: 0 waiting, 1 downloading, 2 paused, 3 finished, 4 failed, 5 preparing
	@Override
	protected void setValuesForViews(View view, int position) {
		// Both are final because the anonymous listeners below capture them.
		final MyViewHolder viewHolder = (MyViewHolder) holder;
		final ModelDownloadFile file = mItems.get(position);
		// The marker shows only when the player is not IDLE and its current book and chapter both
		// exist and match this file's ids. The null checks come before each getId call, so an
		// empty player state cannot throw here.
		if (AudioPlayerManager.getInstance().getState() !=AudioPlayerManager.PlayState.IDLE && AudioPlayerManager.getInstance().getBook()!=null&&file.getBookId()==AudioPlayerManager.getInstance().getBook().getId()&&AudioPlayerManager.getInstance().getChapter()!=null&&file.getChapterId()==AudioPlayerManager.getInstance().getChapter().getId()) {
			viewHolder.chapterName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_icon_now, 0);
		}else {
			viewHolder.chapterName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		viewHolder.chapterName.setText(file.getBookName() + "-"
				+ file.getTitle());

		// Sizes are bytes turned into megabytes with at most one decimal; for example, 3,145,728
		// of 5,767,168 bytes prints 3MB/5.5MB.
		DecimalFormat df = new DecimalFormat("#.#");
		double downloadedM = file.getDownloadedSize() / 1024.0 / 1024.0;
		double fileM = file.getFileSize() / 1024.0 / 1024.0;

		viewHolder.progressText.setText(df.format(downloadedM) + "MB/"
				+ df.format(fileM) + "MB");

		viewHolder.ivOpStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores downloading, preparing and failed files, so a start only reaches the
				// manager from the other states; while the start button is shown, those are
				// waiting and paused.
				if (file.getDownloadState() == 1
						|| file.getDownloadState() == 5
						|| file.getDownloadState() == 4) {
					return;
				}
				DownloadManager.getInstance().startDownload(file);
				// The row switches to its downloading layout straight away, and the next bind
				// redraws it from the file's real state.
				viewHolder.ivOpStart.setVisibility(View.GONE);
				viewHolder.ivOpRetry.setVisibility(View.GONE);
				viewHolder.ivOpStop.setVisibility(View.VISIBLE);
			}
		});

		viewHolder.ivOpStop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a file that is downloading or preparing can be stopped; the row then shows
				// the paused layout locally.
				if (file.getDownloadState() == 1
						|| file.getDownloadState() == 5) {
					DownloadManager.getInstance().stopDownload(file);
					viewHolder.downloadProgress.setVisibility(View.GONE);
					viewHolder.waitText.setVisibility(View.VISIBLE);
					viewHolder.waitText.setText("已暂停");
					viewHolder.ivOpStart.setVisibility(View.VISIBLE);
					viewHolder.ivOpRetry.setVisibility(View.GONE);
					viewHolder.ivOpStop.setVisibility(View.GONE);
				}
			}
		});
		viewHolder.ivOpRetry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (file.getDownloadState() == 1
						|| file.getDownloadState() == 5) {
					return;
				}
				// Retry restarts only a failed file and shows 正在重试 with the stop button until the
				// row is bound again.
				if (file.getDownloadState() == 4) {
					viewHolder.downloadProgress.setVisibility(View.GONE);
					viewHolder.waitText.setVisibility(View.VISIBLE);
					viewHolder.waitText.setText("正在重试");
					DownloadManager.getInstance().startDownload(file);
					viewHolder.ivOpStart.setVisibility(View.GONE);
					viewHolder.ivOpRetry.setVisibility(View.GONE);
					viewHolder.ivOpStop.setVisibility(View.VISIBLE);
				}
			}
		});

		

		if (file.getDownloadState() == 1) {
			// Max and progress both use byte counts, so the bar's fill is their ratio; 1,048,576
			// of 4,194,304 bytes fills a quarter.
			viewHolder.downloadProgress.setMax(file.getFileSize());
			viewHolder.downloadProgress.setProgress(file.getDownloadedSize());

			viewHolder.downloadProgress.setVisibility(View.VISIBLE);
			viewHolder.waitText.setVisibility(View.GONE);
			viewHolder.ivOpStart.setVisibility(View.GONE);
			viewHolder.ivOpRetry.setVisibility(View.GONE);
			viewHolder.ivOpStop.setVisibility(View.VISIBLE);
		} else if (file.getDownloadState() == 2) {
			viewHolder.downloadProgress.setVisibility(View.GONE);
			viewHolder.waitText.setVisibility(View.VISIBLE);
			viewHolder.waitText.setText("已暂停");
			viewHolder.ivOpStart.setVisibility(View.VISIBLE);
			viewHolder.ivOpRetry.setVisibility(View.GONE);
			viewHolder.ivOpStop.setVisibility(View.GONE);
		} else if (file.getDownloadState() == 0) {
			viewHolder.downloadProgress.setVisibility(View.GONE);
			viewHolder.waitText.setVisibility(View.VISIBLE);
			viewHolder.waitText.setText("等待下载");
			viewHolder.ivOpStart.setVisibility(View.VISIBLE);
			viewHolder.ivOpRetry.setVisibility(View.GONE);
			viewHolder.ivOpStop.setVisibility(View.GONE);
		} else if (file.getDownloadState() == 4) {
			viewHolder.downloadProgress.setVisibility(View.GONE);
			viewHolder.waitText.setVisibility(View.VISIBLE);
			// The failure reason from the file is appended to the label.
			viewHolder.waitText.setText("下载失败:"+file.getFailedMessage());
			viewHolder.ivOpStart.setVisibility(View.GONE);
			viewHolder.ivOpRetry.setVisibility(View.VISIBLE);
			viewHolder.ivOpStop.setVisibility(View.GONE);
		} else if (file.getDownloadState() == 5) {
			viewHolder.downloadProgress.setVisibility(View.GONE);
			viewHolder.waitText.setVisibility(View.VISIBLE);
			viewHolder.waitText.setText("正在准备");
			viewHolder.ivOpStart.setVisibility(View.GONE);
			viewHolder.ivOpRetry.setVisibility(View.GONE);
			viewHolder.ivOpStop.setVisibility(View.VISIBLE);
		} else if (file.getDownloadState() == 3) {
			viewHolder.waitText.setText("下载完成");
			viewHolder.waitText.setVisibility(View.VISIBLE);
			viewHolder.downloadProgress.setVisibility(View.GONE);
			viewHolder.ivOpStart.setVisibility(View.GONE);
			viewHolder.ivOpRetry.setVisibility(View.GONE);
			viewHolder.ivOpStop.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayResId() {
		return R.layout.audio_item_chapter_download;
	}

	public class MyViewHolder extends AdapterBaseList<ModelDownloadFile>.ViewHolder {
		public  TextView chapterName,progressText,waitText;
		public ProgressBar downloadProgress;
		public ImageView ivOpStart,ivOpStop,ivOpRetry;
	}
}
