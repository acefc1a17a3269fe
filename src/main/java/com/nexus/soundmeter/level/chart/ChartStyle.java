package com.nexus.soundmeter.level.chart;

/**
 * Holds display text and placement values for a chart; all fields are public and mutable.
 */
public class ChartStyle
{
    public String title;
    public String subtitle;
    public String summary;
    public String tag;
    public String link;
    public float scale;
    public float offsetX;
    public float offsetY;

    public ChartStyle(String title, String summary, String tag, String link, float scale, float offsetX, float offsetY)
    {
        this.title = title;
        this.summary = summary;
        this.tag = tag;
        this.link = link;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Leaves every field at its default: strings null, floats zero.
     */
    public ChartStyle()
    {
    }
}
