/*
 * Steps a displayed number from startValue toward targetValue by reposting itself on the
 * CounterView every interval milliseconds. Each run shows the current value and then adds step to
 * it. Once the value reaches the target, the run shows the exact target, removes pending posts and
 * sets the finished flag. With step 0.25 from 0 to 1, it shows 0, 0.25, 0.5 and 0.75, then 1.
 */
package com.velmetor.fastcharger.ui.views.counter;

import android.util.Log;

class CounterAnimator implements Runnable {

    private final CounterView counterView;
    private final float startValue;
    private final float targetValue;
    private long interval;
    private final float step;
    private float currentValue;
    private boolean finished;


    CounterAnimator(final CounterView counterView, final float startValue, final float targetValue, final long interval, final float step) {
        this.counterView = counterView;
        this.startValue = startValue;
        this.targetValue = targetValue;
        this.interval = interval;
        this.step = step;
        this.currentValue = this.startValue;

        Log.d("Counter", "" + startValue + " -> " + targetValue + " , step=" + step + ", interval=" + interval);
    }

    /**
     * A percent at or above the target cuts the delay to 10 ms, starting with the next repost.
     */
    public void onProgress(float percent) {
        if (percent >= this.targetValue) {
            this.interval = 10L;
        }
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        final float value;
        // Step must be positive for the loop to end when start is below target; if start is at or
        // above target, the first run shows the target and finishes.
        if (this.currentValue < this.targetValue) {
            this.counterView.postDelayed(this, this.interval);
            value = this.currentValue;
            this.finished = false;
            this.currentValue += this.step;
        } else {
            this.counterView.removeCallbacks(this);
            value = this.targetValue;
            this.finished = true;

        }
        this.counterView.setCurrentTextValue(value);
        Log.i("Counter", "Counter " + this.currentValue);
    }

}
