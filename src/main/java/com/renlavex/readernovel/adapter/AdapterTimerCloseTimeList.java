/*
 * Fills rows of the item_timer_close_list layout from a list of comma-separated strings, titling
 * each row with the text before its first comma. The selected-time string is set by the
 * constructor and only stored and returned; it plays no part in drawing rows.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;

import java.util.List;

public class AdapterTimerCloseTimeList extends AdapterBaseList<String>{
	private String mSelectedTime;
	
	public AdapterTimerCloseTimeList(List<String> dataList, Context context, String selectedTime){
		super(dataList, context);
		
		setSelectedTime(selectedTime);
	}
	
	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		((MyViewHolder)holder).tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
	}

	/**
	 * split(",")[0] keeps the part before the first comma, so "10 min,600" shows "10 min", and an
	 * item with no comma is shown whole.
	 */
	@Override
	protected void setValuesForViews(View convertView, int position) {
		((MyViewHolder)holder).tvTitle.setText(mItems.get(position).split(",")[0]);
	}
	
	public String getSelectedTime() {
		return mSelectedTime;
	}

	public void setSelectedTime(String mSelectedTime) {
		this.mSelectedTime = mSelectedTime;
	}

	class MyViewHolder extends ViewHolder{
		private TextView tvTitle;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_timer_close_list;
	}
}
