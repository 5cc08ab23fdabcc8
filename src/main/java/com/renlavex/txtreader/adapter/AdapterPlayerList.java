/*
 * Fills rows with each ModelPlayer's avatar, user flag, nickname, city and signature, and opens
 * that player's home page when the avatar is tapped. initViews looks up a row's views once and
 * stores them in the inherited holder, and setValuesForViews refills them for each position. That
 * holder must be the MyViewHolder made by getViewHolder. The top flag is set by the caller and
 * switches nicknames to a ranked form; rows change only when they are next filled.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.activity.ActivityPlayerHomePage;
import com.renlavex.txtreader.model.ModelPlayer;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

public class AdapterPlayerList extends AdapterBaseList<ModelPlayer> {
	/**
	 * When true, each nickname gets a 1-based rank taken from its list position.
	 */
	private boolean top;

	public AdapterPlayerList(List<ModelPlayer> mItems, Context mContext) {
		super(mItems, mContext);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_player_list;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View rootView) {
		// The cast works only if the inherited holder came from getViewHolder; any other holder
		// type throws ClassCastException.
		MyViewHolder myViewHolder = (MyViewHolder) holder;

		myViewHolder.ivHeader = (ImageView) rootView.findViewById(R.id.ivHeader);
		myViewHolder.ivUserFlag = (ImageView) rootView.findViewById(R.id.ivUserFlag);
		myViewHolder.tvNickName = (TextView) rootView.findViewById(R.id.tvNickName);
		myViewHolder.tvCity = (TextView) rootView.findViewById(R.id.tvCity);
		myViewHolder.tvSign = (TextView) rootView.findViewById(R.id.tvSign);
	}

	@Override
	protected void setValuesForViews(View rootView, final int position) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;

		final ModelPlayer player = mItems.get(position);
		MethodsUtil.setImageViewImageRound(player.getHeaderUrl(), myViewHolder.ivHeader);
		BusinessUtil.setUserFlagView(0, player.isVip(), myViewHolder.ivUserFlag);
		// Both branches set the color, so a reused row view never keeps the previous player's VIP
		// color.
		if (player.isVip()) {
			myViewHolder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		} else {
			myViewHolder.tvNickName.setTextColor(Color.parseColor("#444444"));
		}

		if (top) {
			// Position 0 shows "1. " plus the name, and position 4 shows "5. ". Joining with ""
			// turns a null nickname into the text "null" instead of throwing.
			myViewHolder.tvNickName.setText((position + 1) + ". " + player.getNickName());
		} else {
			myViewHolder.tvNickName.setText("" + player.getNickName());
		}

		// Sex 0 shows the male icon; every other value, not just 1, shows the female icon.
		if (player.getSex() == 0) {
			myViewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		} else {
			myViewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}

		// Commas are removed before the brackets are added, so "A,B" shows as "[AB]". A null or
		// empty city hides the view, so a recycled row does not show stale text.
		if (player.getUserCity() != null && player.getUserCity().length() > 0) {
			myViewHolder.tvCity.setVisibility(View.VISIBLE);
			myViewHolder.tvCity.setText("[" + player.getUserCity().replace(",", "") + "]");
		} else {
			myViewHolder.tvCity.setVisibility(View.GONE);
		}

		// A null or empty signature falls back to a fixed placeholder text.
		if (player.getSignature() == null || player.getSignature().length() == 0) {
			myViewHolder.tvSign.setText("TA还什么都没有说!");
		} else {
			myViewHolder.tvSign.setText("" + player.getSignature());
		}

		myViewHolder.ivHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter must be built with an ActivityFrame as its context; any other
				// Context throws ClassCastException on tap. Passing the player as an extra
				// requires ModelPlayer to be Parcelable or Serializable.
				ActivityFrame activityFrame = (ActivityFrame) mContext;
				Intent intent = new Intent(activityFrame, ActivityPlayerHomePage.class);
				intent.putExtra("player", player);
				activityFrame.startActivity(intent);
			}
		});
	}

	class MyViewHolder extends ViewHolder {
		private ImageView ivHeader;
		private ImageView ivUserFlag;
		private TextView tvNickName;
		private TextView tvCity;
		private TextView tvSign;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}
}
