/*
 * Serves notification data across a binder interface. It reads active status-bar notifications
 * from a registered Listener, drops any that NotificationFilter rejects or whose package is locked
 * in LockedNotificationStore, and turns the rest into NotificationNode objects. Small results are
 * returned directly, while large ones are pushed in batches to a registered NotificationCallback.
 * The same lock store backs the block, lock, unlock and selected-package calls. When no Listener
 * is set, the query and cancel methods call restartService, which toggles the listener service
 * component on a work thread so the system binds it again.
 */
package com.velmetor.fastcharger.features.notification.data;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

import app.base.AppContext;
import app.base.util.Logger;

import com.nuo.baselib.component.AppLabelCache;
import com.nuo.baselib.component.WorkThread;
import com.velmetor.fastcharger.applist.NotificationDataInterface;
import com.velmetor.fastcharger.notification.db.LockedNotificationStore;
import com.velmetor.fastcharger.notification.cache.LockedRecord;
import com.velmetor.fastcharger.features.notification.ui.NotificationFilter;
import com.velmetor.fastcharger.features.notification.ui.NotificationListenerChecker;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class NotificationBridge extends NotificationDataInterface.Stub{
    /**
     * Largest result returned directly while a callback is registered, and also the size of each
     * batch pushed to the callback.
     */
    private static final int MAX_NODE_SIZE = 50;

    /**
     * Source of active notifications and of cancel operations; null until setListener is called,
     * and while it is null every scan finds nothing.
     */
    private Listener listener;
    /**
     * Receives batched node lists from getNotificationNodes; while it is null, large results are
     * returned directly like small ones.
     */
    private NotificationCallback callback;

    private static NotificationBridge instance;

    private NotificationBridge(){

    }

    /**
     * Creates the shared instance lazily; the null check is repeated inside the lock so that two
     * racing callers still create only one instance.
     */
    public static NotificationBridge getInstance(){
        if (instance == null)
            synchronized (NotificationBridge.class){
                if (instance == null){
                    instance = new NotificationBridge();
                }
            }

        return instance;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public NotificationNode[] getNotificationNodes() {
        // Below KitKat it returns null without scanning.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            return null;
        }

        try {
            ArrayList<NotificationNode> nodes = new ArrayList<>();

            // With no listener the list stays empty, so the caller gets an empty array after a
            // service restart has been requested.
            if (listener != null){
                Logger.debug("NotificationX", "Notification scan now");
                StatusBarNotification[] sbns = listener.getActiveNotifications();
                if (sbns != null){
                    Logger.debug("NotificationX", "Notification size = " + sbns.length);
                    for (int i = 0; i < sbns.length; ++i) {
                        StatusBarNotification sbn = sbns[i];
                        if (sbn == null || sbn.getNotification() == null)
                            continue;
                        if (NotificationFilter.shouldIgnore(sbn)) {
                            continue;
                        }

                        // Filter notifications from apps in the ignore list
                        if (LockedNotificationStore.getInstance().isLocked(sbn.getPackageName())){
                            Logger.error("NotificationX", "App in ignore list " + AppLabelCache.getInstance().getLabel(sbn.getPackageName()));
                            continue;
                        }

                        nodes.add(new NotificationNode(sbn));
                    }
                }
            }else {
                Logger.warn("Notification", "mDataCatcher is null, try again next time");
                restartService();
            }
            synchronized (nodes){
                // Large results are pushed to the callback in batches instead of being returned.
                // Without a callback they are returned like small ones.
                if (nodes.size() > MAX_NODE_SIZE && callback != null){
                    final ArrayList<NotificationNode> bufferNodes = new ArrayList<>();
                    // Example: with 120 nodes this loop sends batches of 50 and 50 and leaves 20
                    // in the buffer for the tail call below, and the method then returns null.
                    for (int i = 0; i < nodes.size(); ++i){
                        bufferNodes.add(nodes.get(i));
                        if (bufferNodes.size() >= MAX_NODE_SIZE){
                            if (callback != null) {
                                try {
                                    // Each batch is copied before the buffer is cleared, so the
                                    // callback receives its own list rather than the reused
                                    // buffer.
                                    callback.onNotificationsPosted(new ArrayList(bufferNodes));
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }

                                bufferNodes.clear();
                            }
                        }
                    }

                    if (bufferNodes.size() > 0){
                        if (callback != null) {
                            try {
                                callback.onNotificationsPosted(new ArrayList(bufferNodes));
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }

                            bufferNodes.clear();
                        }
                    }

                    Logger.debug("Notification", "Too many nodes, batch transfer " + nodes.size());
                    // Null here means the nodes were delivered through the callback instead of
                    // being returned.
                    return null;
                }

                NotificationNode resultNodes[] = new NotificationNode[nodes.size()];
                nodes.toArray(resultNodes);

                return resultNodes;
            }
        }catch (Exception e){

        }

        // Any exception during the scan ends up here, with null as the result.
        return null;
    }

    @Override
    public int getNodeCount() {
        // Requests a rebind first; restartService does nothing while a listener is set.
        restartService();
        try {
            if (listener != null) {
                StatusBarNotification[] sbns = listener.getActiveNotifications();
                if (sbns != null) {
                    for (int i = 0; i < sbns.length; ++i) {
                        StatusBarNotification sbn = sbns[i];
                        if (sbn == null || sbn.getNotification() == null)
                            continue;

                        if (NotificationFilter.shouldIgnore(sbn)) {
                            continue;
                        }

                        // Filter notifications from apps in the ignore list
                        if (LockedNotificationStore.getInstance().isLocked(sbn.getPackageName())){
                            Logger.error("NotificationX", "App in ignore list " + AppLabelCache.getInstance().getLabel(sbn.getPackageName()));
                            continue;
                        }

                        // Returns 1 on the first notification that passes every filter, so the
                        // result is only ever 0 or 1 rather than a full count.
                        return 1;
                    }
                }
            }
        } catch (Exception e) {

        }

        return 0;
    }

    @Override
    public void reset() {

    }

    @Override
    public void cancelNode(NotificationNode node) {
        // Cancels the notification that the node describes.
        restartService();
        // Any failure in the cancel is swallowed, so the caller gets no signal that it failed.
        try {
            if (listener != null) {
                Logger.debug("Notification", "Cancel " + node.packageName + " " + node.id);
                // Uses the key, package name and tag that NotificationNodeMapper filled in.
                listener.cancelNotification(String.valueOf(node.key), String.valueOf(node.packageName), node.id, String.valueOf(node.tag));
            }
        } catch (Exception e){

        }
    }

    @Override
    public void clearAll() {
        // Cancels every notification that getNotificationNodes would list, one cancelNode call each.
        restartService();

        // Unlike the scans above, this loop has no try block, so an exception from the listener
        // reaches the caller.
        if (listener != null){
            StatusBarNotification[] sbns = listener.getActiveNotifications();
            if (sbns != null){
                for (int i = 0; i < sbns.length; ++i) {
                    StatusBarNotification sbn = sbns[i];
                    if (sbn == null || sbn.getNotification() == null)
                        continue;
                    if (NotificationFilter.shouldIgnore(sbn)) {
                        continue;
                    }

                    // Do not clear apps in the ignore list
                    if (LockedNotificationStore.getInstance().isLocked(sbn.getPackageName())){
                        continue;
                    }

                    // Cancels one notification at a time through cancelNode rather than calling
                    // Listener.clearAll.
                    cancelNode(new NotificationNode(sbn));
                }
            }
        }
    }

    @Override
    public boolean isBlocked(String packageName) {
        return LockedNotificationStore.getInstance().isLocked(packageName);
    }

    @Override
    public boolean unlockPackage(String packageName) {
        return LockedNotificationStore.getInstance().unlockNotification(packageName);
    }

    @Override
    public boolean lockPackage(String packageName) {
        // The lock record carries the package and the current time; its other two fields are left
        // empty and zero.
        return LockedNotificationStore.getInstance().lockNotification(new LockedRecord(packageName, "", 0, System.currentTimeMillis()));
    }

    @Override
    public String[] getSelectedPackages() {
        ArrayList<LockedRecord> lockedNotifications = LockedNotificationStore.getInstance().queryAll();

        // A null or empty result gives an empty array; otherwise each slot holds the package of
        // the record at the same index, or stays null when that record is null.
        if (lockedNotifications != null && lockedNotifications.size() > 0){
            String[] packages = new String[lockedNotifications.size()];
            for (int i = 0; i < lockedNotifications.size(); i++){
                LockedRecord cacheEntry = lockedNotifications.get(i);

                if (cacheEntry != null)
                    packages[i] = cacheEntry.pkg;
            }

            return packages;
        }

        return new String[0];
    }

    // Toggles the listener service component so the system binds it again
    public void restartService(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            return;
        }

        // Acts only when no listener is attached; the toggle runs on WorkThread so the package
        // manager calls stay off the caller's thread.
        if (listener == null) {

            WorkThread.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Nothing is done unless notification-listener access has been granted to
                        // the app.
                        if (!NotificationListenerChecker.isNotificationListenerEnabled(AppContext.getContext())){
                            return;
                        }

                        // The shared rebindRequested flag lets only one toggle be requested; it is
                        // set before the toggle, so later calls return early.
                        if (NotificationMonitorService.rebindRequested){
                            return;
                        }

                        NotificationMonitorService.rebindRequested = true;
                        ComponentName notificationListener =  new ComponentName(AppContext.getContext(), NotificationMonitorService.class);
                        // Disabling the component and then restoring its default state makes the
                        // system drop the listener and bind it again; DONT_KILL_APP keeps the app
                        // process running.
                        AppContext.getContext().getPackageManager().setComponentEnabledSetting(notificationListener, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        AppContext.getContext().getPackageManager().setComponentEnabledSetting(notificationListener, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);

                        Logger.debug("Notification", "restart service");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void postNotification(StatusBarNotification sbn) {

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void removeNotification(StatusBarNotification sbn) {

    }

    @Override
    public void registerListener(NotificationCallback callback) {
        // Replaces any earlier callback; passing null turns batching off.
        this.callback = callback;
    }

    @Override
    public IBinder asBinder() {
        return super.asBinder();
    }

    public void setListener(Listener listener){
        // The latest listener replaces any earlier one; null clears it.
        this.listener = listener;
    }

    /**
     * Implemented by whatever supplies notifications to the bridge; getActiveNotifications may
     * return null, which every caller checks for.
     */
    interface Listener{
        void cancelNotification(String key, String packageName, int id, String tag);
        StatusBarNotification[] getActiveNotifications();
        void clearAll();
    }
}
