/*
 * Fills the reply rows of a comment thread. When a reply has both a quoted floor and a quoted user
 * name, a quote block shows "floor楼 user" with the quoted text. When only the floor is known, a
 * "回复N楼:" prefix goes in front of the comment text, and with no floor the plain content shows.
 * Tapping the reply-count view passes that row's reply to updateReplyFloor on the hosting
 * ActivityReplyComment, so the context must be that activity. Dividers mark the first and last
 * rows.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityReplyComment;
import com.renlavex.readernovel.model.ModelCommentReply;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

// 书籍评论回复列表适配器
public class AdapterCommentReplyList extends AdapterBaseList<ModelCommentReply> {

	public AdapterCommentReplyList(List<ModelCommentReply> items, Context context) {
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
		viewHolder.llReply = conterView.findViewById(R.id.llReply);
		viewHolder.tvReplyUser = (TextView) conterView.findViewById(R.id.tvReplyUser);
		viewHolder.tvReplyContent = (TextView) conterView.findViewById(R.id.tvReplyContent);
	}

	@Override
	protected void setValuesForViews(View conterView, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		final ModelCommentReply reply = mItems.get(position);
		// e.g. floor 5 with a user name gives the quote block; floor 5 with an empty name gives
		// "回复5楼:text"; floor 0 gives the content alone.
		if (reply.getReplyFloor() == 0 || reply.getReplyUserName() == null || reply.getReplyUserName().length() <= 0) {
			viewHolder.llReply.setVisibility(View.GONE);
			if (reply.getReplyFloor() != 0) {
				viewHolder.tvComment.setText("回复" + reply.getReplyFloor() + "楼:" + reply.getContent().trim());
			} else {
				viewHolder.tvComment.setText(reply.getContent().trim());
			}
		} else {
			viewHolder.llReply.setVisibility(View.VISIBLE);
			viewHolder.tvReplyUser.setText(reply.getReplyFloor() + "楼 " + reply.getReplyUserName());
			// Appending "" shows a null quoted text as "null".
			viewHolder.tvReplyContent.setText(reply.getReplyContentSimple() + "");
			viewHolder.tvComment.setText(reply.getContent().trim());
		}

		viewHolder.tvPublishTime.setText(MethodsUtil.formatTimeToString(reply.getPublishTime()));
		viewHolder.tvDevice.setText(mItems.get(position).getDevice());
		viewHolder.tvFloor.setText(reply.getFloor() + "楼");
		// The listener is rebound on each bind and captures this row's reply, so a recycled view
		// acts on the item it currently shows.
		viewHolder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((ActivityReplyComment) mContext).updateReplyFloor(reply);
			}
		});

		if (position == 0) {
			viewHolder.ivLine.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivLine.setVisibility(View.GONE);
		}
		// A one-row list shows both dividers, because position 0 is also the last position.
		if (position == mItems.size() - 1) {
			viewHolder.ivLine1.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivLine1.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_comment_reply_list;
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
		private View llReply;
		private TextView tvReplyUser;
		private TextView tvReplyContent;
	}
}
