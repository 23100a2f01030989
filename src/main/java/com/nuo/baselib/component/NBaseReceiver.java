/*
 * Base for broadcast receivers that split their work in two: onReceive runs the subclass's
 * handleReceive inline, then queues handleReceiveAsync with the same context and intent on the
 * shared WorkThread.
 */
package com.nuo.baselib.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Splits a broadcast into quick work on the receiving thread and slower work on WorkThread.
 */
public abstract class NBaseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        handleReceive(context, intent);
        // The task is queued only after handleReceive returns, so the async part sees its effects;
        // onReceive returns without waiting for it.
        WorkThread.post(new Runnable() {
            @Override
            public void run() {
                handleReceiveAsync(context, intent);
            }
        });
    }

    /**
     * Runs first, on the thread that received the broadcast.
     */
    public abstract void handleReceive(Context context, Intent intent);

    /**
     * Runs afterwards on WorkThread.
     */
    public abstract void handleReceiveAsync(Context context, Intent intent);
}
