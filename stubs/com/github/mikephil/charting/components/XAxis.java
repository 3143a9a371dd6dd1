// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** The x axis: the space beyond the first and last x, and the formatter of its labels. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private float mSpaceMin;
    private float mSpaceMax;
    private ValueFormatter mValueFormatter = new ValueFormatter() { };

    public void setSpaceMin(float space) {
        mSpaceMin = space;
    }

    public float getSpaceMin() {
        return mSpaceMin;
    }

    public void setSpaceMax(float space) {
        mSpaceMax = space;
    }

    public float getSpaceMax() {
        return mSpaceMax;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        if (formatter != null) {
            mValueFormatter = formatter;
        }
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /** The stand-in puts one label under every whole x; these are accepted only. */
    public void setLabelCount(int count) { }

    public void setPosition(XAxisPosition position) { }

    public void setGranularityEnabled(boolean enabled) { }

    public void setLabelRotationAngle(float angle) { }
}
