/*
 * Draws a full ring as a track and, over it, a rounded arc that grows clockwise from the top.
 * startAnimation records the start time and posts a main-thread Runnable. That Runnable recomputes
 * the sweep from elapsed time, redraws, and reposts itself every 16 ms until the run ends, then
 * calls the listener. onDraw only reads sweep, so any change to sweep shows on the next frame.
 */
package com.pelvivel.ui.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import app.config.R;

/**
 * A circle that fills over one fixed run, then reports onAnimationEnd(true) once. Nothing stops
 * the run: resetAnimation() only returns the drawing to its first frame.
 */
public class AnimatedCircleLoadingView extends View {
    private static final long RUN_MILLIS = 1500;
    private static final long FRAME_MILLIS = 16;

    public interface AnimationListener {
        void onAnimationEnd(boolean success);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float sweep = 0;
    private AnimationListener listener;
    /**
     * The handler is bound to the main looper, so every frame, the invalidate and the listener
     * call run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            // The sweep comes from elapsed time, not from a frame count, so late frames don't
            // stretch the run. At 750 ms the sweep is 180 degrees, and min caps it at 360 once the
            // time is past 1500 ms.
            sweep = Math.min(360f, 360f * elapsed / RUN_MILLIS);
            invalidate();
            // The frame at or after 1500 ms draws the full circle and does not repost, so the
            // listener is reached once per started run.
            if (elapsed < RUN_MILLIS) {
                handler.postDelayed(this, FRAME_MILLIS);
            } else if (listener != null) {
                listener.onAnimationEnd(true);
            }
        }
    };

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
        // Uses uptimeMillis, the same clock as the frame Runnable, so the elapsed time is measured
        // consistently.
        startTime = SystemClock.uptimeMillis();
        handler.post(frame);
    }

    public void resetAnimation() {
        sweep = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side. For a 120x120 view it is 10.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        trackPaint.setStrokeWidth(stroke);
        fillPaint.setStrokeWidth(stroke);
        // Insetting by one stroke width keeps the centred stroke inside the view. With a stroke of
        // 10 in a 120x120 view, the oval spans 10 to 110.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawOval(bounds, trackPaint);
        // -90 starts the arc at twelve o'clock, and a positive sweep runs clockwise. useCenter is
        // false, so only the outline is stroked.
        canvas.drawArc(bounds, -90, sweep, false, fillPaint);
    }
}
