/*
 * Shows similar books in a grid. Each cell is a quarter of the screen width less a fixed margin
 * and holds a 3:4 cover, the title, and a line combining serial status with the word count.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

public class AdapterSimilarBookGrid extends AdapterBaseList<ModelBook> {


    /**
     * Computed once when the class loads, so later changes in screen width are not picked up. For
     * example, a 1080 px screen at density 3 gives (1080 - 105) / 4 = 243 px per cell.
     */
    private static int width = 0;

    static {
        width = MethodsUtil.getScreenWidth();
        width = width - (int) (MethodsUtil.getScreenDensity() * 35);
        width = width / 4;
    }

    public AdapterSimilarBookGrid(List<ModelBook> mItems, Context context) {
        super(mItems, context);
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_similar_book_grid;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    class MyViewHolder extends ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
        TextView tvState;
        FrameLayout flCover;
    }

    @Override
    protected void initViews(View v) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        holder.tvState = (TextView) v.findViewById(R.id.tvState);
        holder.tvTitle.getLayoutParams().width = width;
        holder.tvState.getLayoutParams().width = width;

        holder.ivImage = (ImageView) v.findViewById(R.id.ivImage);
        holder.flCover = (FrameLayout) v.findViewById(R.id.flCover);

        holder.flCover.getLayoutParams().width = width;
        // The height is four thirds of the width in integer arithmetic, for example 243 * 4 / 3 =
        // 324.
        holder.flCover.getLayoutParams().height = width * 4 / 3;
        holder.ivImage.getLayoutParams().width = width;
        holder.ivImage.getLayoutParams().height = width * 4 / 3;
    }

    @Override
    protected void setValuesForViews(View v, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        ModelBook book = mItems.get(position);
        holder.tvTitle.setText(book.getBookName());

        MethodsUtil.setBookCoverImage(book.getBookName(), book.getBookCover(), holder.ivImage);

        String end = book.getEnd() == 1 ? "完本" : "连载";
        // The word count is stored as a string and parsed here, so a value that is not a number
        // throws NumberFormatException.
        int wordCount = Integer.valueOf(book.getWordCount());
        String wordCountStr = book.getWordCount();
        // Above 10,000 the count is shown in units of 万 with truncation, so 235,000 becomes 23万. A
        // count of 10,000 or less is shown as stored.
        if (wordCount > 10000) {
            wordCountStr = wordCount / 10000 + "万";
        }

        // The status and the count are separated by a full-width space.
        holder.tvState.setText(end + "　" + wordCountStr + "字");
    }
}
