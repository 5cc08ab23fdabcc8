/*
 * Renders audio chapters as rows in a list for choosing which ones to download. Each row shows the
 * title, the date, a price with a purchased marker, an icon when the player is on that chapter of
 * this book, and either a download state or a checkbox. The selection list is handed out through
 * getSelectedChapters and is only read here, so callers toggle its entries and then refresh. Call
 * setBook before rows are bound, because mBook is dereferenced whenever the player holds a book or
 * a chapter is already queued.
 */
package com.renlavex.readernovel.audio.download;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterBaseList;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.audio.model.ModelAudioChapter;
import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterChapterSelectDownload extends AdapterBaseList<ModelAudioChapter> {
	/**
	 * Membership is tested with contains, so matching relies on ModelAudioChapter's equals.
	 */
	private List<ModelAudioChapter> mSelectedChapters = new ArrayList<ModelAudioChapter>();

	private ModelAudioBook mBook;

	public AdapterChapterSelectDownload(List<ModelAudioChapter> items, Context paramContext) {
		super(items, paramContext);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	class MyViewHolder extends ViewHolder {
		TextView tvTime;
		TextView tvTitle;
		TextView tvPrice;
		TextView tvDownloadState;
		ImageView ivCheckBox;
	}

	@Override
	protected void initViews(View paramView) {
		// The holder field is filled from getViewHolder, which always builds a MyViewHolder, so
		// this cast holds.
		MyViewHolder myHolder = (MyViewHolder) holder;
		myHolder.tvTime = (TextView) paramView.findViewById(R.id.tvTime);
		myHolder.tvTitle = (TextView) paramView.findViewById(R.id.tvTitle);
		myHolder.tvPrice = (TextView) paramView.findViewById(R.id.tvPrice);
		myHolder.tvDownloadState = (TextView) paramView.findViewById(R.id.tvDownloadState);

		myHolder.ivCheckBox = (ImageView) paramView.findViewById(R.id.ivCheckBox);
		// The selector drawable swaps its image on the view's selected flag, which
		// setValuesForViews toggles.
		myHolder.ivCheckBox.setImageResource(R.drawable.checkbox_selector);
	}

	@Override
	protected void setValuesForViews(View paramView, int paramInt) {
		MyViewHolder myHolder = (MyViewHolder) holder;

		ModelAudioChapter item = mItems.get(paramInt);
		myHolder.tvTitle.setText(item.getTitle());
		myHolder.tvTime.setText(MethodsUtil.formatTimeToString(item.getCreateTime(), "yyyy-MM-dd"));

		// A paid chapter that already has an audio URL counts as bought: price 5 with a URL shows
		// 5 plus the purchased suffix, and without one it shows only 5 plus the currency.
		if (item.getPrice() > 0) {
			if (item.getAudioUrl().length() > 0) {
				myHolder.tvPrice.setText(item.getPrice() + "阅币(已购)");
			} else {
				myHolder.tvPrice.setText(item.getPrice() + "阅币");
			}
		} else {
			// Rows are recycled, so free chapters must clear any price left from an earlier row.
			myHolder.tvPrice.setText("");
		}

		// 设置当前播放的图标
		if (AudioPlayerManager.getInstance().getState() != AudioPlayerManager.PlayState.IDLE && AudioPlayerManager.getInstance().getBook() != null
				&& mBook.getId() == AudioPlayerManager.getInstance().getBook().getId()) {

			// The icon goes only on the chapter the non-idle player holds for this same book;
			// every other branch clears the drawables so a recycled row drops a stale icon.
			if (AudioPlayerManager.getInstance().getChapter() != null && item.getId() == AudioPlayerManager.getInstance().getChapter().getId()) {
				myHolder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_icon_now, 0);
			} else {
				myHolder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

		} else {
			myHolder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// 是否被下载过
		if (DownloadManager.getInstance().isExist(item)) {
			myHolder.tvDownloadState.setVisibility(View.VISIBLE);
			myHolder.ivCheckBox.setVisibility(View.GONE);
			if (DownloadManager.getInstance().isDownloadOver(mBook.getId(), item)) {
				myHolder.tvDownloadState.setText("已下载");
			} else {
				myHolder.tvDownloadState.setText("下载中");
			}
		} else {
			myHolder.tvDownloadState.setVisibility(View.GONE);
			myHolder.ivCheckBox.setVisibility(View.VISIBLE);
			// 是否被选中
			if (mSelectedChapters.contains(item)) {
				myHolder.ivCheckBox.setSelected(true);
			} else {
				myHolder.ivCheckBox.setSelected(false);
			}
		}

	}

	@Override
	protected int getLayResId() {
		return R.layout.audio_item_chapter_select_download;
	}

	public ModelAudioBook getBook() {
		return mBook;
	}

	public void setBook(ModelAudioBook book) {
		this.mBook = book;
	}

	/**
	 * The live list is returned, not a copy.
	 */
	public List<ModelAudioChapter> getSelectedChapters() {
		return mSelectedChapters;
	}

}
