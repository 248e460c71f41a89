/*
 * Checks DetermineTextSize.determineTextSize against the font heights that calculateHeight gives
 * for Typeface.DEFAULT at whole-number sizes.
 */
package com.ralsazo.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** DetermineTextSize with real font metrics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetermineTextSizeTest {

    /**
     * Height of the default font at that size, measured by the method under test from the font's
     * metrics.
     */
    private static float height(int size) {
        Paint paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(size);
        return DetermineTextSize.calculateHeight(paint.getFontMetrics());
    }

    @Test
    public void returnsTheLargestSizeThatFits() {
        int size = DetermineTextSize.determineTextSize(Typeface.DEFAULT, 40f);
        // Largest means that this size fits within 40 and size + 1 does not.
        assertTrue(size > 0 && size < 40);
        assertTrue(height(size) <= 40f);
        assertTrue(height(size + 1) > 40f);
    }

    @Test
    public void returnsTheHeightItselfWhenNoSizeFits() {
        // Even size 1 is taller than 1, so no size fits, and the expected result is the height
        // itself as an int.
        assertTrue(height(1) > 1f);
        assertEquals(1, DetermineTextSize.determineTextSize(Typeface.DEFAULT, 1f));
    }
}
