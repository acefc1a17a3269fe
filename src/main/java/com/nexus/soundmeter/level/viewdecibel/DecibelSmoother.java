/*
 * Eases two static readings toward each new input by a tenth of the gap, with a smallest move of
 * 0.05, and records the lowest and highest eased X. All state is static, so every caller shares
 * one smoother.
 */
package com.nexus.soundmeter.level.viewdecibel;

/**
 * object that smoothes the decibel values shown on frame
 */

public class DecibelSmoother {
    public static float smoothedY;
    public static float smoothedX;

    /**
     * Both start at 0, because the smoothed fields are still unset when these initialisers run.
     */
    public static float prevX = smoothedX;
    public static float prevY = smoothedY;

public static  float  maxValue=0f;
    private static float MAX_STEP = 0.5f;
   public static float minValue=100f;
    private static float step = 0f;

    public static void update(float px, float py) {

        // step keeps the sign of the gap but is at least 0.5 in size; with prevX 0 and px 60, step
        // is 60 and smoothedX becomes 6, while an unchanged input still moves it down by 0.05.
        if (px > prevX) {
            float delta = px - prevX;
            step = delta > MAX_STEP ? delta : MAX_STEP;
        } else {
            float delta = px - prevX;
            step = delta < -MAX_STEP ? delta : -MAX_STEP;
        }
        smoothedX = prevX + (0.1f) * (step);
        prevX = smoothedX;
// save Y值
        if (py > prevY) {
            float delta = py - prevY;
            step = delta > MAX_STEP ? delta : MAX_STEP;
        } else {
            float delta = py - prevY;
            step = delta < -MAX_STEP ? delta : -MAX_STEP;
        }
        smoothedY = prevY + ((0.1f) * (step));
        prevY = smoothedY;


        // track min and max of X, never below zero
        if (smoothedX < minValue) {
            minValue = smoothedX;
        }
        if (smoothedX > maxValue) {
            maxValue = smoothedX;
        }
        if (minValue < 0) {
            minValue =0;
        }
        if (maxValue < 0) {
            maxValue =0;
        }
    }
}
