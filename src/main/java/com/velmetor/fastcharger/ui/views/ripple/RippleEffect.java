/*
 * Draws a touch-driven ripple circle into a host view. The host must pass its size to setSize, its
 * touch events to onTouch, and call draw from onDraw. A press records the touch point and, after
 * the system tap timeout, fades the overlay paint in; when that fade ends while the finger is
 * still down, the circle grows from the touch point toward the view centre. Release cancels the
 * running animators, may run a short final expansion, and fades the circle out; for a click, the
 * start of that fade schedules a handler message that re-enables touches and calls the click
 * listener. Redraws go through a throttled invalidator.
 */
package com.velmetor.fastcharger.ui.views.ripple;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

public class RippleEffect {
	
	/**
	 * Static, so it is shared by every instance: once any ripple starts, touches on all of them
	 * are ignored until a non-click finish or the delayed click message sets it back.
	 */
	private static boolean canStart = true;
	private RectF bounds = new RectF();
	
	private Paint ripplePaint;
	private Paint overlayPaint;
	
	private float width;
	private float height;
	public float baseRadius;
	private float maxRadius;
	float radius;
	float centerX;
	float centerY;
	
	/**
	 * Peak ripple alpha, applied when expansion starts and used as the start of the fade-out.
	 */
	private int rippleAlpha = 0xff;
	private int rippleEndAlpha = 0x00;
	
	private int overlayStartAlpha = 70;
	private int overlayEndAlpha = 0xff;
	private int overlayColor = 0xFFE9EDF2;
	private int rippleColor = 0xFFD9E0E7;
	
	private boolean circle = true;
	private boolean tapPending = false;
	private boolean touching = false;
	private boolean released;
	
	private long expandDuration = 1200;
	private long releaseDuration = 500;
	private long pressDuration = 250;
	private long rippleFadeDuration = 150;

	/**
	 * When true, the click message is sent with no delay once the fade starts.
	 */
	private boolean instant = false;
	/**
	 * Makes finishRipple run the final expansion even when the release was not a click and nothing
	 * was expanding.
	 */
	private boolean alwaysExpand = true;
	
	private View view = null;
	private ThrottledInvalidator invalidator;
	
	private View.OnClickListener clickListener;
	
	private static final int MSG_RESET = 0;
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// After a click, touches stay blocked until this message runs; then the listener
			// receives the host view.
			if(msg.what == MSG_RESET) {
				canStart = true;
				if(clickListener != null) clickListener.onClick(view);
			}
		}
	};
	
	public RippleEffect(View target, boolean circ){
		view = target;
		circle = circ;
		initPaints();
	}
	
	public void setSkipClickDelay(){
		instant = true;
	}

	protected void onRadiusChanged(float radius) {
	}

	public void setSize(float h, float w){
		height = h;
		width = w;
		
		// For a 100 by 220 view, a circle gives 100 / 2.2 ≈ 45.5, and otherwise 220 / 1.8 ≈ 122.2.
		maxRadius = circle ? Math.min(height, width) / 2.2f : Math.max(height, width) / 1.8f;
		baseRadius = circle ? Math.min(height, width) / 2.2f : Math.max(height, width) / 1.8f;

		onRadiusChanged(baseRadius);
		
		bounds.set(0, 0, width, height);
		view.invalidate();
	}
	
	public void setRippleColorAndOpacity(float opacity, int color){
		rippleColor = color;
		if(ripplePaint != null){
			ripplePaint.setColor(rippleColor);
			// Opacity is scaled to 0–255, so 0.2 gives 51, and a negative opacity keeps the
			// previous alpha; the stored alpha takes effect when expansion or fade starts.
			if (opacity >= 0) rippleAlpha = (int) (255f * opacity);
		}
	}
	
	public void setDurations(long pressDur, long rippleFadeDur, long expandDur, long releaseDur){
		pressDuration = pressDur;
		rippleFadeDuration = rippleFadeDur;
		expandDuration = expandDur;
		releaseDuration = releaseDur;
	}

	private void initPaints(){
		overlayPaint = new Paint();
		overlayPaint.setColor(overlayColor);
		overlayPaint.setAntiAlias(true);
		overlayPaint.setAlpha(255);

		ripplePaint = new Paint();
		ripplePaint.setColor(rippleColor);
		ripplePaint.setAntiAlias(true);
		ripplePaint.setAlpha(0);

		// Animation updates redraw at most every 15 ms, while animation ends force a redraw so the
		// final frame is shown.
		invalidator = new ThrottledInvalidator(){
			@Override
			protected void onInvalidate() {
				super.onInvalidate();
				view.invalidate();
			}
		};
	}

	ValueAnimator centerXAnimator;
	ValueAnimator centerYAnimator;
	ValueAnimator radiusAnimator;
	ValueAnimator rippleAlphaAnimator;
	ValueAnimator overlayAlphaAnimator;

	/**
	 * Animates the overlay alpha linearly from 70 to 255.
	 */
	private void fadeInOverlay(long duration){
		overlayAlphaAnimator = ValueAnimator.ofInt(overlayStartAlpha, overlayEndAlpha).setDuration(duration);
		overlayAlphaAnimator.setInterpolator(new LinearInterpolator());

		overlayAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int)animation.getAnimatedValue();
				overlayPaint.setAlpha(value);
				invalidator.requestInvalidate(false);
			}
		});

		overlayAlphaAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(!released) startExpand(expandDuration); //進行點擊後第一次擴散動畫
				invalidator.requestInvalidate(true);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		overlayAlphaAnimator.start();
	}

	private void fadeOutRipple(long duration, long offset, final boolean sendClick){
		// With sendClick, the click is scheduled when the fade actually starts, after its start
		// delay, not when the fade is requested.
		rippleAlphaAnimator = ValueAnimator.ofInt(rippleAlpha, rippleEndAlpha).setDuration(duration);
		rippleAlphaAnimator.setInterpolator(new LinearInterpolator());
		rippleAlphaAnimator.setStartDelay(offset);
		rippleAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int)animation.getAnimatedValue();
				ripplePaint.setAlpha(value);
				invalidator.requestInvalidate(false);
			}
		});

		rippleAlphaAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if(overlayAlphaAnimator != null){
					overlayAlphaAnimator.cancel();
				}
				overlayPaint.setAlpha(0);
				invalidator.requestInvalidate(false);
                if(sendClick){ // deliver the click after the fade delay
                    // Removing any queued reset first keeps repeated fades from delivering the
                    // click twice.
                    handler.removeMessages(MSG_RESET);
                    handler.sendEmptyMessageDelayed(MSG_RESET, instant ? 0 : rippleFadeDuration);
                }
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				invalidator.requestInvalidate(true);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		rippleAlphaAnimator.start();
	}

	/**
	 * Grows the radius from its current value to maxRadius while sliding the centre to the view
	 * centre, all linearly over one duration; only the radius animator requests redraws.
	 */
	private void startExpand(long duration){
		ripplePaint.setAlpha(rippleAlpha);

		centerXAnimator = ValueAnimator.ofFloat(centerX, width / 2).setDuration(duration);
		centerXAnimator.setInterpolator(new LinearInterpolator());

		centerXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				centerX = value;
			}
		});

		centerXAnimator.start();

		centerYAnimator = ValueAnimator.ofFloat(centerY, height / 2).setDuration(duration);
		centerYAnimator.setInterpolator(new LinearInterpolator());
		centerYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				centerY = value;
			}
		});
		centerYAnimator.start();

		radiusAnimator = ValueAnimator.ofFloat(radius, maxRadius).setDuration(duration);
		radiusAnimator.setInterpolator(new LinearInterpolator());
		radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float)animation.getAnimatedValue();
				radius = value;
				invalidator.requestInvalidate(false);
			}
		});

		radiusAnimator.start();
	}

	public void draw(Canvas canvas){
		if (ripplePaint != null && ripplePaint.getAlpha()!=0) {
			canvas.drawCircle(centerX, centerY, radius , ripplePaint);
		}
	}

	/**
	 * Runs after the tap timeout, so a gesture cancelled or dragged out before then never starts
	 * the overlay fade.
	 */
	Runnable tapRunnable = new Runnable() {
		@Override
		public void run() {
			tapPending = false;
			fadeInOverlay(140);
		}
	};
	
	private void cancelTapCallback() {
		view.removeCallbacks(tapRunnable);
	}

	/**
	 * clicked is true only from ACTION_UP; a non-click finish re-enables touches at once, while a
	 * click waits for the reset message.
	 */
	private void finishRipple(boolean clicked) {
		touching = false;
		if (!clicked) canStart = true;

		// Read before the cancels below, which would make isRunning false.
		boolean wasExpanding = (centerXAnimator != null && centerXAnimator.isRunning());
		if ((centerXAnimator == null || !centerXAnimator.isRunning()) && (overlayAlphaAnimator == null || !overlayAlphaAnimator.isRunning())) { //沒有完整繪製,只畫淡出
			if (rippleAlphaAnimator != null) {
				rippleAlphaAnimator.cancel();
			}
			if (overlayAlphaAnimator != null) {
				overlayAlphaAnimator.cancel();
			}
			if (overlayPaint != null) {
				overlayPaint.setAlpha(0);
				invalidator.requestInvalidate(false);
			}
			fadeOutRipple(releaseDuration, 0, clicked);
			return;
		}

		// progress is the share of the radius animation still left. With pressDuration 180 and a
		// quarter of the expansion done, progress is 0.75, so the final expansion runs 135 ms and
		// the fade waits 135 ms.
		boolean startFadeNow = radiusAnimator != null && radiusAnimator.isRunning();
		float progress = startFadeNow ? (1f - radiusAnimator.getAnimatedFraction()) : 1f;

		if (rippleAlphaAnimator != null) {
			rippleAlphaAnimator.cancel();
		}
		if (overlayAlphaAnimator != null) {
			overlayAlphaAnimator.cancel();
		}
		if (centerXAnimator != null) {
			centerXAnimator.cancel();
		}
		if (centerYAnimator != null) {
			centerYAnimator.cancel();
		}
		if (radiusAnimator != null) {
			radiusAnimator.cancel();
		}

		if (ripplePaint != null) {
			ripplePaint.setAlpha(rippleAlpha);
		}

		if (clicked || wasExpanding || alwaysExpand) {// released by click, still expanding, or always expand
			startExpand((long)(pressDuration * progress));
		}
		// The fade is delayed by the final expansion's duration, so the circle reaches maxRadius
		// before it fades.
		fadeOutRipple(rippleFadeDuration, (long)(pressDuration * progress), clicked);
	}

	/**
	 * Radius zero makes the next expansion grow from nothing, and both paints go transparent.
	 */
	private void reset(){
		released = false;
		radius = 0;
		if (overlayPaint != null){
			overlayPaint.setAlpha(0);
		}
		if (ripplePaint != null){
			ripplePaint.setAlpha(0);
		}
	}

	public void onTouch(MotionEvent event) {
		// While a press is pending on any instance, only the instance still holding its touch
		// processes events.
		if (!canStart && !touching) {
			return;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touching = true;
				canStart = false;
				reset();
				centerX = event.getX();
				centerY = event.getY();
				// A repeated down replaces the pending tap callback, so only one overlay fade
				// starts.
				if (tapPending) {
					cancelTapCallback();
				}
				tapPending = true;
				view.postDelayed(tapRunnable, ViewConfiguration.getTapTimeout());
				break;
			case MotionEvent.ACTION_MOVE:
				// The first move outside the bounds ends the ripple without a click.
				if (released || bounds.contains(event.getX(), event.getY())) {
					return;
				}
				cancelTapCallback();
				released = true;
				finishRipple(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				if (tapPending) {
					cancelTapCallback();
				}
				if (!released) {
					released = true;
					finishRipple(false);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (released) {
					return;
				}
				// A release before the tap timeout runs the tap step now, so the overlay fade is
				// running and finishRipple takes the expanding path.
				if (tapPending) {
					cancelTapCallback();
					tapRunnable.run();
				}
				released = true;
				finishRipple(true);
				break;
		}
	}

	public void setClickListener(View.OnClickListener listener){
		clickListener = listener;
	}
	
	public void setAlwaysExpand(boolean flag){
		alwaysExpand = flag;
	}
}
