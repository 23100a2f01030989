/*
 * Declares four steps, none of which returns a value. showValue takes an untyped value, so an
 * implementer has to check or cast it before use.
 */
package com.velmetor.fastcharger.ui;

/**
 * The steps of an info row: set its labels, read its own value, and show a value or a text. The
 * value may be any object.
 */
public interface InfoRowCallback {
    void onMessage(String message);

    void readValue();

    void showValue(Object value, String message);

    void initLabels();
}
