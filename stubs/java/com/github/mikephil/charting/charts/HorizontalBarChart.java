// Stand-in for MPAndroidChart's HorizontalBarChart: the library is not served here; only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * BarChart whose bars run from left to right: x labels on the left (XAxisPosition.BOTTOM) or the
 * right (TOP), the first x index at the top.
 */
public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }
}
