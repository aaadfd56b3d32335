// Stand-in for MPAndroidChart's XAxis: the library is not served here; only the members this app calls.
package com.github.mikephil.charting.components;

/** The axis that carries the x labels (on the left of a horizontal bar chart). */
public class XAxis extends AxisBase {

    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
