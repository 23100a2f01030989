/*
 * Stores "locked" package names in the table described by NotificationTable and mirrors them in an
 * in-memory list for quick lookups. The singleton loads every stored package into that list when
 * it is built. It opens the database lazily through ensureDatabase. Database work is synchronized
 * on the store instance, while the list is guarded by its own monitor, so isLocked and
 * getLockedCount never touch the database. The list changes only after a database insert or delete
 * succeeds. Locking first deletes any rows for the package and then inserts one fresh row.
 */
package com.velmetor.fastcharger.notification.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.base.AppContext;

import com.velmetor.fastcharger.database.BaseDbHelper;
import com.velmetor.fastcharger.notification.cache.LockedRecord;

import java.util.ArrayList;

public class LockedNotificationStore {
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully constructed
     * store to other threads.
     */
    private static volatile LockedNotificationStore instance;

    private SQLiteDatabase database = null;
    private BaseDbHelper dbHelper = null;
    private ArrayList<String> lockedPackages = new ArrayList<>();

    /**
     * Opens the writable database once and caches it. If opening throws, the field stays null, the
     * call returns false, and the next call tries again.
     */
    private boolean ensureDatabase() {
        if (null == database) {
            try {
                database = dbHelper.getWritableDatabase();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return (null != database);
    }

    public static LockedNotificationStore getInstance() {
        if (instance == null) {
            synchronized (LockedNotificationStore.class) {
                if (instance == null) {
                    instance = new LockedNotificationStore();
                }
            }
        }
        return instance;
    }

    /**
     * The first getInstance call reads the whole table here, so that caller bears the query cost.
     */
    private LockedNotificationStore() {
        dbHelper = new BaseDbHelper(AppContext.getContext());
        loadLockedPackages();
    }

    /**
     * If queryAll returns null because the database could not be opened or the query failed, the
     * list simply stays empty. Rows with a null or empty package are skipped.
     */
    private void loadLockedPackages() {
        synchronized (lockedPackages) {
            ArrayList<LockedRecord> lockedRecords = queryAll();
            if (null != lockedRecords && lockedRecords.size() > 0) {
                for (LockedRecord lockedRecord : lockedRecords) {
                    if (null != lockedRecord && !TextUtils.isEmpty(lockedRecord.pkg))
                        lockedPackages.add(lockedRecord.pkg);
                }
            }
        }
    }

    /**
     * Returns null when the database cannot be opened or the query throws, and an empty list when
     * the table has no rows, so callers must handle both. A missing desc, type or time column
     * falls back to "", 0 or 0.
     */
    public ArrayList<LockedRecord> queryAll() {
        ArrayList<LockedRecord> lockedRecords = null;

        synchronized (this) {
            if (!ensureDatabase())
                return null;

            lockedRecords = new ArrayList<LockedRecord>();

            Cursor cursor = null;
            try {
                // Reads all columns of all rows with no filter or ordering.
                cursor = database.query(NotificationTable.TABLE_NAME, null, null, null, null, null, null);
                if (null != cursor) {
                    while (cursor.moveToNext()) {
                        String pkg = "";
                        String desc = "";
                        int type = 0;
                        long time = 0;

                        int pkgIndex = cursor.getColumnIndex(NotificationTable.COLUMN_PKG);
                        if (-1 != pkgIndex) {
                            pkg = cursor.getString(pkgIndex);
                        }

                        int typeIndex = cursor.getColumnIndex(NotificationTable.COLUMN_TYPE);
                        if (-1 != typeIndex) {
                            type = cursor.getInt(typeIndex);
                        }

                        int descIndex = cursor.getColumnIndex(NotificationTable.COLUMN_DESC);
                        if (-1 != descIndex) {
                            desc = cursor.getString(descIndex);
                        }

                        int timeIndex = cursor.getColumnIndex(NotificationTable.COLUMN_TIME);
                        if (-1 != timeIndex) {
                            time = cursor.getLong(timeIndex);
                        }

                        // Without a package column no records are produced, even though rows were
                        // read.
                        if (-1 != pkgIndex) {
                            LockedRecord lockedRecord = new LockedRecord(pkg, desc, type, time);
                            lockedRecords.add(lockedRecord);
                        }
                    }
                }
            } catch (Exception e) {
                // Returning here still runs the finally block, so the cursor is closed.
                return null;
            } finally {
                if (null != cursor) {
                    try {
                        cursor.close();
                        cursor = null;
                    } catch (Exception e) {
                    }
                }
            }
        }

        return lockedRecords;
    }

    /**
     * Returns false for a null record, an empty package or an unusable database. The stored time
     * is the current clock, not the record's own time.
     */
    public boolean lockNotification(LockedRecord lockedRecord) {
        boolean success = false;
        synchronized (this) {
            if (null == lockedRecord || TextUtils.isEmpty(lockedRecord.pkg))
                return false;

            if (!ensureDatabase())
                return false;

            // Removes any earlier rows and the list entry for this package first, so re-locking
            // replaces rather than duplicates. The nested lock on this is re-entrant.
            unlockNotification(lockedRecord.pkg);
            try {
                ContentValues values = new ContentValues();
                values.put(NotificationTable.COLUMN_PKG, lockedRecord.pkg);
                values.put(NotificationTable.COLUMN_TYPE, lockedRecord.type);
                values.put(NotificationTable.COLUMN_DESC, lockedRecord.desc);
                values.put(NotificationTable.COLUMN_TIME, System.currentTimeMillis());

                long nAdd = database.insert(NotificationTable.TABLE_NAME, null, values);
                // SQLiteDatabase.insert returns -1 on failure, and an exception also leaves
                // success false.
                success = (nAdd != -1);
            } catch (Exception e) {

            }

            if (success) {
                synchronized (lockedPackages) {
                    lockedPackages.add(lockedRecord.pkg);
                }
            }
        }
        return success;
    }

    /**
     * Answers from the in-memory list only. An empty or null package is never locked.
     */
    public boolean isLocked(String pkg) {
        if (TextUtils.isEmpty(pkg))
            return false;

        synchronized (lockedPackages) {
            return this.lockedPackages.contains(pkg);
        }
    }

    public int getLockedCount() {
        int count = 0;

        synchronized (lockedPackages) {
            count = lockedPackages.size();
        }

        return count;
    }

    /**
     * Returns true only when at least one row was deleted. It returns false for an empty package,
     * an unusable database, no matching rows or an exception.
     */
    public boolean unlockNotification(String pkg) {
        boolean success = false;
        synchronized (this) {
            if (TextUtils.isEmpty(pkg))
                return false;

            if (!ensureDatabase())
                return false;

            queryAll().size();

            try {
                String selection = NotificationTable.COLUMN_PKG + "=?";
                String[] selectionArgs = {pkg};
                int deleted = database.delete(NotificationTable.TABLE_NAME, selection, selectionArgs);
                if (0 != deleted) {
                    success = true;
                }
            } catch (Exception e) {

            }

            if (success) {
                synchronized (lockedPackages) {
                    // ArrayList.remove(Object) drops only the first matching entry.
                    lockedPackages.remove(pkg);
                }
            }
        }
        return success;
    }
}
