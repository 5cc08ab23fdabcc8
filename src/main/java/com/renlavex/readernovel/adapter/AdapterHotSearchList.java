/*
 * Lays out hot search keywords two per row, each row backed by a ModelHotSearch2 that holds up to
 * two entries. Each entry's keyword is shown underlined and, when tapped, opens
 * ActivitySearchResult with the keyword passed as the "keyword" extra. initViews prepares the two
 * views, and setValuesForViews fills or clears them for a position through the holder field shared
 * with the base class.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivitySearchResult;
import com.renlavex.readernovel.model.ModelHotSearch2;
import com.renlavex.txtreader.R;

import java.util.List;

/**
 * 热门搜索
 *
 */
public class AdapterHotSearchList extends AdapterBaseList<ModelHotSearch2>{

	public AdapterHotSearchList(List<ModelHotSearch2> items, Context mContext) {
		super(items, mContext);
	}
	
	class MyViewHolder extends ViewHolder{
		TextView tvTitle1;
		TextView tvTitle2;
	}

	@Override
	protected com.renlavex.readernovel.adapter.AdapterBaseList<ModelHotSearch2>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View v) {
		MyViewHolder holder=(MyViewHolder)this.holder;
		holder.tvTitle1=(TextView) v.findViewById(R.id.tvTitle1);
		holder.tvTitle2=(TextView) v.findViewById(R.id.tvTitle2);
		// Underlining is set on each view's Paint here, so setValuesForViews only has to change
		// the text and listener.
		holder.tvTitle1.getPaint().setUnderlineText(true);
		holder.tvTitle2.getPaint().setUnderlineText(true);
	}

	@Override
	protected void setValuesForViews(View v, int position) {
		MyViewHolder holder=(MyViewHolder)this.holder;
		// Final so the click listeners below can capture it; each listener reads this row's item,
		// not the position.
		final ModelHotSearch2 search2=mItems.get(position);
		if(search2.getSearch1()!=null){
			holder.tvTitle1.setText(search2.getSearch1().getKeyword());
			holder.tvTitle1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mContext, ActivitySearchResult.class);
			        mIntent.putExtra("keyword", search2.getSearch1().getKeyword());
			        mContext.startActivity(mIntent);
				}
			});
		}else{
			// An empty slot clears both the text and the listener, so a view filled earlier for
			// another item keeps neither that keyword nor its click action.
			holder.tvTitle1.setText("");
			holder.tvTitle1.setOnClickListener(null);
		}
		if(search2.getSearch2()!=null){
			holder.tvTitle2.setText(search2.getSearch2().getKeyword());
			holder.tvTitle2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mContext, ActivitySearchResult.class);
			        mIntent.putExtra("keyword", search2.getSearch2().getKeyword());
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
		return R.layout.item_hot_search_list;
	}
}
