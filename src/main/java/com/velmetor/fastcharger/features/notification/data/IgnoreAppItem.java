package com.velmetor.fastcharger.features.notification.data;

/**
 * An app in the ignore list: its package as id, an enabled (ignored) flag and an ongoing
 * (system-app) flag added to a notification record.
 */
public class IgnoreAppItem extends BaseNotificationRecord{
    public String id;
    public boolean enabled;
    public boolean ongoing;
}
