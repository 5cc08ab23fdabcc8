/*
 * Shows a list of plain strings, one per row, in the single title TextView of the
 * item_guangchang_list_reader layout. The view is looked up once per row view and its text is
 * replaced on each fill.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;

import java.util.List;

public class AdapterPolyphoneList extends AdapterBaseList<String> {

	public AdapterPolyphoneList(List<String> mItems, Context mContext) {
		super(mItems, mContext);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_guangchang_list_reader;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View rootView) {
		// The cast works only if the inherited holder is the MyViewHolder returned by
		// getViewHolder.
		MyViewHolder myViewHolder = (MyViewHolder) holder;

		myViewHolder.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
	}

	@Override
	protected void setValuesForViews(View rootView, int position) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;

		// The string is shown as it is, with no trimming or numbering.
		String text = mItems.get(position);
		myViewHolder.tvTitle.setText(text);
	}

	public class MyViewHolder extends ViewHolder {
		public TextView tvTitle;
	}
}
