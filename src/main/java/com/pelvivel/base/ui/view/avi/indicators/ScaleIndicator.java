/*
 * Draws one bar centred in the bounds. Its height is the bounds height times value, and its width
 * is fixed. The animator runs from 0.3 to 1 over 500 ms, and any repeats alternate direction.
 */
package com.pelvivel.base.ui.view.avi.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An upright bar that stretches and shrinks.
 */
public class ScaleIndicator extends BaseIndicator {
    @Override
    protected ValueAnimator createAnimator() {
        // The 0.3 floor means a value taken from this animator never shrinks the bar below 30% of
        // the bounds height.
        ValueAnimator animator = ValueAnimator.ofFloat(0.3f, 1f).setDuration(500);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        return animator;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF bounds = getBounds();
        // The bar is a third of the shorter side wide. For 120x90 bounds, halfWidth is 15, so the
        // bar is 30 wide.
        float halfWidth = Math.min(bounds.width(), bounds.height()) / 6;
        // halfHeight is half the bounds height scaled by value. For a height of 90 and a value of
        // 0.5, it is 22.5, so the bar spans 45.
        float halfHeight = bounds.height() / 2 * value;
        canvas.drawRect(bounds.centerX() - halfWidth, bounds.centerY() - halfHeight,
                bounds.centerX() + halfWidth, bounds.centerY() + halfHeight, paint);
    }
}
