/*
 * Notification record that adds a priority and flags to the base fields.
 */
package com.velmetor.fastcharger.notification.cache;

public class ExtendedNotificationRecord extends NotificationRecord {
    public int priority;
    public int flags;
}
