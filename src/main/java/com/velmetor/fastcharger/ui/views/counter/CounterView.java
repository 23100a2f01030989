/*
 * Setters store the counting settings. start() passes the start value, end value, interval and
 * increment to a new CounterAnimator and posts it to this view's message queue.
 * setCurrentTextValue puts a number on screen, using the formatter when one is set and plain float
 * text otherwise.
 */
package com.velmetor.fastcharger.ui.views.counter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text that counts from a start value up to an end value, one increment per time interval, once
 * start() is called.
 */
public class CounterView extends TextView {

    private boolean autoFormat;
    private boolean autoStart;
    private CounterFormatter formatter;
    private long timeInterval;
    private float increment;
    private float startValue;
    private float endValue;
    private CounterAnimator animator;

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoFormat(boolean autoFormat) {
        this.autoFormat = autoFormat;
    }

    public void setFormatter(CounterFormatter formatter) {
        this.formatter = formatter;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setIncrement(float increment) {
        this.increment = increment;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    /**
     * Drops a count still running and starts a new one from the current settings.
     */
    public void start() {
        if (animator != null) {
            // Removes only a step that is still waiting in the queue. The old animator is then
            // replaced.
            removeCallbacks(animator);
        }
        animator = new CounterAnimator(this, startValue, endValue, timeInterval, increment);
        // Posting runs the first step on the UI thread after the current work finishes, not inside
        // start() itself.
        post(animator);
    }

    public void setCurrentTextValue(float value) {
        if (formatter != null) {
            setText(formatter.format("", value));
        } else {
            // Without a formatter, 12.5 shows as "12.5" and 3 shows as "3.0".
            setText(String.valueOf(value));
        }
    }
}
