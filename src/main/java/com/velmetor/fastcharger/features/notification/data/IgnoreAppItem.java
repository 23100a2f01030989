package com.velmetor.fastcharger.features.notification.data;

/**
 * Adds an ignored flag and a system-app flag to a notification record.
 */
public class IgnoreAppItem extends BaseNotificationRecord{
    public boolean ignored;
    public boolean systemApp;
}
