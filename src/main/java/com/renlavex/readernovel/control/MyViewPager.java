/*
 * Reports taps on a ViewPager: it records where a touch starts and, on lift, calls the
 * single-touch listener if the finger moved less than the system touch slop on both axes. Paging
 * is unchanged because every event is still passed on to ViewPager.
 */
package com.renlavex.readernovel.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * 能识别单击的ViewPager（轮播图点击）
 */
public class MyViewPager extends ViewPager {
	private float downX;
	private float downY;
	private int touchSlop;
	private OnSingleTouchListener onSingleTouchListener;

	public MyViewPager(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				// Example: with a slop of 16 px, a lift 10 px right of the press counts as a tap,
				// while 20 px does not.
				if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
					onSingleTouch();
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Public, so callers can also fire the listener directly; does nothing when no listener is
	 * set.
	 */
	public void onSingleTouch() {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		}
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}
}
