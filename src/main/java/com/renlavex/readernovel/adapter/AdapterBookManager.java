/*
 * Shows books as a grid of tiles with a name, progress text and a checkbox image. Selection lives
 * in a list the adapter owns, created empty in the constructor. setValuesForViews checks each item
 * against that list to pick the checked or unchecked drawable. The getter returns that same list
 * object, not a copy, so changes made through it appear when rows are bound again.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterBookManager extends AdapterBaseList<ModelBook> {
	private List<ModelBook>	mSelectedBooks;

	public AdapterBookManager(List<ModelBook> mItems, Context mContext){
		super(mItems, mContext);
		setSelectedBooks(new ArrayList<ModelBook>());
	}

	class MyViewHolder extends ViewHolder{
		TextView	tvBookName;
		TextView	tvProgress;
		View		llBook;
		ImageView	cb;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		myViewHolder.tvBookName = (TextView) convertView.findViewById(R.id.tvBookName);
		myViewHolder.tvProgress = (TextView) convertView.findViewById(R.id.tvProgress);
		myViewHolder.llBook = convertView.findViewById(R.id.llBook);
		myViewHolder.cb = (ImageView) convertView.findViewById(R.id.cb);

		// The cast assumes llBook's parent in the item layout is a FrameLayout.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) myViewHolder.llBook.getLayoutParams();

		int screenWidth = MethodsUtil.getScreenWidth();
		// Tiles are a third of the screen width less 30 dp, with a 2:3 width-to-height ratio. On a
		// 1080 px screen at density 3 this gives (1080 − 90) / 3 = 330 px wide and 495 px high.
		int width = (int) ((screenWidth - 30 * MethodsUtil.getScreenDensity()) / 3);
		layoutParams.width = width;
		layoutParams.height = (int) (width * 1.5d);
		myViewHolder.llBook.setLayoutParams(layoutParams);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;

		myViewHolder.tvBookName.setText(mItems.get(position).getBookName());
		myViewHolder.tvProgress.setText(mItems.get(position).getPercent());

		// Membership is decided by the list's contains, so it depends on how ModelBook instances
		// compare as equal.
		if (mSelectedBooks.contains(mItems.get(position))) {
			myViewHolder.cb.setImageResource(R.drawable.checkbox_selected);
		} else {
			myViewHolder.cb.setImageResource(R.drawable.checkbox_unselected);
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
		return R.layout.item_book_manager_grid;
	}

}
