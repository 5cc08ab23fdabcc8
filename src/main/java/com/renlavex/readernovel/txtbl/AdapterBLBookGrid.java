/*
 * Binds each entry of a book list to a small grid cell that shows the book's cover and title.
 * Every cell has the same size, which is worked out once from the screen width when the class
 * loads. initViews applies that size to the title, the cover frame and the image.
 * setValuesForViews then fills in the name and cover for the row's position.
 */
package com.renlavex.readernovel.txtbl;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterBaseList;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 书单中的书grid
 * 
 */
public class AdapterBLBookGrid extends AdapterBaseList<ModelBLBook>{
	/**
	 * Cell width in pixels, shared by every instance. Example: a 1080 px screen at density 3 gives
	 * 1080 - 150 = 930, and 930 / 4 = 232 (integer division drops the .5).
	 */
	private static int width; 
	static{
		// 屏幕宽度减去50dp后分成4份，作为每本书封面的宽度
		width = MethodsUtil.getScreenWidth();
		// The density cast truncates, so 50dp at density 1.5 takes off 75 px, and at 2.75 it takes
		// off 137 px.
		width = width -(int)(50 * MethodsUtil.getScreenDensity());
		width = width / 4;
	}
	
	public AdapterBLBookGrid(List<ModelBLBook> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(final View lay) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvTitle = (TextView) lay.findViewById(R.id.tvTitle);
		holder.tvTitle.getLayoutParams().width = width;
		holder.ivImage = (ImageView) lay.findViewById(R.id.ivImage);
		holder.flCover = (FrameLayout) lay.findViewById(R.id.flCover);
		holder.flCover.getLayoutParams().width = width;
		// The cover is 3:4. Multiplying before dividing keeps precision: 232*4/3 = 928/3 = 309 px.
		holder.flCover.getLayoutParams().height = width*4/3;
		holder.ivImage.getLayoutParams().width = width;
		holder.ivImage.getLayoutParams().height = width*4/3;
	}

	@Override
	protected void setValuesForViews(final View lay, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelBook book = mItems.get(position).getBook();
		holder.tvTitle.setText(book.getBookName());
		MethodsUtil.setBookCoverImage(book.getBookName(), book.getBookCover(), holder.ivImage);
	}
	
	@Override
	protected int getLayResId() {
		return R.layout.txtbl_booklist_item_bl_book_grid;
	}
	
	class MyViewHolder extends ViewHolder{
		TextView tvTitle;
		ImageView ivImage;
		FrameLayout flCover;
	}
}
