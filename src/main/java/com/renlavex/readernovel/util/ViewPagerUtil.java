/*
 * Fills a ViewPager with a fixed list of ready-made Views through an inner adapter whose page
 * objects are the Views themselves. The adapter reads mViews on every call, so the pages follow
 * that list. A listener can be attached at the same time.
 */
package com.renlavex.readernovel.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * 用一组View填充ViewPager，并设置翻页监听
 */
public class ViewPagerUtil {
	private ViewPager mViewPager;
	private List<View> mViews;

	public ViewPagerUtil(ViewPager viewPager, List<View> views, ViewPager.OnPageChangeListener listener) {
		mViewPager = viewPager;
		mViews = views;
		mViewPager.setAdapter(new ViewsPagerAdapter());
		if (listener != null) {
			// setOnPageChangeListener replaces any listener set before rather than adding another.
			mViewPager.setOnPageChangeListener(listener);
		}
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	private class ViewsPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page matches its object only when they are the same View, because instantiateItem
			// returns the View itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViews.get(position);
			// A View that still has a parent cannot be added again (addView throws), so it is
			// first detached from any old container.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the View; it stays in mViews and can be added again later.
			container.removeView((View) object);
		}
	}
}
