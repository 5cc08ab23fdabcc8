/*
 * Lists bookmarks: each row shows the bookmark's opening text, then a line with its saved time and
 * reading position. initViews looks up the two text views into the holder, and setValuesForViews
 * fills them for a position.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.model.ModelBookMark;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 书签列表
 */
public class AdapterBookMarkList extends AdapterBaseList<ModelBookMark> {

	public AdapterBookMarkList(List<ModelBookMark> mItems, Context mContext){
		super(mItems, mContext);
	}

	public class MyViewHolder extends ViewHolder{
		TextView tvDetail;
		TextView tvTime;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		myViewHolder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
		myViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		ModelBookMark modelBookMark = mItems.get(position);
		myViewHolder.tvDetail.setText(modelBookMark.getStartContent());
		// The Date taken from the calendar serves only as a holder: setTime overwrites the current
		// time with the bookmark's value, read as milliseconds since the epoch.
		Calendar calendar = Calendar.getInstance();
		Date time = calendar.getTime();
		time.setTime(modelBookMark.getTime());
		// A nonzero chapter shows progress as "第N章" (chapter N); a chapter of 0 falls back to the
		// stored percent string instead.
		if (modelBookMark.getLastReadChapter() != 0) {
			myViewHolder.tvTime.setText("时间:" + MethodsUtil.formatTime(time, "yyyy-MM-dd HH:mm") + "　　进度:" + "第"
					+ mItems.get(position).getLastReadChapter() + "章");
		} else {
			myViewHolder.tvTime.setText("时间:" + MethodsUtil.formatTime(time, "yyyy-MM-dd HH:mm") + "　　进度:" + mItems.get(position).getPercent());
		}
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_bookmark_list;
	}

}
