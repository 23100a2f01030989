// Stand-in for the ad network SDK, which can't be had here: only the names and members the app calls.
package com.facebook.ads;

/**
 * An ad object handed to the listener callbacks.
 */
public interface Ad {
}
