/*
 * Fills the comment rows of a conversation with content, time, device and floor number. A top
 * divider shows on the first row and a bottom divider on the last. Tapping a row's reply-count
 * view hands that comment back: the context is cast to ActivityFrame, the reply is put in the
 * result intent under "reply" with RESULT_OK, and the activity finishes. The adapter therefore
 * works only when built with an ActivityFrame as its context.
 */
package com.renlavex.readernovel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelCommentReply;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

//书籍评论对话列表适配器
public class AdapterCommentConversationList extends AdapterBaseList<ModelCommentReply> {

	public AdapterCommentConversationList(List<ModelCommentReply> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View conterView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvComment = (TextView) conterView.findViewById(R.id.tvComment);
		viewHolder.tvPublishTime = (TextView) conterView.findViewById(R.id.tvPublishTime);
		viewHolder.tvFloor = (TextView) conterView.findViewById(R.id.tvFloor);
		viewHolder.tvDevice = (TextView) conterView.findViewById(R.id.tvDevice);
		viewHolder.tvReplyCount = (TextView) conterView.findViewById(R.id.tvReplyCount);
		viewHolder.ivLine = conterView.findViewById(R.id.ivLine);
		viewHolder.ivLine1 = conterView.findViewById(R.id.ivLine1);
	}

	@Override
	protected void setValuesForViews(View conterView, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		final ModelCommentReply reply = mItems.get(position);
		// Content must be non-null, because it is trimmed directly.
		viewHolder.tvComment.setText(reply.getContent().trim());
		viewHolder.tvPublishTime.setText(MethodsUtil.formatTimeToString(reply.getPublishTime()));
		// String concatenation turns a null device into the text "null".
		viewHolder.tvDevice.setText(mItems.get(position).getDevice() + "");
		viewHolder.tvFloor.setText(reply.getFloor() + "楼");
		viewHolder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 将选中的回复返回给上一个界面
				ActivityFrame activity = (ActivityFrame) mContext;
				Intent intent = new Intent();
				// This overload compiles only because ModelCommentReply is Serializable or
				// Parcelable; the caller receives it from the result intent.
				intent.putExtra("reply", reply);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		});

		// With a single row both dividers show, since position 0 is also the last position.
		if (position == 0) {
			viewHolder.ivLine.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivLine.setVisibility(View.GONE);
		}
		if (position == mItems.size() - 1) {
			viewHolder.ivLine1.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivLine1.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_comment_conversation_list;
	}

	/** 对应的ViewHolder */
	class MyViewHolder extends ViewHolder {
		private TextView tvComment;
		private TextView tvPublishTime;
		private TextView tvFloor;
		private TextView tvDevice;
		private TextView tvReplyCount;
		private View ivLine;
		private View ivLine1;
	}
}
