/*
 * Formats an epoch-millisecond time as an abbreviated relative date and time via DateUtils; this
 * needs AppContext.init first.
 */
package app.base.util;

import android.text.format.DateUtils;

import app.base.AppContext;

public class TimeUtils {
    public static String getRelativeTime(long time) {
        return DateUtils.getRelativeDateTimeString(AppContext.getContext(), time,
                DateUtils.DAY_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL).toString();
    }
}
