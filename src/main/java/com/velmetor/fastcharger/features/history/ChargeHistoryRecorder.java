/*
 * Tracks one charge session at a time through a single shared instance and writes it to the
 * history store when it ends. tryStart opens a session only when none is open and a charger is
 * plugged in. markFullyCharged stamps the time the battery reached full, once per session.
 * stopSession saves the session only if the level rose, then clears the state so the next tryStart
 * can begin again. All times come from the elapsed realtime clock and are used only as
 * differences.
 */
package com.velmetor.fastcharger.features.history;

import android.os.SystemClock;

import com.velmetor.fastcharger.battery.BatteryState;
import com.velmetor.fastcharger.features.history.model.ChargeSession;
import com.velmetor.fastcharger.features.history.db.ChargeHistoryDao;

public class ChargeHistoryRecorder {
    private boolean recording;
    private boolean fullyCharged;
    private ChargeSession session;
    private ChargeHistoryDao dao;

    private static ChargeHistoryRecorder instance;

    private ChargeHistoryRecorder(){
        dao = new ChargeHistoryDao();
    }

    private boolean hasSession(){
        // A session counts only with a start level above 0 and a nonzero start time, so one
        // started at 0 percent is treated as absent.
        return session != null && session.startLevel > 0 && session.startTime > 0;
    }

    public static ChargeHistoryRecorder getInstance(){
        if(instance == null){
            synchronized (ChargeHistoryRecorder.class){
                if(instance == null){
                    instance = new ChargeHistoryRecorder();
                }
            }
        }
        return instance;
    }

    public void tryStart(){
        if(!recording && !hasSession()){
            // a plug type of 0 means not plugged in
            if(BatteryState.getInstance().getPlugType() != 0){
                startSession();
                recording = true;
            }
        }
    }

    public void markFullyCharged(){
        // The flag makes the first call win; later calls in the same session keep the earlier
        // fullTime.
        if(!fullyCharged && hasSession()){
            fullyCharged = true;
            session.fullTime = SystemClock.elapsedRealtime();
        }
    }

    public void startSession(){
        recording = true;
        session = new ChargeSession();
        session.chargeType = ChargeSession.CHARGE_TYPE_UNLIMIT;
        session.startLevel = BatteryState.getInstance().getLevelPercent();
        session.startTime = SystemClock.elapsedRealtime();
    }

    public void stopSession(){
        if(hasSession()){
            // A session whose level did not rise, such as 50 to 50, is dropped without writing a
            // row.
            if(BatteryState.getInstance().getLevelPercent() > session.startLevel){
                session.endLevel = BatteryState.getInstance().getLevelPercent();
                session.endTime = SystemClock.elapsedRealtime();
                // If markFullyCharged never ran, fullTime takes endTime, so the real duration equals
                // the total duration and no overcharge is stored.
                if(session.fullTime == 0){
                    session.fullTime = session.endTime;
                }
                dao.insert(session);
            }
            clearSession();
        }
    }

    public void clearSession(){
        session = null;
        recording = false;
        fullyCharged = false;
    }

}
