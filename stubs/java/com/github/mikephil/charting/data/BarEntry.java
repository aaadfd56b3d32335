// Stand-in for MPAndroidChart's BarEntry: the library is not served here; only the members this app calls.
package com.github.mikephil.charting.data;

/** One bar: its length and the x index it stands at. */
public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
