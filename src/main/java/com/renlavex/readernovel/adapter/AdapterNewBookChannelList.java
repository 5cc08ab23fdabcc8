/*
 * Shows channel rows for the new-book entry, each with a title, a nested grid of that channel's
 * books and a "more" link. setValuesForViews builds a fresh AdapterBookGrid from
 * channel.getBooks() on every bind and wires two click paths. A grid cell opens ActivityBookDetail
 * for that book, and the more link opens ActivityRecommendNovelList for the whole channel.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityBookDetail;
import com.renlavex.readernovel.activity.ActivityRecommendNovelList;
import com.renlavex.readernovel.control.MyGridView;
import com.renlavex.readernovel.model.ModelRecommendChannel;
import com.renlavex.txtreader.R;

import java.io.Serializable;
import java.util.List;

/**
 * 最新首发入口频道列表
 *
 */
public class AdapterNewBookChannelList extends AdapterBaseList<ModelRecommendChannel>{

	
	public AdapterNewBookChannelList(List<ModelRecommendChannel> items,	Context mContext) {
		super(items, mContext);
	}
	
	class MyViewHolder extends ViewHolder{
		TextView tvMore;
		TextView tvTitle;
		MyGridView gridView;
	}

	@Override
	protected com.renlavex.readernovel.adapter.AdapterBaseList<ModelRecommendChannel>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View v) {
		MyViewHolder holder=(MyViewHolder)this.holder;
		holder.tvMore=(TextView) v.findViewById(R.id.tvMore);
		holder.tvTitle=(TextView) v.findViewById(R.id.tvTitle);
		holder.gridView=(MyGridView) v.findViewById(R.id.gridView);
	}

	@Override
	protected void setValuesForViews(View v, int position) {
		MyViewHolder holder=(MyViewHolder)this.holder;
		final ModelRecommendChannel channel=mItems.get(position);
		holder.tvTitle.setText(channel.getTitle());
		// A new grid adapter is created on each bind, so the grid always shows the books of the
		// channel at this position.
		AdapterBookGrid adapter=new AdapterBookGrid(channel.getBooks(), mContext);
		holder.gridView.setAdapter(adapter);
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The position here is the cell's index inside the grid and hides the row's
				// position; it indexes the same book list that backs the grid adapter.
				Intent mIntent=new Intent(mContext, ActivityBookDetail.class);
				// The book is cast to Serializable for the extra, so an element of getBooks() that
				// is not Serializable makes this cast throw.
				mIntent.putExtra(ActivityBookDetail.BOOK, (Serializable)channel.getBooks().get(position));
				mContext.startActivity(mIntent);
			}
		});
		holder.tvMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent(mContext, ActivityRecommendNovelList.class);
				// The id becomes a String by concatenation, so the receiver gets channelId as a
				// string; newBook is set to true for every channel in this adapter.
				mIntent.putExtra("channelId", ""+channel.getId());
				mIntent.putExtra("channelName", channel.getTitle());
				mIntent.putExtra("newBook", true);
				mContext.startActivity(mIntent);
			}
		});
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_new_book_channel_list;
	}

}
