/*
 * Reads, inserts and deletes charge history rows in the table that ChargeHistoryTable defines.
 * Each public method locks on the instance and opens the writable database on first use through
 * ensureDatabase, then reuses it. Errors while querying or writing are swallowed: queryAll returns
 * null, while deleteById and insert return false.
 */
package com.velmetor.fastcharger.features.history.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.base.AppContext;
import app.base.util.Logger;

import com.velmetor.fastcharger.database.BaseDbHelper;
import com.velmetor.fastcharger.features.history.model.ChargeRecord;
import com.velmetor.fastcharger.features.history.model.ChargeSession;

import java.util.ArrayList;

public class ChargeHistoryDao {
    private BaseDbHelper helper;
    private SQLiteDatabase database = null;

    public ChargeHistoryDao() {
        helper = new BaseDbHelper(AppContext.getContext());
    }

    private boolean ensureDatabase() {
        // A failed open leaves database null, so the next call tries again. Any error, including a
        // Throwable that is not an Exception, is only printed.
        if (database == null) {
            try {
                database = helper.getWritableDatabase();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return database != null;
    }

    public ArrayList<ChargeRecord> queryAll() {
        synchronized (this) {
            if (!ensureDatabase()) {
                return null;
            }
            ArrayList<ChargeRecord> result = new ArrayList<>();
            Cursor temp = null;

            try {
                // Reads every column of every row with no filter and no ordering; sorting is left
                // to the caller.
                temp = database.query(ChargeHistoryTable.TABLE_NAME, null, null, null, null, null, null);
                if (temp != null) {
                    while (temp.moveToNext()) {
                        int columnIndex;
                        ChargeRecord rec = new ChargeRecord();

                        int idColumnIndex = temp.getColumnIndex(ChargeHistoryTable.COLUMN_ID);
                        // Each column is looked up by name and skipped when absent (-1), leaving
                        // that field at its default of 0 or null.
                        if (-1 != idColumnIndex) {
                            rec.id = temp.getInt(idColumnIndex);
                        }

                        columnIndex = temp.getColumnIndex(ChargeHistoryTable.COLUMN_CHARGE_TYPE);
                        if (-1 != columnIndex) {
                            rec.chargeType = temp.getInt(columnIndex);
                        }

                        columnIndex = temp.getColumnIndex(ChargeHistoryTable.COLUMN_LV_START);
                        if (-1 != columnIndex) {
                            rec.startLevel = temp.getInt(columnIndex);
                        }

                        columnIndex = temp.getColumnIndex(ChargeHistoryTable.COLUMN_LV_END);
                        if (-1 != columnIndex) {
                            rec.endLevel = temp.getInt(columnIndex);
                        }

                        columnIndex = temp.getColumnIndex(ChargeHistoryTable.COLUMN_DURATION_REAL);
                        if (-1 != columnIndex) {
                            rec.realDuration = temp.getLong(columnIndex);
                        }

                        columnIndex = temp.getColumnIndex(ChargeHistoryTable.COLUMN_DESC);
                        if (-1 != columnIndex) {
                            rec.description = temp.getString(columnIndex);
                        }

                        columnIndex = temp.getColumnIndex(ChargeHistoryTable.COLUMN_DURATION);
                        if (-1 != columnIndex) {
                            rec.duration = temp.getLong(columnIndex);
                        }

                        columnIndex = temp.getColumnIndex(ChargeHistoryTable.COLUMN_TIME);
                        if (-1 != columnIndex) {
                            rec.timestamp = temp.getLong(columnIndex);
                        }

                        // only rows with an id column are kept
                        if (-1 != idColumnIndex) {
                            // The logged overcharge is duration minus real duration, the same
                            // difference the list uses for its warning.
                            Logger.log("Record", rec.id + " | " + rec.startLevel + "% -> " + rec.endLevel + "%, cost : "+rec.duration
                                    +", overcharge : "+(rec.duration - rec.realDuration));
                            result.add(rec);
                        }
                    }
                }
                // An empty table gives an empty list, not null. Null means the database could not
                // be opened or the query threw.
                return result;
            } catch (Exception e) {
                // ignore
            } finally {
                // The cursor is closed on every path, including the normal return and a caught
                // error.
                try {
                    if (temp != null) {
                        temp.close();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return null;
    }

    public boolean deleteById(int id) {
        synchronized (this) {
            boolean result = false;
            if (ensureDatabase()) {
                try {
                    // delete returns the number of rows removed, so true means at least one row
                    // had this id. The id is bound as a string argument.
                    result = (0 != database.delete(ChargeHistoryTable.TABLE_NAME,
                            ChargeHistoryTable.COLUMN_ID + "=?", new String[]{String.valueOf(id)}));
                } catch (Exception e) {
                    // ignore
                }
                return result;
            }
        }
        return false;
    }

    public boolean insert(ChargeSession session) {
        boolean result = false;
        synchronized (this) {
            // A null session or an unopened database returns false without writing anything.
            if (session == null || !ensureDatabase()) {
                return result;
            }
            try {
                ContentValues cv = new ContentValues();
                cv.put(ChargeHistoryTable.COLUMN_CHARGE_TYPE, session.chargeType);
                cv.put(ChargeHistoryTable.COLUMN_LV_START, session.startLevel);
                cv.put(ChargeHistoryTable.COLUMN_LV_END, session.endLevel);
                // Real duration is fullTime minus startTime. For example, start 1000, full
                // 61000 and end 121000 store 60000 real and 120000 total, which is shown as 60000
                // overcharge.
                cv.put(ChargeHistoryTable.COLUMN_DURATION_REAL, session.fullTime - session.startTime);
                cv.put(ChargeHistoryTable.COLUMN_DURATION, session.endTime - session.startTime);
                cv.put(ChargeHistoryTable.COLUMN_DESC, session.note);
                // The stored time is wall-clock milliseconds at insert, unlike the session times,
                // which come from elapsed realtime.
                cv.put(ChargeHistoryTable.COLUMN_TIME, System.currentTimeMillis());
                // SQLite insert returns the new row id, or -1 on error, so result is true only
                // when a row was written.
                result = (-1 != database.insert(ChargeHistoryTable.TABLE_NAME, null, cv));
            } catch (Exception e) {
                // ignore
            }
            return result;
        }
    }
}
