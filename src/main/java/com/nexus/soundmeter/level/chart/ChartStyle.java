package com.nexus.soundmeter.level.chart;

/**
 * Holds one measuring session as it is saved to the history; all fields are public and mutable.
 */
public class ChartStyle
{
    public String date;
    public String subtitle;
    public String time;
    public String duration;
    public String level;
    public float min;
    public float avg;
    public float max;

    public ChartStyle(String date, String time, String duration, String level, float min, float avg, float max)
    {
        this.date = date;
        this.time = time;
        this.duration = duration;
        this.level = level;
        this.min = min;
        this.avg = avg;
        this.max = max;
    }

    /**
     * Leaves every field at its default: strings null, floats zero.
     */
    public ChartStyle()
    {
    }
}
