package app.notify;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

/**
 * Content and behaviour of one notification, filled in by the caller before it is built or shown.
 */
public class NotifyConfig {
    public String title; // title
    public String text; // text
    public String subText; // subtext
    public int iconRes; // icon
    public Intent intent; // intent
    public PendingIntent pendingIntent; // custom pendingIntent
    public int notifyId; // request code of the PendingIntent
    public Uri soundUri;
    public boolean highPriority;
    public boolean ongoing; // selects FLAG_UPDATE_CURRENT instead of FLAG_ONE_SHOT, disables auto cancel
    public PendingIntent deletePendingIntent;
    public Intent fallbackIntent;
    /**
     * Passed straight to NotificationChannel on Android O and later; ignored on older versions.
     */
    public int channelImportance; // channel importance
}
