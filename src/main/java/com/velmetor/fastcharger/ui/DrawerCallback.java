package com.velmetor.fastcharger.ui;

/**
 * Progress, completion, failure and cancellation reports. The error code may be any object.
 */
public interface DrawerCallback {
    void onMessage(String message);

    void onDone();

    void onError(Object errorCode, String message);

    void onCancel();
}
