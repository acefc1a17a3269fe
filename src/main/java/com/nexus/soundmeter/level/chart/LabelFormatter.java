/*
 * Contract pairing a decimal count with turning a chart axis value into label text.
 */
package com.nexus.soundmeter.level.chart;

import com.github.mikephil.charting.components.AxisBase;

public interface LabelFormatter
{
    public int getDecimals();
    public String getFormattedValue(float value, AxisBase axis);
}
