// Stand-in for MPAndroidChart's ColorTemplate: the library is not served here; only the members this app calls.
package com.github.mikephil.charting.utils;

/**
 * Colour palettes for chart bars. The app colours its bars and its option swatches from the same
 * palette, index modulo its length.
 */
public class ColorTemplate {

    /** Five well-separated colours, dark enough for white and light enough for black text. */
    public static final int[] LIBERTY_COLORS = {
            0xFF1E88E5, // blue
            0xFFE53935, // red
            0xFF43A047, // green
            0xFFFB8C00, // orange
            0xFF8E24AA  // purple
    };

    private ColorTemplate() {
    }
}
