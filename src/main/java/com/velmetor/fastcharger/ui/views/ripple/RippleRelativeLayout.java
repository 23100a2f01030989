/*
 * A RelativeLayout that shows a RippleEffect. The constructor picks the ripple colour, opacity and
 * shape from RippleAttrSet attributes, falling back to overridable defaults, and builds the effect
 * with fixed durations. Size changes, consumed touches and drawing are forwarded to the effect,
 * and click listeners are handed to it so they run after the ripple fade.
 */
package com.velmetor.fastcharger.ui.views.ripple;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.velmetor.fastcharger.pro.R;

public class RippleRelativeLayout extends RelativeLayout {

    private RippleEffect rippleEffect = null;

    // No initializer, so the android:onClick handler the base constructor stores here is kept.
    private OnClickListener declaredListener;

    public RippleRelativeLayout(Context context) {
        this(context, null);
    }

    public RippleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // These overridable defaults are called from the constructor, so a subclass override runs
        // before that subclass's own fields are initialized.
        int color = getRippleColor();
        float alpha = 0.5f;
        boolean circle = getIfCircle();

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, com.velmetor.fastcharger.R.styleable.RippleAttrSet);
            color = a.getColor(R.styleable.RippleAttrSet_ripple_color, getRippleColor());
            alpha = a.getFloat(R.styleable.RippleAttrSet_ripple_alpha, 0.5f);
            // Shape 1 forces a circle and 2 a radius sized from the longer side; 0 or any other
            // value keeps the getIfCircle default.
            int circleMode = a.getInt(R.styleable.RippleAttrSet_ripple_shape, 0);
            switch (circleMode) {
                case 0:
                    break;
                case 1:
                    circle = true;
                    break;
                case 2:
                    circle = false;
                    break;
            }
            a.recycle();
        }

        rippleEffect = new RippleEffect(this, circle);
        rippleEffect.setDurations(180, 100, 600, 350);
        rippleEffect.setRippleColorAndOpacity(alpha, color);
        rippleEffect.setClickListener(declaredListener);
        // Registering a no-op listener through super makes the layout clickable, so
        // super.onTouchEvent returns true and the ripple receives touches.
        super.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

    public boolean getIfCircle() { return true; }
    public int getRippleColor(){ return getResources().getColor(R.color.main_green); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rippleEffect.draw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > 0 && w > 0 && rippleEffect != null)
            rippleEffect.setSize(h, w);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean r = super.onTouchEvent(event);
        // Only events the layout consumed reach the ripple.
        if (r)
            rippleEffect.onTouch(event);
        return r;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is called after the ripple fade instead of as a normal click. The base
        // constructor calls this for android:onClick before rippleEffect exists.
        if (rippleEffect == null)
            declaredListener = l;
        else
            rippleEffect.setClickListener(l);
    }
}
