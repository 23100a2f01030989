/*
 * SQLiteOpenHelper for a single database file at version 1. onCreate builds the charge-history and
 * notification tables the first time the file is created.
 */
package com.velmetor.fastcharger.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velmetor.fastcharger.features.history.db.ChargeHistoryTable;
import com.velmetor.fastcharger.notification.db.NotificationTable;

/**
 * The app's one database: the charge history and the locked-notification tables.
 */
public class BaseDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "fastcharger.db";
    /**
     * The version stored in the file is compared with this value to decide whether onCreate or
     * onUpgrade runs.
     */
    private static final int DB_VERSION = 1;

    public BaseDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ChargeHistoryTable.createTable(db);
        NotificationTable.createTable(db);
    }

    /**
     * Runs only when DB_VERSION exceeds the version stored in the file; it does not run at version
     * 1. As written, it changes no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
