/*
 * Lists rewards given to a novel. Each row shows the giver's device name and amount, an optional
 * message, and the reward time formatted by MethodsUtil.formatTimeToString. initViews looks up the
 * three text views and setValuesForViews fills them for a position.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelRewardNovel;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

public class AdapterBookRewardList extends AdapterBaseList<ModelRewardNovel> {

	public AdapterBookRewardList(List<ModelRewardNovel> mItems, Context mContext){
		super(mItems, mContext);
	}

	class MyViewHolder extends ViewHolder{
		TextView	tvDeviceName;
		TextView	tvTime;
		TextView	tvContent;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		myViewHolder.tvDeviceName = (TextView) convertView.findViewById(R.id.tvDeviceName);
		myViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
		myViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		ModelRewardNovel modelRewardNovel = mItems.get(position);
		// A positive coin count is shown in the in-app currency (阅币); zero or less falls back to
		// the money amount in yuan (元).
		if (modelRewardNovel.getCoin() > 0) {
			myViewHolder.tvDeviceName.setText(modelRewardNovel.getDeviceName() + "　打赏了 " + modelRewardNovel.getCoin() + "阅币");
		} else {
			myViewHolder.tvDeviceName.setText(modelRewardNovel.getDeviceName() + "　打赏了 " + modelRewardNovel.getMoney() + "元");
		}
		// A null or empty message hides the message line. Otherwise the message gets the prefix
		// "TA说:" ("they said") and is made visible again, since this row view may have been hidden
		// for an earlier item.
		if (modelRewardNovel.getContent() == null || modelRewardNovel.getContent().length() <= 0) {
			myViewHolder.tvContent.setVisibility(View.GONE);
		} else {
			myViewHolder.tvContent.setText("TA说: " + modelRewardNovel.getContent());
			myViewHolder.tvContent.setVisibility(View.VISIBLE);
		}
		myViewHolder.tvTime.setText(MethodsUtil.formatTimeToString(modelRewardNovel.getRechargeTime()));
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_reward_list;
	}

}
