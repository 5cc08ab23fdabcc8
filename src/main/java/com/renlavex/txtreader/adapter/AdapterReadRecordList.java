/*
 * Lists ModelReadRecord entries as numbered rows, each with its short content, a formatted time,
 * and optional tags and link lines. Views are looked up once through the holder and refilled for
 * each position. The tags and link lines appear only when the record has non-empty values, and are
 * hidden otherwise so recycled rows don't keep stale text.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelReadRecord;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

public class AdapterReadRecordList extends AdapterBaseList<ModelReadRecord> {
	
	public AdapterReadRecordList(List<ModelReadRecord> mItems, Context mContext) {
		super(mItems, mContext);
	}
	
	@Override
	protected int getLayResId() {
		return R.layout.item_read_record_list;
	}
	
	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View rootView) {
		MyViewHolder myViewHolder = (MyViewHolder)holder;
		
		myViewHolder.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
		myViewHolder.tvTime = (TextView) rootView.findViewById(R.id.tvTime);
		myViewHolder.tvTags = (TextView) rootView.findViewById(R.id.tvTags);
		myViewHolder.tvUrl = (TextView) rootView.findViewById(R.id.tvUrl);
	}

	@Override
	protected void setValuesForViews(View rootView, int position) {
		MyViewHolder myViewHolder = (MyViewHolder)holder;
		
		ModelReadRecord record = mItems.get(position);
		
		// Numbering starts at 1 from the list position, so the third record reads "3" and a
		// full-width comma, then its short content.
		myViewHolder.tvTitle.setText((position + 1) + "，" + record.getShortContent());
		// The record time is shown to the minute, year first, using the pattern passed here.
		myViewHolder.tvTime.setText(MethodsUtil.formatTimeToString(record.getTime(), "yyyy-MM-dd HH:mm"));
		
		// Null and empty tags are treated alike: the line is hidden.
		if (record.getTags() != null && record.getTags().length() > 0) {
			myViewHolder.tvTags.setVisibility(View.VISIBLE);
			myViewHolder.tvTags.setText("标签: " + record.getTags());
		}
		else {
			myViewHolder.tvTags.setVisibility(View.GONE);
		}
		
		// The link line follows the same rule: a null or empty URL hides it.
		if (record.getUrl() != null && record.getUrl().length() > 0) {
			myViewHolder.tvUrl.setVisibility(View.VISIBLE);
			myViewHolder.tvUrl.setText("链接: " + record.getUrl());
		}
		else {
			myViewHolder.tvUrl.setVisibility(View.GONE);
		}
	}
	
	public class MyViewHolder extends ViewHolder {
		public TextView tvTitle;
		public TextView tvTime;
		public TextView tvTags;
		public TextView tvUrl;
	}
}
