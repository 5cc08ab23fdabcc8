/*
 * Uses the same two-per-row layout as the hot search list, here for ModelHotTag2 rows whose two
 * tags are plain strings. A tapped tag opens ActivityTagBooksList with the tag as the "tag" extra.
 * initViews finds and underlines the two views, and setValuesForViews fills or clears each slot
 * for a position.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityTagBooksList;
import com.renlavex.readernovel.model.ModelHotTag2;
import com.renlavex.txtreader.R;

import java.util.List;

/**
 * 热门标签
 *
 */
public class AdapterHotTagList extends AdapterBaseList<ModelHotTag2>{

	public AdapterHotTagList(List<ModelHotTag2> items, Context mContext) {
		super(items, mContext);
	}
	
	class MyViewHolder extends ViewHolder{
		TextView tvTitle1;
		TextView tvTitle2;
	}

	@Override
	protected com.renlavex.readernovel.adapter.AdapterBaseList<ModelHotTag2>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View v) {
		MyViewHolder holder=(MyViewHolder)this.holder;
		holder.tvTitle1=(TextView) v.findViewById(R.id.tvTitle1);
		holder.tvTitle2=(TextView) v.findViewById(R.id.tvTitle2);
		holder.tvTitle1.getPaint().setUnderlineText(true);
		holder.tvTitle2.getPaint().setUnderlineText(true);
	}

	@Override
	protected void setValuesForViews(View v, int position) {
		MyViewHolder holder=(MyViewHolder)this.holder;
		// Final so the anonymous listeners can capture it; despite its name it holds a
		// ModelHotTag2.
		final ModelHotTag2 search2=mItems.get(position);
		if(search2.getTag1()!=null){
			holder.tvTitle1.setText(search2.getTag1());
			holder.tvTitle1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mContext, ActivityTagBooksList.class);
			        mIntent.putExtra("tag", search2.getTag1());
			        mContext.startActivity(mIntent);
				}
			});
		}else{
			// A null tag blanks the text and removes the listener, so a view that showed another
			// row's tag neither keeps that text nor opens that tag's book list.
			holder.tvTitle1.setText("");
			holder.tvTitle1.setOnClickListener(null);
		}
		if(search2.getTag2()!=null){
			holder.tvTitle2.setText(search2.getTag2());
			holder.tvTitle2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mContext, ActivityTagBooksList.class);
			        mIntent.putExtra("tag", search2.getTag2());
			        mContext.startActivity(mIntent);
				}
			});
		}else{
			holder.tvTitle2.setText("");
			holder.tvTitle2.setOnClickListener(null);
		}
	}

	@Override
	protected int getLayResId() {
		// Shares the hot search item layout, which is why initViews looks up the same tvTitle1 and
		// tvTitle2 ids.
		return R.layout.item_hot_search_list;
	}
}
