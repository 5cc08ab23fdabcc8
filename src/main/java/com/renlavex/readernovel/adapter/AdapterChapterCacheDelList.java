/*
 * Fills cached-chapter rows for a deletion screen: an optional book title in 《》, the chapter name,
 * update time, word count with an optional price, a cache status line and a checkbox image.
 * Selection lives in mSelectedChapters, which getSelectedChapters returns as the same list object.
 * Callers add or remove items there and bind the rows again to update the ticks. bookId is only
 * stored and returned here.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelBookCache;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

//删除缓存章节列表适配器
public class AdapterChapterCacheDelList extends
		AdapterBaseList<ModelBookCache> {

	private int bookId;
	/**
	 * Membership is tested with contains, so it follows ModelBookCache.equals; callers edit this
	 * list directly through getSelectedChapters.
	 */
	private List<ModelBookCache> mSelectedChapters = new ArrayList<ModelBookCache>();

	public AdapterChapterCacheDelList(List<ModelBookCache> items,
			Context context) {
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
		viewHolder.cb = (ImageView) conterView.findViewById(R.id.cb);
	}

	@Override
	protected void setValuesForViews(View conterView, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		ModelBookCache cache = mItems.get(position);
		// A null or empty book name hides the title view instead of showing a bare "《》".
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
		// e.g. 3000 words at price 5 give "3000字,5阅币"; price 0 gives "3000字".
		if (cache.getPrice() > 0) {
			info = cache.getWordCount() + "字," + cache.getPrice() + "阅币";
		} else {
			info = cache.getWordCount() + "字";
		}

		// A word count of 0 or less hides the line, although its text is still set below.
		if (cache.getWordCount() > 0) {
			viewHolder.tvReadCount.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvReadCount.setVisibility(View.GONE);
		}
		viewHolder.tvReadCount.setText(info);

		// Any non-empty failure message turns the status red and appends the message; otherwise
		// the row reads as queued in the detail text colour.
		if (cache.getFailedMsg() != null
				&& cache.getFailedMsg().length() > 0) {
			viewHolder.tvErrorMsg.setText("缓存失败:" + cache.getFailedMsg());
			viewHolder.tvErrorMsg.setTextColor(Color.parseColor("#ff0000"));
		} else {
			viewHolder.tvErrorMsg.setText("缓存排队中");
			viewHolder.tvErrorMsg.setTextColor(MyApp.mInstance.getResources()
					.getColor(R.color.detail_text_color));
		}

		// The tick is recomputed on every bind, so a recycled view never keeps the previous item's
		// state.
		if (mSelectedChapters.contains(mItems.get(position))) {
			viewHolder.cb.setImageResource(R.drawable.checkbox_selected);
		} else {
			viewHolder.cb.setImageResource(R.drawable.checkbox_unselected);
		}
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public List<ModelBookCache> getSelectedChapters() {
		return mSelectedChapters;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_chapter_cache_del_list;
	}

	/** 对应的ViewHolder */
	class MyViewHolder extends ViewHolder {
		TextView tvTitle;
		TextView tvBookName;
		TextView tvTime;
		TextView tvReadCount;
		TextView tvErrorMsg;
		ImageView cb;
	}

}
