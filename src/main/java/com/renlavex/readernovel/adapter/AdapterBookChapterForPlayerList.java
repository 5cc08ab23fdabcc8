/*
 * Shows chapter titles for the player's chapter list and marks one row with an icon. The marked
 * row is the one whose position equals curChapterIndex, which callers set through
 * setCurChapterIndex.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.txtreader.model.ModelChapter;
import com.renlavex.txtreader.R;

import java.util.List;

public class AdapterBookChapterForPlayerList extends AdapterBaseList<ModelChapter> {
	/** 当前章节的下标 **/
	private int curChapterIndex = -1;

	public AdapterBookChapterForPlayerList(List<ModelChapter> items, Context context) {
		super(items, context);
	}

	@Override
	protected AdapterBaseList<ModelChapter>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelChapter chapter = mItems.get(position);

		String title = chapter.getChapterName();
		if (title != null) {
			// Replaces ideographic (full-width) spaces with normal spaces before trimming, so
			// padding made of either kind is stripped.
			title = title.replace("　", " ").trim();
			holder.tvTitle.setText(title);
		} else {
			holder.tvTitle.setText("");
		}

		// The default of -1 matches no position, so no row is marked until an index is set.
		if (curChapterIndex == position) {
			holder.ivIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so titles line up on every row.
			holder.ivIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_chapter_for_player_list;
	}

	public class MyViewHolder extends ViewHolder {
		TextView tvTitle;
		ImageView ivIcon;
	}

	public int getCurChapterIndex() {
		return curChapterIndex;
	}

	/**
	 * Does not refresh the list itself; rows update the next time they are bound.
	 */
	public void setCurChapterIndex(int curChapterId) {
		this.curChapterIndex = curChapterId;
	}
}
