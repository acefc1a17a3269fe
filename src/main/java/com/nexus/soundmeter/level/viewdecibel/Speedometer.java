/*
 * Draws a needle bitmap rotated about the bottom centre of the view by an angle taken from
 * DecibelSmoother.smoothedX. The bitmap is scaled to the view size on the first draw, and each
 * refresh call schedules one redraw 20 ms later, so the needle moves only as often as callers
 * refresh.
 */
package com.nexus.soundmeter.level.viewdecibel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.nexus.soundmeter.level.R;

/**
 * custom component to draw speedometer on a frame
 */

public class Speedometer extends AppCompatImageView {
    static final long REFRESH_DELAY = 20;
    private Bitmap arrowBitmap;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    private int viewWidth, viewHeight;

    private float scaleX, scaleY;

    private Context context;

    public Speedometer(Context context) {
        super(context);
        this.context = context;
    }

    public Speedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Must run after layout because it reads the view size; a 100 by 200 bitmap in a 300 by 400
     * view is scaled by 3 and 2.
     */
    private void loadArrow() {
        Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow);

        int width = original.getWidth();
        int height = original.getHeight();

        viewWidth = getWidth();
        viewHeight = getHeight();

        //calculate the scale
        scaleX = (float) viewWidth / width;

        scaleY = (float) viewHeight / height;

        //create matrix for the manipulating
        matrix.postScale(scaleX, scaleY);

        arrowBitmap = Bitmap.createBitmap(original, 0, 0, width, height, matrix, true);
    }

    public void refresh() {
        this.postInvalidateDelayed(REFRESH_DELAY);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //load the scaled arrow on first draw
        if (arrowBitmap == null)
            loadArrow();

        float value = DecibelSmoother.smoothedX;
        if (value < 0)
            value = 0;
        // setRotate replaces the scale left in the shared matrix, which is already baked into
        // arrowBitmap.
        matrix.setRotate(toAngle(value),
                viewWidth / 2,
                viewHeight);

        canvas.drawBitmap(arrowBitmap, matrix, paint);
    }

    /**
     * 1.5 degrees per unit, so 60 gives 90 degrees and 120 gives a half turn.
     */
    private float toAngle(float value) {
        return (value * 3) / 2;
    }
}
