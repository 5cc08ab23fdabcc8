/*
 * Shows ModelPlayer rows for picking players to add to a blacklist. Rows are filled the same way
 * as the plain player list, without ranking. Each row then shows either btnVite, whose tap passes
 * the player's id to the hosting ActivitySearchPlayerForBlackList, or tvState when GlobalManager
 * already reports that id as blacklisted. The check runs on every fill, so after the blacklist
 * changes a row switches from button to state text only when the list is refilled; the tap itself
 * does not change the row.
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
import com.renlavex.txtreader.activity.ActivitySearchPlayerForBlackList;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.model.ModelPlayer;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

public class AdapterPlayerListForBlackList extends AdapterBaseList<ModelPlayer> {

	public AdapterPlayerListForBlackList(List<ModelPlayer> mItems, Context mContext) {
		super(mItems, mContext);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_player_list_for_blacklist;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View rootView) {
		// The cast works only if the inherited holder was created by getViewHolder.
		MyViewHolder myViewHolder = (MyViewHolder) holder;

		myViewHolder.ivHeader = (ImageView) rootView.findViewById(R.id.ivHeader);
		myViewHolder.ivUserFlag = (ImageView) rootView.findViewById(R.id.ivUserFlag);
		myViewHolder.tvNickName = (TextView) rootView.findViewById(R.id.tvNickName);
		myViewHolder.tvCity = (TextView) rootView.findViewById(R.id.tvCity);
		myViewHolder.tvSign = (TextView) rootView.findViewById(R.id.tvSign);
		myViewHolder.tvState = (TextView) rootView.findViewById(R.id.tvState);
		myViewHolder.btnVite = (Button) rootView.findViewById(R.id.btnVite);
	}

	@Override
	protected void setValuesForViews(View rootView, int position) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;

		final ModelPlayer player = mItems.get(position);
		MethodsUtil.setImageViewImageRound(player.getHeaderUrl(), myViewHolder.ivHeader);
		BusinessUtil.setUserFlagView(0, player.isVip(), myViewHolder.ivUserFlag);
		if (player.isVip()) {
			myViewHolder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		} else {
			myViewHolder.tvNickName.setTextColor(Color.parseColor("#444444"));
		}

		// Joining with "" shows a null nickname as "null" instead of throwing.
		myViewHolder.tvNickName.setText("" + player.getNickName());

		// Sex 0 gets the male icon; any other value gets the female icon.
		if (player.getSex() == 0) {
			myViewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		} else {
			myViewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}

		// Commas are removed inside the brackets; a null or empty city hides the view.
		if (player.getUserCity() != null && player.getUserCity().length() > 0) {
			myViewHolder.tvCity.setVisibility(View.VISIBLE);
			myViewHolder.tvCity.setText("[" + player.getUserCity().replace(",", "") + "]");
		} else {
			myViewHolder.tvCity.setVisibility(View.GONE);
		}

		if (player.getSignature() == null || player.getSignature().length() == 0) {
			myViewHolder.tvSign.setText("TA还什么都没有说!");
		} else {
			myViewHolder.tvSign.setText("" + player.getSignature());
		}

		// 加入黑名单
		myViewHolder.btnVite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter's context must be an ActivitySearchPlayerForBlackList, or the tap
				// throws ClassCastException. The listener is replaced on every fill, so a recycled
				// row always acts on the player it shows now.
				ActivitySearchPlayerForBlackList activity = (ActivitySearchPlayerForBlackList) mContext;
				activity.startAddToBlackList(player.getId());
			}
		});

		// Each branch sets both views, so a recycled row never shows both the button and the state
		// text, or neither.
		if (GlobalManager.getInstance().isInBlackList(player.getId())) {
			myViewHolder.btnVite.setVisibility(View.GONE);
			myViewHolder.tvState.setVisibility(View.VISIBLE);
		} else {
			myViewHolder.btnVite.setVisibility(View.VISIBLE);
			myViewHolder.tvState.setVisibility(View.GONE);
		}
	}

	class MyViewHolder extends ViewHolder {
		private ImageView ivHeader;
		private ImageView ivUserFlag;
		private TextView tvNickName;
		private TextView tvCity;
		private TextView tvSign;
		private TextView tvState;
		private Button btnVite;
	}
}
