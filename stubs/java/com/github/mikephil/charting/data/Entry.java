// Stand-in for MPAndroidChart's Entry: the library is not served here; only the members this app calls.
package com.github.mikephil.charting.data;

/** One value of a chart at an x position (the index of its x label). */
public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
