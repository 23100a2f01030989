/*
 * Draws a vertical battery icon: a narrow cap above a rounded body, inside which a column of
 * rounded segment slots is lit from the bottom up in proportion to a 0–100 progress value.
 * Attributes read once in the constructor set sizes, colors and segment count, and onMeasure
 * derives the view size from them in auto size mode. The mode field picks how onDraw lights
 * segments. DC mode is the starting mode and is set again by setDCAnimation; it also blinks the
 * slot just above the lit ones, driven by a two-second repeating animator. startProgressAnimation
 * switches to progress mode and sweeps progress up to 100. One shared Paint is restyled for every
 * shape, so each drawing step sets style and color before it draws.
 */
package com.velmetor.fastcharger.ui.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.velmetor.fastcharger.pro.R;

public class ChargingProgress extends View {

    private static final int INITIAL_MODE = 0;

    private static final int DEFAULT_MODE = 1;

    public static final int MODE_DC = 1;

    public static final int MODE_PROGRESS = 2;

    private Context context;

    /**
     * Starts as DEFAULT_MODE, which equals MODE_DC, so a view that is never configured still takes
     * the DC branch in onDraw.
     */
    private int mode = DEFAULT_MODE;

    // attributes
    private int sizeMode;

    private float strokeWidth;

    private int segmentCount;

    private float segmentHeight;

    private float defaultWidth;

    private int strokeColor;

    private int fillColor;

    private int emptyColor;

    private int backgroundColor;

    private float cornerRadius;

    private int animationDuration;

    private Paint paint;

    private int viewWidth;

    private int viewHeight;

    private ValueAnimator dcAnimator;

    private ObjectAnimator progressAnimator;

    // progress mode

    private int progress = 0;

    private boolean dcHighlight = true;

    /**
     * Copied from segmentHeight at the start of each onDraw, before the segment methods read it,
     * so every slot starts below the cap.
     */
    private int topOffset;

    public ChargingProgress(Context context) {
        this(context, null);
    }

    public ChargingProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargingProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // readAttributes must run first, because initPaint reads strokeWidth and strokeColor from
        // it.
        readAttributes(attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);

    }

    private void drawProgressSegments(Canvas canvas) {

        // Integer division truncates, so partly reached segments stay unlit: 10 segments at
        // progress 45 gives 4.
        int highlightedCount = segmentCount * getProgress() / 100;

        // Counts down from segmentCount, the bottom slot, so lit segments grow upward; with 4 of
        // 10 lit, i runs 10, 9, 8, 7.
        for (int i = segmentCount; i > segmentCount - highlightedCount; i--) {
            // Slot i spans from topOffset + (1.5i − 0.5)·h to topOffset + (1.5i + 0.5)·h, which is
            // one segment tall with half a segment of gap. With h = 10 and offset 10, slot 1
            // covers 20–30 and slot 2 covers 35–45. Horizontally it covers the middle half of the
            // width.
            RectF segment = new RectF(viewWidth / 4,
                    (i + 1) * segmentHeight / 2 + (i - 1) * segmentHeight + topOffset,
                    viewWidth * 3 / 4, segmentHeight / 2 + i * (segmentHeight * 3 / 2) + topOffset);
            canvas.drawRoundRect(segment, cornerRadius, cornerRadius, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawRoundRect(segment, cornerRadius, cornerRadius, paint);
        }
    }

    private void readAttributes(AttributeSet attrs) {
        // indices into R.styleable.charging_progress
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.charging_progress);
        // A value of 0 selects auto sizing in onMeasure.
        sizeMode = array.getInt(R.styleable.charging_progress_cp_size_mode, 0);
        strokeWidth = array.getDimension(R.styleable.charging_progress_cp_stroke_width, dipToPx(2));
        segmentHeight = array.getDimension(R.styleable.charging_progress_cp_segment_height,
                dipToPx(10));
        defaultWidth = array.getDimension(R.styleable.charging_progress_cp_default_width,
                dipToPx(20));
        fillColor = array.getColor(R.styleable.charging_progress_cp_fill_color,
                getResources().getColor(R.color.white));
        emptyColor = array.getColor(R.styleable.charging_progress_cp_empty_color,
                getResources().getColor(R.color.transparent));
        backgroundColor = array.getColor(R.styleable.charging_progress_cp_background_color,
                getResources().getColor(R.color.transparent));
        strokeColor = array.getColor(R.styleable.charging_progress_cp_stroke_color,
                getResources().getColor(R.color.white));
        cornerRadius = array.getDimension(R.styleable.charging_progress_cp_corner_radius,
                dipToPx(2));
        animationDuration = array.getInt(R.styleable.charging_progress_cp_animation_duration,
                10000);
        // Defaults when unset: 10 segments, 10dp tall, a 2dp stroke and corner radius, and a 20dp
        // half width.
        segmentCount = array.getInt(R.styleable.charging_progress_cp_segment_count, 10);
        array.recycle();
    }

    private void drawDcSegments(Canvas canvas) {

        // calculate how many segments should be highlighted
        int highlightedCount = segmentCount * getProgress() / 100;
        for (int i = segmentCount; i > segmentCount - highlightedCount; i--) {

            RectF segment = new RectF(viewWidth / 4,
                    (i + 1) * segmentHeight / 2 + (i - 1) * segmentHeight + topOffset,
                    viewWidth * 3 / 4, segmentHeight / 2 + i * (segmentHeight * 3 / 2) + topOffset);

            canvas.drawRoundRect(segment, cornerRadius, cornerRadius, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawRoundRect(segment, cornerRadius, cornerRadius, paint);
        }


        // Picks the slot directly above the lit ones to blink, so 4 of 10 lit makes slot 6 blink.
        // It is skipped once every slot is lit.
        if (segmentCount - highlightedCount > 0) {

            RectF segment = new RectF(viewWidth / 4,
                    (segmentCount - highlightedCount + 1) * segmentHeight / 2 + (segmentCount - highlightedCount - 1) * segmentHeight + topOffset,
                    viewWidth * 3 / 4, segmentHeight / 2 + (segmentCount - highlightedCount) * (segmentHeight * 3 / 2) + topOffset);

            paint.setStyle(Paint.Style.FILL);

            // dcHighlight is flipped by the DC animator, which switches this slot between the fill
            // and empty colors.
            if (dcHighlight) {
                paint.setColor(fillColor);
            } else {
                paint.setColor(emptyColor);
            }
            canvas.drawRoundRect(segment, cornerRadius, cornerRadius, paint);
        }
    }

    private int getProgress() {
        return progress;
    }

    /**
     * The result is truncated to whole pixels, so 10dp at density 2.0 gives 20px.
     */
    protected int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }

    /**
     * Each animator is null until its start method has run. Cancelling leaves progress and mode at
     * their last values.
     */
    public void stopAnimations() {
        if (null != progressAnimator) {
            progressAnimator.cancel();
        }
        if (null != dcAnimator) {
            dcAnimator.cancel();
        }
    }


    protected int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }

    public void startProgressAnimation() {

        mode = MODE_PROGRESS;

        // The name "progress" makes the animator call setProgress with each value up to 100. mode
        // is set first, so onDraw takes drawProgressSegments.
        progressAnimator = ObjectAnimator.ofInt(this, "progress", 100);
        progressAnimator.setDuration(10000L);
        progressAnimator.setInterpolator(new LinearInterpolator());
        // Restarts from its start value every 10 seconds, for as long as the view keeps it
        // running.
        progressAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        progressAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // background
        int top = (int) segmentHeight;
        topOffset = top;
		// The cap is one segment tall and spans the middle quarter of the width. Its outline uses
		// the stroke paint left by initPaint or by the end of the previous onDraw.
		RectF topCap = new RectF(viewWidth * 3 / 8, 0, viewWidth * 5 / 8,
				top);
		canvas.drawRoundRect(topCap, cornerRadius, cornerRadius, paint);
		RectF mainRect = new RectF(0, top, viewWidth,
				viewHeight);
		canvas.drawRoundRect(mainRect, cornerRadius, cornerRadius, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(backgroundColor);
		// Both background fills are inset by half the corner radius so they sit inside the
		// outlines.
		canvas.drawRect(
				new RectF(topCap.left + cornerRadius / 2, topCap.top
						+ cornerRadius / 2, topCap.right - cornerRadius / 2,
						top - cornerRadius / 2), paint);
		canvas.drawRect(new RectF(cornerRadius / 2, top + cornerRadius / 2,
				viewWidth - cornerRadius / 2, viewHeight - cornerRadius / 2),
				paint);
		paint.setStyle(Paint.Style.STROKE);
		// -- end background

		// stroke
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(strokeColor);
		// -- end stroke
		for (int i = 1; i <= segmentCount; i++) {

			// Every slot is first painted with the empty color so unlit ones still show. The mode
			// branch then paints lit slots over them.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(emptyColor);
			RectF segment = new RectF(viewWidth / 4, (i + 1) * segmentHeight / 2 + (i - 1) * segmentHeight + topOffset, viewWidth * 3 / 4,
					segmentHeight / 2 + i * (segmentHeight * 3 / 2) + topOffset);
			canvas.drawRoundRect(segment, cornerRadius, cornerRadius, paint);

		}

		// DEFAULT_MODE equals MODE_DC, so the DC animation draws here and only MODE_PROGRESS takes
		// drawProgressSegments.
		if (DEFAULT_MODE == this.mode) {
			drawDcSegments(canvas);
		} else {
			drawProgressSegments(canvas);
		}

		// Restores stroke style, width and color, because the outlines at the start of the next
		// onDraw draw with whatever this paint holds.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(strokeColor);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Any other sizeMode keeps the viewWidth and viewHeight already stored, since nothing else
        // here changes them.
        if (sizeMode == 0) {
            // auto size mode
            float contentHeight;

            // height is all segments + half a segment height around each + two more segment heights
            contentHeight = segmentCount * segmentHeight + (segmentCount + 1) * segmentHeight / 2 + segmentHeight + 2 * (segmentHeight / 2);

            // Example: 10 segments of 10px give 100 + 55 + 10 + 10 = 175px. The last slot ends at
            // 165px with the 10px offset, which leaves 10px below it. The width is twice
            // defaultWidth.
            viewHeight = (int) contentHeight;
            viewWidth = (int) (defaultWidth * 2);
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }


    /**
     * value is captured and reapplied on every tick, so progress stays fixed while the slot
     * blinks. The invalidate inside setProgress redraws each frame.
     */
    public void setDCAnimation(final int value) {
        mode = MODE_DC;
        dcAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        dcAnimator.setInterpolator(new LinearInterpolator());
        dcAnimator.setDuration(2000);
        dcAnimator.setRepeatCount(ValueAnimator.INFINITE);
        dcAnimator.setRepeatMode(ValueAnimator.RESTART);
        dcAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) (animation.getAnimatedValue());

                // In each 2000ms cycle the slot shows the empty color for the first half and the
                // fill color for the second half, a one-second on and off blink.
                dcHighlight = percent > 0.5;

                setProgress(value);

            }
        });
        dcAnimator.start();
    }

    /**
     * Expected as a 0–100 percent, because the draw methods divide by 100. invalidate schedules a
     * redraw with the new value.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
