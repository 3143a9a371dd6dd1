// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.listener;

/** Only holds the kinds of gesture reported to OnChartGestureListener. */
public final class ChartTouchListener {
    private ChartTouchListener() { }

    public enum ChartGesture {
        NONE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING, DRAG
    }
}
