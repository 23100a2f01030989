/*
 * Lets a non-forced redraw through at most once per 15 ms, calling the overridable onInvalidate;
 * forced requests run at once and leave the timestamp untouched.
 */
package ui.ripple;

public class InvalidateThrottle  {
	private static final int THROTTLE_MS = 15;		//+/-60FPS
	private long lastInvalidateTime = 0;

	protected void onInvalidate() {
	}

	public synchronized void requestInvalidate(boolean force) {
		if (force) {
			onInvalidate();
			return;
		}
		if (System.currentTimeMillis() - lastInvalidateTime < THROTTLE_MS) {
			return;
		}
		lastInvalidateTime = System.currentTimeMillis();
		onInvalidate();
	}
}
