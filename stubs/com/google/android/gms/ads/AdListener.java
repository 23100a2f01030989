// Stand-in for the mobile ads SDK, which can't be had here: only the names and members the app calls.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
