/*
 * Wraps an activity's content view in a full-screen FrameLayout so the user can fling the content
 * up, left or right to close the activity. setActivity must be called after construction, because
 * it stores the activity and then moves the content view under this layout. Touches go to children
 * until shouldIntercept sees an upward move or a drag of three slops; after that, handleTouch
 * drags contentView along one locked axis. On release, a drag of at least a fifth of the content's
 * size slides the content off screen, calls DismissKeyguardActivity.dismissKeyguard and finishes
 * the activity, and a shorter drag springs back.
 */
package com.velmetor.fastcharger.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velmetor.fastcharger.ui.DismissKeyguardActivity;

public class SwipeDismissView extends FrameLayout {

    private Activity activity;

    private ViewGroup decorView;
    private View contentView;

    /**
     * Touch point of the latest ACTION_DOWN, set only in shouldIntercept; handleTouch measures
     * every drag from this point.
     */
    private float downX = 0.f;
    private float downY = 0.f;

    /**
     * Platform touch slop in pixels, read once in the constructor; handleTouch ignores moves that
     * stay within it on both axes.
     */
    private int touchSlop = 0;

    /**
     * Stays -1 until the first drag past the touch slop. After that, the other axis is not moved
     * for the rest of the gesture. It is reset at each ACTION_DOWN, even one a child takes.
     */
    private int lockedAxis = -1;

    private final int AXIS_HORIZONTAL = 1;
    private final int AXIS_VERTICAL = 2;

    /**
     * Direction codes shared by animateOut and animateBack; there is no downward code because a
     * downward drag never moves the content.
     */
    private static final int DIRECTION_RIGHT = 1;
    private static final int DIRECTION_UP = 2;
    private static final int DIRECTION_LEFT = 3;

    public SwipeDismissView(Context context) {
        this(context, null);
    }

    public SwipeDismissView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeDismissView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();


        // MATCH_PARENT on both sides makes this view fill the content's old parent once
        // attachToWindow adds it there.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );

        setLayoutParams(layoutParams);
    }

    private void attachToWindow() {

        // Reads the activity field, which setActivity assigns just before calling this method.
        decorView = (ViewGroup) activity.getWindow().getDecorView();

        contentView = decorView.findViewById(android.R.id.content);


        // The content view must be removed from its parent before addView, because Android rejects
        // adding a view that already has a parent; this view then takes the content's place in
        // that parent.
        ViewGroup parentView = (ViewGroup) contentView.getParent();
        parentView.removeView(contentView);

        addView(contentView);

        parentView.addView(this);

    }

    private void animateOut(int direction) {
        contentView.clearAnimation();

        Animator animator = null;

        switch (direction) {
            case DIRECTION_LEFT:
                // The target is a full measured width or height away from zero, so the content
                // ends just off screen; for a 1080 px wide view, a left exit ends at -1080.
                animator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, -contentView.getMeasuredWidth());
                break;
            case DIRECTION_RIGHT:
                animator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, contentView.getMeasuredWidth());
                break;
            case DIRECTION_UP:
                animator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, -contentView.getMeasuredHeight());
                break;
        }

        // Only the three known direction codes build an animator, so any other value does nothing.
        if (animator != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs only when the slide has ended, so the content is already off screen
                    // when the activity finishes.
                    DismissKeyguardActivity.dismissKeyguard(activity);
                    activity.finish();
                }
            });

            animator.start();
        }
    }

    private void log(String message) {
        Log.i("SwipeView", message);
    }

    private void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clears the axis lock again for the case where this view receives the DOWN
                // itself.
                lockedAxis = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag never closes the screen: the content springs back on both axes.
                animateBack(DIRECTION_UP);
                animateBack(DIRECTION_LEFT);
                break;
            case MotionEvent.ACTION_UP:

                float x = contentView.getTranslationX();
                float y = contentView.getTranslationY();

                // An upward release is judged first, against a fifth of the measured height with
                // integer division: a height of 1920 gives 384 px, so y = -400 closes the screen
                // and y = -300 springs back.
                if (y < 0) {
                    if (Math.abs(y) >= (contentView.getMeasuredHeight() / 5))
                        animateOut(DIRECTION_UP);
                    else
                        animateBack(DIRECTION_UP);
                } else {

                    // Otherwise the horizontal offset decides, against a fifth of the width: a
                    // width of 1080 gives 216, so x = 250 exits right, x = -250 exits left and x =
                    // 100 springs back.
                    if (Math.abs(x) >= (contentView.getMeasuredWidth() / 5))
                        if (x > 0)
                            animateOut(DIRECTION_RIGHT);
                        else
                            animateOut(DIRECTION_LEFT);
                    else {
                        if (x > 0)
                            animateBack(DIRECTION_RIGHT);
                        else
                            animateBack(DIRECTION_LEFT);
                    }
                }


                break;
            case MotionEvent.ACTION_MOVE:

                // Offsets are measured from the down point, not from the previous move, so the
                // content follows the finger's total travel.
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;

                // Any downward component ends handling for this event, even alongside a large
                // horizontal drag: dx = 100 with dy = 5 moves nothing.
                if (dy > 0 || (Math.abs(dy) < 1 * touchSlop && Math.abs(dx) < 1 * touchSlop)) {
                    return;
                }


                // The larger absolute offset chooses the axis, and a tie counts as vertical.
                if (Math.abs(dy) >= Math.abs(dx)) {
                    //swipe vertically
                    if (dy < 0) {

                        // Vertical movement is allowed unless this gesture has already locked to
                        // horizontal, and the first vertical move sets the lock to vertical.
                        if (lockedAxis != AXIS_HORIZONTAL) {
                            contentView.setTranslationY(dy);
                            lockedAxis = AXIS_VERTICAL;
                        }

                    }

                } else {

                    // Horizontal moves follow the finger in both directions and lock the gesture
                    // to the horizontal axis.
                    if (lockedAxis != AXIS_VERTICAL) {
                        if (dx > 0) {
                            contentView.setTranslationX(dx);
                        } else {
                            contentView.setTranslationX(dx);
                        }

                        lockedAxis = AXIS_HORIZONTAL;
                    }

                }
                break;
        }
    }

    private void animateBack(int direction) {
        contentView.clearAnimation();

        ObjectAnimator animator = null;

        switch (direction) {
            // Left and right both return translationX to 0, while up returns translationY to 0.
            case DIRECTION_LEFT:
                animator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, 0f);
                break;
            case DIRECTION_RIGHT:
                animator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, 0f);
                break;
            case DIRECTION_UP:
                animator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, 0f);
                break;
        }

        if (animator != null) {
            animator.start();
        }

    }

    /**
     * The down point is recorded and the axis lock reset here because onTouchEvent may not see
     * ACTION_DOWN when a child takes it. Any upward move intercepts at once. Any other move
     * intercepts only at three times the slop, for example 72 px when the slop is 24.
     */
    private boolean shouldIntercept(MotionEvent event) {
        boolean result = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downX = event.getX();
                downY = event.getY();
                lockedAxis = -1;
                break;
            case MotionEvent.ACTION_UP:

                break;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.abs(event.getY() - downY);
                float dx = Math.abs(event.getX() - downX);


                if ((event.getY() - downY < 0) || dy >= 3 * touchSlop || dx >= 3 * touchSlop) {
                    result = true;
                }


                break;
        }

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return shouldIntercept(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);

        // Returning true for every event, including DOWN, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;

        // Must run after the field is set, because attachToWindow reads the activity.
        attachToWindow();
    }
}
