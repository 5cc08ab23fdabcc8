/*
 * A base list adapter that splits getView into four subclass hooks. A new row gets a fresh holder
 * from getViewHolder, is inflated from getLayResId, is filled in by initViews and keeps the holder
 * as its tag. A recycled row gets its holder back from the tag. Either way, setValuesForViews then
 * binds the data. The shared holder field points at the current row's holder only during these
 * calls.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AdapterBaseList<T> extends BaseAdapter {
	/**
	 * Kept by reference, so changes made to the caller's list appear after notifyDataSetChanged.
	 */
	protected List<T> mItems;
	protected Context mContext;
	protected ViewHolder holder;

	public AdapterBaseList(List<T> items, Context context) {
		mContext = context;
		mItems = items;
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
		// Item ids are just positions, so they change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to reuse, so a new one is inflated; otherwise
		// its tag supplies the holder.
		if (null == convertView) {
			holder = getViewHolder();
			// Inflated without a parent, so the list builds the row's layout params itself.
			convertView = LayoutInflater.from(mContext).inflate(getLayResId(), null);
			initViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setValuesForViews(convertView, position);

		return convertView;
	}

	/** 获取ViewHolder */
	protected abstract ViewHolder getViewHolder();

	/** 初始化views */
	protected abstract void initViews(View convertView);

	/** 为views设置值 */
	protected abstract void setValuesForViews(View convertView, int position);

	/** 获取布局资源ID */
	protected abstract int getLayResId();

	public class ViewHolder {

	}
}
