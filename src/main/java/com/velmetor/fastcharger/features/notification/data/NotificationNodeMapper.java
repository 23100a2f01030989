/*
 * Copies a StatusBarNotification into a NotificationNode. It first sets the identity fields used
 * for cancelling, then, when a Notification is present, the content intent, when time, ticker,
 * large icon, expanded picture and parsed title and text. Version checks choose between the system
 * key and a built one, and between the Bitmap and Icon forms of the large icon. A null
 * notification leaves the node untouched.
 */
package com.velmetor.fastcharger.features.notification.data;

import android.annotation.TargetApi;
import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.base.AppContext;
import app.base.core.util.BitmapUtils;

import com.velmetor.fastcharger.features.notification.ui.NotificationTextParser;

public class NotificationNodeMapper {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void populate(NotificationNode node, StatusBarNotification notification){
        if (notification == null){
            return;
        }

        // cancelNode cancels by the key, package name, id and tag set here.
        node.packageName = notification.getPackageName();
        node.id = notification.getId();
        node.tag = notification.getTag();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
            node.key = notification.getKey();
        }else {
            // Before KitKat Watch there is no system key, so one is built here; package p, id 7
            // and a null tag give "p|7|null".
            node.key = node.packageName + "|" + node.id + "|" + node.tag;
        }
        Notification notice = notification.getNotification();

        if (notice != null){
            node.contentIntent = notice.contentIntent;
            // postTime takes the Notification's when field, not the time the status-bar entry was
            // posted.
            node.postTime = notice.when;
            // ticker starts as an empty string, so it is never null after mapping.
            node.ticker = "";

            if (notice.tickerText != null){
                node.ticker = notice.tickerText.toString();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From M onward the large-icon extra can be an Icon, which is loaded as a drawable
                // and turned into a Bitmap.
                Parcelable largeIconExtra = notice.extras.getParcelable(Notification.EXTRA_LARGE_ICON);
                if (largeIconExtra instanceof Bitmap) {
                    node.largeIcon = (Bitmap) largeIconExtra;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && largeIconExtra instanceof Icon) {
                    Icon largeIcon = (Icon) largeIconExtra;
                    node.largeIcon = BitmapUtils.toBitmap(largeIcon.loadDrawable(AppContext.getContext()));
                }

                // bigPicture takes the expanded picture extra, not the small icon.
                node.bigPicture = (Bitmap) notice.extras.getParcelable(Notification.EXTRA_PICTURE);
            }

            // Falls back to the Notification's own large-icon field when the extras gave no
            // large icon.
            if (node.largeIcon == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    node.largeIcon = notice.largeIcon;
                } else {
                    if (notice.getLargeIcon() != null) {
                        node.largeIcon = BitmapUtils.toBitmap(notification.getNotification().getLargeIcon().loadDrawable(AppContext.getContext()));
                    }
                }
            }

            if (notice != null) {
                // The parser returns the title at index 0 and the text at index 1.
                String[] strings = NotificationTextParser.extractTitleAndText(notification);
                // When the parser yields nothing, title and text are both cleared.
                if (strings == null){
                    node.title = null;
                    node.text = null;
                }else {
                    node.title = strings[0];
                    node.text = strings[1];
                }

                if (TextUtils.isEmpty(node.title) && TextUtils.isEmpty(node.text)) {
                    RemoteViews remoteViews = notice.bigContentView;
                }
            }
        }
    }
}
