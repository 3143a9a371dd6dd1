// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries with a label, colors and a value formatter. The public getters are what the charts
 * read when they draw.
 */
public abstract class DataSet<E extends Entry> implements IDataSet {
    private final List<E> mEntries;
    private final String mLabel;
    private int[] mColors = {Color.rgb(140, 234, 255)};
    private float mValueTextSize = 9f;
    private int mValueTextColor = Color.BLACK;
    private Typeface mValueTypeface;
    private ValueFormatter mValueFormatter = new ValueFormatter() { };
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    boolean mDrawValues = true;
    boolean mHighlightEnabled = true;

    protected DataSet(List<E> entries, String label) {
        mEntries = entries == null ? new ArrayList<>() : entries;
        mLabel = label;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    public List<E> getEntries() {
        return mEntries;
    }

    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) {
            mColors = colors.clone();
        }
    }

    public void setColor(int color) {
        mColors = new int[]{color};
    }

    /** Colors repeat when there are more entries than colors. */
    public int getColor(int index) {
        return mColors[index % mColors.length];
    }

    /**
     * The size is kept exactly as given, unlike MPAndroidChart, which converts the value from dp
     * to pixels before storing it.
     */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setValueTypeface(Typeface typeface) {
        mValueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return mValueTypeface;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        if (formatter != null) {
            mValueFormatter = formatter;
        }
    }

    /**
     * This getter is protected in this stub, while it is public in the library, so only subclasses
     * and classes in this package can read a set's formatter here.
     */
    protected ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    public boolean isDrawValues() {
        return mDrawValues;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    /** The label text of the entry at index, as the set's formatter gives it. */
    public String getValueLabel(int index) {
        return formatValue(mEntries.get(index));
    }

    protected String formatValue(E entry) {
        return mValueFormatter.getPointLabel(entry);
    }
}
