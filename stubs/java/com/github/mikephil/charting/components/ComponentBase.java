// Stand-in for MPAndroidChart's ComponentBase: the library is not served here; only the members this app calls.
package com.github.mikephil.charting.components;

/** A part of a chart (axis, legend) that can be switched off. */
public abstract class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
