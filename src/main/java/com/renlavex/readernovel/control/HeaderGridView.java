/*
 * Lets a GridView show full-width header rows above its items by wrapping the caller's adapter.
 * Each header sits in a container forced to the grid's content width, and the wrapper reserves
 * numColumns positions per header: the first shows the header, the rest show invisible spacers of
 * its height. Because that reserved count depends on the column count, onMeasure and setAdapter
 * pass the current count to the wrapper, which tells the grid when it changes; later positions are
 * shifted back and forwarded to the wrapped adapter.
 */
package com.renlavex.readernovel.control;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可以添加头部的GridView
 * 每个头部占满一整行，一行占numColumns个位置，例如3列时第一本书的位置是3
 */
public class HeaderGridView extends GridView {
	/**
	 * Header containers in display order; the wrapper reads this list on every position lookup.
	 */
	private ArrayList<View> mHeaderViews = new ArrayList<View>();
	private HeaderViewGridAdapter mAdapter;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getNumColumns can be AUTO_FIT before layout; setNumColumns ignores non-positive or
		// unchanged counts, so only a real change relays out the header rows.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mAdapter != null) {
			mAdapter.setNumColumns(getNumColumns());
		}
	}

	/**
	 * Headers added after setAdapter trigger a change notification so the grid recounts; earlier
	 * ones are read by the wrapper when it is created. Header positions are always disabled and
	 * return null items.
	 */
	public void addHeaderView(View v) {
		FullWidthLayout container = new FullWidthLayout(getContext());
		container.addView(v);
		mHeaderViews.add(container);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Detaches the old wrapper from its adapter so that adapter's changes stop reaching this
		// grid.
		if (mAdapter != null) {
			mAdapter.release();
		}
		if (adapter != null) {
			mAdapter = new HeaderViewGridAdapter(adapter);
			int numColumns = getNumColumns();
			// Non-positive counts, such as before the first layout, are skipped; the wrapper keeps
			// 1 until onMeasure passes the real count.
			if (numColumns > 0) {
				mAdapter.setNumColumns(numColumns);
			}
			super.setAdapter(mAdapter);
		} else {
			mAdapter = null;
			super.setAdapter(null);
		}
	}

	/**
	 * 头部的容器，宽度总是GridView的内容宽度
	 */
	private class FullWidthLayout extends FrameLayout {
		public FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Grid width from its last measure minus horizontal padding; before the grid has been
			// measured this is 0 or less and the given spec is kept.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 包装原adapter，前面加上头部所在的行
	 */
	private class HeaderViewGridAdapter implements ListAdapter {
		private final ListAdapter mWrapped;
		private final DataSetObservable mObservable = new DataSetObservable();
		private int mNumColumns = 1;
		private final DataSetObserver mWrappedObserver;

		HeaderViewGridAdapter(ListAdapter wrapped) {
			mWrapped = wrapped;
			mWrappedObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					mObservable.notifyChanged();
				}

				@Override
				public void onInvalidated() {
					mObservable.notifyInvalidated();
				}
			};
			mWrapped.registerDataSetObserver(mWrappedObserver);
		}

		void release() {
			mWrapped.unregisterDataSetObserver(mWrappedObserver);
		}

		void setNumColumns(int numColumns) {
			// Notifies only on a real change, so repeated onMeasure passes with the same count do
			// not post more data changes.
			if (numColumns > 0 && numColumns != mNumColumns) {
				mNumColumns = numColumns;
				notifyDataSetChanged();
			}
		}

		void notifyDataSetChanged() {
			mObservable.notifyChanged();
		}

		/**
		 * Example: 2 headers in 3 columns reserve 6 positions, so wrapped item 0 sits at position
		 * 6.
		 */
		private int headerPositions() {
			return mHeaderViews.size() * mNumColumns;
		}

		@Override
		public int getCount() {
			return headerPositions() + mWrapped.getCount();
		}

		@Override
		public boolean isEmpty() {
			return mWrapped.isEmpty() && mHeaderViews.size() == 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			if (position < headerPositions()) {
				return false;
			}
			return mWrapped.isEnabled(position - headerPositions());
		}

		@Override
		public Object getItem(int position) {
			if (position < headerPositions()) {
				return null;
			}
			return mWrapped.getItem(position - headerPositions());
		}

		@Override
		public long getItemId(int position) {
			if (position < headerPositions()) {
				return -1;
			}
			return mWrapped.getItemId(position - headerPositions());
		}

		@Override
		public boolean hasStableIds() {
			return mWrapped.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < headerPositions()) {
				// Example with 3 columns: positions 3, 4 and 5 belong to header 1; 3 returns the
				// header, 4 and 5 get spacers.
				View header = mHeaderViews.get(position / mNumColumns);
				if (position % mNumColumns == 0) {
					return header;
				}
				// 同一行的其余位置放一个与头部等高的占位视图
				if (convertView == null || convertView.getClass() != View.class) {
					convertView = new View(parent.getContext());
				}
				convertView.setVisibility(View.INVISIBLE);
				// header.getHeight() is 0 until the header has been laid out, so early spacers
				// have no minimum height.
				convertView.setMinimumHeight(header.getHeight());
				return convertView;
			}
			return mWrapped.getView(position - headerPositions(), convertView, parent);
		}

		@Override
		public int getItemViewType(int position) {
			if (position < headerPositions()) {
				// 头部和占位视图都不复用
				return ITEM_VIEW_TYPE_IGNORE;
			}
			return mWrapped.getItemViewType(position - headerPositions());
		}

		@Override
		public int getViewTypeCount() {
			return mWrapped.getViewTypeCount();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mObservable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mObservable.unregisterObserver(observer);
		}
	}

}
