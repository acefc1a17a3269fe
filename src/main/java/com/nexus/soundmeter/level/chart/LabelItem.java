/*
 * Plain mutable holder tying an integer code to a display label and its hint text.
 */
package com.nexus.soundmeter.level.chart;

public class LabelItem
{
    public int code;

    public String label;

    public String hint;

    public LabelItem(int code, String label, String hint)
    {
        this.code = code;
        this.label = label;
        this.hint = hint;
    }
}
