/*
 * Shows a list of image addresses full screen in a pager, one image per page, starting at a chosen
 * index, with a "current/total" title that follows swipes. initValues reads the list and the index
 * from the launching Intent. setAdapters builds a pager adapter whose pages each ask the shared
 * RemoteBigImageLoadManager to fill an ImageView, and onDestroy tells that manager to drop its
 * images. Tapping any page closes the screen.
 */
package com.renlavex.txtreader.imageselect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看网络大图,传入图片地址"images"和当前显示第几张"curIndex",左右滑动切换。
 */
public class ActivityRemoteBigImagePreview extends ActivityFrame {
	public final static String IMAGES = "images";
	public final static String CUR_INDEX = "curIndex";

	private ViewPager viewPager;
	private List<String> images;
	private int curIndex;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.player_activity_big_image_list);
	}

	@Override
	protected void initValues() {
		// The extra is cast without a check; a missing extra yields null, which is replaced by an
		// empty list so later size() calls cannot fail.
		images = (List<String>) getIntent().getSerializableExtra(IMAGES);
		if (images == null) {
			images = new ArrayList<String>();
		}
		curIndex = getIntent().getIntExtra(CUR_INDEX, 0);
		// An out-of-range index falls back to the first page; for example, curIndex 5 with 3
		// images becomes 0.
		if (curIndex < 0 || curIndex >= images.size()) {
			curIndex = 0;
		}
	}

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	@Override
	protected void setValuesForViews() {
		// Positions are zero-based, so page index 2 of 10 images shows as 3/10.
		tvTitle.setText((curIndex + 1) + "/" + images.size());
	}

	@Override
	protected void setListeners() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				tvTitle.setText((position + 1) + "/" + images.size());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void setAdapters() {
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a fresh ImageView that is also returned as the page key, which is
				// why isViewFromObject compares by identity and destroyItem removes it directly.
				ImageView imageView = new ImageView(mActivityFrame);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				RemoteBigImageLoadManager.getInstance().setImageViewImage(images.get(position), imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setCurrentItem(curIndex);
	}

	@Override
	protected void initOver() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RemoteBigImageLoadManager.getInstance().clearAllImage();
	}
}
