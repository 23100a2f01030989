/*
 * Ignores the direction argument and formats with the pattern "#0.0" using US symbols.
 */
package com.velmetor.fastcharger.ui.views.counter.format;

import com.velmetor.fastcharger.ui.views.counter.CounterFormatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Shows the counted value with one decimal, a dot as separator.
 */
public class DecimalCounterFormatter implements CounterFormatter {
    @Override
    public String format(final String direction, final float value) {
        // A new DecimalFormat is built on every call. 12 gives "12.0" and 0.4 gives "0.4", since
        // the pattern requires the digit before the point.
        return new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
