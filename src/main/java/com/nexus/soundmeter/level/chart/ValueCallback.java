/*
 * Single-method listener told the new integer whenever a value changes.
 */
package com.nexus.soundmeter.level.chart;

public interface ValueCallback {
    void onValueChanged(int value);
}
