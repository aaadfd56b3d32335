// Stand-in for MPAndroidChart's OnChartValueSelectedListener: the library is not served here; only the members this app calls.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** Told when a tap on a chart lands on a bar (or on no bar). */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
