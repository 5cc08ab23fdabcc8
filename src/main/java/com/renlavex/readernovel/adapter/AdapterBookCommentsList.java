/*
 * Binds book comments into rows showing the text, publish time, rating, device and the praise and
 * reply counts. Tapping the praise count adds a praise at once: a per-comment-id flag is stored in
 * PreferencesUtilPraiseComment and the count goes up before HttpPraiseComment runs. Both steps are
 * undone if the request fails or throws. Tapping the reply count opens ActivityReplyComment with
 * the comment and the book last passed to setBook.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityReplyComment;
import com.renlavex.readernovel.asynctask.HttpPraiseComment;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.RateControl;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelBookComment;
import com.renlavex.readernovel.util.PreferencesUtilPraiseComment;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

public class AdapterBookCommentsList extends AdapterBaseList<ModelBookComment> {

	class MyViewHolder extends ViewHolder {
		private RateControl rateControl;
		private TextView tvComment, tvPublishTime, tvDevice, tvPraiseCount, tvReplyCount;
	}

	public AdapterBookCommentsList(List<ModelBookComment> items, Context context) {
		super(items, context);
	}

	@Override
	protected AdapterBaseList<ModelBookComment>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
		holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
		holder.rateControl = (RateControl) convertView.findViewById(R.id.rateControl);
		holder.tvDevice = (TextView) convertView.findViewById(R.id.tvDevice);
		holder.tvPraiseCount = (TextView) convertView.findViewById(R.id.tvPraiseCount);
		holder.tvReplyCount = (TextView) convertView.findViewById(R.id.tvReplyCount);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {

		MyViewHolder holder = (MyViewHolder) this.holder;
		// Final so the click listeners below can use this row's comment.
		final ModelBookComment comment = mItems.get(position);

		// Expects a non-null comment text, since it is trimmed directly.
		holder.tvComment.setText(mItems.get(position).getComment().trim());
		holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(mItems.get(position).getPublishTime()));
		// The rating control is given twice the stored score, e.g. 3 becomes 6.
		holder.rateControl.setScore(mItems.get(position).getScore() * 2);
		holder.tvDevice.setText(mItems.get(position).getDevice());
		holder.tvPraiseCount.setText("" + mItems.get(position).getPraiseCount());
		holder.tvReplyCount.setText("" + mItems.get(position).getReplyCount());

		// Listeners are set again on every bind, so a reused row always acts on its current
		// comment.
		holder.tvPraiseCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 判断是否已经点赞过
				int praised = PreferencesUtilPraiseComment.getInstance(mContext).getInt("" + comment.getId());
				if (praised == 1) {
					MethodsUtil.showToast("已经赞过了");
					return;
				}

				// 更新点赞
				PreferencesUtilPraiseComment.getInstance(mContext).putInt("" + comment.getId(), 1);
				comment.setPraiseCount(comment.getPraiseCount() + 1);
				AdapterBookCommentsList.this.notifyDataSetChanged();

				HttpPraiseComment.runTask(comment.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {

					@Override
					public void responseSuccess(String results) {

					}

					@Override
					public void responseFailed(ModelHttpFailed failedObject, Object extra) {
						// Undoes the local +1 and clears the flag so the user can try again.
						PreferencesUtilPraiseComment.getInstance(mContext).remove("" + comment.getId());
						comment.setPraiseCount(comment.getPraiseCount() - 1);
						AdapterBookCommentsList.this.notifyDataSetChanged();
					}

					@Override
					public void responseSuccess(String results, HttpRequestBaseTask<String> task) {
					}

					@Override
					public void responseException(Exception e, Object extra) {
						// Same rollback as responseFailed, for requests that end in an exception.
						PreferencesUtilPraiseComment.getInstance(mContext).remove("" + comment.getId());
						comment.setPraiseCount(comment.getPraiseCount() - 1);
						AdapterBookCommentsList.this.notifyDataSetChanged();
					}
				});
			}
		});

		holder.tvReplyCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityReplyComment.class);
				// Sends whatever book setBook last stored.
				intent.putExtra("book", mBook);
				intent.putExtra("comment", comment);
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_comment_list;
	}

	public ModelBook getBook() {
		return mBook;
	}

	public void setBook(ModelBook mBook) {
		this.mBook = mBook;
	}

	private ModelBook mBook;
}
