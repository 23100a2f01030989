/*
 * A mutable holder for one locked entry: its package, description, type code and time. The
 * constructor sets all four, and any code can change them afterwards because the fields are
 * public.
 */
package com.velmetor.fastcharger.notification.cache;

/**
 * One row of the locked-notification table: a package whose notifications are left alone.
 */
public class LockedRecord {
    public String pkg;
    public String desc;
    public int type;
    public long time;

    public LockedRecord(String pkg, String desc, int type, long time) {
        this.pkg = pkg;
        this.desc = desc;
        this.type = type;
        this.time = time;
    }
}
