/*
 * Fills the rows of a topic's reply thread. Each row shows the replier's avatar, name with VIP
 * color and sex icon, city, floor, publish time and content, plus an optional quoted block for the
 * floor being answered. initViews caches the views once per row, and setValuesForViews binds a
 * reply by position. Tapping the reply count hands the reply to ActivityReplyTopic, and tapping
 * the avatar requests the user's info through ActivityFrame, so the context must be castable to
 * each type used.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.activity.ActivityReplyTopic;
import com.renlavex.txtreader.model.ModelTopicReply;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

public class AdapterTopicReplyList extends AdapterBaseList<ModelTopicReply> {

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    public AdapterTopicReplyList(List<ModelTopicReply> itemDownList, Context context) {
        super(itemDownList, context);
    }

    @Override
    protected void initViews(View v) {

        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.ivHead = (ImageView) v.findViewById(R.id.ivHead);
        holder.ivUserFlag = (ImageView) v.findViewById(R.id.ivUserFlag);
        holder.tvComment = (TextView) v.findViewById(R.id.tvComment);
        holder.tvPublishTime = (TextView) v.findViewById(R.id.tvPublishTime);
        holder.tvFloor = (TextView) v.findViewById(R.id.tvFloor);
        holder.tvDevice = (TextView) v.findViewById(R.id.tvDevice);
        holder.tvCity = (TextView) v.findViewById(R.id.tvCity);
        holder.tvReplyCount = (TextView) v.findViewById(R.id.tvReplyCount);
        holder.ivLine = v.findViewById(R.id.ivLine);
        holder.ivLine1 = v.findViewById(R.id.ivLine1);
        holder.llReply = v.findViewById(R.id.llReply);
        holder.tvReplyUser = (TextView) v.findViewById(R.id.tvReplyUser);
        holder.tvReplyContent = (TextView) v.findViewById(R.id.tvReplyContent);

        // Caps the name width at screen width minus 135 dp; at 1080 pixels and density 3 that is
        // 1080 - 405 = 675 pixels.
        holder.tvDevice.setMaxWidth((int) (MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity() * 135));

    }

    class MyViewHolder extends ViewHolder {
        private ImageView ivHead;
        private ImageView ivUserFlag;
        private TextView tvPublishTime;
        private TextView tvComment;
        private TextView tvFloor;
        private TextView tvDevice;
        private TextView tvCity;
        private TextView tvReplyCount;
        private View ivLine;

        private View ivLine1;


        private View llReply;
        private TextView tvReplyUser;
        private TextView tvReplyContent;
    }

    @Override
    protected void setValuesForViews(View v, int position) {

        MyViewHolder holder = (MyViewHolder) this.holder;

        final ModelTopicReply reply = mItems.get(position);

        MethodsUtil.setImageViewImageRound(reply.getUserHead(), holder.ivHead);
        // The quoted block needs both a nonzero reply floor and a nonempty replied-user name. A
        // floor without a name falls back to a "回复N楼:" prefix on the content, and floor 0 gives
        // plain content. Content must be non-null in every branch, because trim is called on it.
        if (reply.getReplyFloor() != 0 && reply.getReplyUserName() != null && reply.getReplyUserName().length() > 0) {
            holder.llReply.setVisibility(View.VISIBLE);
            holder.tvReplyUser.setText(reply.getReplyFloor() + "楼 " + reply.getReplyUserName());
            holder.tvReplyContent.setText("" + reply.getReplyContentSimple());
            holder.tvComment.setText(reply.getContent().trim());
        } else {
            holder.llReply.setVisibility(View.GONE);


            if (reply.getReplyFloor() != 0) {
                holder.tvComment.setText("回复" + reply.getReplyFloor() + "楼:" + reply.getContent().trim());
            } else {
                holder.tvComment.setText(reply.getContent().trim());
            }
        }





        holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(reply.getPublishTime()));
        // VIP users get the flag view and an orange-red name color; all others get gray.
        BusinessUtil.setUserFlagView(0, mItems.get(position).isUserIsVip(), holder.ivUserFlag);
        if(mItems.get(position).isUserIsVip()) {
            holder.tvDevice.setTextColor(Color.parseColor("#eb3d00"));
        } else {
            holder.tvDevice.setTextColor(Color.parseColor("#888888"));
        }
        // tvDevice holds the user name, with a male icon for sex 0, a female icon for 1 and no
        // icon otherwise; the last branch clears an icon left by a recycled row.
        holder.tvDevice.setText(mItems.get(position).getUserName());
        if (reply.getUserSex() == 0) {
            holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
        } else if (reply.getUserSex() == 1) {
            holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
        } else {
            holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (reply.getUserCity() != null && reply.getUserCity().length() > 0) {
            holder.tvCity.setVisibility(View.VISIBLE);
            // Commas are stripped before the city is bracketed, so "Guangdong,Shenzhen" shows as
            // "[GuangdongShenzhen]".
            holder.tvCity.setText("["+reply.getUserCity().replace(",", "")+"]");
        } else {
            holder.tvCity.setVisibility(View.GONE);
        }

        holder.tvFloor.setText(reply.getFloor() + "楼");

        // The listener casts the context to ActivityReplyTopic; any other context throws
        // ClassCastException on tap.
        holder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityReplyTopic) mContext).updateReplyFloor(reply);
            }
        });

        // The top divider shows only on the first row and the bottom one only on the last, so a
        // list with a single row shows both.
        if (position == 0) {
            holder.ivLine.setVisibility(View.VISIBLE);
        } else {
            holder.ivLine.setVisibility(View.GONE);
        }

        if (position == mItems.size() - 1) {
            holder.ivLine1.setVisibility(View.VISIBLE);
        } else {
            holder.ivLine1.setVisibility(View.GONE);
        }

        // The avatar tap casts the context to ActivityFrame and requests the replier's info by
        // user id.
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessUtil.requestPlayerInfo((ActivityFrame) mContext, reply.getUserId());
            }
        });
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_topic_reply_list;
    }

}
