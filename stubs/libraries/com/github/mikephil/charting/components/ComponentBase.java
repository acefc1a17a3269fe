/*
 * Stand-in for MPAndroidChart, which no registry here serves: only the members that the sound meter
 * calls, doing their work for real.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * What every part of a chart has: whether it is drawn, and its text colour.
 */
public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
