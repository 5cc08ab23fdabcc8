/*
 * Lists subjects as full-width banner images with a title. initViews sizes the image to the screen
 * width at a 3:1 ratio and stores the height in a field. setValuesForViews passes that height to
 * the image loader, so binding relies on initViews having run first.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelBookSubject;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

public class AdapterBookSubjectList extends AdapterBaseList<ModelBookSubject> {
	private int height;
	public AdapterBookSubjectList(List<ModelBookSubject> mItems, Context mContext){
		super(mItems, mContext);
	}

	class MyViewHolder extends ViewHolder{
		private ImageView ivBookCover;
		private TextView tvTitle;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder myViewHolder = (MyViewHolder)holder;
		myViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        myViewHolder.ivBookCover = (ImageView) convertView.findViewById(R.id.ivBookCover);
        
        // 图片宽度取屏幕宽度
        int screenWidth = MethodsUtil.getScreenWidth();
        LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)myViewHolder.ivBookCover.getLayoutParams();
        lp.width=screenWidth;
        // Integer math gives a 72:24, i.e. 3:1, ratio: a 1080 px screen gives 1080 * 24 / 72 = 360
        // px of height.
        height = lp.height=(int) (screenWidth*24/72);  // 保持一致长宽比.
        myViewHolder.ivBookCover.setLayoutParams(lp);
		
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		MethodsUtil.setImageViewImage(mItems.get(position).getImageUrl(),myViewHolder.ivBookCover,height);
		// Concatenating with "" turns a null title into the text "null" instead of passing null to
		// setText.
		myViewHolder.tvTitle.setText(""+mItems.get(position).getTitle());
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_book_subject_list;
	}
}
