/*
 * Fills read-only cached-chapter rows: the book title in 《》 when present, the chapter name,
 * formatted update time, word count with an optional price, and a status line. The status line is
 * either red with the failure message or a neutral "queued" text. The row logic matches the
 * deletion list's, but without a checkbox or a selection list, and bookId is only stored and
 * returned.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelBookCache;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

//缓存章节列表适配器
public class AdapterChapterCacheList extends AdapterBaseList<ModelBookCache> {

	private int bookId;

	public AdapterChapterCacheList(List<ModelBookCache> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View conterView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvTime = (TextView) conterView.findViewById(R.id.tvTime);
		viewHolder.tvTitle = (TextView) conterView.findViewById(R.id.tvTitle);
		viewHolder.tvBookName = (TextView) conterView
				.findViewById(R.id.tvBookName);
		viewHolder.tvReadCount = (TextView) conterView
				.findViewById(R.id.tvReadCount);
		viewHolder.tvErrorMsg = (TextView) conterView
				.findViewById(R.id.tvErrorMsg);
	}

	@Override
	protected void setValuesForViews(View conterView, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		ModelBookCache cache = mItems.get(position);
		// A missing or empty name hides the title entirely.
		if (cache.getBookName() != null && cache.getBookName().length() > 0) {
			viewHolder.tvBookName.setText("《" + cache.getBookName() + "》");
			viewHolder.tvBookName.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvBookName.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(cache.getChapterName());
		viewHolder.tvTime.setText("更新: "
				+ MethodsUtil.formatTimeToString(cache.getUpdateTime()));
		String info;
		// Price is appended only when positive; e.g. 1800 words at price 3 give "1800字,3阅币".
		if (cache.getPrice() > 0) {
			info = cache.getWordCount() + "字," + cache.getPrice() + "阅币";
		} else {
			info = cache.getWordCount() + "字";
		}

		// Zero words hides the count line even though its text is still assigned.
		if (cache.getWordCount() > 0) {
			viewHolder.tvReadCount.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvReadCount.setVisibility(View.GONE);
		}
		viewHolder.tvReadCount.setText(info);

		// Both branches set the colour explicitly, so a recycled row never keeps the red from a
		// failed item.
		if (cache.getFailedMsg() != null
				&& cache.getFailedMsg().length() > 0) {
			viewHolder.tvErrorMsg.setText("缓存失败:" + cache.getFailedMsg());
			viewHolder.tvErrorMsg.setTextColor(Color.parseColor("#ff0000"));
		} else {
			viewHolder.tvErrorMsg.setText("缓存排队中");
			viewHolder.tvErrorMsg.setTextColor(MyApp.mInstance.getResources()
					.getColor(R.color.detail_text_color));
		}
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_chapter_cache_list;
	}

	/** 对应的ViewHolder */
	class MyViewHolder extends ViewHolder {
		TextView tvTitle;
		TextView tvBookName;
		TextView tvTime;
		TextView tvReadCount;
		TextView tvErrorMsg;
	}

}
