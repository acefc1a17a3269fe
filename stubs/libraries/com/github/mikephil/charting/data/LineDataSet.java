/*
 * Stand-in for MPAndroidChart, which no registry here serves: only the members that the sound meter
 * calls, doing their work for real.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A line's points, its colour and width. The stand-in chart draws neither circles, values nor
 * highlights, so their settings are not kept.
 */
public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private int color = Color.BLUE;
    private float lineWidth = 1f;

    public LineDataSet(List<Entry> entries, String label) {
        // The label is dropped here, while MPAndroidChart keeps it for the legend.
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public void addEntry(Entry entry) {
        entries.add(entry);
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setLineWidth(float width) {
        // Kept as given, while MPAndroidChart clamps the width to 0.2..10 and converts it from dp
        // to pixels.
        lineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawCircles(boolean enabled) {
    }

    public void setHighLightColor(int color) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }

    public void setDrawValues(boolean enabled) {
    }
}
