/*
 * Holds the shared fields of a stored notification record: text, timestamps and read state.
 */
package com.velmetor.fastcharger.features.notification.data;

public abstract class BaseNotificationRecord {

	public String title;
	public String message;

	public long createTime;
	public long updateTime;

	public boolean read;

	public BaseNotificationRecord() {
	}
}
