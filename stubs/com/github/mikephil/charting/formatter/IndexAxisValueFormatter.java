// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Axis labels taken by index: x value i shows the i-th string, other values show nothing. */
public class IndexAxisValueFormatter extends ValueFormatter {
    private final List<String> mValues;

    public IndexAxisValueFormatter(Collection<String> values) {
        mValues = new ArrayList<>(values);
    }

    @Override
    public String getAxisLabel(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= mValues.size() || index != value) {
            return "";
        }
        return mValues.get(index);
    }
}
