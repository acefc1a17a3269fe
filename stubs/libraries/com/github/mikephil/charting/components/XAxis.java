/*
 * Stand-in for MPAndroidChart, which no registry here serves: only the members that the sound meter
 * calls, doing their work for real.
 */
package com.github.mikephil.charting.components;

/**
 * The horizontal axis; the stand-in chart draws no x labels, so nothing is clipped.
 */
public class XAxis extends AxisBase {

    /**
     * Does nothing here, while MPAndroidChart stores the flag and moves the first and last x
     * labels inside the chart.
     */
    public void setAvoidFirstLastClipping(boolean enabled) {
    }
}
