/*
 * Displays an online book's chapter list, one row per ModelOnlineChapter with its name, publish
 * time, word count and price. Rows also mark locked chapters and the current chapter. The current
 * one is curChapterIndex, set by the caller and compared with each row's position. The book passed
 * to setBook is only stored and returned here.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelOnlineChapter;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 在线阅读章节列表adapter
 *
 */
public class AdapterOnlineChapterList extends AdapterBaseList<ModelOnlineChapter>{
	// 书籍对象
	private ModelBook mBook;
	//当前章节索引
	private int curChapterIndex=-1;

	public AdapterOnlineChapterList(List<ModelOnlineChapter> items,	Context mContext) {
		super(items, mContext);
	}
	
	class MyViewHolder extends ViewHolder{
		 TextView tvTitle,tvTime,tvReadCount;
		 View ivIcon,ivLock;
	}

	@Override
	protected com.renlavex.readernovel.adapter.AdapterBaseList<ModelOnlineChapter>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View v) {
		MyViewHolder holder=(MyViewHolder)this.holder;
		holder.tvTime=(TextView) v.findViewById(R.id.tvTime);
		holder.tvTitle=(TextView) v.findViewById(R.id.tvTitle);
		holder.tvReadCount=(TextView) v.findViewById(R.id.tvReadCount);
		holder.ivIcon=v.findViewById(R.id.ivIcon);
		holder.ivLock=v.findViewById(R.id.ivLock);
	}

	@Override
	protected void setValuesForViews(View v, int position) {
		MyViewHolder holder=(MyViewHolder)this.holder;
		ModelOnlineChapter chapter=mItems.get(position);
		holder.tvTitle.setText(chapter.getChapter_name());
		// The publish time is formatted with the pattern yyyy-MM-dd HH:mm and shown after an
		// update prefix.
		holder.tvTime.setText("更新: "+MethodsUtil.formatTimeToString(chapter.getPublishTime(), "yyyy-MM-dd HH:mm"));
		// curChapterIndex starts at -1, which matches no position, so no row shows the current
		// marker until setCurChapterIndex is called.
		if(position==curChapterIndex)
			holder.ivIcon.setVisibility(View.VISIBLE);
		else holder.ivIcon.setVisibility(View.INVISIBLE);
		// Only a lock value of exactly 1 shows the lock icon; INVISIBLE rather than GONE keeps the
		// icon's space in the layout either way.
		if(chapter.getLock()==1)
			holder.ivLock.setVisibility(View.VISIBLE);
		else holder.ivLock.setVisibility(View.INVISIBLE);
		// The price is added only when above zero, so a 3000-word chapter priced 5 shows
		// "3000字,5阅币" and a free one just "3000字".
		String readCount=chapter.getWordCount()+"字";
		if(chapter.getPrice()>0)
			readCount+=","+chapter.getPrice()+"阅币";
		holder.tvReadCount.setText(readCount);
	}
	
	public ModelBook getBook() {
		return mBook;
	}
	
	public void setBook(ModelBook mBook) {
		this.mBook = mBook;
	}
	
	public int getCurChapterIndex() {
		return curChapterIndex;
	}
	
	/**
	 * Rows pick up a new index only when they are bound again; this setter does not refresh the
	 * list.
	 */
	public void setCurChapterIndex(int curChapterIndex) {
		this.curChapterIndex = curChapterIndex;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_online_chapter_list;
	}
}
