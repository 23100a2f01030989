/*
 * Three counter modes, NUMBER, DECIMAL and BOTH, with no fields or behavior.
 */
package com.velmetor.fastcharger.ui.views.counter;

public enum CounterMode {

    NUMBER, DECIMAL, BOTH;


}
