/*
 * Shows a list of ModelFunction entries as rows that carry only each entry's name, using
 * item_guangchang_list_reader as the row layout.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelFunction;

import java.util.List;

public class AdapterGuangChangList extends AdapterBaseList<ModelFunction>{

	public AdapterGuangChangList(List<ModelFunction> items, Context context) {
		super(items, context);
	}

	@Override
	protected AdapterBaseList<ModelFunction>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		((MyViewHolder)holder).tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		// Only the title text is bound from the item at this position. This adapter attaches no
		// click handler.
		ModelFunction funcModel = mItems.get(position);
		((MyViewHolder)holder).tvTitle.setText(funcModel.getName());
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_guangchang_list_reader;
	}

	public class MyViewHolder extends AdapterBaseList<ModelFunction>.ViewHolder{
		public TextView tvTitle;
	}
}
