/*
 * Formats a length given in milliseconds as elapsed time.
 */
package app.base.util;

import android.text.format.DateUtils;

public class DurationUtils {
    /**
     * Milliseconds as "M:SS" or "H:MM:SS"; 3725000 gives "1:02:05".
     */
    public static String formatDuration(long ms) {
        // Only whole seconds count, so 999 ms gives "0:00".
        return DateUtils.formatElapsedTime(ms / 1000);
    }
}
