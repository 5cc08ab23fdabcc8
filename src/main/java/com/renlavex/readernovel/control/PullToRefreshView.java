/*
 * Vertical layout that puts a 60dp header, holding a progress bar and a status text, above its
 * content child. A negative top margin equal to the header's height keeps the header hidden.
 * onInterceptTouchEvent records the finger's raw y on down and takes over a downward move once the
 * content cannot scroll further up. onTouchEvent then shifts the header margin by half of each
 * move, and on release either pins the header at margin 0 and calls the listener, or hides it
 * again. The header stays refreshing, consuming every touch, until onHeaderRefreshComplete is
 * called.
 */
package com.renlavex.readernovel.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新控件，包住一个AdapterView或ScrollView
 * 子控件滚动到顶部后继续下拉，松开时超过头部高度则回调onHeaderRefresh
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Header states. mHeaderState starts at PULL_TO_REFRESH and returns to it after an aborted
	 * pull or after onHeaderRefreshComplete.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private View mHeaderView;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderTextView;
	/**
	 * Header height in pixels, which is also the hidden top margin. At density 2 it is 120, so the
	 * header rests at margin -120.
	 */
	private int mHeaderViewHeight;
	private int mHeaderState = PULL_TO_REFRESH;
	/**
	 * Raw screen y of the last touch. It is set on down in onInterceptTouchEvent and on each
	 * handled move in onTouchEvent.
	 */
	private int mLastMotionY;
	private boolean mNeedPullDownUpdate = true;
	private boolean mNeedPullHighLoadMore = false;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mHeaderViewHeight = (int) (60 * getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		mHeaderProgressBar = new ProgressBar(context);
		int pbSize = mHeaderViewHeight / 2;
		header.addView(mHeaderProgressBar, new LinearLayout.LayoutParams(pbSize, pbSize));
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView = new TextView(context);
		mHeaderTextView.setTextColor(Color.GRAY);
		mHeaderTextView.setPadding(pbSize / 3, 0, 0, 0);
		mHeaderTextView.setText("下拉刷新");
		header.addView(mHeaderTextView);
		mHeaderView = header;
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		// Index 0 places the header ahead of any child added later by inflation, so the content
		// becomes child 1, as isRefreshViewScroll expects.
		addView(mHeaderView, 0, params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Measured from the down position, so a move is taken over only once it points
				// downward past that point.
				int deltaY = y - mLastMotionY;
				if (isRefreshViewScroll(deltaY)) {
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While refreshing, every touch is consumed and the header does not move.
		if (mHeaderState == REFRESHING) {
			return true;
		}
		int y = (int) event.getRawY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int deltaY = y - mLastMotionY;
				mLastMotionY = y;
				if (mNeedPullDownUpdate) {
					headerPrepareToRefresh(deltaY);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release with the header fully shown (margin 0 or more) starts the refresh;
				// otherwise the header snaps back to hidden. With a 120px header, a 240px pull
				// halves to 120 and reaches margin 0, so it refreshes.
				if (getHeaderTopMargin() >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
					mHeaderState = PULL_TO_REFRESH;
				}
				break;
		}
		// Returning true while pull-down is enabled keeps the following move and up events coming
		// to this view.
		return super.onTouchEvent(event) || mNeedPullDownUpdate;
	}

	/**
	 * 子控件已在顶部并且向下拉时，由本控件处理触摸
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		if (mHeaderState == REFRESHING || !mNeedPullDownUpdate || deltaY <= 0) {
			return false;
		}
		// Without a content child after the header there is nothing to pull.
		if (getChildCount() < 2) {
			return false;
		}
		View child = getChildAt(1);
		if (child instanceof AdapterView<?>) {
			AdapterView<?> adapterView = (AdapterView<?>) child;
			// An empty list counts as being at the top.
			if (adapterView.getChildCount() == 0) {
				return true;
			}
			View first = adapterView.getChildAt(0);
			// At the top only when the first visible item is the adapter's first and its top has
			// not moved above the top padding.
			return adapterView.getFirstVisiblePosition() == 0
					&& first.getTop() >= adapterView.getPaddingTop();
		}
		if (child instanceof ScrollView) {
			return child.getScrollY() == 0;
		}
		// Any other view is at the top when it cannot scroll further up.
		return !child.canScrollVertically(-1);
	}

	private void headerPrepareToRefresh(int deltaY) {
		// 拉动距离减半，手感更自然
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Text and state change only when the margin crosses 0, not on every move.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText("松开刷新");
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText("下拉刷新");
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// Half of each move is added. The result is floored at the fully hidden margin but has no
		// upper bound, so the header can be pulled past margin 0.
		float newTopMargin = params.topMargin + deltaY * 0.5f;
		if (newTopMargin < -mHeaderViewHeight) {
			newTopMargin = -mHeaderViewHeight;
		}
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		return params.topMargin;
	}

	private void headerRefreshing() {
		// The state is set first, so touches are ignored from here until onHeaderRefreshComplete
		// resets it.
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/**
	 * 显示刷新头部并开始刷新，相当于用户下拉了一次
	 */
	public void simulatePullDown() {
		headerRefreshing();
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText("下拉刷新");
		mHeaderState = PULL_TO_REFRESH;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	public void setNeedPullDownUpdate(boolean needPullDownUpdate) {
		mNeedPullDownUpdate = needPullDownUpdate;
	}

	/**
	 * 上拉加载更多由列表自己的footer完成，这里只记录是否允许
	 */
	public void setNeedPullHighLoadMore(boolean needPullHighLoadMore) {
		mNeedPullHighLoadMore = needPullHighLoadMore;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}
}
