/*
 * Builds and posts notifications from a NotifyHeader and a NotifyConfig through a lazily created
 * singleton. Each path gets its context from AppContext and its content intent from
 * PendingIntentFactory using header.type. On Android O and later it also creates a channel whose
 * id is the package name and whose name is the app_name string. showNotificationByType picks
 * remote views by header.mode and hands them to showNotification. buildNotification returns a
 * Notification without posting it, and showNotificationWithBitmap posts the same kind of
 * notification under header.id through notifySafely.
 */
package app.notify;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.base.AppContext;
import app.buildinfo.R;

/**
 * NotifyHelper
 * <p>
 * Used for general notifications
 */
public class NotifyHelper {
    private static NotifyHelper instance = null;
    /**
     * TYPE_DEFAULT and TYPE_CUSTOM are compared with header.mode, while header.type takes
     * PendingIntentFactory's constants.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_CUSTOM = 2;

    private NotifyHelper() {
    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null, and the second
     * check stops two racing threads from each making one.
     */
    public static NotifyHelper getInstance() {
        if (instance == null) {
            synchronized (NotifyHelper.class) {
                if (instance == null) {
                    instance = new NotifyHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Exceptions from notify are printed and swallowed, so the caller cannot tell that a post
     * failed.
     */
    private void notifySafely(NotificationManager notificationManager, int id, Notification notification) {
        try {
            notificationManager.notify(id, notification);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns null, so TYPE_DEFAULT mode reaches showNotification with no custom content view.
     */
    private RemoteViews buildFallbackView(NotifyConfig config) {
        return null;
    }

    /**
     * Inflates the no-button layout. The title and text views are shown only when their strings
     * are non-empty and set to GONE otherwise, so an empty view takes no space. The icon view
     * always gets config.iconRes.
     */
    private RemoteViews buildCustomView(NotifyConfig config) {
        RemoteViews remoteViews = new RemoteViews(AppContext.getContext().getPackageName(),
                R.layout.notification_no_button_layout);
        if (!TextUtils.isEmpty(config.title)) {
            remoteViews.setViewVisibility(R.id.notification_content_title, View.VISIBLE);
            remoteViews.setTextViewText(R.id.notification_content_title, config.title);
        } else {
            remoteViews.setViewVisibility(R.id.notification_content_title, View.GONE);
        }
        if (!TextUtils.isEmpty(config.text)) {
            remoteViews.setViewVisibility(R.id.notification_content_text, View.VISIBLE);
            remoteViews.setTextViewText(R.id.notification_content_text, config.text);
        } else {
            remoteViews.setViewVisibility(R.id.notification_content_text, View.GONE);
        }
        remoteViews.setImageViewResource(R.id.notification_icon, config.iconRes);
        return remoteViews;
    }

    /**
     * Returns the built Notification without posting it, so the caller picks the id. The channel
     * is still created here on O and later, so it exists before the notification is posted.
     */
    public Notification buildNotification(NotifyHeader header, NotifyConfig config) {
        Context context = AppContext.getContext();
        PendingIntent pendingIntent = PendingIntentFactory.createPendingIntent(context, header.type, config);
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap largeBitmap = null;
        // load the icon resource as a bitmap
        try {
            // Only a BitmapDrawable gives a large icon. Vector or other drawables, or a failed
            // resource lookup, leave largeBitmap null, so no large icon is set.
            Drawable drawable = AppContext.getContext().getResources().getDrawable(config.iconRes);
            if (drawable instanceof BitmapDrawable) {
                largeBitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (drawable instanceof VectorDrawable) {
                    // vector drawables are not converted to a bitmap
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The channel id is the package name, the same id the builder below uses, so the
        // notification is tied to this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(context.getPackageName(),
                    context.getString(R.string.app_name), config.channelImportance));
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                context, context.getPackageName());
        // Auto-cancel is the inverse of config.ongoing, while setOngoing takes
        // config.highPriority. So highPriority, not ongoing, decides whether the notification is
        // marked ongoing.
        notificationBuilder
                .setContentTitle(config.title)
                .setContentText(config.text)
                .setContentIntent(pendingIntent)
                .setSubText(config.subText)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(!config.ongoing)
                .setOngoing(config.highPriority)
                .setLargeIcon(largeBitmap)
                .setSound(config.soundUri)
                .setSmallIcon(config.iconRes);
        return notificationBuilder.build();
    }

    /**
     * Cancels by id, which must equal the header.id used when posting. Exceptions from cancel are
     * swallowed, but getContext can still throw before the try.
     */
    public void cancelNotification(int notifyId) {
        NotificationManager notificationManager = (NotificationManager) AppContext.
                getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            notificationManager.cancel(notifyId);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * remoteViews may be null, as for TYPE_DEFAULT or an unknown mode, and it is passed to
     * setContent as is. The channel is created before notify runs, so it already exists when the
     * notification is posted.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showNotification(NotifyHeader header, NotifyConfig config, RemoteViews remoteViews) {
        Context context = AppContext.getContext();
        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getPackageName());
        notificationBuilder
                .setContentTitle(config.title)
                .setContentText(config.text)
                .setContentIntent(PendingIntentFactory.createPendingIntent(context, header.type, config))
                .setSubText(config.subText)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(!config.ongoing)
                .setOngoing(config.highPriority)
                .setSound(config.soundUri)
                .setContent(remoteViews)
                .setChannelId(AppContext.getContext().getPackageName())
                .setSmallIcon(config.iconRes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(context.getPackageName(),
                    context.getString(R.string.app_name), config.channelImportance));
        }
        notifySafely(notificationManager, header.id, notificationBuilder.build());
    }

    /**
     * header.mode 2 builds the custom layout, while mode 1 or any other value passes null remote
     * views to showNotification.
     */
    public void showNotificationByType(NotifyHeader header, NotifyConfig config) {
        RemoteViews remoteViews;
        switch (header.mode) {
            case TYPE_DEFAULT:
                remoteViews = buildFallbackView(config);
                break;
            case TYPE_CUSTOM:
                remoteViews = buildCustomView(config);
                break;
            default:
                remoteViews = null;
                break;
        }
        showNotification(header, config, remoteViews);
    }

    /**
     * Builds the same notification as buildNotification, but posts it at once under header.id
     * instead of returning it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showNotificationWithBitmap(NotifyHeader header, NotifyConfig config) {
        Context context = AppContext.getContext();
        PendingIntent pendingIntent = PendingIntentFactory.createPendingIntent(context, header.type, config);
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap largeBitmap = null;
        try {
            Drawable drawable = AppContext.getContext().getResources().getDrawable(config.iconRes);
            if (drawable instanceof BitmapDrawable) {
                largeBitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (drawable instanceof VectorDrawable) {
                    // vector drawables are not converted to a bitmap
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(context.getPackageName(),
                    context.getString(R.string.app_name), config.channelImportance));
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getPackageName());
        notificationBuilder
                .setContentTitle(config.title)
                .setContentText(config.text)
                .setContentIntent(pendingIntent)
                .setSubText(config.subText)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(!config.ongoing)
                .setOngoing(config.highPriority)
                .setLargeIcon(largeBitmap)
                .setSound(config.soundUri)
                .setSmallIcon(config.iconRes);
        notifySafely(notificationManager, header.id, notificationBuilder.build());
    }
}
