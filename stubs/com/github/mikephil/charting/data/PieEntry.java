// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.data;

/** A slice: its value is the y; x starts at 0 and the app may set it. */
public class PieEntry extends Entry {
    /** Drawn on its slice above the formatter's text. */
    private final String mLabel;

    public PieEntry(float value, String label, Object data) {
        super(0f, value, data);
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }
}
