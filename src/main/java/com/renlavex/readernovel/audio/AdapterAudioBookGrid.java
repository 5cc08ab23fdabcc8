/*
 * Lays out audio novels as grid cells. The cell width is computed once from the screen so that
 * three cells share a row. The title, the type and the cover frame and image all take that width,
 * and the cover is 4/3 of the width in height.
 */
package com.renlavex.readernovel.audio;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterBaseList;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 适用于有声小说小说列表Grid的适配器
 * 
 */
public class AdapterAudioBookGrid extends AdapterBaseList<ModelAudioBook> {
	/**
	 * Computed in a static block when the class loads, so every adapter instance shares it.
	 */
	private static int width;

	static {
		int screenWidth = MethodsUtil.getScreenWidth();
		// Takes 90dp from the screen width and divides the rest by three. For example, a 1080px
		// screen at density 3 loses 270px, leaving (1080-270)/3 = 270px per cell.
		width = (screenWidth - (int) (90 * MethodsUtil.getScreenDensity())) / 3;
	}

	public AdapterAudioBookGrid(List<ModelAudioBook> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		holder.tvType = (TextView) view.findViewById(R.id.tvType);

		/* 更改布局适应每格大小 */
		holder.tvTitle.getLayoutParams().width = width;
		holder.tvType.getLayoutParams().width = width;

		holder.ivImage = (ImageView) view.findViewById(R.id.ivImage);
		holder.ivVipNovelFlag = (ImageView) view.findViewById(R.id.ivVipNovelFlag);

		holder.flCover = (FrameLayout) view.findViewById(R.id.flCover);

		/* 更改布局适应每格大小 */
		holder.flCover.getLayoutParams().width = width;
		// Integer arithmetic multiplies before dividing. A 270px width gives 360px, and a 271px
		// width gives 1084/3 = 361px.
		holder.flCover.getLayoutParams().height = width * 4 / 3;

		holder.ivImage.getLayoutParams().width = width;
		holder.ivImage.getLayoutParams().height = width * 4 / 3;
	}

	@Override
	protected void setValuesForViews(View view, final int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelAudioBook book = mItems.get(position);
		holder.tvTitle.setText(book.getName());
		holder.tvType.setText(book.getTypeName());
		MethodsUtil.setBookCoverImage(book.getName(), book.getCoverImage(), holder.ivImage);
		// The VIP flag is hidden on every audio book cell.
		holder.ivVipNovelFlag.setVisibility(View.GONE);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_grid;
	}

	class MyViewHolder extends ViewHolder {
		ImageView ivImage; // 图书封面
		ImageView ivVipNovelFlag;// 是否是VIP小说的标志
		TextView tvTitle; // 图书书名
		TextView tvType; // 类型
		FrameLayout flCover;
	}
}
