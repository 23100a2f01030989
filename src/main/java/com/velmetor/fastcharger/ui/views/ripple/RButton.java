package com.velmetor.fastcharger.ui.views.ripple;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.velmetor.fastcharger.pro.R;

public class RButton extends Button {
	
	private RippleEffect rippleEffect = null;

	// No initializer, so the android:onClick handler the base constructor stores here is kept.
	private OnClickListener declaredListener;
	
	public RButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		rippleEffect = new RippleEffect(this, false);
		rippleEffect.setDurations(180, 100, 600, 350);
		rippleEffect.setClickListener(declaredListener);
		
        // An empty listener makes the button clickable, so super.onTouchEvent consumes touches and
        // the ripple receives them.
        super.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
        
        if(attrs != null){
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, com.velmetor.fastcharger.R.styleable.RippleAttrSet);
            int color = a.getColor(R.styleable.RippleAttrSet_ripple_color,
                    getResources().getColor(R.color.main_green));
     		float alpha = a.getFloat(R.styleable.RippleAttrSet_ripple_alpha, 0.2f);
            rippleEffect.setRippleColorAndOpacity(alpha, color);
            a.recycle();
        }
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		rippleEffect.draw(canvas);
	}
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(h > 0 && w > 0 && rippleEffect != null){
			rippleEffect.setSize(h, w);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		// The ripple only sees events the button consumed.
		if(ret){
			rippleEffect.onTouch(event);
		}
        return ret;
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener is stored in the ripple and runs after its fade, not on the button's own
		// click. The base constructor calls this for android:onClick before rippleEffect exists.
		if(rippleEffect == null)
			declaredListener = l;
		else
			rippleEffect.setClickListener(l);
	}
}
