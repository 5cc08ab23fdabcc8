/*
 * A TextureView that swaps its width and height measure specs at a quarter turn, so a view rotated
 * 90 or 270 degrees is measured for the space it fills once rotated.
 */
package com.kc.ads;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

public final class RotatableTextureView extends TextureView {

    public RotatableTextureView(Context context) {
        super(context);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float rotation = getRotation();
        // Only exactly 90 and 270 match; a rotation such as -90 or 450 is measured unswapped.
        if (rotation == 90.0F || rotation == 270.0F) {
            int temp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = temp;
        }
        setMeasuredDimension(
                View.getDefaultSize(0, widthMeasureSpec),
                View.getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    public void setRotation(float rotation) {
        // Layout is requested only when the rotation really changes, because onMeasure reads the
        // rotation.
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }
}
