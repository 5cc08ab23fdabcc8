/*
 * Shows each book list as a row with its title, a creator line, book and collect counts, and a
 * grid of its books. The grid is filled by AdapterBLBookGrid. initViews disables the grid once, so
 * the grid does not act on clicks itself. setValuesForViews builds a new grid adapter from the
 * list's books on every bind.
 */
package com.renlavex.readernovel.txtbl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterBaseList;
import com.renlavex.readernovel.control.MyGridView;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 
 * 显示书单列表
 *
 */
public class AdapterBLList extends AdapterBaseList<ModelBL>{
public AdapterBLList(List<ModelBL> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(final View lay) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvPublishTime = (TextView) lay.findViewById(R.id.tvPublishTime);
		holder.tvCount = (TextView) lay.findViewById(R.id.tvCount);
		holder.tvTitle = (TextView) lay.findViewById(R.id.tvTitle);
		holder.gridView = (MyGridView) lay.findViewById(R.id.gridView);
		// Not clickable, not pressed and disabled, so the grid shows no press state and does not
		// handle clicks itself.
		holder.gridView.setClickable(false);
		holder.gridView.setPressed(false); 
		holder.gridView.setEnabled(false); 
	}

	@Override
	protected void setValuesForViews(final View lay, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelBL bl = mItems.get(position);
		// A fresh adapter is created on each bind, so the grid always shows this position's books.
		AdapterBLBookGrid adapter = new AdapterBLBookGrid(bl.getBooks(), mContext);
		holder.gridView.setAdapter(adapter);
		// Returning false leaves touches on the grid unconsumed, so they reach the row beneath it.
		holder.gridView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		holder.tvTitle.setText(bl.getTitle());
		// Example: a creator nickname "abc" gives "[abc]创建".
		String nickname = "[" + bl.getCreator().getNickName() + "]创建";
		holder.tvPublishTime.setText(nickname);
		// Example: 5 books and 12 collects give "5部·12收藏".
		String strCount = bl.getBookCount() + "部" + "·" + bl.getCollectCount() + "收藏"; 
		holder.tvCount.setText(strCount);	//书的个数和收藏数
	}
	
	public class MyViewHolder extends ViewHolder{
		private TextView tvTitle;
		private TextView tvPublishTime;
		private TextView tvCount;
		private MyGridView gridView;
	}

	@Override
	protected int getLayResId() {
		return R.layout.txtbl_booklist_item_bl_list;
	}

}
