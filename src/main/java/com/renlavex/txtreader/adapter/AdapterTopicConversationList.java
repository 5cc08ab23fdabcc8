/*
 * Renders the replies in one topic conversation: a round avatar, a user flag, the name coloured by
 * VIP status with a sex icon, an optional city, the content, the time and the floor number.
 * Tapping the reply-count view sends the tapped reply back as extra "reply" with RESULT_OK and
 * finishes the host. Tapping the avatar requests that user's player info. Both taps cast the
 * context to ActivityFrame. Divider views mark the top of the first row and the bottom of the
 * last.
 */
package com.renlavex.txtreader.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.model.ModelTopicReply;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

public class AdapterTopicConversationList extends AdapterBaseList<ModelTopicReply> {

    public AdapterTopicConversationList(List<ModelTopicReply> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
        holder.ivUserFlag = (ImageView) convertView.findViewById(R.id.ivUserFlag);
        holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
        holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
        holder.tvFloor = (TextView) convertView.findViewById(R.id.tvFloor);
        holder.tvDevice = (TextView) convertView.findViewById(R.id.tvDevice);
        holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);

        holder.tvReplyCount = (TextView) convertView.findViewById(R.id.tvReplyCount);
        holder.ivLine = convertView.findViewById(R.id.ivLine);
        holder.ivLine1 = convertView.findViewById(R.id.ivLine1);
        // Caps the name width at the screen width minus 135 density units. At 1080 px and density
        // 3 that is 1080 - 405 = 675 px.
        holder.tvDevice.setMaxWidth((int) (MethodsUtil.getScreenWidth() - 135
                * MethodsUtil.getScreenDensity()));

    }

    @Override
    protected void setValuesForViews(View convertView, final int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final ModelTopicReply reply = mItems.get(position);
        MethodsUtil.setImageViewImageRound(reply.getUserHead(), holder.ivHead);
        // getContent is trimmed, so it must be non-null for every reply.
        holder.tvComment.setText(reply.getContent().trim());
        holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(reply.getPublishTime()));

        BusinessUtil.setUserFlagView(0, mItems.get(position).isUserIsVip(),
                holder.ivUserFlag);

        // Both branches set a colour, so a row never keeps a VIP colour left from an earlier
        // binding.
        if (mItems.get(position).isUserIsVip()) {
            holder.tvDevice.setTextColor(Color.parseColor("#eb3d00"));
        } else {
            holder.tvDevice.setTextColor(Color.parseColor("#888888"));
        }
        holder.tvDevice.setText(mItems.get(position).getUserName());

        // 0 puts the male icon at the right of the name and 1 the female icon; any other value
        // clears all compound drawables.
        if (reply.getUserSex() == 0) {
            holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.icon_male, 0);
        } else if (reply.getUserSex() == 1) {
            holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.icon_female, 0);
        } else {
            holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    0, 0);
        }
        // Null and empty both hide the city. Commas are removed, so "A,B" shows as "[AB]".
        if (reply.getUserCity() != null && reply.getUserCity().length() > 0) {
            holder.tvCity.setVisibility(View.VISIBLE);
            holder.tvCity.setText("[" + reply.getUserCity().replace(",", "") + "]");
        } else {
            holder.tvCity.setVisibility(View.GONE);
        }

        // Example: floor 3 shows as "3楼".
        holder.tvFloor.setText(reply.getFloor() + "楼");
        holder.tvReplyCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The local variable shadows the field. The cast throws ClassCastException if the
                // context is not an ActivityFrame.
                ActivityFrame mContext = (ActivityFrame) AdapterTopicConversationList.this.mContext;
                Intent intent = new Intent();
                // The whole reply goes into the result Intent, so the caller receives it as a
                // Serializable or Parcelable extra.
                intent.putExtra("reply", reply);
                mContext.setResult(Activity.RESULT_OK, intent);
                mContext.finish();
            }
        });

        // Example: with 3 items, row 0 shows ivLine, row 2 shows ivLine1, and row 1 shows neither.
        // A one-item list shows both.
        if (position == 0) {
            holder.ivLine.setVisibility(View.VISIBLE);
        } else {
            holder.ivLine.setVisibility(View.GONE);
        }
        if (position == (mItems.size() - 1)) {
            holder.ivLine1.setVisibility(View.VISIBLE);
        } else {
            holder.ivLine1.setVisibility(View.GONE);
        }

        holder.ivHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the reply author's user id, captured when the row was bound.
                BusinessUtil.requestPlayerInfo((ActivityFrame) AdapterTopicConversationList.this.mContext,
                        reply.getUserId());
            }
        });
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_topic_conversation_list;
    }

    class MyViewHolder extends ViewHolder {
        private ImageView ivHead;
        private ImageView ivUserFlag;
        private TextView tvComment;
        private TextView tvPublishTime;
        private TextView tvFloor;
        private TextView tvDevice;
        private TextView tvCity;
        private TextView tvReplyCount;

        private View ivLine;
        private View ivLine1;
    }

}
