/*
 * Holds one value and synchronously calls every registered callback with the old and new value
 * whenever setValue stores a different one. Callbacks run in registration order, on the caller's
 * thread.
 */
package me.garlenex.sdktool.utils;

import java.util.LinkedList;
import java.util.List;

public class TNotifyValue<T> {
    public interface Callback<T> {
        void onValueChanged(T oldValue, T newValue);
    }

    private T value;

    private List<Callback<T>> callbackList;

    public TNotifyValue(T defaultValue) {
        this.value = defaultValue;
        this.callbackList = new LinkedList<>();
    }

    public T getValue() {
        return this.value;
    }

    public void setValue(T newValue) {
        T oldValue = this.value;
        // Compares by reference, not equals(): an equal but distinct object still fires the
        // callbacks, while setting the same object does nothing.
        if (this.value != newValue) {
            this.value = newValue;
            this.onValueChanged(oldValue, newValue);
        }
    }

    public void addCallback(Callback<T> callback) {
        // Duplicates are kept and called once per registration.
        this.callbackList.add(callback);
    }

    public void delCallback(Callback<T> callback) {
        this.callbackList.remove(callback);
    }

    public void clearCallback() {
        this.callbackList.clear();
    }

    private void onValueChanged(T oldValue, T newValue) {
        for (Callback<T> callback : this.callbackList) {
            callback.onValueChanged(oldValue, newValue);
        }
    }
}
