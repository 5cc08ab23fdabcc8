/*
 * Shows one title per row for a list of ModelFunction items, taking the text from each item's
 * getName(). getViewHolder supplies the holder, initViews looks up its single TextView, and
 * setValuesForViews fills it for a position; both cast the holder field they share with the base
 * class.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.model.ModelFunction;
import com.renlavex.txtreader.R;

import java.util.List;

/**
 * 广场列表
 *
 */
public class AdapterGuangChangList extends AdapterBaseList<ModelFunction>{
	
	public AdapterGuangChangList(List<ModelFunction> items, Context mContext) {
		super(items, mContext);
	}

	@Override
	protected com.renlavex.readernovel.adapter.AdapterBaseList<ModelFunction>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View v) {
		MyViewHolder holder=(MyViewHolder)this.holder;
		holder.tvTitle=(TextView) v.findViewById(R.id.tvTitle);
	}

	@Override
	protected void setValuesForViews(View v, int position) {
		MyViewHolder holder=(MyViewHolder)this.holder;
		holder.tvTitle.setText(mItems.get(position).getName());
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_guangchang_list;
	}
	
	/**
	 * Holder for the one title view; it must be the type getViewHolder returns, since both bind
	 * methods cast to it.
	 */
	public class MyViewHolder extends ViewHolder{
		public TextView tvTitle;
	}
}
