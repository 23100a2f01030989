/*
 * Listens to the system's notification stream and forwards it to NotificationBridge, the shared
 * singleton other code reads from. onCreate installs a bridge listener through which other code
 * can cancel one notification, fetch the active ones or clear all. That listener is set again on
 * each posted notification and each start command, and removed in onDestroy. Posts and removals
 * are handed to WorkThread rather than processed in the callback, and after a disconnect the
 * service asks for a rebind from API 24 up.
 */
package com.velmetor.fastcharger.features.notification.data;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.base.util.Logger;

import com.nuo.baselib.component.WorkThread;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationMonitorService extends NotificationListenerService {

	/**
	 * Reset to false in onCreate; nothing in this class sets it to true.
	 */
	public static boolean rebindRequested;

	NotificationBridge.Listener listener;

	@Override
	public StatusBarNotification[] getActiveNotifications() {
		return super.getActiveNotifications();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		// Below API 19 the method returns before building the listener or calling super.onCreate,
		// so listener stays null.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}

		Logger.d("NotificationMonitorService", "onCreate()!!!!!!!!!!!!!!!!! " + this);
		rebindRequested = false;
		listener = new NotificationBridge.Listener() {

			@Override
			public void cancelNotification(String key, String pkg, int id, String tag) {
				try {
					// Before API 21 a notification is identified by package, tag and id; from 21
					// the single key is used. Any exception is printed and swallowed.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						NotificationMonitorService.this.cancelNotification(pkg, tag, id);
					} else {
						NotificationMonitorService.this.cancelNotification(key);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public StatusBarNotification[] getActiveNotifications() {
				return NotificationMonitorService.this.getActiveNotifications();
			}

			@Override
			public void clearAll() {
				NotificationMonitorService.this.cancelAllNotifications();
			}
		};

		NotificationBridge.getInstance().setListener(listener);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NotificationBridge.getInstance().setListener(null);
	}

	@Override
	public void onListenerConnected() {
		super.onListenerConnected();
		Logger.i("Notification", "onListenerConnected");
	}

	@Override
	public void onListenerDisconnected() {
		super.onListenerDisconnected();
		Logger.i("Notification", "onListenerDisconnected");

		// requestRebind exists from API 24 and asks the system to reconnect this listener
		// component.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			requestRebind(new ComponentName(this, NotificationMonitorService.class));
		}

		// The check is strictly greater than O, so this runs from API 27 up, not on 26.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) { // kill the own process once the listener is disconnected
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public void onListenerHintsChanged(int hints) {
		super.onListenerHintsChanged(hints);
		Logger.i("Notification", "onListenerHintsChanged " + hints);
	}

	@Override
	public void onNotificationPosted(final StatusBarNotification notification) {

		// Re-registering on every post keeps the bridge pointing at this instance's listener.
		if (listener != null) {
			NotificationBridge.getInstance().setListener(listener);
		}

		// The bridge call runs in a Runnable posted to WorkThread, not in this callback.
		WorkThread.post(new Runnable() {

			@Override
			public void run() {
				NotificationBridge.getInstance().postNotification(notification);
			}
		});
	}

	@Override
	public void onNotificationRemoved(final StatusBarNotification notification) {
		WorkThread.post(new Runnable() {

			@Override
			public void run() {
				NotificationBridge.getInstance().removeNotification(notification);
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on each start; passes null when onCreate returned early below API 19.
		NotificationBridge.getInstance().setListener(listener);
		return super.onStartCommand(intent, flags, startId);
	}
}
