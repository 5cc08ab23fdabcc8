/*
 * Shows the video reward history as rows of item_guangchang_list, each a single text block with
 * the reward time, the coins received and the account's coin total after the reward.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelVideoRewardHistory;

import java.util.List;

public class AdapterVideoReward extends AdapterBaseList<ModelVideoRewardHistory> {

    public class MyViewHolder extends  AdapterBaseList<ModelVideoRewardHistory>.ViewHolder{
        public TextView tvTitle;
    }



    public AdapterVideoReward(List<ModelVideoRewardHistory> mItems, Context mContext) {
        super(mItems, mContext);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder h = ((MyViewHolder) holder);
        h.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        // The ivNextTag view of the shared layout is hidden; it is found directly on convertView
        // because the holder keeps no reference to it.
        convertView.findViewById(R.id.ivNextTag).setVisibility(View.GONE);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder h = ((MyViewHolder) holder);
        ModelVideoRewardHistory obj = mItems.get(position);
        // Labels and values are joined with newlines, which gives three lines in tvTitle.
        String title = "领取时间: " + obj.getRewardTime() + "\n领取阅币数量: " + obj.getCoin() + "\n领取后帐户总阅币: " + obj.getAccountCoinStr();
        h.tvTitle.setText(title);
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_guangchang_list;
    }
}
