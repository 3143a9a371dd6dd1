// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.utils;

/** Maps a touch point in pixels to chart values; the chart supplies the mapping. */
public abstract class Transformer {
    public abstract MPPointD getValuesByTouchPoint(float x, float y);
}
