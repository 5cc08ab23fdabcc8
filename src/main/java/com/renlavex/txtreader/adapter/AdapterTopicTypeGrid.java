/*
 * Shows topic types as grid cells, each a single title text view filled from the type's name.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelTopicType;

import java.util.List;

public class AdapterTopicTypeGrid extends AdapterBaseList<ModelTopicType> {

	@Override
	protected AdapterBaseList<ModelTopicType>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	public AdapterTopicTypeGrid(List<ModelTopicType> itemDownList, Context context) {
		super(itemDownList, context);
	}

	@Override
	protected void initViews(View v) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		// The holder is the base class field, cast to the MyViewHolder that getViewHolder
		// supplies.
		holder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
	}

	class MyViewHolder extends AdapterBaseList<ModelTopicType>.ViewHolder {
		TextView tvTitle;
	}


	@Override
	protected void setValuesForViews(View v, int position) {

		MyViewHolder holder = (MyViewHolder) this.holder;

		// A null item gets an empty title instead of failing, which also clears text left in a
		// recycled cell.
		if (mItems.get(position) == null) {
			holder.tvTitle.setText("");
		} else {
			holder.tvTitle.setText(mItems.get(position).getName());
		}

	}

	@Override
	protected int getLayResId() {
		return R.layout.item_topic_type_grid;
	}

}
