/*
 * Draws a crop rectangle over a dimmed backdrop, lets the user move or resize it, and keeps it
 * inside container bounds supplied by the caller. setContainerBounds, setFixedRatioMode and
 * setFreeRatioMode each re-center the rectangle at 70% of the container through setupCropRect, and
 * a changed layout does the same once bounds exist, so any user adjustment is lost at those
 * points. On touch down, getTouchEdge sorts the hit into a corner, an edge, the interior or
 * nothing. Later move events pass incremental deltas to resizeCropRect or moveCropRect, which
 * clamp against the container, the minimum size and, in fixed mode, the aspect ratio. getCropRect
 * hands the result out as integer view coordinates.
 */
package com.renlavex.txtreader.cropimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropView extends View {

    /**
     * Current crop area in view pixels; it starts empty, so onDraw draws nothing until
     * setupCropRect gives it a width.
     */
    private RectF cropRect = new RectF();

    private Paint borderPaint;
    private Paint cornerPaint;
    private Paint shadowPaint;

    /**
     * Area the crop rect may not leave and outside which touches are ignored; a containerRight of
     * 0 is read as "not set yet" by setupCropRect and onLayout.
     */
    private int containerLeft = 0;
    private int containerTop = 0;
    private int containerRight = 0;
    private int containerBottom = 0;

    /**
     * When true, resizes keep width/height equal to aspectRatioX/aspectRatioY; the fields are
     * floats, so the ratio is a float division and not an integer one.
     */
    private boolean fixedRatio = false;
    private float aspectRatioX = 1;
    private float aspectRatioY = 1;

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_RESIZE = 2;
    /**
     * Chosen on ACTION_DOWN and held for the whole gesture; TOUCH_NONE makes move events do
     * nothing until the next down.
     */
    private int touchMode = TOUCH_NONE;

    /**
     * Previous pointer position; each move event uses only the delta since the last event and then
     * overwrites these.
     */
    private float lastX;
    private float lastY;

    private static final int EDGE_NONE = 0;
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_RIGHT = 2;
    private static final int EDGE_TOP = 3;
    private static final int EDGE_BOTTOM = 4;
    private static final int CORNER_TOP_LEFT = 5;
    private static final int CORNER_TOP_RIGHT = 6;
    private static final int CORNER_BOTTOM_LEFT = 7;
    private static final int CORNER_BOTTOM_RIGHT = 8;

    /**
     * Handle grabbed by the current resize gesture, read by resizeCropRect and reset on up or
     * cancel.
     */
    private int currentEdge = EDGE_NONE;

    /**
     * These start as dp values and init replaces them with pixel values, so running init a second
     * time would scale them twice.
     */
    private int edgeTouchSize = 60;
    private int cornerTouchSize = 80;
    /**
     * Minimum crop width and height in raw pixels; unlike the touch sizes it is never converted
     * from dp.
     */
    private static final int MIN_CROP_SIZE = 80;

    public CropView(Context context) {
        super(context);
        init();
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Paints are built once here, so onDraw allocates no Paint objects on each frame.
     */
    private void init() {
        setBackgroundColor(Color.TRANSPARENT);

        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setAntiAlias(true);

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setAntiAlias(true);

        shadowPaint = new Paint();
        // Translucent black fill for the four strips outside the crop rect.
        shadowPaint.setColor(0xAA000000);
        edgeTouchSize = dpToPx(edgeTouchSize);
        cornerTouchSize = dpToPx(cornerTouchSize);
    }

    /**
     * Coordinates are in this view's own space, the same space as MotionEvent x/y and the canvas.
     */
    public void setContainerBounds(int left, int top, int right, int bottom) {
        this.containerLeft = left;
        this.containerTop = top;
        this.containerRight = right;
        this.containerBottom = bottom;
        setupCropRect();
        invalidate();
    }

    /**
     * The ints become floats here, so 16 and 9 give a ratio of about 1.78 rather than 1.
     */
    public void setFixedRatioMode(int ratioX, int ratioY) {
        this.fixedRatio = true;
        this.aspectRatioX = ratioX;
        this.aspectRatioY = ratioY;
        setupCropRect();
        invalidate();
    }

    public void setFreeRatioMode() {
        this.fixedRatio = false;
        setupCropRect();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-centers only after bounds exist; this discards any drag the user made before the
        // layout change.
        if (changed && containerRight > 0) {
            setupCropRect();
        }
    }

    private void setupCropRect() {
        // A zero right edge means bounds were never set; the rect stays empty and onDraw skips
        // drawing.
        if (containerRight == 0) return;

        int containerW = containerRight - containerLeft;
        int containerH = containerBottom - containerTop;

        // initial crop area covers 70% of the container, centered
        int cropW = (int) (containerW * 0.7f);
        int cropH = (int) (containerH * 0.7f);

        // Shrinks whichever side is too long for the ratio. Example: container 1000x800 gives
        // 700x560; with ratio 1, 700 <= 560 fails, so the width becomes 560 and the crop is
        // 560x560.
        if (fixedRatio) {
            float targetRatio = aspectRatioX / aspectRatioY;
            if (cropW / targetRatio <= cropH) {
                cropH = (int) (cropW / targetRatio);
            } else {
                cropW = (int) (cropH * targetRatio);
            }
        }

        // Centers the crop in the container; with the 1000x800 example and a 560x560 crop this
        // gives 220,120 to 780,680.
        float initLeft = containerLeft + (containerW - cropW) / 2f;
        float initTop = containerTop + (containerH - cropH) / 2f;
        float initRight = initLeft + cropW;
        float initBottom = initTop + cropH;

        cropRect.set(initLeft, initTop, initRight, initBottom);
    }

    /**
     * Each float coordinate is truncated toward zero by the cast, so a left of 220.9 becomes 220.
     */
    public Rect getCropRect() {
        if (cropRect == null) return null;
        return new Rect(
                (int) cropRect.left,
                (int) cropRect.top,
                (int) cropRect.right,
                (int) cropRect.bottom
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A width of 0 means setupCropRect has not produced a rect yet.
        if (cropRect == null || cropRect.width() == 0) return;

        int viewW = getWidth();
        int viewH = getHeight();

        // dim everything outside the crop rectangle
        canvas.drawRect(0, 0, viewW, cropRect.top, shadowPaint);
        canvas.drawRect(0, cropRect.bottom, viewW, viewH, shadowPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadowPaint);
        canvas.drawRect(cropRect.right, cropRect.top, viewW, cropRect.bottom, shadowPaint);

        canvas.drawRect(cropRect, borderPaint);

        // Each corner gets two bars that form an L inside the rect, cornerLen long and cornerW
        // thick; at density 2 that is 40 by 8 pixels.
        int cornerLen = dpToPx(20);
        int cornerW = dpToPx(4);

        canvas.drawRect(cropRect.left, cropRect.top,
                cropRect.left + cornerLen, cropRect.top + cornerW, cornerPaint);
        canvas.drawRect(cropRect.left, cropRect.top,
                cropRect.left + cornerW, cropRect.top + cornerLen, cornerPaint);

        canvas.drawRect(cropRect.right - cornerLen, cropRect.top,
                cropRect.right, cropRect.top + cornerW, cornerPaint);
        canvas.drawRect(cropRect.right - cornerW, cropRect.top,
                cropRect.right, cropRect.top + cornerLen, cornerPaint);

        canvas.drawRect(cropRect.left, cropRect.bottom - cornerW,
                cropRect.left + cornerLen, cropRect.bottom, cornerPaint);
        canvas.drawRect(cropRect.left, cropRect.bottom - cornerLen,
                cropRect.left + cornerW, cropRect.bottom, cornerPaint);

        canvas.drawRect(cropRect.right - cornerLen, cropRect.bottom - cornerW,
                cropRect.right, cropRect.bottom, cornerPaint);
        canvas.drawRect(cropRect.right - cornerW, cropRect.bottom - cornerLen,
                cropRect.right, cropRect.bottom, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Touches outside the container are consumed but change no state, so a down there starts
        // no gesture.
        if (x < containerLeft || x > containerRight || y < containerTop || y > containerBottom) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Edges and corners are tested before the interior, so a touch near a border
                // inside the rect resizes rather than moves.
                touchMode = TOUCH_NONE;
                currentEdge = getTouchEdge(x, y);
                if (currentEdge != EDGE_NONE) {
                    touchMode = TOUCH_RESIZE;
                    lastX = x;
                    lastY = y;
                } else if (cropRect.contains(x, y)) {
                    touchMode = TOUCH_MOVE;
                    lastX = x;
                    lastY = y;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MOVE) {
                    // The delta is taken from the previous event, so lastX/lastY must be updated
                    // after each call or the next event would apply this movement again.
                    moveCropRect(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (touchMode == TOUCH_RESIZE) {
                    resizeCropRect(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                currentEdge = EDGE_NONE;
                break;
        }

        // Returning true for every event keeps this view receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Shifts the rect without changing its size; each clamp pins one side to the container and
     * rebuilds the opposite side from the saved width or height. Example: left 50, width 300, dx
     * -80 and containerLeft 0 give left -30, which is pinned to 0 with right at 300.
     */
    private void moveCropRect(float dx, float dy) {
        float newLeft = cropRect.left + dx;
        float newTop = cropRect.top + dy;
        float newRight = cropRect.right + dx;
        float newBottom = cropRect.bottom + dy;

        float cropW = cropRect.width();
        float cropH = cropRect.height();

        if (newLeft < containerLeft) {
            newLeft = containerLeft;
            newRight = newLeft + cropW;
        }
        if (newTop < containerTop) {
            newTop = containerTop;
            newBottom = newTop + cropH;
        }
        // The right and bottom clamps run after left and top, so a rect wider than the container
        // would end up pinned to the right.
        if (newRight > containerRight) {
            newRight = containerRight;
            newLeft = newRight - cropW;
        }
        if (newBottom > containerBottom) {
            newBottom = containerBottom;
            newTop = newBottom - cropH;
        }

        cropRect.set(newLeft, newTop, newRight, newBottom);
    }

    /**
     * Reads the pre-drag sides and writes only the new* copies, so every clamp compares against
     * the rect as it was before this event; EDGE_NONE matches no case and leaves the rect
     * unchanged.
     */
    private void resizeCropRect(float dx, float dy) {
        float left = cropRect.left;
        float top = cropRect.top;
        float right = cropRect.right;
        float bottom = cropRect.bottom;

        float newLeft = left, newRight = right, newTop = top, newBottom = bottom;

        switch (currentEdge) {
            case EDGE_LEFT:
                newLeft = left + dx;
                // The minimum-size clamp comes before the container clamp, so the container wins
                // when both apply.
                if (newLeft >= right - MIN_CROP_SIZE) newLeft = right - MIN_CROP_SIZE;
                if (newLeft < containerLeft) newLeft = containerLeft;
                // A side edge drives the height through the bottom, with the top fixed. Example:
                // ratio 1, rect 100,100-400,400, dx -50 gives newLeft 50 and newBottom 450; with
                // containerBottom 420, the bottom becomes 420 and newLeft 400-320 = 80.
                if (fixedRatio) {
                    float ratio = aspectRatioX / aspectRatioY;
                    newBottom = top + (right - newLeft) / ratio;
                    if (newBottom > containerBottom) {
                        newBottom = containerBottom;
                        newLeft = right - (newBottom - top) * ratio;
                    }
                    // If the height from the ratio falls below the minimum, the height is raised
                    // to it and the moving edge is set again from that height.
                    if (newBottom < top + MIN_CROP_SIZE) {
                        newBottom = top + MIN_CROP_SIZE;
                        newLeft = right - (newBottom - top) * ratio;
                    }
                }
                break;

            case EDGE_RIGHT:
                newRight = right + dx;
                if (newRight <= left + MIN_CROP_SIZE) newRight = left + MIN_CROP_SIZE;
                if (newRight > containerRight) newRight = containerRight;
                if (fixedRatio) {
                    float ratio = aspectRatioX / aspectRatioY;
                    newBottom = top + (newRight - left) / ratio;
                    if (newBottom > containerBottom) {
                        newBottom = containerBottom;
                        newRight = left + (newBottom - top) * ratio;
                    }
                    if (newBottom < top + MIN_CROP_SIZE) {
                        newBottom = top + MIN_CROP_SIZE;
                        newRight = left + (newBottom - top) * ratio;
                    }
                }
                break;

            // Top and bottom edges drive the width through the right side, with the left fixed.
            // Example: ratio 2, left 100, bottom 400, newTop 250 gives newRight 100+150*2 = 400.
            case EDGE_TOP:
                newTop = top + dy;
                if (newTop >= bottom - MIN_CROP_SIZE) newTop = bottom - MIN_CROP_SIZE;
                if (newTop < containerTop) newTop = containerTop;
                if (fixedRatio) {
                    float ratio = aspectRatioX / aspectRatioY;
                    newRight = left + (bottom - newTop) * ratio;
                    if (newRight > containerRight) {
                        newRight = containerRight;
                        newTop = bottom - (newRight - left) / ratio;
                    }
                    if (newRight < left + MIN_CROP_SIZE) {
                        newRight = left + MIN_CROP_SIZE;
                        newTop = bottom - (newRight - left) / ratio;
                    }
                }
                break;

            case EDGE_BOTTOM:
                newBottom = bottom + dy;
                if (newBottom <= top + MIN_CROP_SIZE) newBottom = top + MIN_CROP_SIZE;
                if (newBottom > containerBottom) newBottom = containerBottom;
                if (fixedRatio) {
                    float ratio = aspectRatioX / aspectRatioY;
                    newRight = left + (newBottom - top) * ratio;
                    if (newRight > containerRight) {
                        newRight = containerRight;
                        newBottom = top + (newRight - left) / ratio;
                    }
                    if (newRight < left + MIN_CROP_SIZE) {
                        newRight = left + MIN_CROP_SIZE;
                        newBottom = top + (newRight - left) / ratio;
                    }
                }
                break;

            // In fixed mode only the horizontal drag sets the size: the newTop clamped from dy
            // above is overwritten from newLeft, and the bottom-right corner stays anchored.
            case CORNER_TOP_LEFT:
                newLeft = left + dx;
                newTop = top + dy;
                if (newLeft >= right - MIN_CROP_SIZE) newLeft = right - MIN_CROP_SIZE;
                if (newTop >= bottom - MIN_CROP_SIZE) newTop = bottom - MIN_CROP_SIZE;
                if (newLeft < containerLeft) newLeft = containerLeft;
                if (newTop < containerTop) newTop = containerTop;
                if (fixedRatio) {
                    float ratio = aspectRatioX / aspectRatioY;
                    newTop = bottom - (right - newLeft) / ratio;
                    // If that height pushes the top out of the container, the top is pinned and
                    // the left is recomputed; the left is then checked against the container the
                    // same way.
                    if (newTop < containerTop) {
                        newTop = containerTop;
                        newLeft = right - (bottom - newTop) * ratio;
                    }
                    if (newLeft < containerLeft) {
                        newLeft = containerLeft;
                        newTop = bottom - (right - newLeft) / ratio;
                    }
                }
                break;

            // Same approach with the bottom-left corner anchored; newTop is derived from the new
            // width, and then the top and right container limits are applied in turn.
            case CORNER_TOP_RIGHT:
                newRight = right + dx;
                newTop = top + dy;
                if (newRight <= left + MIN_CROP_SIZE) newRight = left + MIN_CROP_SIZE;
                if (newTop >= bottom - MIN_CROP_SIZE) newTop = bottom - MIN_CROP_SIZE;
                if (newRight > containerRight) newRight = containerRight;
                if (newTop < containerTop) newTop = containerTop;
                if (fixedRatio) {
                    float ratio = aspectRatioX / aspectRatioY;
                    newTop = bottom - (newRight - left) / ratio;
                    if (newTop < containerTop) {
                        newTop = containerTop;
                        newRight = left + (bottom - newTop) * ratio;
                    }
                    if (newRight > containerRight) {
                        newRight = containerRight;
                        newTop = bottom - (newRight - left) / ratio;
                    }
                }
                break;

            // Bottom-left drag with the top-right corner anchored; in fixed mode the bottom
            // follows the width set by newLeft.
            case CORNER_BOTTOM_LEFT:
                newLeft = left + dx;
                newBottom = bottom + dy;
                if (newLeft >= right - MIN_CROP_SIZE) newLeft = right - MIN_CROP_SIZE;
                if (newBottom <= top + MIN_CROP_SIZE) newBottom = top + MIN_CROP_SIZE;
                if (newLeft < containerLeft) newLeft = containerLeft;
                if (newBottom > containerBottom) newBottom = containerBottom;
                if (fixedRatio) {
                    float ratio = aspectRatioX / aspectRatioY;
                    newBottom = top + (right - newLeft) / ratio;
                    if (newBottom > containerBottom) {
                        newBottom = containerBottom;
                        newLeft = right - (newBottom - top) * ratio;
                    }
                    if (newLeft < containerLeft) {
                        newLeft = containerLeft;
                        newBottom = top + (right - newLeft) / ratio;
                    }
                }
                break;

            // Example in fixed mode: ratio 1, left 100, top 100, newRight 500 gives newBottom 500;
            // with containerBottom 450 the bottom becomes 450 and newRight 450.
            case CORNER_BOTTOM_RIGHT:
                newRight = right + dx;
                newBottom = bottom + dy;
                if (newRight <= left + MIN_CROP_SIZE) newRight = left + MIN_CROP_SIZE;
                if (newBottom <= top + MIN_CROP_SIZE) newBottom = top + MIN_CROP_SIZE;
                if (newRight > containerRight) newRight = containerRight;
                if (newBottom > containerBottom) newBottom = containerBottom;
                if (fixedRatio) {
                    float ratio = aspectRatioX / aspectRatioY;
                    newBottom = top + (newRight - left) / ratio;
                    if (newBottom > containerBottom) {
                        newBottom = containerBottom;
                        newRight = left + (newBottom - top) * ratio;
                    }
                    if (newRight > containerRight) {
                        newRight = containerRight;
                        newBottom = top + (newRight - left) / ratio;
                    }
                }
                break;
        }

        // All four sides are written at once; sides the chosen case did not touch keep their old
        // values.
        cropRect.set(newLeft, newTop, newRight, newBottom);
    }

    /**
     * Corners are tested first and their square hit areas overlap the edge bands, so a touch near
     * a corner resizes two sides; at density 2 corners reach 160 px and edges 120 px from the line
     * on either side.
     */
    private int getTouchEdge(float x, float y) {
        if (cropRect == null) return EDGE_NONE;

        if (isInCorner(x, y, cropRect.left, cropRect.top, cornerTouchSize)) return CORNER_TOP_LEFT;
        if (isInCorner(x, y, cropRect.right, cropRect.top, cornerTouchSize)) return CORNER_TOP_RIGHT;
        if (isInCorner(x, y, cropRect.left, cropRect.bottom, cornerTouchSize)) return CORNER_BOTTOM_LEFT;
        if (isInCorner(x, y, cropRect.right, cropRect.bottom, cornerTouchSize)) return CORNER_BOTTOM_RIGHT;

        // An edge hit also needs the other coordinate within the rect's span. Left is tested
        // before right, so on a rect narrower than two bands the overlap goes to the left edge.
        if (Math.abs(x - cropRect.left) <= edgeTouchSize && y >= cropRect.top && y <= cropRect.bottom)
            return EDGE_LEFT;
        if (Math.abs(x - cropRect.right) <= edgeTouchSize && y >= cropRect.top && y <= cropRect.bottom)
            return EDGE_RIGHT;
        if (Math.abs(y - cropRect.top) <= edgeTouchSize && x >= cropRect.left && x <= cropRect.right)
            return EDGE_TOP;
        if (Math.abs(y - cropRect.bottom) <= edgeTouchSize && x >= cropRect.left && x <= cropRect.right)
            return EDGE_BOTTOM;

        return EDGE_NONE;
    }

    /**
     * A square test rather than a circle: both offsets must be within touchRadius.
     */
    private boolean isInCorner(float x, float y, float cornerX, float cornerY, int touchRadius) {
        return Math.abs(x - cornerX) <= touchRadius && Math.abs(y - cornerY) <= touchRadius;
    }

    /**
     * The result is truncated toward zero; 60 dp at density 1.5 gives 90 px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }
}
