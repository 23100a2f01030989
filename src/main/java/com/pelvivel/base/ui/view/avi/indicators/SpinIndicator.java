/*
 * Draws a square centred in the bounds, half the shorter side across, rotated about the centre by
 * value degrees. The animator sweeps 0 to 360 in one second with a linear interpolator, so the
 * turn speed stays even with no easing at the ends.
 */
package com.pelvivel.base.ui.view.avi.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

/**
 * A square turning round its centre.
 */
public class SpinIndicator extends BaseIndicator {
    @Override
    protected ValueAnimator createAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f).setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF bounds = getBounds();
        // For 120x90 bounds, half is 22.5, so the square is 45 on a side.
        float half = Math.min(bounds.width(), bounds.height()) / 4;
        // save and restore bracket the rotation so the canvas matrix returns unchanged for
        // whatever draws after this.
        canvas.save();
        canvas.rotate(value, bounds.centerX(), bounds.centerY());
        canvas.drawRect(bounds.centerX() - half, bounds.centerY() - half,
                bounds.centerX() + half, bounds.centerY() + half, paint);
        canvas.restore();
    }
}
