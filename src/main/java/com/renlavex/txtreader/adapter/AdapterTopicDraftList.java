/*
 * Binds topic drafts into rows inflated from item_topic_draft_list. initViews finds the one text
 * view and stores it in the holder, and setValuesForViews fills it with the draft's content for a
 * position.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelTopicDraft;

import java.util.List;

public class AdapterTopicDraftList extends AdapterBaseList<ModelTopicDraft> {

	@Override
	protected AdapterBaseList<ModelTopicDraft>.ViewHolder getViewHolder() {
		// initViews and setValuesForViews both cast the base class holder to MyViewHolder, so this
		// method must keep returning that type.
		return new MyViewHolder();
	}

	public AdapterTopicDraftList(List<ModelTopicDraft> itemDownList,
			Context context) {
		super(itemDownList, context);
	}

	@Override
	protected void initViews(View v) {

		MyViewHolder holder = (MyViewHolder) this.holder;

		holder.tvLastUploadTime = (TextView) v
				.findViewById(R.id.tvLastUploadTime);

	}

	public class MyViewHolder extends AdapterBaseList<ModelTopicDraft>.ViewHolder {
		private TextView tvLastUploadTime;
	}

	@Override
	protected void setValuesForViews(View v, int position) {

		MyViewHolder holder = (MyViewHolder) this.holder;

		ModelTopicDraft item = mItems.get(position);


		// Concatenating with an empty string turns a null content into the text "null" instead of
		// failing.
		holder.tvLastUploadTime.setText(""+item.getContent());

	}

	@Override
	protected int getLayResId() {
		return R.layout.item_topic_draft_list;
	}

}
