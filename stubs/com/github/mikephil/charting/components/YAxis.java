// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.components;

/**
 * A y axis range. A bound the app sets stays until it sets another; a bound it never set follows
 * the data of the chart.
 */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private float mMinimum;
    private float mMaximum;
    private boolean mCustomMinimum;
    private boolean mCustomMaximum;

    public void setAxisMinimum(float min) {
        mCustomMinimum = true;
        mMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomMaximum = true;
        mMaximum = max;
    }

    public float getAxisMinimum() {
        return mMinimum;
    }

    public float getAxisMaximum() {
        return mMaximum;
    }

    /** Called by the chart with its data range; fills the bounds the app has not set. */
    public void calculate(float dataMin, float dataMax) {
        if (!mCustomMinimum) {
            mMinimum = dataMin;
        }
        if (!mCustomMaximum) {
            mMaximum = dataMax;
        }
        if (!mCustomMaximum && mMaximum <= mMinimum) {
            mMaximum = mMinimum + 1f;
        }
    }
}
