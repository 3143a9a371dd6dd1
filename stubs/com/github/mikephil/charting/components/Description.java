// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

/** A text drawn in the bottom right corner of the chart. */
public class Description extends ComponentBase {
    private String mText = "";
    private Paint.Align mTextAlign = Paint.Align.RIGHT;

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public void setTextAlign(Paint.Align align) {
        mTextAlign = align;
    }

    public Paint.Align getTextAlign() {
        return mTextAlign;
    }
}
