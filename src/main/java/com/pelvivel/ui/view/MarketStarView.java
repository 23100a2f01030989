/*
 * Draws five circles in a row, each starWidth by starHeight. The first round(level x 5) are amber
 * and the rest light gray. setStarSize asks for a new layout because the measured size depends on
 * it, while setLevel only redraws.
 */
package com.pelvivel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A store rating: five stars in a row, the first level x 5 of them filled.
 */
public class MarketStarView extends View {
    private static final int STARS = 5;

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The default is 20 by 20 per star, so the default wanted size is 100 by 20.
     */
    private int starWidth = 20;
    private int starHeight = 20;
    private double level;

    public MarketStarView(Context context) {
        this(context, null);
    }

    public MarketStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        filledPaint.setColor(Color.rgb(0xFF, 0xB3, 0x00));
        emptyPaint.setColor(Color.LTGRAY);
    }

    public void setStarSize(int width, int height) {
        starWidth = width;
        starHeight = height;
        requestLayout();
    }

    /**
     * @param level 0..1
     */
    public void setLevel(double level) {
        this.level = level;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the wanted size of five stars wide by one high unless the parent's
        // spec is exact or smaller.
        setMeasuredDimension(resolveSize(starWidth * STARS, widthMeasureSpec),
                resolveSize(starHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The count is rounded, so a level of 0.5 gives round(2.5) = 3 stars. A level above 1
        // fills all five, and one below 0 fills none.
        long filled = Math.round(level * STARS);
        for (int i = 0; i < STARS; i++) {
            float left = i * starWidth;
            // A one-pixel inset on every side keeps neighbouring circles from touching.
            canvas.drawOval(left + 1, 1, left + starWidth - 1, starHeight - 1,
                    i < filled ? filledPaint : emptyPaint);
        }
    }
}
