/*
 * Sizes and fills the cells of a topic image grid based on how many images there are and their
 * pixel sizes. The caller sets width and imageCount, and calls setMaxHeight for the tallest scaled
 * height, before rows are created. initViews reads these values once per row view, so later
 * changes don't resize existing cells. Four or more images get square, cropped cells. Fewer images
 * use the computed height, capped at three widths for a single image, or fall back to square or
 * wrap-content cells when no height is known.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelTopicImage;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

public class AdapterSNSTopicImageGrid extends AdapterBaseList<ModelTopicImage> {
	/** 图片数目 */
	private int imageCount;
	/** 单位是像素 */
	private int width;
	/**
	 * Tallest image height after scaling to width, set by setMaxHeight; 0 means not known. It only
	 * ever grows.
	 */
	private int height;

	public AdapterSNSTopicImageGrid(List<ModelTopicImage> mItems, Context mContext) {
		super(mItems, mContext);
	}

	@Override
	protected int getLayResId() {
		return R.layout.player_item_sns_topic_image_grid;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View rootView) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.ivImage = (ImageView) rootView.findViewById(R.id.ivImage);

		// The cast requires the image view's parent in this layout to be a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ivImage.getLayoutParams();
		layoutParams.width = width;
		if (imageCount >= 4) {
			// 宫格显示
			layoutParams.height = width;
			holder.ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			if (height != 0) {
				// With width 300 and a single image scaled to 1200 high, the height is capped at
				// 900 and FIT_XY stretches the image into that space. At 800 high it keeps 800 and
				// the default scale type.
				if (imageCount == 1) {
					// 如果长图，又不想竖向占用太长屏幕
					if (height > width * 3) {
						layoutParams.height = width * 3;
						holder.ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
					} else {
						layoutParams.height = height;
					}
				} else {
					// Two or three images all use the same tallest scaled height, so their cells
					// line up.
					layoutParams.height = height;
				}
			} else {
				if (imageCount == 1) {
					// For a single image of unknown height, the view sizes itself to the loaded
					// image.
					layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				} else {
					// Two or three images of unknown height become square cells.
					layoutParams.height = width;
					holder.ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}
		}
		holder.ivImage.setLayoutParams(layoutParams);
	}

	@Override
	protected void setValuesForViews(View rootView, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;

		final ModelTopicImage topicImage = mItems.get(position);
		
		// The cell width is passed along with the image reference when loading.
		MethodsUtil.setImageViewImage(width, topicImage.getImage(), holder.ivImage);
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Call after setWidth, because scaling uses the current width. The loop stops at the first
	 * image with zero width, so images after it are never counted.
	 */
	public void setMaxHeight() {
		for (int i = 0; i < mItems.size(); i++) {
			ModelTopicImage image = mItems.get(i);
			if (image.getWidth() == 0) {
				break;
			}

			// With width 300, an image of 600 by 400 gives 400 * 300 / 600 = 200. Multiplying
			// before dividing keeps integer precision.
			int imageHeight = image.getHeight() * width / image.getWidth();
			if (imageHeight > this.height) {
				this.height = imageHeight;
			}
		}
	}

	class MyViewHolder extends ViewHolder {
		ImageView ivImage;
	}
}
