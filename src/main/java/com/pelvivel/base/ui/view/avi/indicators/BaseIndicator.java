/*
 * Base for animated loading shapes: a subclass supplies the animator and draws using value, while
 * this class makes the animator repeat, copies each frame's value into the field and invalidates
 * the target so the view redraws. setTarget must come before initAnimation or draw, since both use
 * the target.
 */
package com.pelvivel.base.ui.view.avi.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * One shape drawn in the target view's bounds, animated by one repeating ValueAnimator whose
 * value the subclass draws with.
 */
public abstract class BaseIndicator {
    private View target;
    private ValueAnimator animator;
    /**
     * Holds the current animated value, which is 0 until the first frame.
     */
    protected float value;

    public void setTarget(View target) {
        this.target = target;
    }

    /**
     * The bounds of the target, less its padding.
     */
    protected RectF getBounds() {
        return new RectF(target.getPaddingLeft(), target.getPaddingTop(),
                target.getWidth() - target.getPaddingRight(), target.getHeight() - target.getPaddingBottom());
    }

    /**
     * Returns the animator; initAnimation makes it repeat and redraw the target.
     */
    protected abstract ValueAnimator createAnimator();

    /**
     * Sets up and starts the animation, once.
     */
    public void initAnimation() {
        // A second call returns at once, so the listener is never added twice.
        if (animator != null) {
            return;
        }
        animator = createAnimator();
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast needs a float animator, such as one from ValueAnimator.ofFloat.
                value = (float) animation.getAnimatedValue();
                target.invalidate();
            }
        });
        animator.start();
    }

    public void start() {
        if (animator == null) {
            initAnimation();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    public abstract void draw(Canvas canvas, Paint paint);
}
