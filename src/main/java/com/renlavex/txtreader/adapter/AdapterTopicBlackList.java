/*
 * Lists topic blacklist entries, each row showing a nickname and a device identifier after fixed
 * prefixes. A null nickname is shown as a not-logged-in user label, and a null device id as
 * "none". Every row therefore gets text in both views, whatever was shown there before.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelTopicBlackList;

import java.util.List;

public class AdapterTopicBlackList extends AdapterBaseList<ModelTopicBlackList> {

	public AdapterTopicBlackList(List<ModelTopicBlackList> items,
			Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder) this.holder;

		holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		holder.tvDeviceId = (TextView) convertView
				.findViewById(R.id.tvDeviceId);
	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;

		ModelTopicBlackList blackItem = mItems.get(position);

		// 标题
		if (blackItem.getNickName() != null) {
			// Only null triggers the fallback; an empty nickname shows the prefix alone.
			String title = "昵称:" + blackItem.getNickName();
			holder.tvTitle.setText(title);
		} else {
			holder.tvTitle.setText("未登录用户");
		}

		// The same rule applies here: an empty device id prints just "手机标识:".
		if (blackItem.getDeviceId() != null) {
			String deviceId = "手机标识:" + blackItem.getDeviceId();
			holder.tvDeviceId.setText(deviceId);
		} else {
			holder.tvDeviceId.setText("手机标识:无");
		}
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_novel_black_list;
	}

	class MyViewHolder extends ViewHolder {
		TextView tvTitle;
		TextView tvDeviceId;
	}

}
