/*
 * Rate-limits redraws: non-forced calls run onInvalidate at most once per 15 ms of wall-clock
 * time, while forced calls always run it without moving the timer.
 */
package com.velmetor.fastcharger.ui.views.ripple;

public class ThrottledInvalidator{
	private static final int MIN_INTERVAL_MS = 15;
	private long lastInvalidateTime = 0;
	public void requestInvalidate(boolean force){
		synchronized (ThrottledInvalidator.this) {
			if (force) {
				onInvalidate();
			} else if ((System.currentTimeMillis() - lastInvalidateTime) >= MIN_INTERVAL_MS) {
				lastInvalidateTime = System.currentTimeMillis();
				onInvalidate();
			}
		}
	}
	protected void onInvalidate(){}
}
