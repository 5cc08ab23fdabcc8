/*
 * Draws a movable, resizable crop box over the view and edits it from touch gestures. cropRect
 * holds the box in view coordinates. setCropRect seeds it, getCropRect hands back a copy, and
 * nothing is drawn while the box is empty. A touch-down classifies the hit as a corner, an edge,
 * the interior or nothing. Each later move applies the finger's delta since the previous event,
 * either to the matching sides or to the whole box, then keeps the box inside the view and
 * redraws.
 */
package com.renlavex.readernovel.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪覆盖层视图
 * 显示裁剪框，支持拖动和调整大小
 */
public class CropOverlayView extends View {
	
	private Paint borderPaint;      // 白色边框
	private Paint cornerPaint;      // 角点标记
	private Paint handlePaint;      // 拖动把手
	private Paint overlayPaint;     // 遮罩层
	/**
	 * Edited in place with set and starts empty, which suppresses all drawing until a box is
	 * supplied.
	 */
	private RectF cropRect;         // 裁剪框区域
	
	/**
	 * Position of the previous touch event. Moves use the difference from this point rather than
	 * from the touch-down point, so each step is incremental.
	 */
	private float lastX, lastY;     // 上一次触摸位置
	/**
	 * At most one of isResizing and isMoving is true. Both are chosen on touch-down and cleared on
	 * touch-up.
	 */
	private boolean isResizing = false;  // 是否正在调整大小
	private boolean isMoving = false;    // 是否正在移动
	private int resizeEdge = 0;          // 0=无, 1=上, 2=下, 3=左, 4=右, 5=左上, 6=右上, 7=左下, 8=右下
	
	private static final int CORNER_LENGTH = 40;    // 角点长度
	private static final int CORNER_WIDTH = 6;      // 角点宽度
	private static final int BORDER_WIDTH = 2;      // 边框宽度
	/**
	 * Corner handles use this radius, and edge-midpoint handles use half of it.
	 */
	private static final int HANDLE_RADIUS = 20;    // 把手大小
	private static final int TOUCH_EXTEND = 30;     // 触摸扩展区域
	private static final int MIN_CROP_SIZE = 100;   // 最小裁剪尺寸

	public CropOverlayView(Context context) {
		super(context);
		init();
	}

	public CropOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// 白色边框画笔
		borderPaint = new Paint();
		borderPaint.setColor(0xFFFFFFFF);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(BORDER_WIDTH);
		
		// 角点画笔（绿色）
		cornerPaint = new Paint();
		cornerPaint.setColor(0xFF4CAF50);
		cornerPaint.setStyle(Paint.Style.STROKE);
		cornerPaint.setStrokeWidth(CORNER_WIDTH);
		cornerPaint.setStrokeCap(Paint.Cap.ROUND);
		
		// 拖动把手画笔
		handlePaint = new Paint();
		handlePaint.setColor(0xFF2196F3);
		handlePaint.setStyle(Paint.Style.FILL);
		handlePaint.setAlpha(200);
		
		// 遮罩层画笔（半透明黑色）
		overlayPaint = new Paint();
		overlayPaint.setColor(0x80000000);
		overlayPaint.setStyle(Paint.Style.FILL);
		
		// 裁剪框初始为空
		cropRect = new RectF();
	}

	/**
	 * 设置裁剪框位置和大小
	 */
	public void setCropRect(RectF rect) {
		// Copies the caller's values, so later changes to their RectF do not move the box.
		// invalidate then schedules a redraw.
		cropRect.set(rect);
		invalidate();
	}

	/**
	 * 获取裁剪框位置和大小
	 */
	public RectF getCropRect() {
		// Returns a copy, so callers can change the box only through setCropRect.
		return new RectF(cropRect);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// RectF.isEmpty is true when the width or height is not positive, which includes the
		// rectangle created in init.
		if (cropRect.isEmpty()) return;
		
		// 绘制四周遮罩（裁剪框外部半透明黑色）
		drawOverlay(canvas);
		
		// 绘制白色边框
		canvas.drawRect(cropRect, borderPaint);
		
		// 绘制角点
		drawCorners(canvas);
		
		// 绘制拖动把手
		drawHandles(canvas);
		
		// 绘制裁剪框中央的提示文字
		drawHint(canvas);
	}

	/**
	 * 绘制裁剪框外部遮罩
	 */
	private void drawOverlay(Canvas canvas) {
		// 上方遮罩
		canvas.drawRect(0, 0, getWidth(), cropRect.top, overlayPaint);
		// 左方遮罩
		canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, overlayPaint);
		// 右方遮罩
		canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, overlayPaint);
		// 下方遮罩
		canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), overlayPaint);
	}

	/**
	 * 绘制角点标记
	 */
	private void drawCorners(Canvas canvas) {
		// 左上角
		canvas.drawLine(cropRect.left, cropRect.top, cropRect.left + CORNER_LENGTH, cropRect.top, cornerPaint);
		// Each corner mark is two CORNER_LENGTH strokes running inward along the two edges that
		// meet there, drawn over the white border.
		canvas.drawLine(cropRect.left, cropRect.top, cropRect.left, cropRect.top + CORNER_LENGTH, cornerPaint);
		
		// 右上角
		canvas.drawLine(cropRect.right - CORNER_LENGTH, cropRect.top, cropRect.right, cropRect.top, cornerPaint);
		canvas.drawLine(cropRect.right, cropRect.top, cropRect.right, cropRect.top + CORNER_LENGTH, cornerPaint);
		
		// 左下角
		canvas.drawLine(cropRect.left, cropRect.bottom - CORNER_LENGTH, cropRect.left, cropRect.bottom, cornerPaint);
		canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.left + CORNER_LENGTH, cropRect.bottom, cornerPaint);
		
		// 右下角
		canvas.drawLine(cropRect.right - CORNER_LENGTH, cropRect.bottom, cropRect.right, cropRect.bottom, cornerPaint);
		canvas.drawLine(cropRect.right, cropRect.bottom - CORNER_LENGTH, cropRect.right, cropRect.bottom, cornerPaint);
	}

	/**
	 * 绘制拖动把手
	 */
	private void drawHandles(Canvas canvas) {
		// 四角把手
		canvas.drawCircle(cropRect.left, cropRect.top, HANDLE_RADIUS, handlePaint);
		canvas.drawCircle(cropRect.right, cropRect.top, HANDLE_RADIUS, handlePaint);
		canvas.drawCircle(cropRect.left, cropRect.bottom, HANDLE_RADIUS, handlePaint);
		canvas.drawCircle(cropRect.right, cropRect.bottom, HANDLE_RADIUS, handlePaint);
		
		// 四边中点把手
		canvas.drawCircle(cropRect.centerX(), cropRect.top, HANDLE_RADIUS / 2, handlePaint);
		// Integer division gives the midpoint handles a radius of 10, against 20 for the corner
		// handles.
		canvas.drawCircle(cropRect.centerX(), cropRect.bottom, HANDLE_RADIUS / 2, handlePaint);
		canvas.drawCircle(cropRect.left, cropRect.centerY(), HANDLE_RADIUS / 2, handlePaint);
		canvas.drawCircle(cropRect.right, cropRect.centerY(), HANDLE_RADIUS / 2, handlePaint);
	}

	/**
	 * 在裁剪框中央绘制提示（带背景面板）
	 */
	private void drawHint(Canvas canvas) {
		// These paints are rebuilt on every draw. The panel's position depends only on the crop
		// box centre.
		Paint textPaint = new Paint();
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextSize(38);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);
		textPaint.setFakeBoldText(true);
		
		// 绘制半透明背景面板
		Paint bgPaint = new Paint();
		bgPaint.setColor(0xDD000000);
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setAntiAlias(true);
		
		// 绘制边框
		Paint borderPaint = new Paint();
		borderPaint.setColor(0x80FFFFFF);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3);
		borderPaint.setAntiAlias(true);
		
		String line1 = "拖动角落调整大小";
		String line2 = "拖动内部移动位置";
		String line3 = "调整好后点右上角";
		String line4 = "【立即裁剪】按钮";
		
		// 计算面板尺寸和位置
		float padding = 30;
		// Line pitch is the font's full height plus 15 px of spacing. Ascent is negative, so
		// descent minus ascent is the positive glyph height.
		float lineHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent + 15;
		float totalHeight = lineHeight * 4;
		float maxWidth = 0;
		for (String s : new String[]{line1, line2, line3, line4}) {
			float w = textPaint.measureText(s);
			if (w > maxWidth) maxWidth = w;
		}
		// Padding is added on both sides. For example, a widest line of 300 px gives a 360 px
		// panel.
		float panelWidth = maxWidth + padding * 2;
		// Four pitches plus 30 px of padding top and bottom, minus 10. For a pitch of 60 that
		// gives 240 + 60 - 10 = 290.
		float panelHeight = totalHeight + padding * 2 - 10;
		
		float centerY = cropRect.centerY();
		float centerX = cropRect.centerX();
		// The panel is centred on the box centre even when it is bigger than the box, so it may
		// overhang the border.
		float panelLeft = centerX - panelWidth / 2;
		float panelTop = centerY - panelHeight / 2;
		float panelRight = centerX + panelWidth / 2;
		float panelBottom = centerY + panelHeight / 2;
		
		// 绘制圆角矩形背景
		canvas.drawRoundRect(panelLeft, panelTop, panelRight, panelBottom, 20, 20, bgPaint);
		// 绘制边框
		canvas.drawRoundRect(panelLeft, panelTop, panelRight, panelBottom, 20, 20, borderPaint);
		
		// 绘制文字
		float y = centerY - (lineHeight * 3) / 2 - textPaint.getFontMetrics().ascent;
		// The first baseline puts the first line's top (baseline plus ascent) 1.5 pitches above
		// the box centre. The remaining baselines follow one pitch apart.
		canvas.drawText(line1, centerX, y, textPaint);
		canvas.drawText(line2, centerX, y + lineHeight, textPaint);
		canvas.drawText(line3, centerX, y + lineHeight * 2, textPaint);
		canvas.drawText(line4, centerX, y + lineHeight * 3, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		// Only down, move and up change state; any other action leaves the fields as they are.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = x;
				lastY = y;
				
				// 检测触摸区域
				resizeEdge = getTouchedEdge(x, y);
				// An edge or corner hit takes precedence. Moving is chosen only when no edge
				// matched and the touch is inside the box, so any other touch edits nothing until
				// the next down.
				isResizing = (resizeEdge != 0);
				isMoving = (resizeEdge == 0 && cropRect.contains(x, y));
				break;
				
			case MotionEvent.ACTION_MOVE:
				// lastX and lastY are refreshed after every move even when no mode is active.
				float dx = x - lastX;
				float dy = y - lastY;
				
				if (isResizing) {
					resizeCropRect(dx, dy);
				} else if (isMoving) {
					moveCropRect(dx, dy);
				}
				
				lastX = x;
				lastY = y;
				invalidate();
				break;
				
			case MotionEvent.ACTION_UP:
				isResizing = false;
				isMoving = false;
				resizeEdge = 0;
				invalidate();
				break;
		}
		
		// Returning true for every event, including the down, keeps the rest of the gesture coming
		// to this view.
		return true;
	}

	/**
	 * 检测触摸的边缘
	 * @return 0=无, 1=上, 2=下, 3=左, 4=右, 5=左上, 6=右上, 7=左下, 8=右下
	 */
	private int getTouchedEdge(float x, float y) {
		// Corners get a wider hit zone than edges. Both zones reach outside the box as well as
		// inside it, so a drag can start just beyond the border.
		float cornerThreshold = 50;
		// Take a box from (100,100) to (400,300). A touch at (130,120) is within 50 of the
		// top-left corner, so it returns 5. A touch at (250,90) misses every corner but lies 10
		// above the top edge between left and right, so it returns 1.
		float edgeThreshold = 40;
		
		// 检测角点（优先）
		if (Math.abs(x - cropRect.left) < cornerThreshold && Math.abs(y - cropRect.top) < cornerThreshold) {
			return 5; // 左上角
		}
		if (Math.abs(x - cropRect.right) < cornerThreshold && Math.abs(y - cropRect.top) < cornerThreshold) {
			return 6; // 右上角
		}
		if (Math.abs(x - cropRect.left) < cornerThreshold && Math.abs(y - cropRect.bottom) < cornerThreshold) {
			return 7; // 左下角
		}
		if (Math.abs(x - cropRect.right) < cornerThreshold && Math.abs(y - cropRect.bottom) < cornerThreshold) {
			return 8; // 右下角
		}
		
		// 检测边缘
		if (Math.abs(y - cropRect.top) < edgeThreshold && x >= cropRect.left && x <= cropRect.right) {
			return 1; // 上边
		}
		// This is checked after the top edge. In a box under 80 px tall, a touch within 40 of both
		// horizontal edges therefore picks the top.
		if (Math.abs(y - cropRect.bottom) < edgeThreshold && x >= cropRect.left && x <= cropRect.right) {
			return 2; // 下边
		}
		if (Math.abs(x - cropRect.left) < edgeThreshold && y >= cropRect.top && y <= cropRect.bottom) {
			return 3; // 左边
		}
		if (Math.abs(x - cropRect.right) < edgeThreshold && y >= cropRect.top && y <= cropRect.bottom) {
			return 4; // 右边
		}
		
		// Touches away from the border end here, and onTouchEvent then chooses between moving and
		// ignoring them.
		return 0;
	}

	/**
	 * 调整裁剪框大小
	 */
	private void resizeCropRect(float dx, float dy) {
		// Works on a copy so the unchanged sides of cropRect stay available for the minimum-size
		// fallback.
		RectF newRect = new RectF(cropRect);
		
		// Codes 1 to 4 shift one side, and codes 5 to 8 shift the two sides meeting at that
		// corner.
		switch (resizeEdge) {
			case 1: // 上边
				newRect.top += dy;
				break;
			case 2: // 下边
				newRect.bottom += dy;
				break;
			case 3: // 左边
				newRect.left += dx;
				break;
			case 4: // 右边
				newRect.right += dx;
				break;
			case 5: // 左上角
				newRect.top += dy;
				newRect.left += dx;
				break;
			case 6: // 右上角
				newRect.top += dy;
				newRect.right += dx;
				break;
			case 7: // 左下角
				newRect.bottom += dy;
				newRect.left += dx;
				break;
			case 8: // 右下角
				newRect.bottom += dy;
				newRect.right += dx;
				break;
		}
		
		// 验证最小尺寸
		if (newRect.width() < MIN_CROP_SIZE) {
			// A dragged left side is pinned 100 px left of the unchanged right side; otherwise the
			// right side is pinned 100 px right of the left. Example: left 100 and right 250 with
			// a left drag of +80 gives a width of 70, so left becomes 150.
			if (resizeEdge == 3 || resizeEdge == 5 || resizeEdge == 7) {
				newRect.left = cropRect.right - MIN_CROP_SIZE;
			} else {
				newRect.right = cropRect.left + MIN_CROP_SIZE;
			}
		}
		if (newRect.height() < MIN_CROP_SIZE) {
			// The same rule applies vertically: a dragged top is pinned 100 px above the bottom,
			// otherwise the bottom is pinned 100 px below the top.
			if (resizeEdge == 1 || resizeEdge == 5 || resizeEdge == 6) {
				newRect.top = cropRect.bottom - MIN_CROP_SIZE;
			} else {
				newRect.bottom = cropRect.top + MIN_CROP_SIZE;
			}
		}
		
		// 验证边界
		enforceBoundaries(newRect);
		
		// Clamping to the view ran after the size check, so a side pushed past the view border is
		// cut back to it.
		cropRect.set(newRect);
	}

	/**
	 * 移动裁剪框
	 */
	private void moveCropRect(float dx, float dy) {
		RectF newRect = new RectF(cropRect);
		// Shifts the whole box, and the offsets below push it back inside without changing its
		// size.
		newRect.offset(dx, dy);
		// 整体平移回视图内，保持尺寸不变
		if (newRect.left < 0) newRect.offset(-newRect.left, 0);
		if (newRect.top < 0) newRect.offset(0, -newRect.top);
		// Example: with a view 1080 wide, a box spanning 900 to 1050 moved by +60 reaches 1110. It
		// is shifted back by 30 to span 930 to 1080.
		if (newRect.right > getWidth()) newRect.offset(getWidth() - newRect.right, 0);
		if (newRect.bottom > getHeight()) newRect.offset(0, getHeight() - newRect.bottom);
		
		// 验证边界
		enforceBoundaries(newRect);
		
		// enforceBoundaries changes the box here only when it is larger than the view, because
		// then no shift can fit it.
		cropRect.set(newRect);
	}

	/**
	 * 确保裁剪框在边界内
	 */
	private void enforceBoundaries(RectF rect) {
		// Clamps each side on its own, so unlike the shifts in moveCropRect this can shrink the
		// box. The limits come from the view's current size.
		if (rect.left < 0) rect.left = 0;
		if (rect.top < 0) rect.top = 0;
		if (rect.right > getWidth()) rect.right = getWidth();
		if (rect.bottom > getHeight()) rect.bottom = getHeight();
	}
}
