/*
 * Adds a load-more footer and an empty-state view to ListView. When the last position becomes
 * visible and the footer is shown, onScroll calls the listener's doLoadData; isLoading then blocks
 * further calls until addFooterLoadMore, removeFooterLoadMore or showRefresh clears it, and after
 * showRefresh only a footer tap or addFooterLoadMore resumes loading. Without headers the empty
 * view sits beside the list in its parent and is the list's empty view; with headers it moves into
 * a footer container attached only while the adapter is null or empty, so headers stay visible.
 */
package com.renlavex.readernovel.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 可以加载更多的ListView
 * 滚动到底部时，如果有"加载更多"的footer，回调doLoadData；
 * 列表为空时显示空视图（加载中/没有数据/点击刷新）；有header时空视图显示在header下面，header不隐藏
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private OnLoadMoreListViewListener mListener;
	private RelativeLayout mEmptyView;
	private FrameLayout mEmptyFooter;
	private boolean hasEmptyFooter = false;
	private ListAdapter mDataAdapter;
	/**
	 * Re-checks the empty footer on every data change, so it is removed as soon as rows arrive.
	 */
	private final DataSetObserver mEmptyObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateEmptyFooter();
		}

		@Override
		public void onInvalidated() {
			updateEmptyFooter();
		}
	};
	private ProgressBar pbEmpty;
	private TextView tvEmpty;
	private TextView tvEmptyRefresh;
	private LinearLayout mFooterView;
	private ProgressBar pbFooter;
	private TextView tvFooter;
	/**
	 * hasFooter tracks whether the load-more footer is added, isFooterRefresh whether it shows the
	 * retry text, and isLoading whether a requested load is still pending; onScroll checks all
	 * three before auto-loading.
	 */
	private boolean hasFooter = false;
	private boolean isFooterRefresh = false;
	private boolean isLoading = false;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Registers this list as its own scroll listener through super; another
		// setOnScrollListener call would replace it and stop auto-loading.
		super.setOnScrollListener(this);
		int padding = dp(10);

		mEmptyFooter = new FrameLayout(context);
		mEmptyFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mEmptyView = new RelativeLayout(context);
		pbEmpty = new ProgressBar(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp(36), dp(36));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mEmptyView.addView(pbEmpty, lp);

		tvEmpty = new TextView(context);
		tvEmpty.setText("没有数据");
		tvEmpty.setTextColor(Color.GRAY);
		tvEmpty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvEmpty.setGravity(Gravity.CENTER);
		tvEmpty.setPadding(padding * 2, padding, padding * 2, padding);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mEmptyView.addView(tvEmpty, lp);

		tvEmptyRefresh = new TextView(context);
		tvEmptyRefresh.setText("加载失败，点击刷新");
		tvEmptyRefresh.setTextColor(Color.GRAY);
		tvEmptyRefresh.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvEmptyRefresh.setGravity(Gravity.CENTER);
		tvEmptyRefresh.setPadding(padding, padding, padding, padding);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mEmptyView.addView(tvEmptyRefresh, lp);
		tvEmptyRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setEmptyViewPbLoading();
				if (mListener != null) {
					mListener.doLoadData();
				}
			}
		});
		// Starts with all empty states hidden. The attachEmptyView call inside does nothing yet,
		// since during construction the list has no parent and no headers.
		setEmptyViewNone();

		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.HORIZONTAL);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(padding, padding, padding, padding);
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		pbFooter = new ProgressBar(context);
		mFooterView.addView(pbFooter, new LinearLayout.LayoutParams(dp(20), dp(20)));
		tvFooter = new TextView(context);
		tvFooter.setText("正在加载...");
		tvFooter.setTextColor(Color.GRAY);
		tvFooter.setPadding(padding, 0, 0, 0);
		mFooterView.addView(tvFooter);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加载失败时点击footer重新加载
				if (isFooterRefresh) {
					showLoading();
					if (mListener != null) {
						// isLoading is set only when a listener exists, so onScroll does not start
						// a second load while this one is pending.
						isLoading = true;
						mListener.doLoadData();
					}
				}
			}
		});
	}

	private int dp(int dp) {
		// Adds 0.5 before truncating to round: 10 dp at density 2.75 gives 27.5 + 0.5, truncated
		// to 28 px.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 空视图放在ListView所在的父布局中，位置和布局参数与ListView相同；
	 * 有header时放在footer里，显示在header下面（setEmptyView会把整个ListView连同header隐藏）
	 */
	private void attachEmptyView() {
		if (getHeaderViewsCount() > 0) {
			if (mEmptyView.getParent() != mEmptyFooter) {
				// Clears the list's empty view first so ListView stops toggling it; the view is
				// then made visible again, since ListView may have left it GONE while the list had
				// data.
				setEmptyView(null);
				if (mEmptyView.getParent() != null) {
					((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
				}
				mEmptyView.setVisibility(View.VISIBLE);
				mEmptyFooter.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			updateEmptyFooter();
			return;
		}
		// Without headers the view leaves the footer, and updateEmptyFooter then drops the footer
		// container from the list.
		if (mEmptyView.getParent() == mEmptyFooter) {
			mEmptyFooter.removeView(mEmptyView);
			updateEmptyFooter();
		}
		// Stops if the empty view already has a parent, such as when it is already beside the
		// list, or if the list is not yet inside a ViewGroup; onAttachedToWindow runs this again
		// later.
		if (mEmptyView.getParent() != null || !(getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) getParent();
		ViewGroup.LayoutParams lp = getLayoutParams();
		ViewGroup.LayoutParams emptyLp;
		// Matches the parent's params type, checking the three layout subclasses before
		// MarginLayoutParams because they extend it, so the empty view gets the list's size and
		// margins.
		if (lp instanceof RelativeLayout.LayoutParams) {
			emptyLp = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) lp);
		} else if (lp instanceof LinearLayout.LayoutParams) {
			emptyLp = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) lp);
		} else if (lp instanceof FrameLayout.LayoutParams) {
			emptyLp = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) lp);
		} else if (lp instanceof ViewGroup.MarginLayoutParams) {
			emptyLp = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) lp);
		} else if (lp != null) {
			emptyLp = new ViewGroup.LayoutParams(lp);
		} else {
			emptyLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		parent.addView(mEmptyView, parent.indexOfChild(this) + 1, emptyLp);
		setEmptyView(mEmptyView);
	}

	/**
	 * 空视图的footer只在列表没有数据时加上，有数据就去掉
	 */
	private void updateEmptyFooter() {
		// Example: with headers and an adapter holding 0 items, show is true and the footer is
		// added; when the adapter grows to 5 items the observer calls this again and the footer is
		// removed.
		boolean show = mEmptyView.getParent() == mEmptyFooter && (mDataAdapter == null || mDataAdapter.isEmpty());
		if (show != hasEmptyFooter) {
			hasEmptyFooter = show;
			if (show) {
				addFooterView(mEmptyFooter, null, false);
			} else {
				removeFooterView(mEmptyFooter);
			}
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mDataAdapter != null) {
			mDataAdapter.unregisterDataSetObserver(mEmptyObserver);
		}
		mDataAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mEmptyObserver);
		}
		super.setAdapter(adapter);
		updateEmptyFooter();
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		super.addHeaderView(v, data, isSelectable);
		// Each header change re-places the empty view: the first header moves it into the footer,
		// and removing the last one moves it back beside the list.
		attachEmptyView();
	}

	@Override
	public boolean removeHeaderView(View v) {
		boolean removed = super.removeHeaderView(v);
		attachEmptyView();
		return removed;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs again here because in the constructor the list had no parent to place the empty
		// view beside.
		attachEmptyView();
	}

	public TextView getTvEmpty() {
		attachEmptyView();
		return tvEmpty;
	}

	/**
	 * 空视图显示加载中
	 */
	public void setEmptyViewPbLoading() {
		attachEmptyView();
		pbEmpty.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		tvEmptyRefresh.setVisibility(View.GONE);
	}

	/**
	 * 空视图显示没有数据
	 */
	public void setEmptyViewEmpty() {
		attachEmptyView();
		pbEmpty.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.VISIBLE);
		tvEmptyRefresh.setVisibility(View.GONE);
	}

	/**
	 * 空视图显示点击刷新
	 */
	public void setEmptyViewRefresh() {
		attachEmptyView();
		pbEmpty.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
		tvEmptyRefresh.setVisibility(View.VISIBLE);
	}

	/**
	 * 空视图什么都不显示
	 */
	public void setEmptyViewNone() {
		attachEmptyView();
		pbEmpty.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
		tvEmptyRefresh.setVisibility(View.GONE);
	}

	public void addFooterLoadMore() {
		// Clears isLoading so the next scroll to the end can load again; after each finished load
		// call this, removeFooterLoadMore or showRefresh, or auto-loading stays blocked.
		isLoading = false;
		showLoading();
		if (!hasFooter) {
			hasFooter = true;
			addFooterView(mFooterView, null, false);
		}
	}

	public void removeFooterLoadMore() {
		isLoading = false;
		if (hasFooter) {
			hasFooter = false;
			removeFooterView(mFooterView);
		}
	}

	/**
	 * 加载更多失败，footer显示点击重新加载
	 */
	public void showRefresh() {
		// isFooterRefresh keeps onScroll from loading until the footer is tapped or
		// addFooterLoadMore is called.
		isLoading = false;
		isFooterRefresh = true;
		pbFooter.setVisibility(View.GONE);
		tvFooter.setText("加载失败，点击重新加载");
	}

	private void showLoading() {
		isFooterRefresh = false;
		pbFooter.setVisibility(View.VISIBLE);
		tvFooter.setText("正在加载...");
	}

	public void setOnLoadMoreListViewListener(OnLoadMoreListViewListener listener) {
		mListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mListener != null) {
			mListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mListener != null) {
			mListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			// footer可见时自动加载下一页
			if (hasFooter && !isFooterRefresh && !isLoading && visibleItemCount > 0
					&& firstVisibleItem + visibleItemCount >= totalItemCount) {
				// Set before calling out, so scroll events during the load do not request again.
				// Example: 20 items plus the footer give totalItemCount 21; with firstVisibleItem
				// 14 and 7 visible, 14 + 7 = 21 triggers the load.
				isLoading = true;
				mListener.doLoadData();
			}
		}
	}

	public interface OnLoadMoreListViewListener {
		public void doLoadData();

		public void onScrollStateChanged(AbsListView view, int scrollState);

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}
}
