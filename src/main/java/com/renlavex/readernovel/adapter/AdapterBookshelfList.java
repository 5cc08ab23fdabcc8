/*
 * Fills one bookshelf row: name, cover, a progress line, an update badge, a play icon and an OCR
 * button. The progress wording is chosen first by whether the book is local, then by
 * getIsAudioBook() == 1, then by whether a last-read chapter name is stored. The update badge
 * compares two chapter counts, each kept in its own preference store under the book id written as
 * a string. The OCR button decision reads the local file's size and, for small files, its whole
 * text, every time a row is bound.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.PreferencesUtilNewChapterCount;
import com.renlavex.readernovel.util.PreferencesUtilOldChapterCount;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityOcrPdf;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

//书架列表适配器
public class AdapterBookshelfList extends AdapterBaseList<ModelBook> {

	public AdapterBookshelfList(List<ModelBook> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View conterView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvBookName = (TextView) conterView
				.findViewById(R.id.tvBookName);
		viewHolder.tvLastChapter = (TextView) conterView
				.findViewById(R.id.tvLastChapter);
		viewHolder.tvProgress = (TextView) conterView
				.findViewById(R.id.tvProgress);
		viewHolder.ivUpdateFlag = (ImageView) conterView
				.findViewById(R.id.ivUpdateFlag);
		viewHolder.ivBookCover = (ImageView) conterView
				.findViewById(R.id.ivBookCover);
		viewHolder.ivPlay = (ImageView) conterView.findViewById(R.id.ivPlay);
		viewHolder.btnOcr = (Button) conterView.findViewById(R.id.btnOcr);
	}

	@Override
	protected void setValuesForViews(View conterView, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		ModelBook book = mItems.get(position);
		viewHolder.tvBookName.setText(book.getBookName());
		// Local books show their stored percent string; online books show the latest chapter plus
		// listening or reading progress.
		if (book.isLocalBook()) {
			viewHolder.tvProgress.setText(book.getPercent());
			viewHolder.tvLastChapter.setText("本地文件");
		} else {
			viewHolder.tvLastChapter.setText("最新章节:"
					+ book.getLastChapterName());
			if (book.getIsAudioBook() == 1) {
				if (book.getLastReadChapterName() == null) {
					viewHolder.tvProgress.setText("还没开始收听");
				} else {
					viewHolder.tvProgress.setText("听到:"
							+ book.getLastReadChapterName());
				}
			} else {
				// With no stored chapter name the chapter number is shown instead, e.g. "读到:第0章"
				// when getLastReadChapter() is 0; a stored name is shown only when the chapter is
				// above 0.
				if (book.getLastReadChapterName() == null) {
					viewHolder.tvProgress.setText("读到:第"
							+ book.getLastReadChapter() + "章");
				} else if (book.getLastReadChapter() > 0) {
					viewHolder.tvProgress.setText("读到:"
							+ book.getLastReadChapterName());
				} else {
					viewHolder.tvProgress.setText("还没开始阅读");
				}
			}
		}

		MethodsUtil.setBookCoverImage(book.getBookName(),
				book.getBookCover(), viewHolder.ivBookCover);
		// Both stores are keyed by the book id turned into a string, e.g. id 42 becomes the key
		// "42".
		int oldCount = PreferencesUtilOldChapterCount.getInstance(MyApp.mInstance).getInt("" + book.getBookId());
		int newCount = PreferencesUtilNewChapterCount.getInstance(MyApp.mInstance).getInt("" + book.getBookId());
		// The badge shows only when both counts are positive and the new one is larger; e.g. old
		// 120 and new 125 show it, while old 0 hides it whatever the new count is.
		if (oldCount > 0 & newCount > 0 & newCount > oldCount) {
			viewHolder.ivUpdateFlag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivUpdateFlag.setVisibility(View.GONE);
		}

		if (book.getIsAudioBook() == 1) {
			viewHolder.ivPlay.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivPlay.setVisibility(View.GONE);
		}

		//是否显示ocr按钮：仅对文件很小且几乎没有文本内容的本地书显示
		if (book.getIsAudioBook() == 1) {
			viewHolder.btnOcr.setVisibility(View.GONE);
		} else if (!book.isLocalBook()) {
			viewHolder.btnOcr.setVisibility(View.GONE);
		} else {
			long mFileSize = FileUtil.getFileSize(book.getDownloadPath());
			if (mFileSize > 5000) {
				viewHolder.btnOcr.setVisibility(View.GONE);
			} else {
				// Only files of at most 5000 bytes reach this read, so the full text is loaded for
				// small files alone.
				String mContent = FileUtil.readFile(book.getDownloadPath());
				if (mContent.trim().length() > 50) {
					viewHolder.btnOcr.setVisibility(View.GONE);
				} else {
					viewHolder.btnOcr.setVisibility(View.VISIBLE);
				}
			}
		}

		// The listener is set on every bind, even when the button is hidden, and the intent
		// carries no book data.
		viewHolder.btnOcr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, ActivityOcrPdf.class));
			}
		});
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_bookshelf_list;
	}

	/** 对应的ViewHolder */
	class MyViewHolder extends ViewHolder {
		TextView tvBookName;
		TextView tvLastChapter;
		TextView tvProgress;
		ImageView ivUpdateFlag;
		ImageView ivBookCover;
		ImageView ivPlay;
		Button btnOcr;
	}
}
