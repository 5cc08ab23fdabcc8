/*
 * Binds audio novel comments to rows of the book comment layout. Rows are created and bound
 * through AdapterBaseList's holder pattern. getViewHolder supplies a MyViewHolder, initViews fills
 * it once per new row, and setValuesForViews writes one comment into it each time the row is
 * bound.
 */
package com.renlavex.readernovel.audio;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterBaseList;
import com.renlavex.readernovel.audio.model.ModelAudioBookComment;
import com.renlavex.readernovel.control.RateControl;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 有声小说评论列表
 * 
 */
public class AdapterAudioBookCommentsList extends AdapterBaseList<ModelAudioBookComment> {

	public AdapterAudioBookCommentsList(List<ModelAudioBookComment> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		// The cast works because getViewHolder returns a MyViewHolder, which the base class keeps
		// in this.holder.
		MyViewHolder holder = (MyViewHolder) this.holder;

		holder.tvComment = (TextView) view.findViewById(R.id.tvComment);
		holder.tvPublishTime = (TextView) view.findViewById(R.id.tvPublishTime);
		holder.rateControl = (RateControl) view.findViewById(R.id.rateControl);
		holder.tvDevice = (TextView) view.findViewById(R.id.tvDevice);
		holder.tvPraiseCount = (TextView) view.findViewById(R.id.tvPraiseCount);
		holder.tvReplyCount = (TextView) view.findViewById(R.id.tvReplyCount);
		// The praise and reply counts are hidden once, when the row is created. setValuesForViews
		// still sets their text and listeners, but they never appear.
		holder.tvPraiseCount.setVisibility(View.GONE);
		holder.tvReplyCount.setVisibility(View.GONE);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelAudioBookComment model = mItems.get(position);

		// trim removes leading and trailing whitespace from the comment. A null comment would
		// throw here.
		holder.tvComment.setText(model.getComment().trim());
		holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(model.getPublishTime()));
		// The model's score is doubled before it goes to RateControl, so a score of 4 is passed as
		// 8.
		holder.rateControl.setScore(model.getScore() * 2);
		holder.tvDevice.setText(model.getDevice());
		holder.tvPraiseCount.setText(model.getPraiseCount() + "");
		holder.tvReplyCount.setText(model.getReplyCount() + "");

		/* 设置监听 */
		holder.tvPraiseCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		holder.tvReplyCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_comment_list;
	}

	class MyViewHolder extends ViewHolder {
		private TextView tvPraiseCount;
		private TextView tvReplyCount;
		private TextView tvPublishTime;
		private TextView tvDevice;
		private TextView tvComment;
		private RateControl rateControl;
	}
}
