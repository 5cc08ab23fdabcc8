/*
 * Star rating view that draws five stars in a row, each worth two points. Every star is drawn grey
 * first, and earned points are painted orange on top. setScore clamps the score to 0..10 and
 * redraws. onMeasure sizes the view from a 14dp star height, and onDraw rebuilds the one shared
 * path for each star slot.
 */
package com.renlavex.readernovel.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 五星评分控件，分数0~10，每颗星2分，奇数分显示半颗星
 */
public class RateControl extends View {
	private static final int STAR_COUNT = 5;
	private int mScore;
	private Paint mOnPaint;
	private Paint mOffPaint;
	private Path mStarPath = new Path();

	public RateControl(Context context) {
		super(context);
		init();
	}

	public RateControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mOnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mOnPaint.setColor(Color.rgb(0xFF, 0xA5, 0x00));
		mOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mOffPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
	}

	public void setScore(int score) {
		// Out-of-range scores are clamped: -3 becomes 0, and 12 becomes 10.
		if (score < 0) {
			score = 0;
		}
		if (score > STAR_COUNT * 2) {
			score = STAR_COUNT * 2;
		}
		mScore = score;
		invalidate();
	}

	public int getScore() {
		return mScore;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int defaultSize = (int) (14 * getResources().getDisplayMetrics().density);
		int height = resolveSize(defaultSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		// The width asks for five square stars at the resolved height, plus horizontal padding.
		int starSize = height - getPaddingTop() - getPaddingBottom();
		int width = resolveSize(starSize * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = getHeight() - getPaddingTop() - getPaddingBottom();
		float step = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
		// Stars stay square and do not overlap, because the side is the smaller of the content
		// height and one fifth of the content width.
		if (size > step) {
			size = step;
		}
		for (int i = 0; i < STAR_COUNT; i++) {
			float left = getPaddingLeft() + i * step;
			buildStar(left, getPaddingTop(), size);
			canvas.drawPath(mStarPath, mOffPaint);
			// Points left for this star. With score 7, stars 0 to 2 get 7, 5 and 3 and are filled,
			// star 3 gets 1 and is half filled, and star 4 gets -1 and stays grey.
			int starScore = mScore - i * 2;
			if (starScore >= 2) {
				canvas.drawPath(mStarPath, mOnPaint);
			} else if (starScore == 1) {
				canvas.save();
				// Clipping to the left half of the star's box draws the half star.
				canvas.clipRect(left, getPaddingTop(), left + size / 2, getPaddingTop() + size);
				canvas.drawPath(mStarPath, mOnPaint);
				canvas.restore();
			}
		}
	}

	private void buildStar(float left, float top, float size) {
		mStarPath.reset();
		float cx = left + size / 2;
		float cy = top + size / 2;
		float outer = size / 2;
		// Ten points alternate between outer and inner radius every 36 degrees, starting straight
		// up at -90 degrees. The inner points sit at 0.4 of the outer radius.
		float inner = outer * 0.4f;
		for (int i = 0; i < 10; i++) {
			double angle = Math.PI / 5 * i - Math.PI / 2;
			float r = i % 2 == 0 ? outer : inner;
			float x = (float) (cx + r * Math.cos(angle));
			float y = (float) (cy + r * Math.sin(angle));
			if (i == 0) {
				mStarPath.moveTo(x, y);
			} else {
				mStarPath.lineTo(x, y);
			}
		}
		mStarPath.close();
	}
}
