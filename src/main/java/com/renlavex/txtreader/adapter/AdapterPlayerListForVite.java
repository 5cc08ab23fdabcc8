/*
 * Fills ModelPlayer rows with avatar, user flag, nickname, city and signature, the same way as the
 * other player lists but with no ranking and no click handling. The layout's btnVite is looked up
 * and hidden once, when the row's views are bound. setValuesForViews never touches it, so it stays
 * hidden for as long as that row view is reused.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelPlayer;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

public class AdapterPlayerListForVite extends AdapterBaseList<ModelPlayer> {

	public AdapterPlayerListForVite(List<ModelPlayer> mItems, Context mContext) {
		super(mItems, mContext);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_player_list_for_vite;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View rootView) {
		// The cast works only if the inherited holder came from getViewHolder.
		MyViewHolder myViewHolder = (MyViewHolder) holder;

		myViewHolder.ivHeader = (ImageView) rootView.findViewById(R.id.ivHeader);
		myViewHolder.ivUserFlag = (ImageView) rootView.findViewById(R.id.ivUserFlag);
		myViewHolder.tvNickName = (TextView) rootView.findViewById(R.id.tvNickName);
		myViewHolder.tvCity = (TextView) rootView.findViewById(R.id.tvCity);
		myViewHolder.tvSign = (TextView) rootView.findViewById(R.id.tvSign);
		myViewHolder.btnVite = (Button) rootView.findViewById(R.id.btnVite);
		// Hidden once per row view, not on each fill; nothing shows it again later.
		myViewHolder.btnVite.setVisibility(View.GONE);
	}

	@Override
	protected void setValuesForViews(View rootView, int position) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;

		final ModelPlayer player = mItems.get(position);
		MethodsUtil.setImageViewImageRound(player.getHeaderUrl(), myViewHolder.ivHeader);
		BusinessUtil.setUserFlagView(0, player.isVip(), myViewHolder.ivUserFlag);
		// Both branches set the color, so a reused row does not keep the previous player's VIP
		// color.
		if (player.isVip()) {
			myViewHolder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		} else {
			myViewHolder.tvNickName.setTextColor(Color.parseColor("#444444"));
		}

		// A null nickname shows as the text "null".
		myViewHolder.tvNickName.setText("" + player.getNickName());

		// Sex 0 shows the male icon; every other value shows the female icon.
		if (player.getSex() == 0) {
			myViewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		} else {
			myViewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}

		// Commas are removed before bracketing; a null or empty city hides the view.
		if (player.getUserCity() != null && player.getUserCity().length() > 0) {
			myViewHolder.tvCity.setVisibility(View.VISIBLE);
			myViewHolder.tvCity.setText("[" + player.getUserCity().replace(",", "") + "]");
		} else {
			myViewHolder.tvCity.setVisibility(View.GONE);
		}

		// A null or empty signature is replaced by a fixed placeholder text.
		if (player.getSignature() == null || player.getSignature().length() == 0) {
			myViewHolder.tvSign.setText("TA还什么都没有说!");
		} else {
			myViewHolder.tvSign.setText("" + player.getSignature());
		}
	}

	class MyViewHolder extends ViewHolder {
		private ImageView ivHeader;
		private ImageView ivUserFlag;
		private TextView tvNickName;
		private TextView tvCity;
		private TextView tvSign;
		private Button btnVite;
	}
}
