/*
 * Holds the latest battery readings and the chosen charge mode in one shared object, and fans
 * battery events out to registered listeners. Other code writes readings through the setters and
 * then calls the matching notify method. Listeners read the values back through the getters;
 * CurrentInfoView, for example, reads getPlugType. Neither the fields nor the listener list has
 * locking of its own.
 */
package com.velmetor.fastcharger.battery;

import java.util.ArrayList;

public class BatteryState {

    private static volatile BatteryState instance;

    public static final int MODE_SLOW = 1;
    public static final int MODE_NORMAL = 2;
    public static final int MODE_FAST = 3;
    public static final int MODE_IDLE = 4;

    public static final int HEALTH_GOOD = 3;
    public static final int HEALTH_WARM = 2;
    public static final int HEALTH_COOL = 1;
    public static final int HEALTH_NONE = 0;

    /**
     * CurrentInfoView compares against these plug constants. Any other value, including the
     * constructor's -1, is treated there as running on battery.
     */
    public static final int PLUG_AC = 1;
    public static final int PLUG_USB = 2;
    public static final int PLUG_WIRELESS = 3;

    private int level, scale, status, health, plugType, levelPercent, temperature, plugged;
    private float leftTime;

    private ArrayList<BatteryListener> listeners = new ArrayList<BatteryListener>();

    // default is normal charging
    private int mode = MODE_NORMAL;

    /**
     * Set once here; no setter changes interval or usbCurrent.
     */
    private int interval = 1000;
    private int usbCurrent = 300;


    /**
     * Starts with plugType -1, which matches none of the PLUG constants, and health HEALTH_NONE.
     * The constructor is public, so an instance made here is separate from the one getInstance
     * returns.
     */
    public BatteryState() {
        plugType = -1;
        levelPercent = 0;
        health = HEALTH_NONE;
        level = 0;
        leftTime = 0f;
    }

    public static BatteryState getInstance() {
        if (instance == null) {
            synchronized (BatteryState.class) {
                if (instance == null) {
                    instance = new BatteryState();
                }
            }
        }
        return instance;
    }

    public int getInterval() {
        return interval;
    }

    public int getUsbCurrent() {
        return usbCurrent;
    }

    public void setLeftTime(float leftTime) {
        this.leftTime = leftTime;
    }

    public void setLevelPercent(int levelPercent) {
        this.levelPercent = levelPercent;
    }

    /**
     * Listeners are kept in insertion order and duplicates are allowed. A listener added twice is
     * notified twice, and one remove call drops only its first copy.
     */
    public void addListener(BatteryListener listener) {
        listeners.add(listener);
    }

    public int getLevelPercent() {
        return levelPercent;
    }

    /**
     * No range check is made: any int is stored, not only the MODE constants.
     */
    public void setChargeMode(int mode) {
        this.mode = mode;
    }

    public void removeListener(BatteryListener listener) {
        listeners.remove(listener);
    }

    public float getLeftTime() {
        return leftTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMode() {
        return mode;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getStatus() {
        return status;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getScale() {
        return scale;
    }

    public void setPlugType(int type) {
        this.plugType = type;
    }

    public int getLevel() {
        return level;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setPlugged(int plugged) {
        this.plugged = plugged;
    }

    public int getPlugType() {
        return plugType;
    }

    public int getHealth() {
        return health;
    }

    /**
     * Calls every listener in the order added. Adding or removing a listener inside a callback
     * changes the ArrayList during iteration and throws ConcurrentModificationException.
     */
    public void notifyBatteryChanged() {
        for (BatteryListener listener : listeners) {
            listener.onChanged();
        }
    }

    public void notifyPowerDisconnected() {
        for (BatteryListener listener : listeners) {
            listener.onStopped();
        }
    }

    public void notifyPowerConnected() {
        for (BatteryListener listener : listeners) {
            listener.onStarted();
        }
    }

    public interface BatteryListener {

        public void onStarted();

        public void onStopped();

        public void onChanged();
    }

}
