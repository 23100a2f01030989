/*
 * Draws a centered circle whose radius follows the animated value, from 30% of full size up to
 * full size and back.
 */
package com.pelvivel.base.ui.view.avi.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A circle that grows and shrinks.
 */
public class PulseIndicator extends BaseIndicator {
    @Override
    protected ValueAnimator createAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.3f, 1f).setDuration(600);
        // Reverse makes every other 600 ms pass run back down, so a full pulse takes 1.2 s.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        return animator;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF bounds = getBounds();
        // In a 100 by 80 box the radius runs from 40 × 0.3 = 12 up to 40.
        float radius = Math.min(bounds.width(), bounds.height()) / 2 * value;
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
    }
}
