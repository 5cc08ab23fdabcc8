/*
 * Shows coin recharge records, one multi-line text per row: amount in yuan, coins received, order
 * number, recharge time and payment method.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelBuyCoinHistory;

import java.util.List;

public class AdapterBuyCoinHistoryList extends
        AdapterBaseList<ModelBuyCoinHistory> {

    public AdapterBuyCoinHistoryList(List<ModelBuyCoinHistory> mItems,
                                     Context mContext) {
        super(mItems, mContext);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        // The layout needs only this one TextView because every field goes into a single block of
        // text.
        holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        String payWayName;
        // The code weixin and the code alipay each map to a display name. Any other value is
        // labelled QQ.
        if (mItems.get(position).getPayWay().equals("weixin")) {
            payWayName = "微信";
        } else if (mItems.get(position).getPayWay().equals("alipay")) {
            payWayName = "支付宝";
        } else {
            payWayName = "QQ";
        }
        // The five fields are joined with newlines, each after its own label. An amount of 6 with
        // 600 coins starts as 金额:6元, then 阅币:600 on the next line.
        holder.tvName.setText("金额:" + mItems.get(position).getMoney() + "元"
                + "\n阅币:" + mItems.get(position).getCoinCount() + "" +
                "\n订单号:" + mItems.get(position).getOut_trade_no() +
                "\n充值时间:" + mItems.get(position).getRechargeTime() + "" +
                "\n支付方式:" + payWayName);
    }

    public class MyViewHolder extends ViewHolder {
        private TextView tvName;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_recharge_history_list;
    }

}
