/*
 * Stand-in for MPAndroidChart, which no registry here serves: only the members that the sound meter
 * calls, doing their work for real.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Turns an axis value into its label; by default the whole number.
 */
public class ValueFormatter {

    public String getFormattedValue(float value, AxisBase axis) {
        // Rounds to a whole number, while MPAndroidChart gives String.valueOf(value), so 12.5
        // shows as "13" here but as "12.5" there.
        return String.valueOf(Math.round(value));
    }
}
