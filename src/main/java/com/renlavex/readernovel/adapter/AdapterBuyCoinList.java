/*
 * Lists recharge options as "money 元充 coins 阅币", with an optional bonus line and a checkbox image.
 * The chosen option is the one held in curCoin. Rows compare their item to it with ==, so the tick
 * follows object identity and only moves when rows are bound again after setCurCoin.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelCoinPrice;
import com.renlavex.txtreader.R;

import java.util.List;

// 购买阅读币列表适配器
public class AdapterBuyCoinList extends AdapterBaseList<ModelCoinPrice> {

	/**
	 * This is null until setCurCoin is called, so no row is ticked at first; an equal but distinct
	 * object also stays unticked.
	 */
	private ModelCoinPrice curCoin;

	public AdapterBuyCoinList(List<ModelCoinPrice> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View conterView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvName = (TextView) conterView.findViewById(R.id.tvName);
		viewHolder.tvSend = (TextView) conterView.findViewById(R.id.tvSend);
		viewHolder.ivState = (ImageView) conterView.findViewById(R.id.ivState);
	}

	@Override
	protected void setValuesForViews(View conterView, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		ModelCoinPrice coin = mItems.get(position);
		String info = coin.getMoney() + " 元充 " + coin.getBuyCoin() + " 阅币";
		viewHolder.tvName.setText(info);

		// A zero bonus hides the line; e.g. sendCoin 10 shows "加送 10 阅币".
		if (coin.getSendCoin() == 0) {
			viewHolder.tvSend.setVisibility(View.GONE);
		} else {
			viewHolder.tvSend.setVisibility(View.VISIBLE);
			viewHolder.tvSend.setText("加送 " + coin.getSendCoin() + " 阅币");
		}

		// This is a reference comparison, not equals.
		if (mItems.get(position) == curCoin) {
			viewHolder.ivState.setImageResource(R.drawable.checkbox_selected);
		} else {
			viewHolder.ivState.setImageResource(R.drawable.checkbox_unselected);
		}
	}

	public ModelCoinPrice getCurCoin() {
		return curCoin;
	}

	public void setCurCoin(ModelCoinPrice curCoin) {
		this.curCoin = curCoin;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_buy_coin_list;
	}

	/** 对应的ViewHolder */
	class MyViewHolder extends ViewHolder {
		TextView tvName;
		TextView tvSend;
		ImageView ivState;
	}
}
