/*
 * Lists ModelReadRecord entries waiting to be read, numbers each row and marks whether its content
 * is cached. Type 0 records show only their short content. Other types show a title line, trimmed
 * or replaced by a fallback when missing, plus the record's URL. The cached label queries
 * ReadRecordDao on every fill, so each row that is filled causes one lookup by record id.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.db.ReadRecordDao;
import com.renlavex.txtreader.model.ModelReadRecord;

import java.util.List;

public class AdapterReadWaitList extends AdapterBaseList<ModelReadRecord> {

	public AdapterReadWaitList(List<ModelReadRecord> mItems, Context mContext) {
		super(mItems, mContext);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_read_wait_list;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View rootView) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;

		myViewHolder.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
		myViewHolder.tvUrl = (TextView) rootView.findViewById(R.id.tvUrl);
		myViewHolder.tvCached = (TextView) rootView.findViewById(R.id.tvCached);
	}

	@Override
	protected void setValuesForViews(View rootView, int position) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;

		ModelReadRecord record = mItems.get(position);
		// Only type 0 hides the URL line; every other type shows it.
		if (record.getType() == 0) {
			myViewHolder.tvTitle.setText((position + 1) + "，" + mItems.get(position).getShortContent());
			myViewHolder.tvUrl.setVisibility(View.GONE);
		} else {
			myViewHolder.tvUrl.setVisibility(View.VISIBLE);
			// A null short content gives a fixed "not fetched" title; otherwise it is trimmed. For
			// example, position 1 with "  Foo " reads "2", a full-width comma, the title label and
			// "Foo".
			String title = mItems.get(position).getShortContent() != null ? "，标题：" + mItems.get(position).getShortContent().trim() : "，标题：未获取";
			myViewHolder.tvTitle.setText((position + 1) + title);
			// A null URL is printed as "null" after the prefix.
			myViewHolder.tvUrl.setText("网址：" + mItems.get(position).getUrl());
		}

		// The lookup runs even for type 0 records, whose result the condition below then ignores.
		String content = ReadRecordDao.getInstance().getRecord(record.getId());
		// Type 0 always counts as cached. Other types count as cached only when the stored content
		// is non-null and non-empty.
		if (record.getType() == 0 || (content != null && content.length() > 0)) {
			myViewHolder.tvCached.setText("已缓存");
		} else {
			myViewHolder.tvCached.setText("未缓存");
		}
	}

	public class MyViewHolder extends ViewHolder {
		public TextView tvTitle;
		public TextView tvUrl;
		public TextView tvCached;
	}
}
