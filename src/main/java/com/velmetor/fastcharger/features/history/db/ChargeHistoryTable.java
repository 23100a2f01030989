/*
 * Defines the charge history table name, its column names and the statement that creates it.
 * Because of IF NOT EXISTS, createTable can run against a database that already has the table and
 * leaves that table unchanged.
 */
package com.velmetor.fastcharger.features.history.db;

import android.database.sqlite.SQLiteDatabase;

import app.base.util.Logger;

public class ChargeHistoryTable {
    public static final String TABLE_NAME = "tb_charge_history";

    protected static final String COLUMN_ID = "id";
    protected static final String COLUMN_CHARGE_TYPE = "charge_type";
    protected static final String COLUMN_LV_START = "lv_start";
    protected static final String COLUMN_LV_END = "lv_end";
    protected static final String COLUMN_DURATION_REAL = "duration_real";
    protected static final String COLUMN_DURATION = "duration";
    protected static final String COLUMN_DESC = "desc";
    protected static final String COLUMN_TIME = "time";

    public static void createTable(SQLiteDatabase db) {
        Logger.log("DatabaseHelper", db + " createTable " + TABLE_NAME);
        // The id column auto-increments, so inserts leave it out and SQLite assigns it. Both
        // duration columns and the time column default to 0 when not given.
        String createTableStr = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_CHARGE_TYPE + " INTEGER,"
                + COLUMN_LV_START + " INTEGER,"
                + COLUMN_LV_END + " INTEGER,"
                + COLUMN_DURATION_REAL + " LONG DEFAULT (0),"
                + COLUMN_DESC + " TEXT,"
                + COLUMN_DURATION + " LONG DEFAULT (0),"
                + COLUMN_TIME + " LONG DEFAULT (0)"
                + ")";
        db.execSQL(createTableStr);
    }

}
