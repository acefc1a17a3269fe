/*
 * Stand-in for MPAndroidChart, which no registry here serves: only the members that the sound meter
 * calls, doing their work for real.
 */
package com.github.mikephil.charting.components;

/**
 * The chart's legend; the stand-in chart has no labelled data sets to list in it.
 */
public class Legend extends ComponentBase {
}
