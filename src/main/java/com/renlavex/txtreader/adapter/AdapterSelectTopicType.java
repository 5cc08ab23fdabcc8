/*
 * Lists topic types by showing each ModelTopicType's name in a row from the novel-type selection
 * layout. Only the title changes per position. The next-tag view is found but keeps whatever the
 * layout defines for it.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelTopicType;

import java.util.List;

public class AdapterSelectTopicType extends AdapterBaseList<ModelTopicType> {

	public AdapterSelectTopicType(List<ModelTopicType> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		// The base class's holder field is cast to this adapter's holder type, which getViewHolder
		// creates.
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		holder.ivNextTag = convertView.findViewById(R.id.ivNextTag);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;

		ModelTopicType type = mItems.get(position);
		// Only the name is bound; nothing here reacts to a tap or to which type is chosen.
		holder.tvTitle.setText(type.getName());
		
	}

	@Override
	protected int getLayResId() {
		return R.layout.write_novel_item_select_novel_type;
	}

	class MyViewHolder extends ViewHolder {
		TextView tvTitle;
		View ivNextTag;
	}

}
