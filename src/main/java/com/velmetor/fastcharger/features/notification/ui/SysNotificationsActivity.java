/*
 * Shows the device's current notifications in a RecyclerView, lets the user remove one by tapping
 * or swiping it or clear all with the bottom button, and then opens a result page carrying a
 * count. onCreate checks notification listener access; without it a dialog sends the user to the
 * system settings, and onResume binds once access is granted. On connection the screen registers
 * ScanCallback and then starts a background scan, and both post rows and sorts to the main-thread
 * handler. When the list ends up empty, refreshTitle opens the result page and closes this screen.
 */
package com.velmetor.fastcharger.features.notification.ui;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.core.AdLoadManager;
import app.base.AppContext;
import app.base.util.IntentUtils;
import app.base.util.Logger;
import app.ipc.ChargeServiceConnector;

import com.nuo.baselib.component.AppLabelCache;
import com.velmetor.fastcharger.applist.NotificationDataInterface;
import com.velmetor.fastcharger.commons.CommonTitleActivity;
import com.velmetor.fastcharger.features.main.MainActivity;
import com.velmetor.fastcharger.features.notification.data.NotificationCallback;
import com.velmetor.fastcharger.features.notification.data.NotificationNode;
import com.velmetor.fastcharger.features.resultpage.NewResultPageActivity;
import com.velmetor.fastcharger.notification.cache.NotificationRecord;
import com.velmetor.fastcharger.notification.cache.SimpleNotificationRecord;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.preference.PreferenceKeys.AppPreferences.NotificationProtectPreferences;
import com.pelvivel.base.ui.view.BottomButtonLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class SysNotificationsActivity extends CommonTitleActivity {

    /**
     * Bound to the main looper so rows added from the scan thread and from service callbacks
     * change the adapter on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private RecyclerView recyclerView;
    private BottomButtonLayout bottomButton;
    private NotificationListAdapter adapter;

    /**
     * Bound through bindNotificationService and released only in onDestroy.
     */
    private ChargeServiceConnector serviceBinder = new ChargeServiceConnector();

    private NotificationDataInterface notificationService;

    /**
     * Set when the dialog opens the settings screen; onResume acts on it once and clears it.
     */
    private boolean awaitingPermission = false;

    /**
     * Sent to the result page as num_cleaned. The scan sets it to the snapshot length, counting
     * null nodes and ones createModel rejects, and each callback batch adds its size: a snapshot
     * of 5 then a batch of 3 gives 8.
     */
    private int cleanedCount = 0;
    private boolean fromNotificationBar;

    /**
     * These are values of the "from" extra. A missing extra reads as 0, which equals
     * SOURCE_NOTIFICATION_BAR, so it also sets fromNotificationBar.
     */
    public static final int SOURCE_NOTIFICATION_BAR = 0;
    public static final int SOURCE_OTHER = 1;

    private void setupAdapter() {
        // A tap removes the row through the same path as a swipe; a dismissal only shows a toast.
        adapter = new NotificationListAdapter(this, new NotificationListAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(NotificationRecord record) {
                if (adapter != null) {
                    int position = adapter.getPosition(record);
                    removeItem(position);
                }
            }

            @Override
            public void onItemDismissed(NotificationRecord record) {
                if (record != null) {
                    // The toast text is the app label that AppLabelCache holds for the record's
                    // package name.
                    Toast.makeText(AppContext.getContext(), AppLabelCache.getInstance().getLabel(record.pkg), Toast.LENGTH_LONG).show();
                }


            }
        });
        recyclerView.setAdapter(adapter);
        // This thread prepares its own Looper. It is quit before Looper.loop(), which then returns at
        // once, so the thread ends after the scan.
        new Thread("load_notification_msg") {
            @Override
            public void run() {
                Looper.prepare();
                // The row additions were posted to the main looper before refreshTitle posts there
                // too, so the title update runs after them in queue order. If the scan returned
                // early, no rows were added and refreshTitle opens the result page.
                scanNotifications();
                refreshTitle();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Removes the row and hands its node to the service via cancelNode. A RemoteException is only
     * logged, and the row stays removed. Removing the last row opens the result page.
     */
    private void removeItem(int position) {
        // With no adapter nothing is removed and the service is not called, but the title still
        // refreshes.
        final NotificationRecord removedItem = adapter != null ? adapter.removeItem(position) : null;
        if (notificationService != null && removedItem != null) {
            try {
                notificationService.cancelNode(removedItem.node);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        refreshTitle();
    }

    private void refreshTitle() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: 3 rows give the title followed by " (3)", hide the loading view and
                // show the clear-all button; with 0 rows the result page opens and this activity
                // finishes.
                if (adapter.getItemCount() > 0) {
                    setTitleText(getString(R.string.feature_notification_clean_title) + " (" + adapter.getItemCount() + ")");
                    findViewById(R.id.loading).setVisibility(View.GONE);
                    bottomButton.setVisibility(View.VISIBLE);
                } else {
                    setTitleText(getString(R.string.feature_notification_clean_title));
                    openResultPage();
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void scanNotifications() {
        try {
            // Without listener access no rows are added, so the refreshTitle that follows opens
            // the result page.
            if (!NotificationListenerChecker.isNotificationListenerEnabled(AppContext.getContext())) {
                return;
            }
            Logger.debug("Notification", "start scan");
            if (notificationService != null) {
                // This binder call returns the whole snapshot and runs on the scan thread, not the
                // main thread.
                final NotificationNode[] nodes = notificationService.getNotificationNodes();
                Logger.debug("Notification", "end scan " + (nodes != null ? nodes.length : "null"));
                if (nodes != null && nodes.length > 0) {
                    for (int i = 0; i < nodes.length; i++) {
                        final NotificationNode node = nodes[i];
                        if (node == null) {
                            continue;
                        }

                        // Nodes that createModel turns into null are skipped, yet they still count
                        // in cleanedCount.
                        final SimpleNotificationRecord record = NotificationTextParser.createModel(node);
                        if (record != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter != null) {
                                        adapter.addOrUpdate(record, true);
                                    }
                                }
                            });
                        }
                    }
                    // Posted after every add from this loop, so the sort runs once all of them are
                    // in the adapter.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.sortByTime();
                            }
                        }
                    });
                    cleanedCount = nodes.length;
                }
            }

        } catch (Exception e) {
            // Any failure, a RemoteException included, ends the scan with the rows added so far,
            // and refreshTitle still runs afterwards.
            e.printStackTrace();
        }

    }

    private void bindNotificationService() {
        serviceBinder.bind(NotificationDataInterface.class.getName(), new ChargeServiceConnector.ConnectionCallback() {
            @Override
            public void onUnavailable() {

            }

            @Override
            public void onDisconnected(ComponentName className) {
                // Later removals and clear-all check for null and skip their remote calls.
                notificationService = null;
            }

            @Override
            public void onConnected(IBinder service) {
                notificationService = NotificationDataInterface.Stub.asInterface(service);
                if (notificationService == null) {
                    throw new RuntimeException("Can not connect to server");
                }

                // The listener is registered before the snapshot load starts, so batches sent
                // in place of a direct result reach this screen.
                registerScanListener();
                // Each onConnected call builds a new adapter and starts a new scan thread.
                setupAdapter();

            }
        });
    }

    private void releaseServiceBinding() {
        serviceBinder.unbind();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    private void registerScanListener() {
        try {
            if (notificationService != null) {
                notificationService.registerListener(new ScanCallback());
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    private class ScanCallback extends NotificationCallback.NotificationCallbackStub {

        /**
         * Single posts and cancellations change nothing here; only batches from
         * onNotificationsPosted add rows.
         */
        @Override
        public void onNotificationPosted(NotificationNode node) {

        }

        @Override
        public void onNotificationsPosted(List<NotificationNode> nodes) {
            if (nodes != null && nodes.size() > 0) {
                for (int i = 0; i < nodes.size(); i++) {
                    final NotificationNode node = nodes.get(i);
                    if (node == null) {
                        continue;
                    }
                    final SimpleNotificationRecord record = NotificationTextParser.createModel(node);
                    if (record != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A record whose post runs while the RecyclerView is computing
                                // layout is dropped, not retried.
                                if (!getOuterActivity().recyclerView.isComputingLayout() &&
                                        adapter != null) {
                                    adapter.addOrUpdate(record, true);
                                }

                            }
                        });
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.sortByTime();
                        }
                    }
                });

                // Adds every node in the batch, null ones and rejected ones included.
                cleanedCount += nodes.size();
            }
        }

        @Override
        public void onNotificationCancelled(int id) {

        }

        final SysNotificationsActivity getOuterActivity() {
            return SysNotificationsActivity.this;
        }
    }

    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.feature_notification_clean_permission_request);
        builder.setMessage(R.string.feature_notification_clean_permission_request_message);
        builder.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system notification listener settings; awaitingPermission lets
                // onResume bind once the user returns.
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                IntentUtils.startActivity(SysNotificationsActivity.this, intent);
                awaitingPermission = true;
            }
        });
        builder.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining closes the screen.
                finish();
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Otherwise MainActivity is started with from=2 before this screen goes back.
        if (fromNotificationBar) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("from", 2);
            startActivity(intent);
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_layout);
        setTitleWithListener(getString(R.string.feature_notification_clean_title), new CommonTitleLayout.OnTitleClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onActionClick(CommonTitleLayout.TitleAction action) {
                // The title action opens NotificationIgnoreActivity and finishes this screen.
                Intent intent = new Intent(SysNotificationsActivity.this, NotificationIgnoreActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Below KitKat the screen closes before any list or service setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            finish();
            return;
        }
        if (getIntent() != null) {
            fromNotificationBar = getIntent().getIntExtra("from", 0) == SOURCE_NOTIFICATION_BAR;
        }
        bottomButton = findViewById(R.id.bottom_button_layout);
        bottomButton.setSingleButtonText(getString(R.string.clean_all));
        bottomButton.showSingleButton();
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing needs listener access; without it the dialog is shown and nothing is
                // cleared.
                if (!NotificationListenerChecker.isNotificationListenerEnabled(SysNotificationsActivity.this)) {
                    showPermissionDialog();
                    return;
                }

                if (notificationService != null) {
                    try {
                        notificationService.clearAll();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                }
                // Opens whether or not clearAll succeeded; num_cleaned is the count so far, which
                // is 0 if no scan has run.
                openResultPage();

            }
        });
        // Hidden until refreshTitle finds at least one row.
        bottomButton.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.notification_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new NotificationDividerDecoration(getResources().getDimensionPixelSize(R.dimen.notification_item_divider), NotificationDividerDecoration.Edge.BOTTOM));
        // init swipe to delete
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeCallback(new SwipeCallback.SwipeListener() {
            @Override
            public void onSwiped(int position) {
                removeItem(position);
            }

            @Override
            public boolean canSwipe(int position) {
                // Only rows with an item at this adapter position can be swiped.
                return adapter != null && adapter.getItem(position) != null;
            }
        }));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The service is bound only with listener access; otherwise binding waits for onResume
        // after the settings screen.
        if (!NotificationListenerChecker.isNotificationListenerEnabled(this)) {
            showPermissionDialog();
        } else {
            setMenuIcon(R.drawable.ic_home_setting);

            bindNotificationService();
        }
        NotificationProtectPreferences.setNotificationProtectFirstVisit();
        AdLoadManager.getInstance().preloadAd(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the service connection opened in onCreate or onResume.
        releaseServiceBinding();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (awaitingPermission) {
            awaitingPermission = false;
            // If access is still off after returning from settings, nothing is bound and the
            // screen stays without rows or dialog.
            if (NotificationListenerChecker.isNotificationListenerEnabled(this)) {
                setMenuIcon(R.drawable.ic_home_setting);
                bindNotificationService();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void openResultPage() {
        Intent intent = new Intent(SysNotificationsActivity.this, NewResultPageActivity.class);
        // Passes the count and the notification source to the result page, then finishes this
        // screen so back does not return here.
        intent.putExtra("num_cleaned", cleanedCount);
        intent.putExtra("come_from", NewResultPageActivity.FROM_NOTIFICATION);
        startActivity(intent);
        SysNotificationsActivity.this.finish();
    }
}
