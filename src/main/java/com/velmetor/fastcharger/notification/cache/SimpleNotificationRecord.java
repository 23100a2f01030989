/*
 * Concrete notification record with no fields or behavior beyond the abstract base.
 */
package com.velmetor.fastcharger.notification.cache;

public class SimpleNotificationRecord extends NotificationRecord {

    
}
