/*
 * Stand-in for MPAndroidChart, which no registry here serves: only the members that the sound meter
 * calls, doing their work for real.
 */
package com.github.mikephil.charting.components;

/**
 * A vertical axis; the stand-in chart always labels its top.
 */
public class YAxis extends AxisBase {

    /**
     * Does nothing here, while MPAndroidChart stores the flag and, when it is false, leaves out
     * the top y label.
     */
    public void setDrawTopYLabelEntry(boolean enabled) {
    }
}
