/*
 * Lists purchased audio books, one row per ModelAudioBook with title, author, anchor, overview,
 * state with chapter count, and cover. initViews looks up the six views into the holder made by
 * getViewHolder. setValuesForViews fills them for a position and passes the cover to
 * MethodsUtil.setBookCoverImage together with the book name.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 已购买的有声读物列表
 */
public class AdapterPurchaseAudioBookList extends
		AdapterBaseList<ModelAudioBook> {

	public AdapterPurchaseAudioBookList(List<ModelAudioBook> items,
			Context mContext) {
		super(items, mContext);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View v) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvAuthor = (TextView) v.findViewById(R.id.tvAuthor);
		holder.tvAnchor = (TextView) v.findViewById(R.id.tvAnchor);
		holder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		holder.tvBrief = (TextView) v.findViewById(R.id.tvBrief);
		holder.tvState = (TextView) v.findViewById(R.id.tvState);
		holder.ivBookCover = (ImageView) v.findViewById(R.id.ivBookCover);
	}

	@Override
	protected void setValuesForViews(View v, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelAudioBook book = mItems.get(position);
		String bookTitle = book.getName();
		String bookAuthor = book.getAuthor();
		holder.tvTitle.setText(bookTitle);
		holder.tvAuthor.setText("作者：" + bookAuthor);
		holder.tvAnchor.setText("主播：" + book.getAnchor());
		holder.tvBrief.setText(book.getOverView());

		String state = "";
		// Only an end value of 1 counts as finished; every other value shows as serialising, which
		// is not the rule AdapterPmdList uses for its end field.
		if (book.getEnd() == 1)
			state = "完本";
		else
			state = "连载";

		holder.tvState.setText(state + "　" + book.getChapterCount() + "章");
		MethodsUtil.setBookCoverImage(book.getName(), book.getCoverImage(),
				holder.ivBookCover);
	}

	@Override
	protected int getLayResId() {
		return R.layout.audio_item_book_list;
	}

	class MyViewHolder extends ViewHolder {
		TextView tvAuthor;
		TextView tvAnchor;
		TextView tvTitle;
		TextView tvBrief;
		TextView tvState;
		ImageView ivBookCover;
	}
}
