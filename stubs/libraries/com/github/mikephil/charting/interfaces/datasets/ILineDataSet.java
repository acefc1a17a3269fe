/*
 * Stand-in for MPAndroidChart, which no registry here serves: only the members that the sound meter
 * calls, doing their work for real.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * A line's points and how it is drawn.
 */
public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    void addEntry(Entry entry);

    int getColor();

    float getLineWidth();
}
