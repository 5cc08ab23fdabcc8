/*
 * Shows comment rows: round avatar, a VIP badge for VIP users only, trimmed comment text,
 * formatted publish time, user name and praise count. Tapping the avatar requests the commenter's
 * player info through BusinessUtil, which needs mContext to be an ActivityFrame. Tapping the
 * praise count raises it at once, using a per-comment preference flag to block repeat praises. The
 * request then runs, and a failure or exception rolls back both the flag and the count.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.asynctask.HttpPraiseContentComment;
import com.renlavex.txtreader.model.ModelComment;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtilPraiseContentComment;

import java.util.List;

public class AdapterContentCommentList extends AdapterBaseList<ModelComment> {

    public AdapterContentCommentList(List<ModelComment> mItems, Context mContext) {
        super(mItems, mContext);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        final MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
        holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
        holder.tvDevice = (TextView) convertView.findViewById(R.id.tvDevice);
        holder.tvPraiseCount = (TextView) convertView.findViewById(R.id.tvPraiseCount);
        holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
        holder.ivUserFlag = (ImageView) convertView.findViewById(R.id.ivUserFlag);
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        final MyViewHolder holder = (MyViewHolder) this.holder;
        final ModelComment comment = mItems.get(position);
        MethodsUtil.setImageViewImageRound(comment.getUserHead(), holder.ivHead);
        // Both branches set visibility so a recycled row does not keep the badge from an earlier
        // VIP comment.
        if (comment.isUserIsVip()) {
            holder.ivUserFlag.setVisibility(View.VISIBLE);
        } else {
            holder.ivUserFlag.setVisibility(View.GONE);
        }
        // The listener is set again on every bind, so it captures the current comment and not the
        // row's earlier one.
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessUtil.requestPlayerInfo((ActivityFrame) mContext, comment.getUserId());
            }
        });
        // trim drops leading and trailing whitespace, so a comment stored as "  nice\n" shows as
        // nice.
        holder.tvComment.setText(mItems.get(position).getComment().trim());
        holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(mItems.get(position).getPublishTime()));
        holder.tvDevice.setText(mItems.get(position).getUserName());
        holder.tvPraiseCount.setText(mItems.get(position).getPraiseCount() + "");

        holder.tvPraiseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is the comment id as a string. Only a stored 1 counts as already
                // praised, and any other value lets the praise go ahead.
                int praise = PreferencesUtilPraiseContentComment.getInstance(mContext).getInt(comment.getId() + "");
                if (praise == 1) {
                    MethodsUtil.showToast("已经赞过了");
                    return;
                }
                // The flag is written before the request, so a second tap while the request is
                // pending is already rejected.
                PreferencesUtilPraiseContentComment.getInstance(mContext).putInt(comment.getId() + "", 1);
                comment.setPraiseCount(comment.getPraiseCount() + 1);
                notifyDataSetChanged();
                // The success callbacks are empty because the flag and the count already reflect
                // the praise.
                HttpPraiseContentComment.runTask(comment.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String response) {

                    }

                    @Override
                    public void responseSuccess(String response, HttpRequestBaseTask<String> task) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed reason, Object tag) {
                        // Rollback: the flag is removed so the user can try again, and the count
                        // drops back, so a count shown as 4 after the tap returns to 3.
                        PreferencesUtilPraiseContentComment.getInstance(mContext).remove(comment.getId() + "");
                        comment.setPraiseCount(comment.getPraiseCount() - 1);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void responseException(Exception e, Object tag) {
                        // An exception gets the same rollback as a failed response, so both end
                        // paths leave the comment unpraised.
                        PreferencesUtilPraiseContentComment.getInstance(mContext).remove(comment.getId() + "");
                        comment.setPraiseCount(comment.getPraiseCount() - 1);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    class MyViewHolder extends ViewHolder {
        private TextView tvComment;
        private TextView tvPraiseCount;
        private TextView tvPublishTime;
        private TextView tvDevice;
        private ImageView ivUserFlag;
        private ImageView ivHead;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_content_comment_list;
    }

}
