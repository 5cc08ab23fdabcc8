/*
 * Lists check-in history entries, each as four lines: check-in time, consecutive days, coins
 * received, and the account coin total afterwards.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelCheckInHistory;

import java.util.List;

public class AdapterCheckInHistory extends
        AdapterBaseList<ModelCheckInHistory> {

    public AdapterCheckInHistory(List<ModelCheckInHistory> mItems, Context mContext) {
        super(mItems, mContext);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        // The arrow is hidden only when the row is created. Recycled rows keep it hidden because
        // initViews does not run again for them.
        convertView.findViewById(R.id.ivNextTag).setVisibility(View.GONE);
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        ModelCheckInHistory model=mItems.get(position);
        // Every line is a label plus a raw model value. The last line uses the account total
        // already formatted as a string by the model.
        holder.tvTitle.setText("签到时间: "+model.getCheckTime()+"\n"+
                "连续签到天数: "+model.getDays()+"\n"+
                "领取阅币数量: "+model.getCoin()+"\n"+
                "领取后帐户总阅币: "+model.getAccountCoinStr());
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_guangchang_list;
    }

    public class MyViewHolder extends ViewHolder {
        public TextView tvTitle;
    }
}
