/*
 * Shows search keys in a grid, displaying the text before the first ### of each key. Each label is
 * coloured with one of six fixed colours chosen at random on every bind. getItems exposes the live
 * key list so click handlers can look up the full key, including any ### suffix.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;

import java.util.List;
import java.util.Random;

public class AdapterSearchKeyGrid extends AdapterBaseList<String> {

    public AdapterSearchKeyGrid(List<String> mItems, Context context) {
        super(mItems, context);
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_search_key_grid;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    class MyViewHolder extends ViewHolder {
        TextView tvName;
    }

    @Override
    protected void initViews(View v) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvName = (TextView) v.findViewById(R.id.tvName);
    }

    @Override
    protected void setValuesForViews(View v, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        // A key without ### splits into a one-element array, so the whole key is shown.
        String[] arr = mItems.get(position).split("###");
        holder.tvName.setText(arr[0]);

        // A fresh random pick on every bind means a cell's colour can change whenever it is
        // redrawn. nextInt(6) yields 0 to 5, so one branch always matches.
        int random = new Random().nextInt(6);
        if(random == 0) {
            holder.tvName.setTextColor(Color.parseColor("#ff0024"));
        } else if(random == 1) {
            holder.tvName.setTextColor(Color.parseColor("#a09bff"));
        } else if(random == 2) {
            holder.tvName.setTextColor(Color.parseColor("#ffcc00"));
        } else if(random == 3) {
            holder.tvName.setTextColor(Color.parseColor("#fd63df"));
        } else if(random == 4) {
            holder.tvName.setTextColor(Color.parseColor("#59ca94"));
        } else if(random == 5) {
            holder.tvName.setTextColor(Color.parseColor("#ffc804"));
        }
    }

    public List<String> getItems() {
        return mItems;
    }
}
