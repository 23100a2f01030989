/*
 * Animates a touch ripple for a host view, which forwards its touch events to onTouchEvent, calls
 * draw while drawing and calls setSize when its size changes. After the tap timeout and a 140 ms
 * background fade, a circle grows from the touch point toward maxRadius while its centre drifts to
 * the view centre. Lifting the finger, leaving the bounds or a cancel fades it out, and a lift
 * also posts a click through a main-looper Handler. The static clickAllowed flag is shared by
 * every instance, so while one ripple is mid-gesture or awaiting its click, new touches on all
 * others are ignored.
 */
package ui.ripple;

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

@SuppressWarnings("FieldCanBeLocal")
public class TouchRipple {
	/**
	 * False from ACTION_DOWN until a release without click or until the click message is handled.
	 */
	private static boolean clickAllowed = true;
	private RectF bounds = new RectF();
	/**
	 * Written by the animators and read by draw.
	 */
	float centerX, centerY, radius;
	ValueAnimator centerXAnimator, centerYAnimator, radiusAnimator, rippleFadeAnimator, backgroundFadeAnimator;
	private Paint backgroundPaint, ripplePaint;

	/**
	 * Alphas range over 0 to 255; rippleStartAlpha is applied whenever an expansion begins and
	 * setRippleColor can change it.
	 */
	private int
		rippleStartAlpha         = 255,
		rippleEndAlpha           = 0,
 		backgroundStartAlpha     = 70,
		backgroundEndAlpha       = 255,
		backgroundColor  = 0xffe9edf2,
		rippleColor      = 0xffd9e0e7;

	/**
	 * touching lets the rest of the current gesture through the clickAllowed gate; released makes
	 * release run once per gesture; tapPending spans ACTION_DOWN to the tap-timeout runnable.
	 */
	private boolean
		circular         = true,
		tapPending       = false,
		touching         = false,
		released         = false;

	/**
	 * All in milliseconds: radiusDuration is the slow grow while held, expandDuration the quick
	 * finish after release, fadeDuration the fade when nothing is animating, and clickDelay both
	 * the fade length after a quick finish and the wait before a click.
	 */
	private long
		radiusDuration   = 1200,
		fadeDuration     = 500,
		expandDuration   = 250,
		clickDelay       = 150;

	private boolean
		clickImmediately = false,
		animateRadiusOnRelease = true;

	/**
	 * Clicks are re-enabled before the listener runs, so a touch started from inside onClick is
	 * not blocked.
	 */
	private Handler clickHandler = new Handler(Looper.getMainLooper()) {
		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_CLICK) {
				clickAllowed = true;
				if (clickListener != null) {
					clickListener.onClick(view);
				}
			}
		}
	};

	private static final int MSG_CLICK = 0;

	private float
		width            = 0,
		height           = 0,
		maxRadius;
	/**
	 * Computed by the same formula as maxRadius and passed to onRadiusChanged.
	 */
	public float baseRadius;

	private View view = null;
	private InvalidateThrottle throttle;
	private View.OnClickListener clickListener;
	public TouchRipple(View view, boolean circular) {
		this.view = view;
		this.circular = circular;
		initPaints();
	}
	/**
	 * Runs after the tap timeout, or directly from ACTION_UP for a tap shorter than that.
	 */
	Runnable pendingTapRunnable = new Runnable() {
		@Override
		public void run() {
			tapPending = false;
			fadeInBackground(140);
		}
	};

	private void fadeInBackground(long duration) {
		backgroundFadeAnimator = ValueAnimator.ofInt(backgroundStartAlpha, backgroundEndAlpha).setDuration(duration);
		backgroundFadeAnimator.setInterpolator(new LinearInterpolator());
		backgroundFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				backgroundPaint.setAlpha(value);
				throttle.requestInvalidate(false);
			}
		});
		backgroundFadeAnimator.addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animation) { }
			@Override public void onAnimationEnd(Animator animation) {
				// Only a touch still held moves on to the slow expansion; once released, release()
				// drives the radius itself.
				if (!released) {
					expandRadius(radiusDuration);
				}
				// Forced so the final frame is not dropped by the 15 ms throttle.
				throttle.requestInvalidate(true);
			}
			@Override public void onAnimationCancel(Animator animation) { }
			@Override public void onAnimationRepeat(Animator animation) { }
		});
		backgroundFadeAnimator.start();
	}

	private void fadeOutRipple(long duration, long startDelay, final boolean sendClick) {
		rippleFadeAnimator = ValueAnimator.ofInt(rippleStartAlpha, rippleEndAlpha).setDuration(duration);
		rippleFadeAnimator.setInterpolator(new LinearInterpolator());
		rippleFadeAnimator.setStartDelay(startDelay);
		rippleFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				ripplePaint.setAlpha(value);
				throttle.requestInvalidate(false);
			}
		});
		rippleFadeAnimator.addListener(new Animator.AnimatorListener() {
			// The click is queued only once the fade really starts, after any start delay,
			// replacing any click already queued.
			@Override public void onAnimationStart(Animator animation) {
				if (backgroundFadeAnimator != null) {
					backgroundFadeAnimator.cancel();
				}
				backgroundPaint.setAlpha(0);
				throttle.requestInvalidate(false);
				if (sendClick) {
					clickHandler.removeMessages(MSG_CLICK);
					clickHandler.sendEmptyMessageDelayed(MSG_CLICK, clickImmediately ? 0 : clickDelay);
				}
			}
			@Override public void onAnimationEnd(Animator animation) {
				throttle.requestInvalidate(true);
			}
			@Override public void onAnimationCancel(Animator animation) { }
			@Override public void onAnimationRepeat(Animator animation) { }
		});
		rippleFadeAnimator.start();
	}

	private void initPaints() {
		backgroundPaint = new Paint();
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setAlpha(255);

		ripplePaint = new Paint();
		ripplePaint.setColor(rippleColor);
		ripplePaint.setAntiAlias(true);
		// The ripple stays invisible until expandRadius raises its alpha.
		ripplePaint.setAlpha(0);

		throttle = new InvalidateThrottle() {
			@Override protected void onInvalidate() {
				super.onInvalidate();
				view.invalidate();
			}
		};
	}

	/**
	 * Three linear animators share one duration; only the radius animator requests redraws, which
	 * also covers the centre moves since they advance in step.
	 */
	private void expandRadius(long duration) {
		ripplePaint.setAlpha(rippleStartAlpha);
		centerXAnimator = ValueAnimator.ofFloat(centerX, width / 2f).setDuration(duration);
		centerXAnimator.setInterpolator(new LinearInterpolator());
		centerXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				centerX = value;
			}
		});
		centerXAnimator.start();
		centerYAnimator = ValueAnimator.ofFloat(centerY, height / 2f).setDuration(duration);
		centerYAnimator.setInterpolator(new LinearInterpolator());
		centerYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				centerY = value;
			}
		});
		centerYAnimator.start();

		radiusAnimator = ValueAnimator.ofFloat(radius, maxRadius).setDuration(duration);
		radiusAnimator.setInterpolator(new LinearInterpolator());
		radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				radius = value;
				throttle.requestInvalidate(false);
			}
		});
		radiusAnimator.start();
	}

	private void cancelTapTimeout() {
		view.removeCallbacks(pendingTapRunnable);
	}

	private void release(boolean clicked) {

		touching = false;

		if (!clicked) {
			clickAllowed = true;
		}

		boolean isCenterAnimationRunning = (centerXAnimator != null && centerXAnimator.isRunning());
		if (!isCenterAnimationRunning && (backgroundFadeAnimator == null || !backgroundFadeAnimator.isRunning())) {
			if (rippleFadeAnimator != null) {
				rippleFadeAnimator.cancel();
			}
			if (backgroundFadeAnimator != null) {
				backgroundFadeAnimator.cancel();
			}
			if (backgroundPaint != null) {
				backgroundPaint.setAlpha(0);
				throttle.requestInvalidate(false);
			}
			fadeOutRipple(fadeDuration, 0, clicked);
		} else {
			// Read before the cancels below, because a cancelled animator no longer reports
			// running.
			isCenterAnimationRunning = (centerXAnimator != null && centerXAnimator.isRunning());
			if (rippleFadeAnimator != null) {
				rippleFadeAnimator.cancel();
			}
			if (backgroundFadeAnimator != null) {
				backgroundFadeAnimator.cancel();
			}
			if (centerXAnimator != null) {
				centerXAnimator.cancel();
			}
			if (centerYAnimator != null) {
				centerYAnimator.cancel();
			}
			// progress is the share of the radius animation still left: at 40% done it is 0.6, so
			// with expandDuration 250 the finish takes 150 ms and the fade waits 150 ms before
			// starting.
			float progress = 1;
			if (radiusAnimator != null) {
				if (radiusAnimator.isRunning()) {
					progress = 1 - radiusAnimator.getAnimatedFraction();
				}
				radiusAnimator.cancel();
			}
			if (ripplePaint != null) {
				ripplePaint.setAlpha(rippleStartAlpha);
			}
			// Without a click, a centre still moving or animateRadiusOnRelease, the circle fades
			// at its current size.
			if (clicked || isCenterAnimationRunning || animateRadiusOnRelease) {
				expandRadius((long) (expandDuration * progress));
			}
			fadeOutRipple(clickDelay, (long) (expandDuration * progress), clicked);
		}
	}

	private void reset() {
		// Clearing released and zeroing the radius lets the new gesture release once and grow from
		// the touch point.
		released = false;
		radius = 0;
		if (backgroundPaint != null) {
			backgroundPaint.setAlpha(0);
		}
		if (ripplePaint != null) {
			ripplePaint.setAlpha(0);
		}
	}

	public void enableImmediateClick() {
		clickImmediately = true;
	}

	protected void onRadiusChanged(float baseRadius) {
	}

	public void setSize(float height, float width) {

		this.height = height;
		this.width = width;

		// For a 220x100 view, circular gives 100 / 2.2 ≈ 45.5 and non-circular gives 220 / 1.8 ≈
		// 122.2.
		maxRadius = circular ? Math.min(this.height, this.width) / 2.2f : Math.max(this.height, this.width) / 1.8f;
        baseRadius =  circular ? Math.min(this.height, this.width) / 2.2f : Math.max(this.height, this.width) / 1.8f;

		onRadiusChanged(baseRadius);

		// ACTION_MOVE uses these bounds to detect the finger leaving the view.
		bounds.set(0f, 0f, this.width, this.height);

		view.invalidate();
	}

	public void setRippleColor(float alpha, int color) {
		rippleColor = color;
		if (ripplePaint != null) {
			ripplePaint.setColor(rippleColor);
			// alpha is a 0 to 1 fraction scaled to 0 to 255, e.g. 0.5 gives 127; a negative alpha
			// keeps the current start alpha.
			if (alpha >= 0) {
				rippleStartAlpha = (int) (255 * alpha);
			}
		}
	}

	public void setDurations(long expandDuration, long clickDelay, long radiusDuration, long fadeDuration) {
		this.expandDuration = expandDuration;
		this.clickDelay 	= clickDelay;

		this.radiusDuration = radiusDuration;
		this.fadeDuration	= fadeDuration;
	}

	public void draw(Canvas canvas) {
		// Nothing is drawn before an expansion raises the alpha or after the fade reaches 0.
		if (ripplePaint != null && ripplePaint.getAlpha() != 0) {
			canvas.drawCircle(centerX, centerY, radius, ripplePaint);
		}
	}

	public void onTouchEvent(MotionEvent event) {

		// While another gesture holds the shared flag, events are dropped unless they belong to
		// this instance's own touch.
		if (!clickAllowed && !touching) {
			return;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touching = true;
				clickAllowed = false;
				reset();
				centerX = event.getX();
				centerY = event.getY();

				if (tapPending) {
					cancelTapTimeout();
				}
				tapPending = true;
				// A tap shorter than the system tap timeout never reaches this post, because
				// ACTION_UP runs the runnable itself.
				view.postDelayed(pendingTapRunnable, ViewConfiguration.getTapTimeout());
				break;
			case MotionEvent.ACTION_MOVE:
				// Leaving the bounds ends the ripple without a click, and later moves are ignored
				// once released is set.
				if (!released && !bounds.contains(event.getX(), event.getY())) {
					cancelTapTimeout();
					released = true;
					release(false);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (tapPending) {
					cancelTapTimeout();
				}
				if (!released) {
					released = true;
					release(false);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!released) {
					// Starting the background fade here makes release(true) see it running and
					// take the quick-expand path with the full expandDuration.
					if (tapPending) {
						cancelTapTimeout();		// run the pending tap now
						pendingTapRunnable.run();
					}
					released = true;
					release(true);
				}
				break;
		}
	}

	public void setOnClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setAnimateRadiusOnRelease(boolean animateRadiusOnRelease) {
		this.animateRadiusOnRelease = animateRadiusOnRelease;
	}
}
