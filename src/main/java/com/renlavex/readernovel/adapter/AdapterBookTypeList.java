/*
 * Draws each top-level category as a title above a grid of its subcategories, building a new grid
 * adapter for each row. The subcategories are copied and padded with nulls so the grid always
 * fills whole rows of three. Tapping a real cell opens ActivityCateBooksList with that subcategory
 * as the "cate" extra, and tapping a padding cell does nothing. initViews and setValuesForViews
 * both cast the inherited holder, so they rely on it being the MyViewHolder returned by
 * getViewHolder.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityCateBooksList;
import com.renlavex.readernovel.control.MyGridView;
import com.renlavex.readernovel.model.ModelBookType;
import com.renlavex.txtreader.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//一级分类列表适配器
public class AdapterBookTypeList extends AdapterBaseList<ModelBookType> {

	public AdapterBookTypeList(List<ModelBookType> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View conterView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvTitle = (TextView) conterView.findViewById(R.id.tvTitle);
		viewHolder.gridView = (MyGridView) conterView
				.findViewById(R.id.gridView);
	}

	@Override
	protected void setValuesForViews(View conterView, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		ModelBookType type = mItems.get(position);
		viewHolder.tvTitle.setText(type.getName());
		// The padding goes into a fresh copy, so the category's own subtype list is left alone;
		// the click listener below reads this same padded copy by grid position.
		final List<ModelBookType> types = new ArrayList<ModelBookType>();
		types.addAll(type.getSubTypes());
		// 补足空位，使网格每行都是3个
		if (types.size() % 3 == 1) {
			types.add(null);
			types.add(null);
		} else if (types.size() % 3 == 2) {
			types.add(null);
		}
		AdapterBookTypeGrid mGridAdapter = new AdapterBookTypeGrid(types,
				mContext);
		viewHolder.gridView.setAdapter(mGridAdapter);
		viewHolder.gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Padding cells hold null, so clicks on them stop here and never reach the
						// intent.
						if (types.get(position) == null) {
							return;
						}
						Intent it = new Intent(mContext,
								ActivityCateBooksList.class);
						// The cast only succeeds at runtime if ModelBookType implements
						// Serializable.
						it.putExtra("cate", (Serializable) types.get(position));
						mContext.startActivity(it);
					}
				});
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_type_list;
	}

	/** 对应的ViewHolder */
	class MyViewHolder extends ViewHolder {
		TextView tvTitle;
		MyGridView gridView;
	}

}
