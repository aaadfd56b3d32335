// Stand-in for MPAndroidChart's Legend: the library is not served here; only the members this app calls.
package com.github.mikephil.charting.components;

/** Colour key of a chart, one swatch per data set, drawn below the bars. */
public class Legend extends ComponentBase {

    public enum LegendPosition { BELOW_CHART_LEFT, BELOW_CHART_RIGHT, BELOW_CHART_CENTER }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private boolean wordWrap;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public void setWordWrapEnabled(boolean enabled) {
        this.wordWrap = enabled;
    }

    public boolean isWordWrapEnabled() {
        return wordWrap;
    }
}
