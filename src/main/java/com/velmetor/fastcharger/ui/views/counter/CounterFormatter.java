/*
 * Contract for turning a float counter value and a direction string into display text.
 */
package com.velmetor.fastcharger.ui.views.counter;

public interface CounterFormatter {
    String format(final String direction, final float value);
}
