/*
 * Holds one session's start and end levels and its elapsed-realtime times. A fullTime of 0 means
 * the session was never marked full.
 */
package com.velmetor.fastcharger.features.history.model;

public class ChargeSession {
    public static final int CHARGE_TYPE_LIMITED = 2;
    public static final int CHARGE_TYPE_UNLIMIT = 1;
    public int id;
    public int chargeType;
    public int startLevel;
    public int endLevel;
    public long startTime;
    public long fullTime;
    public long endTime;
    public String note;
}
