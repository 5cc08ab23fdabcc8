/*
 * Lays out the bookshelf as a three-column grid of covers, each with a title, an update badge and
 * a play icon for audiobooks. The column width is computed once when the class loads and is shared
 * by all instances. initViews sizes the cell from that width. setValuesForViews fills the title
 * and cover, then compares two stored chapter counts for the book id to decide whether to show the
 * badge.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.PreferencesUtilNewChapterCount;
import com.renlavex.readernovel.util.PreferencesUtilOldChapterCount;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 书架Adapter列表
 */
public class AdapterBookShelfGrid extends AdapterBaseList<ModelBook> {
	/**
	 * Set in a static initializer, so the value is fixed when the class loads and does not follow
	 * later screen-size changes. On a 1080 px screen at density 3 it is (1080 − 120) / 3 = 320 px
	 * per column.
	 */
	private static int	width;
	static {
		width = MethodsUtil.getScreenWidth();
		width = width - (int) (40 * MethodsUtil.getScreenDensity());
		width = width / 3;
	}

	public AdapterBookShelfGrid(List<ModelBook> mItems, Context mContext){
		super(mItems, mContext);
	}

	class MyViewHolder extends ViewHolder{
		View		flImage;
		ImageView	ivImage;

		TextView	tvTitle;
		
		ImageView	ivUpdateFlag;

		ImageView	ivPlay;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;

		myViewHolder.flImage = convertView.findViewById(R.id.flImage);
		myViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		myViewHolder.tvTitle.getLayoutParams().width = width;

		myViewHolder.ivUpdateFlag = (ImageView) convertView.findViewById(R.id.ivUpdateFlag);
		myViewHolder.ivPlay = (ImageView) convertView.findViewById(R.id.ivPlay);
		myViewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);

		myViewHolder.flImage.getLayoutParams().width = width;
		// The cover is 10 dp narrower than the column, at a 3:4 ratio in integer math. With a 320
		// px column at density 3 it is 290 px wide and 290 * 4 / 3 = 386 px high; the frame gets
		// the same height.
		int imageWidth = (int) (width - 10 * MethodsUtil.getScreenDensity());
		myViewHolder.ivImage.getLayoutParams().width = imageWidth;
		int height = imageWidth * 4 / 3;
		myViewHolder.ivImage.getLayoutParams().height = height;
		myViewHolder.flImage.getLayoutParams().height = height;
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;

		ModelBook modelBook = mItems.get(position);
		myViewHolder.tvTitle.setText(modelBook.getBookName());
		MethodsUtil.setBookCoverImage(modelBook.getBookName(), modelBook.getBookCover(), myViewHolder.ivImage);

		// Both counts are read with the book id, as a string, as the key, from two separate
		// preference stores.
		int oldCount = PreferencesUtilOldChapterCount.getInstance(MyApp.mInstance).getInt(modelBook.getBookId() + "");
		int newCount = PreferencesUtilNewChapterCount.getInstance(MyApp.mInstance).getInt(modelBook.getBookId() + "");
		// The badge shows only when both counts are positive and the new count is larger, e.g. old
		// 120 and new 125. A count of 0 in either store, or equal counts, hides it.
		if (oldCount > 0 & newCount > 0 & newCount > oldCount) {
			myViewHolder.ivUpdateFlag.setVisibility(View.VISIBLE);
		}else {
			myViewHolder.ivUpdateFlag.setVisibility(View.GONE);
		}

		if (modelBook.getIsAudioBook() == 1) {
			// 有声书.
			myViewHolder.ivPlay.setVisibility(View.VISIBLE);
		} else {
			myViewHolder.ivPlay.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_shelf_grid;
	}

}
