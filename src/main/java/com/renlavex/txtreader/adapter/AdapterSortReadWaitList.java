/*
 * Renders the queue of read records waiting to be sorted, numbering rows from 1 (position + 1). A
 * record of type 0 shows only its short content after the number and hides the URL line. Any other
 * type shows a title line, with a not-fetched label when the short content is null, plus a URL
 * line.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelReadRecord;

import java.util.List;

public class AdapterSortReadWaitList extends AdapterBaseList<ModelReadRecord> {

    public AdapterSortReadWaitList(List<ModelReadRecord> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        holder.tvUrl = (TextView) convertView.findViewById(R.id.tvUrl);
    }

    @Override
    protected void setValuesForViews(View convertView, final int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        // Example: position 0 with short content "abc" reads "1，abc". This branch does not trim
        // the content.
        if (mItems.get(position).getType() == 0) {
            // 普通小说
            holder.tvTitle.setText((position + 1) + "，" + mItems.get(position).getShortContent());
            holder.tvUrl.setVisibility(View.GONE);
        } else {
            // 网络小说
            holder.tvUrl.setVisibility(View.VISIBLE);
            // Example: position 2 with short content " Foo " gives "3，标题：Foo", because only this
            // branch trims.
            String title = "，标题：";
            if (mItems.get(position).getShortContent() != null) {
                title += mItems.get(position).getShortContent().trim();
            } else {
                title += "未获取";
            }
            holder.tvTitle.setText((position + 1) + title);
            holder.tvUrl.setText("网址：" + mItems.get(position).getUrl());
        }
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_sort_read_wait_list;
    }

    public class MyViewHolder extends ViewHolder {
        public TextView tvTitle;
        public TextView tvUrl;
    }

}
