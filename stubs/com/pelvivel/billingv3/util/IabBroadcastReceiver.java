// Stand-in for the store billing helper, which can't be had here: it answers unpaid.
package com.pelvivel.billingv3.util;

public class IabBroadcastReceiver {
    public interface IabBroadcastListener {
        void onBroadcastReceived();
    }
}
