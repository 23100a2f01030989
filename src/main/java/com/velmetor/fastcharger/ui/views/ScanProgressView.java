/*
 * Draws a progress gauge as a row of equal arc segments along the top of a circle, filling one
 * segment per unit of progress. setUp must run first. It prepares the 500 ms animator and a
 * pre-draw hook that styles the paints once the view has a positive size, and onDraw draws nothing
 * until then. buildSegments splits the span between beginAngle and endAngle into equal arcs.
 * setProgress either jumps, or steps displayedProgress one segment per animator run toward
 * targetProgress. onDraw reads animating, progressDirection, displayedProgress and
 * animationFraction to grow or shrink the current segment.
 */
package com.velmetor.fastcharger.ui.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import app.base.util.ImageUtils;

import com.velmetor.fastcharger.pro.R;

import java.util.ArrayList;

public class ScanProgressView extends View {

    private interface Callback {
        void onProgressChanged(int previousProgress, int progress);
    }

    /**
     * One arc of the gauge in canvas degrees; drawing uses only startAngle, with the shared
     * sweepPerSegment as its length.
     */
    private class ArcSegment {
        public float startAngle = 0.0f;
        public float endAngle = 0.0f;
    }

    /**
     * Canvas angles run clockwise from 3 o'clock, so 193 to 347 degrees spans the upper half of
     * the circle less 13 degrees at each side.
     */
    private int beginAngle = 180 + 13;
    private int endAngle = 360 - 13;
    /**
     * Degrees left empty between neighbouring segments.
     */
    private final static float GAP = 4.0f;
    /**
     * Difference between the new and old target at the last animated setProgress; only its sign is
     * used, to choose growing or shrinking.
     */
    private int progressDirection = 0;
    private int previousProgress = 0;
    /**
     * Segments counted as complete while stepping; the end listener moves it by one toward
     * targetProgress after each animator run.
     */
    private int displayedProgress = 0;
    private int targetProgress = 0;

    /**
     * Animator value from 0 to 1, the share of the current segment drawn as grown or already
     * removed.
     */
    float animationFraction;
    private float sweepPerSegment = 0;
    private final Paint progressPaint = new Paint();
    private boolean layoutReady = false;

    private final float basePadding = 0;
    private int arcHeight = 0;
    private int arcWidth = 0;
    private int topMargin = 0;
    private int leftMargin = 0;
    private float scaleFactor;
    private float strokeWidth = 0;
    private float padding = 0;
    ArrayList<ArcSegment> segments = new ArrayList<ArcSegment>();

    private int segmentCount = 0;
    ValueAnimator progressAnimator = ValueAnimator.ofFloat(0, 1);
    private Callback callback = null;
    private boolean animating = false;
    private final Paint trackPaint = new Paint();
    private final RectF arcBounds = new RectF();
    private final boolean reverse = false;
    private long lastFrameTime = -1;
    private Paint shadowPaint;
    private int pendingCount;

    public ScanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp() {
        if (layoutReady) {
            return;
        }
        progressAnimator.setDuration(500);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                animationFraction = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                postInvalidate();
            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                boolean continueAnimation = true;
                if (progressDirection > 0) {
                    displayedProgress = displayedProgress + 1;
                } else if (progressDirection < 0) {
                    displayedProgress = displayedProgress - 1;
                }
                // A jump without animation has turned animating off, so the stepping stops there.
                if (!animating || displayedProgress == targetProgress) {
                    continueAnimation = false;
                }
                if (!continueAnimation) {
                    animating = false;
                    return;
                }
                progressAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The 4 dp stroke also insets the arc box in onDraw, which keeps the stroke within the
        // view.
        strokeWidth = ImageUtils.dpToPx(4.0f);
        padding = 0;

        progressPaint.setColor(getResources().getColor(R.color.cms_blue_400));
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(false);

        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Sizes are taken once: after layoutReady turns true this hook does nothing, and
                // until both sizes less the margins are positive the paints stay unstyled and
                // onDraw returns early.
                if (!layoutReady) {
                    arcHeight = getMeasuredHeight();
                    arcWidth = getMeasuredWidth();

                    arcWidth = arcWidth - leftMargin;
                    arcHeight = arcHeight - topMargin;

                    if (arcHeight > 0 && arcWidth > 0) {
                        progressPaint.setAntiAlias(true);
                        progressPaint.setStrokeWidth(strokeWidth);

                        progressPaint.setStyle(Paint.Style.STROKE);
                        progressPaint.setStrokeCap(Paint.Cap.ROUND);

                        trackPaint.setAntiAlias(true);
                        trackPaint.setStrokeWidth(strokeWidth);

                        trackPaint.setColor(getResources().getColor(R.color.cms_grey_solid_100));
                        trackPaint.setStyle(Paint.Style.STROKE);
                        trackPaint.setStrokeCap(Paint.Cap.ROUND);
                        layoutReady = true;
                    }
                }
                // Returning true lets the frame be drawn.
                return true;
            }
        });
    }

    public void buildSegments(int count) {

        segments.clear();
        segmentCount = count;

        // Example with the default 193 to 347 degrees and 5 segments: (154 - 4 * 4) / 5 gives 27.6
        // degrees each, so segment 2 starts at 193 + 31.6 * 2 = 256.2 and ends at 283.8.
        sweepPerSegment = (endAngle - beginAngle - (count - 1) * GAP) / count;

        for (int idx = 0; idx < count; idx++) {
            ArcSegment arcSegment = new ArcSegment();
            if (idx == 0) {
                arcSegment.startAngle = beginAngle;
            } else {
                arcSegment.startAngle = beginAngle + (sweepPerSegment + GAP) * idx;
            }
            arcSegment.endAngle = arcSegment.startAngle + sweepPerSegment;
            segments.add(arcSegment);
        }

    }

    public void setProgress(int progress, boolean animate) {

        // An equal target returns early, so resetProgress followed by setProgress(0) does nothing.
        if (targetProgress == progress) {
            return;
        }

        animating = animate;

        previousProgress = this.targetProgress;

        if (animating) {
            // Example: moving from 2 to 5 gives direction 3 and displayed 2; the end listener
            // steps it to 3, 4 and 5 and then stops, three 500 ms runs in all.
            this.progressDirection = progress - previousProgress;
            this.displayedProgress = previousProgress;
            progressAnimator.start();
        } else {
            // Cancelling a running animator fires its end listener, which may move
            // displayedProgress; assigning it afterwards keeps the requested value.
            progressAnimator.cancel();
            postInvalidate();
            this.displayedProgress = progress;
        }

        // Set last, after previousProgress has read the old target.
        this.targetProgress = progress;
    }

    public void resetProgress() {
        // Only the target changes: no redraw is asked for and displayedProgress keeps its value.
        this.targetProgress = 0;
    }

    public Callback getCallback() {
        return this.callback;
    }

    /**
     * Returns the target count as a float, not the value on screen while stepping.
     */
    public float getDrawCount() {
        return this.targetProgress;
    }

    public int getLeftMargin() {
        return this.leftMargin;
    }

    public float getScale() {
        return 0.0f;
    }

    public int getTopMargin() {
        return this.topMargin;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!layoutReady) {
            return;
        }

        // Right and bottom both derive from the canvas width, so the arc box is a square as wide
        // as the view, inset by padding and stroke width.
        arcBounds.left = basePadding + padding + strokeWidth;
        arcBounds.top = basePadding + padding + strokeWidth;
        arcBounds.right = (((float) canvas.getWidth()) - basePadding) - padding - strokeWidth;
        arcBounds.bottom = (((float) canvas.getWidth()) - basePadding) - padding - strokeWidth;
        // Every segment is first drawn in the track color, and progress is painted over it.
        for (ArcSegment arcSegment : segments) {
            canvas.drawArc(arcBounds, arcSegment.startAngle, sweepPerSegment, false, trackPaint);
        }

        if (animating) {

            // Example: with displayed 3 and fraction 0.5, segments 0 to 2 are drawn full and
            // segment 3 at half its sweep.
            if (progressDirection > 0) {

                for (int i = 0; i < displayedProgress && i < segmentCount; i++) {
                    ArcSegment arcSegment = segments.get(i);
                    canvas.drawArc(arcBounds, arcSegment.startAngle, sweepPerSegment, false, progressPaint);
                }


                // Past the last segment, as for a target above the segment count, nothing grows.
                ArcSegment arcSegment = displayedProgress < segmentCount ? segments.get(displayedProgress) : null;
                if (arcSegment != null) {
                    canvas.drawArc(arcBounds, arcSegment.startAngle, animationFraction * sweepPerSegment, false, progressPaint);
                }

            } else if (progressDirection < 0) {

                // Shrinking: the segment at displayedProgress - 1 is the one being removed, drawn
                // at (1 - fraction) of its sweep, with the segments before it drawn full.
                for (int i = 0; i < displayedProgress - 1 && i < segmentCount; i++) {
                    ArcSegment arcSegment = segments.get(i);
                    canvas.drawArc(arcBounds, arcSegment.startAngle, sweepPerSegment, false, progressPaint);
                }

                ArcSegment arcSegment = displayedProgress <= segmentCount ? segments.get(displayedProgress - 1) : null;
                if (arcSegment != null) {
                    canvas.drawArc(arcBounds, arcSegment.startAngle, sweepPerSegment - animationFraction * sweepPerSegment, false, progressPaint);
                }
            } else {

                for (int i = 0; i < targetProgress; i++) {
                    ArcSegment arcSegment = segments.get(i);
                    canvas.drawArc(arcBounds, arcSegment.startAngle, sweepPerSegment, false, progressPaint);
                }

            }

        } else {

            // Without animation, a target at or above the segment count fills all segments, and a
            // target of zero or less fills none.
            if (targetProgress >= segmentCount) {
                for (ArcSegment arcSegment : segments) {
                    canvas.drawArc(arcBounds, arcSegment.startAngle, sweepPerSegment, false, progressPaint);
                }
            } else {
                if (segments != null) {
                    for (int i = 0; i < targetProgress; i++) {
                        ArcSegment arcSegment = segments.get(i);
                        canvas.drawArc(arcBounds, arcSegment.startAngle, sweepPerSegment, false, progressPaint);
                    }
                }
            }

        }

    }

    /**
     * Segment angles are only recomputed by buildSegments(int), so a new begin or end angle shows after that
     * call.
     */
    public void setBeginAngle(int angle) {
        this.beginAngle = angle;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Example: level 65 picks blue; 80 and above is green, 20 to 59 orange and below 20 red. The
     * paint changes without a redraw, so the color shows on the next draw.
     */
    public void setColorLevel(int level) {
        if (progressPaint != null) {

            if (level >= 80) {
                progressPaint.setColor(getResources().getColor(R.color.cms_green_500));
            } else if (level >= 60) {
                progressPaint.setColor(getResources().getColor(R.color.cms_blue_400));
            } else if (level >= 20) {
                progressPaint.setColor(getResources().getColor(R.color.cms_orange_500));
            } else {
                progressPaint.setColor(getResources().getColor(R.color.cms_red_500));
            }
        }
    }

    public void setEndAngle(int angle) {
        this.endAngle = angle;
    }

    /**
     * Margins only reduce the size checked by the pre-draw hook, so they matter only when set
     * before the view first becomes ready.
     */
    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }
}
