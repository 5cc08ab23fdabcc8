/*
 * Lists book-list titles in single-text rows for choosing a list. Each bind reads the item at the
 * position and shows either its title or a fixed label.
 */
package com.renlavex.readernovel.txtbl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterBaseList;
import com.renlavex.txtreader.R;

import java.util.List;

/**
 * 显示书单名称的adapter，null项显示为新建书单
 *
 */
public class AdapterSelectBLList extends AdapterBaseList<ModelBL>{

	public AdapterSelectBLList(List<ModelBL> items, Context context) {
		super(items, context);
	}
	
	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}
	
	@Override
	protected void initViews(View lay) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvTitle = (TextView) lay.findViewById(R.id.tvTitle);
	}
	
	@Override
	protected void setValuesForViews(View lay, int position) {
		
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelBL modelBL = mItems.get(position);
		// A null entry is never dereferenced, so callers can put null in the list to offer a row
		// for creating a new list.
		if(modelBL == null){
			holder.tvTitle.setText("新建书单");
		}else{
			holder.tvTitle.setText(modelBL.getTitle());
		}
	}
	
	public class MyViewHolder extends ViewHolder{
		private TextView tvTitle;
	}

	@Override
	protected int getLayResId() {
		return R.layout.txtbl_booklist_item_select_bl_list;
	}
}
