/*
 * A lazily created, process-wide list of ValueCallbacks. register appends one, and
 * notifyValueChanged calls each in registration order with the new value.
 */
package com.nexus.soundmeter.level.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * The one shared registry of ValueCallbacks; a screen that changes the value hands it on to every
 * registered callback.
 */
public class ListenerRegistry {
    private static ListenerRegistry instance;
    private final List<ValueCallback> callbacks = new ArrayList<>();

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    public void register(ValueCallback callback) {
        // Duplicates are kept and no method removes a callback, so a callback registered twice is
        // called twice.
        callbacks.add(callback);
    }

    public void notifyValueChanged(int value) {
        for (ValueCallback callback : callbacks) {
            callback.onValueChanged(value);
        }
    }
}
