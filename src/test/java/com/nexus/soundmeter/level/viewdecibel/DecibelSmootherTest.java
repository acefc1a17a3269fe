/*
 * Unit tests for DecibelSmoother's step rule and its tracking of min and max; reset restores the
 * statics each test relies on, because they persist between tests.
 */
package com.nexus.soundmeter.level.viewdecibel;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class DecibelSmootherTest {

    @Before
    public void reset() {
        DecibelSmoother.prevX = DecibelSmoother.prevY = DecibelSmoother.maxValue = 0;
        // minValue starts at 100, so the first smoothed value below it becomes the minimum.
        DecibelSmoother.minValue = 100;
    }

    @Test
    public void movesATenthOfTheDistanceAndAtLeastATwentiethOfADecibel() {
        // Each row is from, to, expected. 50 to 60 moves a tenth of the gap, 1, giving 51. 50 to
        // 50.1 would move only 0.01, so the step rises to 0.05, giving 50.05. Downward moves work
        // the same way.
        float[][] fromToExpected = {{50, 60, 51}, {50, 50.1f, 50.05f}, {50, 40, 49}, {50, 49.9f, 49.95f}};
        for (float[] step : fromToExpected) {
            DecibelSmoother.prevX = step[0];
            DecibelSmoother.prevY = step[0];
            DecibelSmoother.update(step[1], step[1]);
            assertEquals(step[2], DecibelSmoother.smoothedX, 0.001f);
            assertEquals(step[2], DecibelSmoother.smoothedY, 0.001f);
            assertEquals(step[2], DecibelSmoother.prevX, 0.001f);
        }
    }

    @Test
    public void tracksMinAndMaxOfTheSmoothedLevelNeverBelowZero() {
        // A negative input leaves both min and max at 0, never below zero.
        DecibelSmoother.update(-10, 0);
        assertEquals(0, DecibelSmoother.minValue, 0);
        assertEquals(0, DecibelSmoother.maxValue, 0);
        DecibelSmoother.prevX = 50;
        // From prevX 50, 60 gives 51, and 40 then gives 51 - 1.1 = 49.9; min stays at the 0 set by
        // the first call.
        DecibelSmoother.update(60, 0);
        DecibelSmoother.update(40, 0);
        assertEquals(0, DecibelSmoother.minValue, 0);
        assertEquals(51, DecibelSmoother.maxValue, 0.001f);
        DecibelSmoother.minValue = 100;
        // With minValue back at 100, 40 from 49.9 gives 49.9 - 0.99 = 48.91.
        DecibelSmoother.update(40, 0);
        assertEquals(48.91f, DecibelSmoother.minValue, 0.001f);
    }
}
