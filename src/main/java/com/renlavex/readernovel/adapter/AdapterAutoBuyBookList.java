/*
 * Lists books by title, using AdapterBaseList for row inflation and view reuse.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.R;

import java.util.List;

public class AdapterAutoBuyBookList extends AdapterBaseList<ModelBook> {

	public AdapterAutoBuyBookList(List<ModelBook> items, Context context) {
		super(items, context);
	}

	@Override
	protected AdapterBaseList<ModelBook>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		((MyViewHolder) holder).tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		// Falls back to the book id when there is no name; + "" turns either value into text.
		if (mItems.get(position).getBookName() != null)
			holder.tvTitle.setText(mItems.get(position).getBookName() + "");
		else
			holder.tvTitle.setText(mItems.get(position).getBookId() + "");
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_guangchang_list;
	}

	public class MyViewHolder extends ViewHolder {
		public TextView tvTitle;
	}
}
