/*
 * Stand-in for MPAndroidChart, which no registry here serves: only the members that the sound meter
 * calls, doing their work for real.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws data set 0 as a line over the left axis's range, showing the entries whose x lies within
 * the visible range that ends where the view was last moved to. Touch, zoom and the grid
 * background are never drawn or handled, so their switches have nothing to turn off.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float visibleXRange = Float.MAX_VALUE;
    private float viewRight;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(getResources().getDisplayMetrics().density * 10);
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setData(LineData data) {
        this.data = data;
        viewRight = 0;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * The x axis, right axis and legend are returned so callers can set them, but onDraw never
     * reads them, whereas MPAndroidChart draws each of them when enabled.
     */
    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRange = range;
    }

    public void moveViewToX(float x) {
        // Here x becomes the right edge of the visible range, whereas MPAndroidChart's moveViewToX
        // puts the left edge of the viewport at x.
        viewRight = x;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float min = axisLeft.getAxisMinimum();
        float max = axisLeft.getAxisMaximum();
        float height = getHeight() - paint.getTextSize();
        float top = paint.getTextSize() / 2;
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(axisLeft.getTextColor());
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(max, axisLeft), 0, top + paint.getTextSize() / 2, paint);
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(min, axisLeft), 0, top + height, paint);
        }
        ILineDataSet set = data == null ? null : data.getDataSetByIndex(0);
        if (set == null) {
            return;
        }
        float left = viewRight - Math.min(visibleXRange, viewRight);
        float width = getWidth() / Math.max(viewRight - left, 1f);
        Path path = new Path();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            if (entry.getX() < left) {
                continue;
            }
            float x = (entry.getX() - left) * width;
            float y = top + height * (max - entry.getY()) / (max - min);
            if (path.isEmpty()) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
        canvas.drawPath(path, paint);
    }
}
