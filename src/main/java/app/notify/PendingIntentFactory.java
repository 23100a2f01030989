/*
 * Chooses the content PendingIntent for a notification. A PendingIntent already set in the config
 * is returned unchanged. Otherwise type selects an activity, service or broadcast target for
 * config.intent, and any unknown type is treated as an activity.
 */
package app.notify;

import android.app.PendingIntent;
import android.content.Context;

public class PendingIntentFactory {
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_SERVICE = 2;
    public static final int TYPE_BROADCAST = 3;

    public static PendingIntent createPendingIntent(Context context, int type, NotifyConfig config) {
        if (config.pendingIntent != null) {
            return config.pendingIntent;
        }
        // config.notifyId is the request code, so configs with different ids get separate
        // PendingIntents. When ongoing is true, FLAG_UPDATE_CURRENT refreshes the extras of a
        // matching PendingIntent. Otherwise FLAG_ONE_SHOT lets it be sent only once.
        switch (type) {
            case TYPE_ACTIVITY:
                return PendingIntent.getActivity(context, config.notifyId, config.intent,
                        config.ongoing ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_ONE_SHOT);
            case TYPE_SERVICE:
                return PendingIntent.getService(context, config.notifyId, config.intent,
                        config.ongoing ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_ONE_SHOT);
            case TYPE_BROADCAST:
                return PendingIntent.getBroadcast(context, config.notifyId, config.intent,
                        config.ongoing ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_ONE_SHOT);
            default:
                return PendingIntent.getActivity(context, config.notifyId, config.intent,
                        config.ongoing ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_ONE_SHOT);
        }
    }
}
