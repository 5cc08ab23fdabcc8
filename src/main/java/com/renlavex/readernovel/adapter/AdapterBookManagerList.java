/*
 * Binds books to rows of a management list: name, cover, a progress line, a play icon for
 * audiobooks and a selectable checkbox. The progress wording depends on whether the book is local,
 * an online audiobook or online text. The constructor creates the selection list and every bind
 * consults it. getSelectedBooks returns that same object and setSelectedBooks replaces it, so the
 * next bind reflects whichever list is current.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍管理列表
 */
public class AdapterBookManagerList extends AdapterBaseList<ModelBook> {

	public AdapterBookManagerList(List<ModelBook> mItems, Context mContext){
		super(mItems, mContext);
		mSelectedBooks = new ArrayList<ModelBook>();
	}

	private List<ModelBook>	mSelectedBooks;	// 被选择的书籍列表.

	class MyViewHolder extends ViewHolder{
		TextView	tvBookName;
		TextView	tvLastChapter;
		TextView	tvProgress;
		ImageView	ivPlay;
		public ImageView ivCheckBox;
		public ImageView ivBookCover;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		myViewHolder.tvBookName = (TextView) convertView.findViewById(R.id.tvBookName);
		myViewHolder.tvLastChapter = (TextView) convertView.findViewById(R.id.tvLastChapter);
		myViewHolder.tvProgress = (TextView) convertView.findViewById(R.id.tvProgress);
		myViewHolder.ivBookCover = (ImageView) convertView.findViewById(R.id.ivBookCover);
		myViewHolder.ivPlay = (ImageView) convertView.findViewById(R.id.ivPlay);
		myViewHolder.ivCheckBox = (ImageView) convertView.findViewById(R.id.ivCheckBox);
		myViewHolder.ivCheckBox.setImageResource(R.drawable.checkbox_selector); // 设置选择图标.
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;

		ModelBook modelBook = mItems.get(position);

		myViewHolder.tvBookName.setText(modelBook.getBookName());
		if (modelBook.isLocalBook()) {
			// 本地书籍.
			myViewHolder.tvProgress.setText(modelBook.getPercent());
			// Local books show their stored percent and a fixed "local file" label in place of a
			// latest chapter name.
			myViewHolder.tvLastChapter.setText("本地文件");
		} else {
			myViewHolder.tvLastChapter.setText("最新章节:" + modelBook.getLastChapterName());
			// For online audiobooks, a missing last chapter name means listening has not started;
			// otherwise the name is shown after "听到:".
			if (modelBook.getIsAudioBook() == 1) {
				// 在线有声书.
				if (modelBook.getLastReadChapterName() == null) {
					myViewHolder.tvProgress.setText("还没开始收听");
				} else {
					myViewHolder.tvProgress.setText("听到:" + modelBook.getLastReadChapterName());
				}
			} else {
				// 在线网络文学.
				if (modelBook.getLastReadChapterName() == null) {
					// For online text, having no last chapter name shows the chapter number, even
					// when it is 0. With a name present, a chapter number above 0 shows the name,
					// while 0 or less shows "not started yet".
					myViewHolder.tvProgress.setText("读到:第" + modelBook.getLastReadChapter() + "章");
				} else {
					if (modelBook.getLastReadChapter() > 0) {
						myViewHolder.tvProgress.setText("读到:" + modelBook.getLastReadChapterName());
					} else {
						myViewHolder.tvProgress.setText("还没开始阅读");
					}
				}
			}
		}
		MethodsUtil.setBookCoverImage(modelBook.getBookName(), modelBook.getBookCover(), myViewHolder.ivBookCover);

		// The selector drawable was set once in initViews, so each bind only toggles its selected
		// state from membership in mSelectedBooks; a reused row view therefore picks up the
		// current item's state.
		if (mSelectedBooks.contains(mItems.get(position))) {
			myViewHolder.ivCheckBox.setSelected(true);
		} else {
			myViewHolder.ivCheckBox.setSelected(false);
		}

		// The audiobook check runs for local books as well, so the play icon does not depend on
		// the local branch above.
		if (modelBook.getIsAudioBook() == 1) {
			// 有声书.
			myViewHolder.ivPlay.setVisibility(View.VISIBLE);
		} else {
			myViewHolder.ivPlay.setVisibility(View.GONE);
		}
	}

	public List<ModelBook> getSelectedBooks() {
		return mSelectedBooks;
	}

	public void setSelectedBooks(List<ModelBook> mSelectedBooks) {
		this.mSelectedBooks = mSelectedBooks;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_manager_list;
	}

}
