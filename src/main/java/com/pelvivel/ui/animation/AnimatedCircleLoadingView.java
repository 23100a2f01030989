package com.pelvivel.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.config.R;

/**
 * A circle that fills over one fixed run, then reports onAnimationEnd(true) once. Nothing stops
 * the run: resetAnimation() only returns the drawing to its first frame.
 */
public class AnimatedCircleLoadingView extends View {
    private static final long RUN_MILLIS = 1500;

    public interface AnimationListener {
        void onAnimationEnd(boolean success);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float sweep = 0;
    private AnimationListener listener;

    public AnimatedCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(getResources().getColor(R.color.result_loading_track));
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(getResources().getColor(R.color.result_loading_fill));
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void startAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(RUN_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(true);
                }
            }
        });
        animator.start();
    }

    public void resetAnimation() {
        sweep = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        trackPaint.setStrokeWidth(stroke);
        fillPaint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawOval(bounds, trackPaint);
        canvas.drawArc(bounds, -90, sweep, false, fillPaint);
    }
}
