/*
 * Animates the shown temperature over 300 ms, starting from the last value shown and ending at the
 * new one, and rounds the text to a whole degree on every frame.
 */
package com.velmetor.fastcharger.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a temperature in whole degrees Celsius; a new value is counted to from the one shown.
 */
public class ThermometerView extends TextView {
    /**
     * The value on screen, updated each frame. It starts at 0, so the first call counts up from 0.
     */
    private float value;
    private ValueAnimator animator;

    public ThermometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValueAndStartAnim(float celsius) {
        // Cancelling the old animator stops two animators from writing the text at once. The new
        // one starts from wherever the old one stopped.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(value, celsius);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                value = (Float) animation.getAnimatedValue();
                // A target of 36.6 ends on "37°C".
                setText(Math.round(value) + "°C");
            }
        });
        animator.start();
    }
}
