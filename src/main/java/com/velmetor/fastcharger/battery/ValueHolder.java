/*
 * Mutable box holding one value of type T, read and replaced through its getter and setter.
 */
package com.velmetor.fastcharger.battery;

public class ValueHolder<T> {

    private T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
