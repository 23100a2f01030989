/*
 * Holds one stored history row as the DAO reads it back. Durations and timestamp are in
 * milliseconds.
 */
package com.velmetor.fastcharger.features.history.model;

public class ChargeRecord {
    public int id;
    public int chargeType;
    public int startLevel;
    public int endLevel;
    public long duration;
    public long realDuration;
    public String description;
    public long timestamp;
}
