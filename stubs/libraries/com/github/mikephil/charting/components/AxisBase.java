/*
 * Stand-in for MPAndroidChart, which no registry here serves: only the members that the sound meter
 * calls, doing their work for real.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * An axis: its range, whether its labels are drawn and how they are formatted. The stand-in
 * chart draws no grid lines.
 */
public abstract class AxisBase extends ComponentBase {
    private boolean drawLabels = true;
    private ValueFormatter valueFormatter = new ValueFormatter();
    private float axisMinimum = 0f;
    /**
     * If never set, the range stays 0 to 100 here, whereas MPAndroidChart computes it from the
     * data.
     */
    private float axisMaximum = 100f;

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setAxisMinValue(float min) {
        axisMinimum = min;
    }

    public void setAxisMaxValue(float max) {
        axisMaximum = max;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }
}
