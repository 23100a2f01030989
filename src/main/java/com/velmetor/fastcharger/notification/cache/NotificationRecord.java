/*
 * Abstract holder for the data captured from one notification: its source, display text, launch
 * intent, channel, node and icon. It also has a key used to group records.
 */
package com.velmetor.fastcharger.notification.cache;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velmetor.fastcharger.features.notification.data.NotificationNode;

public abstract class NotificationRecord {

    public String pkg;
    public int id;
    public int type;
    public String tag;

    public long time;
    public String ticker;

    public String title;
    public String text;
    public PendingIntent contentIntent;

    public String channel;
    public NotificationNode node;

    public Bitmap icon;


    /**
     * Uses the tag when it is non-empty. Otherwise it joins package, type and channel with "|".
     * For example, pkg "a.b", type 2 and a null channel give "a.b|2|null". Id and time are not
     * part of the key.
     */
    public String getKey() {
        String key = "";
        if (!TextUtils.isEmpty(tag)) {
            key = tag;
        } else {
            key = pkg + "|" + type + "|" + channel;
        }
        return key;
    }
}
