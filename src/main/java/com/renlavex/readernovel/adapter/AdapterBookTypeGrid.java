/*
 * Shows book type names in a grid, one text view per cell, filled from each item's getName().
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelBookType;
import com.renlavex.txtreader.R;

import java.util.List;

/**
 * 书籍数据类型列表
 */
public class AdapterBookTypeGrid extends AdapterBaseList<ModelBookType> {
	public AdapterBookTypeGrid(List<ModelBookType> mItems, Context mContext){
		super(mItems, mContext);
	}

	class MyViewHolder extends ViewHolder{
		TextView	tvTitle;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		myViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		// A null entry shows an empty title instead of being dereferenced, which also clears any
		// text left on the row view from a previous item.
		if (mItems.get(position) == null) {
			myViewHolder.tvTitle.setText("");
			return;
		}
		myViewHolder.tvTitle.setText(mItems.get(position).getName());
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_type_grid;
	}

}
