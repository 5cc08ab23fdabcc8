/*
 * Pager adapter that shows local image files one per page, filling each page's ImageView through
 * the shared LocalBigImageLoadManager.
 */
package com.renlavex.txtreader.imageselect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 本地大图预览，每页一张图片
 */
public class AdapterLocalBigImageList extends PagerAdapter {
	private Context mContext;
	private List<String> mImages;

	public AdapterLocalBigImageList(Context context, List<String> images) {
		mContext = context;
		mImages = images;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the pager shows no pages.
		return mImages == null ? 0 : mImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The manager loads asynchronously, so the image appears after this method returns; the
		// returned view itself is the page key, matching the identity test in isViewFromObject.
		LocalBigImageLoadManager.getInstance().setImageViewImage(mImages.get(position), imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
