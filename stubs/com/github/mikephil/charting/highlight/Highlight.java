// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.highlight;

/** The entry values picked by a touch. */
public class Highlight {
    private final float mX;
    private final float mY;

    public Highlight(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
