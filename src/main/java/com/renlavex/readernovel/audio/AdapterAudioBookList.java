/*
 * Binds audio novels to list rows that show the title, author, anchor, overview, finished or
 * serial state with the chapter count, and the cover. AdapterBaseList creates each row's holder
 * through getViewHolder, initViews fills it once per new row, and setValuesForViews writes one
 * book into it.
 */
package com.renlavex.readernovel.audio;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterBaseList;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 适用于有声小说列表的适配器
 * 
 */
public class AdapterAudioBookList extends AdapterBaseList<ModelAudioBook> {

	public AdapterAudioBookList(List<ModelAudioBook> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		// The cast works because getViewHolder returns a MyViewHolder, which the base class keeps
		// in this.holder.
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
		holder.tvAnchor = (TextView) view.findViewById(R.id.tvAnchor);
		holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		holder.tvBrief = (TextView) view.findViewById(R.id.tvBrief);
		holder.tvState = (TextView) view.findViewById(R.id.tvState);
		holder.ivBookCover = (ImageView) view.findViewById(R.id.ivBookCover);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelAudioBook book = mItems.get(position);

		String displayName = book.getName();
		String displayAuthor = book.getAuthor();
		holder.tvTitle.setText(displayName);
		// The author and anchor labels are added in code, so the layout views hold only the
		// values.
		holder.tvAuthor.setText("作者：" + displayAuthor);

		holder.tvAnchor.setText("主播：" + book.getAnchor());

		holder.tvBrief.setText(book.getOverView());

		// Only getEnd() == 1 counts as finished (完本). Every other value, such as 0, shows as
		// serializing (连载).
		String displayState = (book.getEnd() == 1) ? "完本" : "连载";

		holder.tvState.setText(displayState + "　" + book.getChapterCount() + "章");
		// The book name goes to setBookCoverImage along with the cover image value and the target
		// view.
		MethodsUtil.setBookCoverImage(book.getName(), book.getCoverImage(), holder.ivBookCover);
	}

	@Override
	protected int getLayResId() {
		return R.layout.audio_item_book_list;
	}

	class MyViewHolder extends ViewHolder {
		TextView tvTitle; // 图书书名
		TextView tvAuthor; // 作者
		TextView tvAnchor; // 主播
		TextView tvBrief; // 简介
		TextView tvState; // 状态
		ImageView ivBookCover; // 书的封面
	}
}
