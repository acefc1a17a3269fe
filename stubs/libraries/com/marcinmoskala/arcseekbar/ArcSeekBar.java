/*
 * Stand-in for the ArcSeekBar library, which no registry here serves: only the members that the
 * sound meter calls, drawing their values for real.
 */
package com.marcinmoskala.arcseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A half-circle arc in the progress background colour, with the progress part, out of the
 * gauge's 0..120 scale, drawn over it from the left in the progress colour.
 */
public class ArcSeekBar extends View {
    private static final int MAX_PROGRESS = 120;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int progressColor = Color.BLUE;
    private int progressBackgroundColor = Color.LTGRAY;

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        progressBackgroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 16f;
        float radius = Math.min(getWidth() / 2f, getHeight()) - stroke / 2;
        RectF oval = new RectF(getWidth() / 2f - radius, getHeight() - radius, getWidth() / 2f + radius, getHeight() + radius);
        paint.setStrokeWidth(stroke);
        paint.setColor(progressBackgroundColor);
        canvas.drawArc(oval, 180, 180, false, paint);
        paint.setColor(progressColor);
        canvas.drawArc(oval, 180, 180f * progress / MAX_PROGRESS, false, paint);
    }
}
