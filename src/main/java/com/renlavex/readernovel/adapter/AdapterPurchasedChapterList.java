/*
 * Lists purchased chapters, one row per ModelPurchasedChapter, showing its title, time and price
 * with the "阅币" unit appended. The holder lifecycle follows the base list adapter: getViewHolder,
 * then initViews, then setValuesForViews. The adapter also carries a book and a current chapter
 * index that callers set and read through accessors.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelPurchasedChapter;
import com.renlavex.txtreader.R;

import java.util.List;

public class AdapterPurchasedChapterList extends AdapterBaseList<ModelPurchasedChapter> {
    private ModelBook mBook;
    /**
     * Stays -1 until setCurChapterIndex is called.
     */
    private int curChapterIndex = -1;

    public AdapterPurchasedChapterList(List<ModelPurchasedChapter> mItems, Context context) {
        super(mItems, context);

    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View view) {
        // The cast relies on the holder having been created by getViewHolder in this class.
        MyViewHolder holder = (MyViewHolder)this.holder;
        holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
        holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        MyViewHolder holder = (MyViewHolder)this.holder;
        ModelPurchasedChapter chapter = mItems.get(position);

        holder.tvTitle.setText(chapter.getTitle());
        holder.tvTime.setText(chapter.getTime());
        // The price is concatenated as-is, so a price of 30 shows as "30阅币".
        holder.tvPrice.setText(chapter.getPrice() + "阅币");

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

    public void setCurChapterIndex(int curChapterIndex) {
        this.curChapterIndex = curChapterIndex;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_purchased_chapter_list;
    }

    class MyViewHolder extends ViewHolder{
        TextView tvTitle, tvTime, tvPrice;
    }
}
