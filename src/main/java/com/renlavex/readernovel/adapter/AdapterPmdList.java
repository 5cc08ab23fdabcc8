/*
 * Builds banner rows, each a full-width cover image above the book's title, author and a one-line
 * summary. initViews sizes the cover to the screen width at a fixed ratio and stores the resulting
 * height in a field, which setValuesForViews then passes to the image loader. The summary joins
 * the type, up to two non-blank tags, the serial state, the word count in units of ten thousand
 * and a score that doubles the stored average.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelPaoMaDeng;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 跑马灯列表
 *
 */
public class AdapterPmdList extends AdapterBaseList<ModelPaoMaDeng>{
	
	//跑马灯图片高度
	private int height;
	
	public AdapterPmdList(List<ModelPaoMaDeng> items, Context mContext) {
		super(items, mContext);
	}

	@Override
	protected com.renlavex.readernovel.adapter.AdapterBaseList<ModelPaoMaDeng>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View v) {
		MyViewHolder holder=(MyViewHolder)this.holder;
		holder.tvTitle=(TextView) v.findViewById(R.id.tvTitle);
		holder.tvAuthor=(TextView) v.findViewById(R.id.tvAuthor);
		holder.tvDetail=(TextView) v.findViewById(R.id.tvDetail);
		holder.ivBookCover=(ImageView) v.findViewById(R.id.ivBookCover);
		int screenWidth=MethodsUtil.getScreenWidth();
		// The cast requires the cover's layout params to be LinearLayout params; any other type
		// would throw ClassCastException.
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) holder.ivBookCover.getLayoutParams();
		params.width=screenWidth;
		//图片宽高比 72:24
		height=params.height=screenWidth*24/72;
		holder.ivBookCover.setLayoutParams(params);
	}

	@Override
	protected void setValuesForViews(View v, int position) {
		MyViewHolder holder=(MyViewHolder)this.holder;
		ModelPaoMaDeng book=mItems.get(position);
		MethodsUtil.setImageViewImage(book.getImageUrl(), holder.ivBookCover, height);
		holder.tvTitle.setText(book.getBook().getBookName());
		holder.tvAuthor.setText(book.getBook().getAuthor()+" 著");
		String tagName="["+book.getBook().getTypeName()+"]";
		//显示前两个标签
		if(book.getBook().getTags()!=null){
			String[] tags=book.getBook().getTags().split(",");
			int count=0;
			// Blank entries are skipped without counting, so "a,,b,c" yields [a] and [b], and at
			// most two tags are added.
			for (String string : tags) {
				if(count>=2)
					break;
				if(string.trim().length()!=0){
					tagName+="　["+string+"]";
					count++;
				}else continue;
			}
		}
		// An end value of 0 is shown as serialising; any other value counts as finished.
		String endName=book.getBook().getEnd()==0?"连载":"完本";
		tagName+="　["+endName+"]";
		// The division drops the remainder, so 125000 words shows as 12.
		String wordCount=Integer.valueOf(book.getBook().getWordCount())/10000+"";
		tagName+="　["+wordCount+"万字]";
		// The average score is doubled and printed with one decimal, so an average of 4.5 shows as
		// 9.0.
		holder.tvDetail.setText(String.format("%s　%.1f分", tagName,book.getBook().getAverageScore()*2));
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_pmd_list;
	}
	
	class MyViewHolder extends ViewHolder{
		private ImageView ivBookCover;
		private TextView tvTitle,tvAuthor,tvDetail;
	}
}
