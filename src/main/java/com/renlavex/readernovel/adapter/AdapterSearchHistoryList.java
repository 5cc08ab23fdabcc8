/*
 * Shows saved search keywords, each with a delete button. Pressing it removes the entry from
 * SearchHistoryDao by its id, removes it from the in-memory list and redraws the list.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.db.SearchHistoryDao;
import com.renlavex.readernovel.model.ModelSearchHistory;
import com.renlavex.txtreader.R;

import java.util.List;

public class AdapterSearchHistoryList extends AdapterBaseList<ModelSearchHistory> {

    public AdapterSearchHistoryList(List<ModelSearchHistory> mItems, Context context) {
        super(mItems, context);
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_search_history_list;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    class MyViewHolder extends ViewHolder {
        TextView tvTitle;
        ImageView ivDel;
    }

    @Override
    protected void initViews(View v) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.ivDel = (ImageView) v.findViewById(R.id.ivDel);
        holder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
    }

    @Override
    protected void setValuesForViews(View v, final int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvTitle.setText(mItems.get(position).getKeyword());

        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position was captured when the row was bound. If the list has since shrunk
                // below it, the click does nothing rather than index past the end.
                if (position >= mItems.size()) {
                    return;
                }
                ModelSearchHistory history = mItems.get(position);
                SearchHistoryDao.getInstance().delete(history.getId());
                // remove(Object) drops the entry just deleted from storage, matched by equals.
                // notifyDataSetChanged then rebinds the rows, so positions are captured afresh.
                AdapterSearchHistoryList.this.mItems.remove(history);
                AdapterSearchHistoryList.this.notifyDataSetChanged();
            }
        });
    }
}
