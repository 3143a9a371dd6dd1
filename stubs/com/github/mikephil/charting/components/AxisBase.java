// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** What both axes share. Grid lines and granularity are accepted but not drawn. */
public abstract class AxisBase extends ComponentBase {
    private int mAxisLineColor = Color.GRAY;
    private boolean mDrawLabels = true;

    public void setDrawGridLines(boolean enabled) { }

    public void setGranularity(float granularity) { }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }
}
