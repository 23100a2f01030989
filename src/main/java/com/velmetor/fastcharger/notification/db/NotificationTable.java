/*
 * Names the table and columns for locked-package rows and creates the table. The column names are
 * protected, so only this package and subclasses can use them. Because of IF NOT EXISTS, calling
 * createTable on an existing table leaves it unchanged.
 */
package com.velmetor.fastcharger.notification.db;

import android.database.sqlite.SQLiteDatabase;

import app.base.util.Logger;

public class NotificationTable {

    public static final String TABLE_NAME = "tb_notification_locked";

    protected static final String COLUMN_ID = "id";
    protected static final String COLUMN_PKG = "pkg";
    protected static final String COLUMN_TYPE = "type";
    protected static final String COLUMN_DESC = "desc";
    protected static final String COLUMN_TIME = "time";

    /**
     * Runs CREATE TABLE IF NOT EXISTS tb_notification_locked(id INTEGER PRIMARY KEY
     * AUTOINCREMENT,pkg TEXT,type INTEGER,desc TEXT,time LONG DEFAULT (0)). There is no unique
     * constraint on pkg, so one row per package depends on lockNotification deleting before it
     * inserts.
     */
    public static void createTable(SQLiteDatabase database) {
        Logger.info("DatabaseHelper", database + " createTable " + TABLE_NAME);
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
                .append(COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(COLUMN_PKG + " TEXT,")
                .append(COLUMN_TYPE + " INTEGER,")
                .append(COLUMN_DESC + " TEXT,")
                .append(COLUMN_TIME + " LONG DEFAULT (0)")
                .append(")");
        database.execSQL(builder.toString());
    }
}
