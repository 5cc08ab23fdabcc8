/*
 * Lists chapters whose names contain a search keyword and shows each name with the keyword in red.
 * When the book's total word count is known, each row also shows the chapter's start position as a
 * percentage of that total. Both keyword and totalWord are read on every bind, so set them before
 * rows are drawn.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.model.ModelChapter;
import com.renlavex.txtreader.R;

import java.util.List;

public class AdapterSearchBookContentList extends AdapterBaseList<ModelChapter> {

    /**
     * Has no default, and setValuesForViews passes it straight to String.replace, so it has to be
     * set before any row is bound.
     */
    private String keyword;
    private int totalWord;

    public AdapterSearchBookContentList(List<ModelChapter> mItems, Context context) {
        super(mItems, context);
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_search_book_content_list;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    public class MyViewHolder extends ViewHolder {
        TextView tvTime;
        TextView tvDetail;
    }

    @Override
    protected void initViews(View v) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvDetail = (TextView) v.findViewById(R.id.tvDetail);
        holder.tvTime = (TextView) v.findViewById(R.id.tvTime);
    }

    @Override
    protected void setValuesForViews(View v, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        Spanned sp = Html.fromHtml(mItems.get(position).getChapterName().replace(keyword, "<font color=\"#ff0000\">" + keyword + "</font>"));
        holder.tvDetail.setText(sp);
        // For example, a start position of 2,500 out of 10,000 words gives 2500 * 100.0 / 10000,
        // shown as 进度:25.00%. When totalWord is 0 or less the percentage text is left as it was,
        // which also avoids dividing by zero.
        if (totalWord > 0) {
            holder.tvTime.setText(String.format("进度:%.02f", mItems.get(position).getStartPos() * 100.0 / totalWord) + "%");
        }
    }


    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getTotalWord() {
        return totalWord;
    }

    public void setTotalWord(int totalWord) {
        this.totalWord = totalWord;
    }
}
