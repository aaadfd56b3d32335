// Stand-in for MPAndroidChart's YAxis: the library is not served here; only the members this app calls.
package com.github.mikephil.charting.components;

/** A value axis; a chart has a left and a right one. */
public class YAxis extends AxisBase {
}
