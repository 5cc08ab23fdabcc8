/*
 * Turns a list of items into list rows using a view holder. For a new row, getView asks the
 * subclass for a holder, inflates its layout, binds the child views and stores the holder as the
 * row tag. A recycled row gets its holder back from the tag, so inflation is skipped. Before
 * setValuesForViews runs, the shared holder field always points at the current row's holder.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AdapterBaseList<T> extends BaseAdapter {
    protected List<T> mItems;
    protected Context mContext;
    /**
     * Holds the holder of the row being bound. getView reassigns it on every call, so subclasses
     * can rely on it only inside initViews and setValuesForViews.
     */
    protected ViewHolder holder;

    public class ViewHolder {

    }

    protected abstract ViewHolder getViewHolder();

    public AdapterBaseList(List<T> mItems, Context mContext) {
        this.mContext = mContext;
        this.mItems = mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever items are inserted or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = getViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(getLayResId(), null);
            initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setValuesForViews(convertView, position);
        return convertView;
    }

    protected abstract void initViews(View convertView);

    protected abstract void setValuesForViews(View convertView, int position);

    protected abstract int getLayResId();
}
