/*
 * Shows recharge history entries as one text per row, with amount, order number and recharge time
 * on three lines. The single TextView is looked up once per row view and rewritten for each
 * position.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelRechargeHistory;

import java.util.List;

public class AdapterRechargeHistoryList extends AdapterBaseList<ModelRechargeHistory> {

	public AdapterRechargeHistoryList(List<ModelRechargeHistory> mItems, Context mContext) {
		super(mItems, mContext);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_recharge_history_list;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View rootView) {
		// The local variable named holder hides the inherited field, so this.holder is used to
		// read the field.
		MyViewHolder holder = (MyViewHolder) this.holder;
		
		holder.tvName = (TextView) rootView.findViewById(R.id.tvName);
	}

	@Override
	protected void setValuesForViews(View rootView, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		
		// Values are joined directly, so null fields show as "null" and the time appears in
		// whatever form getTime returns.
		holder.tvName.setText("金额:" + mItems.get(position).getMoney() + "\n" + "订单号:"
				+ mItems.get(position).getOut_trade_no() + "\n" + "充值时间:" + mItems.get(position).getTime());
		
	}

	public class MyViewHolder extends ViewHolder {
		private TextView tvName;
	}
}
